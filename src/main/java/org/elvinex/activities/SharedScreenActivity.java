/*
 * Lists the signed-in user's shared files and folders and lets the user open one, copy its share
 * link or unshare it. onCreate wires the views and listeners and then calls loadSharedContent,
 * which posts the user's email, ag_name and a trans_id to the list endpoint. The callback then
 * fills the adapter, shows the empty view, or opens an upgrade or re-login dialog, depending on
 * the response code or HTTP status. Row actions arrive through itemListener. The static helpers
 * take the activity as an argument and work through its public fields. showLoader and
 * dismissLoader share one lazily created loader dialog.
 */
package org.elvinex.activities;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.idrive.elvinex.R;

import app.adapter.SharedContentAdapter;
import app.auth.ReauthDialog;
import app.callback.ItemActionListener;
import app.handlers.BaseActivity;
import app.handlers.ContentActionListener;
import app.handlers.NoOpDialogListener;
import app.handlers.ScrollEndListener;
import app.handlers.SharedContentRemoveCallback;
import app.handlers.SharedListCallback;
import app.handlers.SharedRefreshListener;
import app.handlers.SharedUnshareClickListener;
import app.preferences.RsInfoRepository;
import app.shared.AppInfo;

import java.util.HashMap;

import org.elvinex.models.SharedContent;
import org.elvinex.models.SharedContentListResponse;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import es.dmoral.toasty.Toasty;

public class SharedScreenActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public SharedContentAdapter adapter;
    /**
     * Supplies the email, ag_name and usr_token read by every request built here, so it must be
     * set before the first load.
     */
    public RsInfoRepository sessionManager;
    public View emptyView;
    public TextView pathView;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Created on the first showLoader call and reused by later calls; stays null until then.
     */
    public Dialog loaderDialog;
    /**
     * Compared both with resp_code in a successful body and with the HTTP status in onError;
     * either match leads to the upgrade dialog.
     */
    public int notFoundCode = 404;
    /**
     * Adapter callback for row actions; onUnshare takes (item, position) while the other two take
     * (position, item).
     */
    public ItemActionListener itemListener = new ItemActionListener() {

        @Override
        public void onOpen(int position, Object item) {
            SharedContent content = (SharedContent) item;

            // Opens the item in ListFilesActivity with the full path built from Path and fname,
            // e.g. Path "/docs" and fname "a.pdf" give "/docs/a.pdf".
            Intent openIntent = new Intent(SharedScreenActivity.this, ListFilesActivity.class);
            openIntent.putExtra("from_share", true);
            Bundle openBundle = new Bundle();
            openBundle.putString("KEY_NAME", content.Path + "/" + content.fname);
            openBundle.putBoolean("KEY_SHORTCUT", true);
            openIntent.putExtra("key_data", openBundle);
            startActivity(openIntent);
        }

        @Override
        public void onCopyLink(int position, Object item) {
            // Replaces the current primary clip with the item's share_uri as plain text, then
            // confirms with a long toast.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Share Url", ((SharedContent) item).share_uri);
            clipboard.setPrimaryClip(clip);

            Toasty.success(SharedScreenActivity.this, "Share link copied!", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onUnshare(Object item, int position) {
            showUnshareDialog(SharedScreenActivity.this, (SharedContent) item, position);
        }
    };

    /**
     * Only asks for confirmation; nothing is sent until Yes, whose ContentActionListener receives
     * the item and its position, while No goes to NoOpDialogListener.
     */
    public static void showUnshareDialog(SharedScreenActivity activity, SharedContent item, final int position) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
        alertBuilder.setTitle("Unshare Files/Folders");
        alertBuilder.setMessage("Once you unshare, the selected files / folders will no longer be accessible by the recipients. Do you wish to proceed?");
        ContentActionListener unshareListener = new ContentActionListener(activity, item, position);
        alertBuilder.setPositiveButton("Yes", unshareListener);
        NoOpDialogListener cancelClickListener = new NoOpDialogListener(activity);
        alertBuilder.setNegativeButton("No", cancelClickListener);
        alertBuilder.show();
    }

    /**
     * Sends the remove request for one item, identified by its sid, with the loader shown;
     * SharedContentRemoveCallback gets the item and position so it can act on that row.
     */
    public static void unshareContent(SharedScreenActivity activity, SharedContent item, final int position) {
        activity.showLoader();
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("email", activity.sessionManager.getUserInfo().email);
        paramMap.put("sid", item.sid);
        paramMap.put("trans_id", AppInfo.getTransId(activity));

        activity.executeRequest(activity.getEsService().removeSharedContent(AppInfo.getAuthToken(activity), paramMap, activity.sessionManager.getConfigSettings().usr_token),
            new SharedContentRemoveCallback(activity, item, position));
    }

    /**
     * Uses the same parameter set as loadSharedContent (email, ag_name, trans_id) but calls
     * clearUserSharedContent, with SharedListCallback handling the result.
     */
    public static void requestAgStatus(SharedScreenActivity activity) {
        activity.showLoader();
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("email", activity.sessionManager.getUserInfo().email);
        paramMap.put("ag_name", activity.sessionManager.getConfigSettings().ag_name);
        paramMap.put("trans_id", AppInfo.getTransId(activity));

        activity.executeRequest(activity.getEsService().clearUserSharedContent(AppInfo.getAuthToken(activity), paramMap, activity.sessionManager.getConfigSettings().usr_token),
            new SharedListCallback(activity));
    }

    /**
     * message must not be null; an empty string selects the trial-account default text, which is
     * how onError calls it. Pressing OK finishes this activity before dismissing the dialog.
     */
    public static void showUpgradeDialog(SharedScreenActivity activity, String message) {
        if (message.equalsIgnoreCase("")) {
            message = "Share content feature not available in trial account. Please contact Admin to upgrade account.";
        }

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
        alertBuilder.setTitle("Upgrade to use share feature");
        alertBuilder.setMessage(message);
        alertBuilder.setPositiveButton(activity.getString(R.string.ok), (dialogInterface, which) -> {
            activity.finish();
            dialogInterface.dismiss();
        });
        AlertDialog dialog = alertBuilder.show();
        // -1 is DialogInterface.BUTTON_POSITIVE; the colour is set after show() because the
        // dialog's buttons exist only once it is shown.
        dialog.getButton(-1).setTextColor(Color.parseColor("#078276"));
    }

    /**
     * Reads the first fully visible position and discards it; an exception from the layout
     * manager, such as a failed cast or a null manager, is caught and printed.
     */
    public static void resetScroll(SharedScreenActivity activity) {
        try {
            ((LinearLayoutManager) activity.recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Phones are locked to portrait; tablets, flagged by the isTablet resource, keep their
        // default orientation.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared_screen);

        sessionManager = new RsInfoRepository(this);
        swipeRefresh = findViewById(R.id.swipe);
        emptyView = findViewById(R.id.emptyView);
        pathView = findViewById(R.id.pathname);
        findViewById(R.id.back_arrow).setOnClickListener(v -> finish());
        // Reuses the shared empty-state layout: its upload action is hidden and its text replaced.
        findViewById(R.id.no_files_upload).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.no_files_tv)).setText("No files to display.");
        findViewById(R.id.optionMenu).setOnClickListener(new SharedUnshareClickListener(this));
        swipeRefresh.setOnRefreshListener(new SharedRefreshListener(this));
        adapter = new SharedContentAdapter(this, itemListener);
        recyclerView = findViewById(R.id.rec);
        // The change-animation settings below are overridden by setItemAnimator(null), which
        // removes the animator, so no item animations run.
        recyclerView.getItemAnimator().setChangeDuration(0);
        androidx.recyclerview.widget.RecyclerView.ItemAnimator itemAnimatior = recyclerView.getItemAnimator();
        if (itemAnimatior instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimatior).setSupportsChangeAnimations(false);
        }
        recyclerView.setItemAnimator(null);
        // Declares that adapter changes never change the RecyclerView's own size, so it can skip a
        // full relayout on updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new ScrollEndListener(this));
        // The first load runs on every onCreate, including a recreation after a rotation on
        // tablets.
        loadSharedContent();
    }

    /**
     * Static entry to reload the list; the re-login callback in onError uses it after a successful
     * re-authentication.
     */
    public static void reloadSharedList(SharedScreenActivity activity) {
        activity.loadSharedContent();
    }

    /**
     * Does nothing if showLoader has never run.
     */
    public void dismissLoader() {
        if (loaderDialog != null) {
            loaderDialog.cancel();
        }
    }

    /**
     * Shows the loader, then requests the list; onComplete or onError hides the loader and stops
     * the swipe spinner.
     */
    public final void loadSharedContent() {
        showLoader();
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("email", sessionManager.getUserInfo().email);
        paramMap.put("ag_name", sessionManager.getConfigSettings().ag_name);
        paramMap.put("trans_id", AppInfo.getTransId(this));

        executeRequest(getEsService().listSharedContent(AppInfo.getAuthToken(this), paramMap, sessionManager.getConfigSettings().usr_token),
            new ApiCallback() {
                @Override
                public void onSuccess(Object data) {
                    SharedContentListResponse response = (SharedContentListResponse) data;
                    // For resp_code 105 or 402 only the server message is shown; the list, label
                    // and empty state are left as they were.
                    if (response.resp_code == 105 || response.resp_code == 402) {
                        AppInfo.showMessage(SharedScreenActivity.this, response.resp_msg);
                    } else if (response.resp_code == 200) {
                        // The label shows the count, e.g. 3 entries give "3 items"; an empty list
                        // gives "0 items" and the empty view.
                        pathView.setText(response.shared_list.size() + " items");
                        if (response.shared_list.size() > 0) {
                            showEmptyState(false);
                            adapter.setItems(response.shared_list);
                        } else {
                            showEmptyState(true);
                        }
                    } else {
                        // Any other code shows the empty view; if it equals notFoundCode, the
                        // upgrade dialog also opens with the server's message.
                        int rcNotFound = notFoundCode;
                        showEmptyState(true);
                        if (response.resp_code == rcNotFound) {
                            showUpgradeDialog(SharedScreenActivity.this, response.resp_msg);
                        }
                    }
                }

                @Override
                public void onComplete() {
                    dismissLoader();
                    swipeRefresh.setRefreshing(false);
                }

                @Override
                public void onError(Throwable e) {
                    // Lets the base callback handle the error first, then repeats the loader and
                    // spinner cleanup and shows the empty view with a short toast.
                    super.onError(e);
                    swipeRefresh.setRefreshing(false);
                    dismissLoader();
                    showEmptyState(true);
                    Toast.makeText(SharedScreenActivity.this, "Error: Please try again...", Toast.LENGTH_SHORT).show();
                    // This manages the errors for REST API
                    if (e instanceof HttpException) {
                        e.printStackTrace();
                        HttpException exception = ((HttpException) e);
                        // A 403 opens the re-login dialog. If re-login failed or the account is a
                        // trial, the user is sent to ComputerListActivity; otherwise the list is
                        // reloaded.
                        if (exception.code() == 403) {
                            new ReauthDialog(SharedScreenActivity.this, false, (passed, trial, loginData) -> {
                                if (trial || !passed) {
                                    openActivity(SharedScreenActivity.this, ComputerListActivity.class);
                                } else {
                                    SharedScreenActivity.reloadSharedList(SharedScreenActivity.this);
                                }
                            });
                        } else if (exception.code() == notFoundCode) {
                            // An empty message makes showUpgradeDialog use its default
                            // trial-account text.
                            SharedScreenActivity.showUpgradeDialog(SharedScreenActivity.this, "");
                        }
                    }
                }
            });
    }


    /**
     * Exactly one of the empty view and the list is visible after each call.
     */
    public void showEmptyState(boolean isEmpty) {
        if (isEmpty) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Repeated calls re-show the same dialog. It can't be cancelled by the user, and its window
     * background is made transparent so only the loader layout shows.
     */
    public void showLoader() {
        if (loaderDialog == null) {
            loaderDialog = new Dialog(this);
            loaderDialog.setContentView(R.layout.loader_layout);
        }
        loaderDialog.setCancelable(false);
        loaderDialog.findViewById(R.id.loader).setVisibility(View.VISIBLE);
        loaderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loaderDialog.show();
    }
}
