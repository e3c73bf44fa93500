/*
 * Shows the uploads handled by UploadFileService as a list, shows a progress summary for the
 * all-photos-and-videos mode, and lets the user cancel, retry, overwrite, remove or clear uploads.
 * The fragment keeps no queue of its own. It reads the service's static uploadsList, counters and
 * failed files, plus the rows stored through UploadDao, and the service pushes changes back
 * through the UploadView methods, which redraw rows, counters and panels. New work reaches the
 * service through AppState.INSTANCE.uploads and serviceIntent: the service is started if it is not
 * running, and otherwise gets a local broadcast followed by a bind. serviceIntent is built only
 * after storage permission is granted, and menu items exist only after onCreateOptionsMenu, so the
 * methods that use them depend on that order.
 */
package app.myfiles;

import es.dmoral.toasty.Toasty;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.adapter.UploadAdapter;
import app.handlers.BaseActivity;
import app.core.database.DatabaseClient;
import app.recentfiles.dao.UploadDao;
import app.state.DownloadFlags;
import app.callback.ItemActionListener;
import app.preferences.RsInfoRepository;
import app.shared.AppState;
import app.core.tasks.BackgroundTask;
import app.util.HelperClass;

import com.idrive.elvinex.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.gotev.uploadservice.UploadService;

import org.elvinex.activities.UploadDownloadActivity;
import org.elvinex.appController.App;
import org.elvinex.models.UploadsContent;
import org.elvinex.services.UploadFileService;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import app.util.StringUtils;

/**
 * Serves as the service's UploadView once UploadFileService.maintain.view points at it. The
 * callbacks write straight to the widgets looked up in onCreateView, and those fields are null
 * until that has run.
 */
public class UploadFragment extends BaseFragment implements UploadFileService.UploadView, EasyPermissions.PermissionCallbacks, View.OnClickListener {
    /**
     * Set in onActivityCreated when UploadDao holds rows; setupList then shows savedUploads
     * instead of the service's failed files.
     */
    public boolean hasSavedUploads = false;
    /**
     * Row layout passed to each UploadAdapter this fragment builds, in setupList and in
     * updateUploadState.
     */
    public int itemLayoutId = R.layout.item_upload_file;
    public RelativeLayout allView;
    public Button cancelButton;
    public MenuItem cancelAllItem;
    /**
     * Routes row events. A plain tap removes the row, and the clicked view id picks cancel,
     * retry/overwrite or remove/skip. The item is cast to UploadsContent, so the adapter must hold
     * only those.
     */
    public ItemActionListener itemListener = new ItemActionListener() {
        @Override
        public void onItemClick(int position, Object item) {
            UploadFragment.removeUpload(UploadFragment.this, (UploadsContent) item, position, true);
        }

        @Override
        public void onItemAction(int viewId, Object item, int position) {
            switch (viewId) {
                case R.id.cancel: {
                    UploadFragment uploadFragment = UploadFragment.this;
                    // Cancelling only stops the transfer by tag; this path does not remove the
                    // row.
                    UploadFragment.cancelUpload(uploadFragment, (UploadsContent) item, position, uploadFragment.getActivity());
                    break;
                }
                // Overwrite and retry share one path: the item is reset and sent again as a
                // one-item batch.
                case R.id.overwrite:
                case R.id.retry:
                    UploadFragment.retryUpload(UploadFragment.this, (UploadsContent) item, position);
                    break;
                // Skip behaves like remove: a running transfer is stopped, the row and its stored
                // record are deleted, and the cancel-all entry is refreshed.
                case R.id.remove:
                case R.id.skip:
                    UploadFragment.removeUpload(UploadFragment.this, (UploadsContent) item, position, true);
                    break;
                default:
                    break;
            }
        }
    };
    public UploadAdapter adapter;
    public ProgressBar circularProgressBar;
    public RelativeLayout loadPercentView;
    public TextView countText;
    public TextView percentText;
    public ImageView completedIcon;
    public LinearLayout completedLayout;
    public RelativeLayout loaderView;
    public TextView noDownloadsText;
    public MenuItem overrideAllItem;
    public RelativeLayout selectView;
    /**
     * Built with the cancel-request action only after storage permission is granted, then reused
     * to start, bind and broadcast to the service.
     */
    public Intent serviceIntent;
    /**
     * Copy of all stored upload rows read in onActivityCreated; it only has meaning while
     * hasSavedUploads is true.
     */
    public ArrayList<UploadsContent> savedUploads;
    public Button switchButton;
    public RecyclerView recyclerView;
    public TextView completedText;
    /**
     * Filled in when the bind completes and stays null until then.
     */
    public UploadFileService uploadService;
    /**
     * onActivityCreated builds its IntentFilters from the same text written as literals rather
     * than from these fields, so a change here must be made there too.
     */
    public static String STOP_SERVICE_ACTION = "com.idrive.zipdrivestopServiceIntentUpload";
    public static String REGISTER_CALLBACK_ACTION = "com.idrive.zipdriveregisterListener";
    public boolean ready;
    public ProgressDialog progressDialog;
    /**
     * Bound by bindUploadService and unbound from refreshList, setupList, the stop receiver and
     * onDestroy. Each unbind goes through unbindUploadService, which catches the error from
     * unbinding a connection that is not bound.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.d("UploadFragment", "onServiceConnected: ");
            UploadFileService.UploadBinder serviceBinder = (UploadFileService.UploadBinder) binder;
            UploadFragment uploadFragment = UploadFragment.this;
            // The binder is cast to UploadFileService.UploadBinder, so this connection works only
            // for that service.
            uploadFragment.uploadService = serviceBinder.getService();
            Log.d("UploadFragment",
                    HelperClass.isServiceRunning(UploadFileService.class, uploadFragment.getContext()) ? "onServiceConnected: running"
                    : "onServiceConnected: not running");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("UploadFragment", "onServiceDisconnected: ");
        }
    };
    /**
     * Runs on a local broadcast of the stop action. It stops every transfer in the upload library,
     * unbinds, then stops UploadFileService. The final stop sits outside the try, so it still runs
     * when stopping transfers or unbinding threw.
     */
    public BroadcastReceiver stopServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("UploadFragment", "onReceive: closeService");
            try {
                UploadService.stopAllUploads();
                UploadFragment.this.unbindUploadService(UploadFragment.this.serviceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
            UploadFragment.stopService(UploadFragment.this, new Intent(UploadFragment.this.getContext(), UploadFileService.class));
        }
    };
    public BroadcastReceiver registerCallbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("UploadFragment", "onReceive: Register Callback");
            try {
                // Points the service's view at the uploads fragment held by
                // UploadDownloadActivity, so callbacks go to the fragment that activity shows.
                // Nothing changes when the service has no maintain object or the host is another
                // activity.
                if (UploadFileService.maintain != null && UploadFragment.hostActivityOf(UploadFragment.this) != null
                        && UploadFragment.this.getHostActivity() instanceof UploadDownloadActivity) {
                    UploadFileService.maintain.view = ((UploadDownloadActivity) UploadFragment.this.getHostActivity()).uploadsFragment;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public UploadFragment() {
    }

    /**
     * Resets the item to QUEUED with zero progress and clears its error, cancel and complete
     * flags. It writes the item back at the same position and passes it alone to startUpload. The
     * position must lie inside the adapter's items, or set throws.
     */
    public static void retryUpload(UploadFragment uploadFragment, UploadsContent uploadsContent, int position) {
        uploadsContent.status = DownloadFlags.QUEUED;
        uploadsContent.isError = false;
        uploadsContent.isCancelled = false;
        uploadsContent.isUploadComplete = false;
        uploadsContent.progress = 0;
        uploadFragment.adapter.items.set(position, uploadsContent);
        ArrayList<UploadsContent> list = new ArrayList<>();
        list.add(uploadsContent);
        Context context = uploadFragment.adapter.context;
        uploadFragment.startUpload(list);
    }

    /**
     * Empties the adapter's items and the service's uploadsList, stops every running transfer,
     * then deletes every stored upload row. If any of the first steps throws, it returns before
     * touching the database; a failing deleteAll is only logged.
     */
    public static void clearAllUploads(UploadFragment uploadFragment) {
        UploadDao uploadDao;
        try {
            List<UploadsContent> items = uploadFragment.adapter.items;
            if (items != null) {
                items.clear();
            }
            UploadFileService.uploadsList.clear();
            UploadService.stopAllUploads();
            uploadDao = (UploadDao) DatabaseClient.getInstance(uploadFragment.getActivity()).database.uploadDao();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            uploadDao.deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, an IN_PROGRESS item that is not yet complete has its transfer stopped by tag
     * first, while a QUEUED or finished item skips that step. The item then leaves the service
     * list. The row at position is dropped only if position is still in range, the empty text
     * appears when nothing is left, and the stored record is deleted.
     */
    public static void removeUpload(UploadFragment uploadFragment, UploadsContent uploadsContent, int position, boolean refresh) {
        if (uploadsContent.status.equalsIgnoreCase(DownloadFlags.IN_PROGRESS) && !uploadsContent.isUploadComplete) {
            UploadService.stopUpload(uploadsContent.tag);
        }
        UploadFileService.uploadsList.remove(uploadsContent);
        UploadAdapter uploadAdapter = uploadFragment.adapter;
        if (uploadAdapter.items.size() > position) {
            uploadAdapter.items.remove(position);
            uploadAdapter.notifyDataSetChanged();
        }
        if (uploadFragment.adapter.getItemCount() <= 0) {
            uploadFragment.noDownloadsText.setVisibility(0);
        }
        DatabaseClient.getInstance(uploadFragment.getActivity()).database.uploadDao().delete(uploadsContent);
        // With refresh true, the Cancel All / Clear All entry is recomputed after the removal.
        if (refresh) {
            uploadFragment.updateCancelAllState();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload, container, false);
        this.noDownloadsText = (TextView) view.findViewById(R.id.no_downloads);
        this.selectView = (RelativeLayout) view.findViewById(R.id.rl_select_view);
        this.allView = (RelativeLayout) view.findViewById(R.id.rl_all_view);
        this.loaderView = (RelativeLayout) view.findViewById(R.id.rl_loader);
        this.loadPercentView = (RelativeLayout) view.findViewById(R.id.rl_load_percent);
        this.completedLayout = (LinearLayout) view.findViewById(R.id.ll_completed);
        this.completedText = (TextView) view.findViewById(R.id.tv_completed_text);
        this.completedIcon = (ImageView) view.findViewById(R.id.iv_completed);
        this.countText = (TextView) view.findViewById(R.id.tv_count);
        this.cancelButton = (Button) view.findViewById(R.id.cancel);
        this.switchButton = (Button) view.findViewById(R.id.btn_switch);
        this.percentText = (TextView) view.findViewById(R.id.tv_percent);
        this.circularProgressBar = (ProgressBar) view.findViewById(R.id.circularProgressBar);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.rec);
        // Both buttons go to this fragment's onClick, which branches on the view id.
        this.cancelButton.setOnClickListener(this);
        this.switchButton.setOnClickListener(this);
        return view;
    }

    public void showCancelAllDialog() {
        String message;
        if (getHostActivity() != null) {
            MenuItem menuItem = this.cancelAllItem;
            // The message follows the title updateCancelAllState gave the menu entry: the clear
            // wording for Clear All, otherwise the cancel wording, including when the menu does
            // not exist yet.
            if (menuItem != null && menuItem.getTitle().toString().equalsIgnoreCase("clear all")) {
                message = "Are you sure you want to clear all uploads?";
            } else {
                message = "Are you sure you want to cancel all uploads?";
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity(), R.style.MyAlertDialogStyle);
            builder.setTitle("Alert");
            builder.setIcon(R.drawable.ic_warning_24dp);
            builder.setMessage(message);
            builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.cancel();
                    // Confirming hands a CancelAllTask for this fragment to a BackgroundTask
                    // instead of doing the work inside the click handler.
                    new BackgroundTask(new CancelAllTask(UploadFragment.this)).execute(new Void[0]);
                }
            });
            builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.cancel();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            // The buttons exist only after show(). -1 and -2 are the positive and negative button
            // ids, and their labels are shown as written rather than in capitals.
            alertDialog.getButton(-1).setAllCaps(false);
            alertDialog.getButton(-2).setAllCaps(false);
        }
    }

    public final Activity getHostActivity() {
        Activity activity = App.instance.activity;
        // Prefers the activity stored on App.instance when it is an UploadDownloadActivity,
        // because that activity owns uploadsFragment. A null or different stored activity falls
        // back to getActivity(), which is null once the fragment is detached.
        return (activity == null || !(activity instanceof UploadDownloadActivity)) ? getActivity() : activity;
    }

    /**
     * Called from onViewCreated after updateProgressView. onActivityCreated runs later, so on a
     * fresh instance hasSavedUploads is still false here and the list starts from the service's
     * failed files; onActivityCreated may then replace it with stored rows.
     */
    public final void setupList() {
        if (getHostActivity() != null && (getHostActivity() instanceof UploadDownloadActivity)) {
            UploadDownloadActivity uploadDownloadActivity = (UploadDownloadActivity) getHostActivity();
            if (UploadDownloadActivity.isUploadsTab) {
                updateCancelAllState();
            }
        }
        this.adapter = new UploadAdapter(getContext(), this.itemListener, this.itemLayoutId);
        // Change animations are off and their duration is zero, so the frequent notifyItemChanged
        // calls from updateProgress redraw rows in place instead of cross-fading.
        RecyclerView.ItemAnimator itemAnimator = this.recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        if (itemAnimator != null) {
            itemAnimator.setChangeDuration(0L);
        }
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setNestedScrollingEnabled(false);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.recyclerView.setAdapter(this.adapter);
        if (this.hasSavedUploads) {
            this.adapter.setItems(this.savedUploads);
        } else {
            ArrayList<UploadsContent> uploads = new ArrayList<>(UploadFileService.getFailedFiles());
            UploadAdapter uploadAdapter = this.adapter;
            uploadAdapter.items.clear();
            uploadAdapter.items.addAll(uploads);
            uploadAdapter.notifyDataSetChanged();
            // The loader is hidden only when there are rows to show; with an empty list it keeps
            // its current visibility.
            if (uploads.size() > 0) {
                this.loaderView.setVisibility(8);
            }
        }
        // A non-empty list returns here and leaves the service alone.
        if (this.adapter.items.size() > 0) {
            this.noDownloadsText.setVisibility(8);
            return;
        }
        // With no rows and no upload running, the service is stopped and unbound, and failures are
        // only printed.
        if (!UploadFileService.isUploading) {
            try {
                stopUploadService(new Intent(getHostActivity(), UploadFileService.class));
                if (this.serviceConnection != null) {
                    unbindUploadService(this.serviceConnection);
                }
            } catch (Exception e) {
                System.out.println(e.getLocalizedMessage());
            }
        }
        this.noDownloadsText.setVisibility(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch returns false, so the selection is not reported as consumed here.
        if (item.getItemId() == R.id.cancel_all) {
            showCancelAllDialog();
            return false;
        } else if (item.getItemId() == R.id.override_all) {
            // Override All re-queues every row at once. Each row is reset as in retryUpload, the
            // selection is cleared, the adapter is refilled with the reset items and the whole
            // batch goes to startUpload. With no adapter or no rows nothing happens.
            UploadAdapter uploadAdapter = this.adapter;
            if (uploadAdapter == null) {
                return false;
            }
            List<UploadsContent> list = uploadAdapter.items;
            if (list == null || list.size() <= 0) {
                return false;
            }
            ArrayList<UploadsContent> arrayList = new ArrayList<>();
            for (int i = 0; i < this.adapter.items.size(); i++) {
                UploadsContent uploadsContent = this.adapter.items.get(i);
                uploadsContent.status = DownloadFlags.QUEUED;
                uploadsContent.isError = false;
                uploadsContent.isCancelled = false;
                uploadsContent.isUploadComplete = false;
                uploadsContent.progress = 0;
                this.adapter.items.set(i, uploadsContent);
                arrayList.add(uploadsContent);
            }
            this.adapter.clearSelection();
            UploadAdapter uploadAdapter2 = this.adapter;
            uploadAdapter2.items.clear();
            uploadAdapter2.items.addAll(arrayList);
            uploadAdapter2.notifyDataSetChanged();
            Context context = this.adapter.context;
            startUpload(arrayList);
            return false;
        } else {
            return false;
        }
    }

    /**
     * Replaces the adapter's rows with list. On an empty list it hides the cancel-all entry and
     * both buttons and shows the empty text, each only if that view or item exists yet.
     */
    public void refreshList(ArrayList<UploadsContent> list) {
        try {
            updateCancelAllState();
            UploadAdapter uploadAdapter = this.adapter;
            if (uploadAdapter != null) {
                uploadAdapter.clearSelection();
                UploadAdapter uploadAdapter2 = this.adapter;
                uploadAdapter2.items.clear();
                uploadAdapter2.items.addAll(list);
                uploadAdapter2.notifyDataSetChanged();
                if (this.adapter.getItemCount() <= 0) {
                    MenuItem menuItem = this.cancelAllItem;
                    if (menuItem != null) {
                        menuItem.setVisible(false);
                    }
                    Button button = this.cancelButton;
                    if (button != null) {
                        button.setVisibility(8);
                    }
                    Button button2 = this.switchButton;
                    if (button2 != null) {
                        button2.setVisibility(8);
                    }
                    TextView textView = this.noDownloadsText;
                    if (textView != null) {
                        textView.setVisibility(0);
                    }
                }
            }
            // ALL_PHOTO_VIDEO in the my_app preferences picks the summary panel. A non-empty list
            // clears the flag and redraws progress. An empty list with the flag still set clears
            // it and shows the Upload Completed panel. An empty list without the flag just redraws
            // progress.
            SharedPreferences sharedPreferences = App.instance.getSharedPreferences("my_app", 0);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            if (list.size() > 0) {
                edit.putBoolean("ALL_PHOTO_VIDEO", false);
                edit.commit();
                updateProgressView();
            } else {
                if (!sharedPreferences.getBoolean("ALL_PHOTO_VIDEO", false)) {
                    updateProgressView();
                } else {
                    edit.putBoolean("ALL_PHOTO_VIDEO", false);
                    edit.commit();
                    this.allView.setVisibility(0);
                    this.loaderView.setVisibility(8);
                    this.selectView.setVisibility(8);
                    this.completedLayout.setVisibility(0);
                    this.loadPercentView.setVisibility(8);
                    this.completedText.setText("Upload Completed");
                    this.completedIcon.setImageResource(R.drawable.ic_upload_complete);
                }
            }
            // The connection is released after each refresh; the whole method catches exceptions,
            // so a failure here is only printed.
            updateMenuItems();
            unbindUploadService(this.serviceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Shows the retry/overwrite menu entry depending on stored conflict and error uploads.
    public void updateMenuItems() {
        MenuItem menuItem;
        if (DatabaseClient.getInstance(getActivity()).database.uploadDao().countUploads() > 0) {
            int conflictCount = DatabaseClient.getInstance(getActivity()).database.uploadDao().countByStatus("Conflict");
            int errorCount = DatabaseClient.getInstance(getActivity()).database.uploadDao().countByStatus("Error");
            // The title depends on which counts are above zero: 2 conflicts and 0 errors gives
            // Overwrite All, 0 and 3 gives Retry All, 2 and 3 gives Retry/Overwrite All. Each
            // branch returns early while the menu item does not exist yet.
            if (conflictCount > 0 && errorCount > 0) {
                MenuItem item = this.overrideAllItem;
                if (item == null) {
                    return;
                }
                item.setVisible(true);
                this.overrideAllItem.setTitle("Retry/Overwrite All");
                return;
            }
            if (conflictCount > 0) {
                MenuItem item = this.overrideAllItem;
                if (item == null) {
                    return;
                }
                item.setVisible(true);
                this.overrideAllItem.setTitle("Overwrite All");
                return;
            }
            if (errorCount > 0) {
                MenuItem item = this.overrideAllItem;
                if (item == null) {
                    return;
                }
                item.setVisible(true);
                this.overrideAllItem.setTitle("Retry All");
                return;
            }
            // Here both counts are zero, so this returns only when the menu item is missing;
            // otherwise menuItem is assigned and hidden below, the same as when there are no
            // stored uploads at all.
            if (conflictCount != 0 || errorCount != 0 || (menuItem = this.overrideAllItem) == null) {
                return;
            }
        } else {
            menuItem = this.overrideAllItem;
            if (menuItem == null) {
                return;
            }
        }
        menuItem.setVisible(false);
    }

    public final void updateProgressView() {
        RsInfoRepository rsInfoRepository;
        // The repository is built from the host activity, or from App.instance when there is no
        // host; with neither, nothing changes.
        if (getHostActivity() != null) {
            rsInfoRepository = new RsInfoRepository(getHostActivity());
        } else {
            App app = App.instance;
            rsInfoRepository = app != null ? new RsInfoRepository(app) : null;
        }
        if (rsInfoRepository != null) {
            // In the all-photos-and-videos mode, the summary panel shows the service's totals.
            // Index -1 makes updateUploadCount skip recording a file, so its null item is never
            // read. Otherwise the per-file selection panel is shown.
            if (rsInfoRepository.isAllPhotoVideo()) {
                // The loader stays up while the service is uploading.
                if (!UploadFileService.isUploading) {
                    this.loaderView.setVisibility(8);
                }
                this.allView.setVisibility(0);
                this.selectView.setVisibility(8);
                this.circularProgressBar.setMax(UploadFileService.totalUploadSize);
                this.circularProgressBar.setProgress(UploadFileService.totalInternetfile);
                updateUploadCount(-1, null);
                return;
            }
            this.loaderView.setVisibility(8);
            this.allView.setVisibility(8);
            this.selectView.setVisibility(0);
        }
    }

    public void showUploadMessage(String text, boolean showFailedView, boolean isNotice) {
        // A notice shows only an info toast and ignores showFailedView. An error always shows an
        // error toast, and with showFailedView it also swaps in the Upload Failed panel.
        if (isNotice) {
            Toasty.info(App.instance, text, 0).show();
            return;
        }
        Toasty.error(App.instance, text, 0).show();
        if (showFailedView) {
            this.allView.setVisibility(0);
            this.loaderView.setVisibility(8);
            this.selectView.setVisibility(8);
            this.completedLayout.setVisibility(0);
            this.loadPercentView.setVisibility(8);
            this.completedText.setText("Upload Failed");
            this.completedIcon.setImageResource(R.drawable.ic_fail_upload);
        }
    }

    public void updateUploadState(boolean showLoader, boolean showMessage, String message) {
        if (showLoader) {
            this.loaderView.setVisibility(0);
        } else {
            this.loaderView.setVisibility(8);
        }
        // The list is rebuilt from the service's failed files on each call, and the adapter is
        // created here if setupList has not run yet.
        ArrayList<UploadsContent> uploads = new ArrayList<>(UploadFileService.getFailedFiles());
        if (this.adapter == null) {
            this.adapter = new UploadAdapter(getContext(), this.itemListener, this.itemLayoutId);
        }
        UploadAdapter uploadAdapter = this.adapter;
        uploadAdapter.items.clear();
        uploadAdapter.items.addAll(uploads);
        uploadAdapter.notifyDataSetChanged();
        if (this.adapter.items.size() > 0) {
            this.noDownloadsText.setVisibility(8);
        } else {
            this.noDownloadsText.setVisibility(0);
        }
        updateCancelAllState();
        if (showMessage) {
            // A null or empty message falls back to a fixed server-not-responding text; duration 0
            // is the short toast length.
            Toasty.error(getHostActivity(), (message == null || message.equalsIgnoreCase("")) ? "Server not responding. Plz try again later." : message, 0).show();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Both storage permissions are checked on API 23 and up; below that they count as granted.
        // A result other than 0 means not granted, and EasyPermissions then asks with request code
        // 122, leaving serviceIntent unset until onPermissionsGranted.
        boolean storageGranted = !(Build.VERSION.SDK_INT >= 23
                && (getHostActivity().checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != 0
                || getHostActivity().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != 0));
        if (!storageGranted) {
            if (getHostActivity() != null && getHostActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).pendingLockCheck = false;
            }
            EasyPermissions.requestPermissions(this, getString(R.string.permission_txt), 122,
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        } else {
            this.serviceIntent = new Intent(getHostActivity(), UploadFileService.class);
            // The running service's receiver listens for this action; startUpload also broadcasts it.
            this.serviceIntent.setAction("com.idrive.zipdrivecancelReqUpload");
            // With permission, the fragment binds only when the network is up and the service is
            // already running; otherwise the loader is hidden and no service is started here.
            if (HelperClass.isNetworkAvailable(getActivity()) && HelperClass.isServiceRunning(UploadFileService.class, getActivity())) {
                bindUploadService(this.serviceIntent, this.serviceConnection, 1);
                // This is the same re-pointing of the service's view as in
                // registerCallbackReceiver, done directly so an already running service reports to
                // the shown fragment.
                if (UploadFileService.maintain != null && getHostActivity() != null && getHostActivity() instanceof UploadDownloadActivity) {
                    UploadFileService.maintain.view = ((UploadDownloadActivity) getHostActivity()).uploadsFragment;
                }
            } else {
                this.loaderView.setVisibility(8);
            }
        }
        // Both calls run whether or not permission was granted, so the summary panel and list are
        // drawn while the request is still pending.
        updateProgressView();
        setupList();
    }

    /**
     * The row is found by tag, not by position. For rows tagged a, b, c, tag b gives index 1. An
     * unknown tag runs the loop to the end, index becomes 3, and the size check below skips the
     * update. An empty adapter is first refilled from the service's uploadsList.
     */
    public void updateProgress(int position, UploadsContent uploadsContent, boolean remove) {
        String tag = uploadsContent.tag;
        List<UploadsContent> list = this.adapter.items;
        if (list == null || list.size() == 0) {
            this.adapter.setItems(UploadFileService.uploadsList);
        }
        Iterator<UploadsContent> iterator = this.adapter.items.iterator();
        int index = 0;
        while (iterator.hasNext() && !iterator.next().tag.equals(tag)) {
            index++;
        }
        // Percentage and progress are capped at 100 before the row is drawn, so 104 becomes 100.
        if (uploadsContent.percentage > 100L) {
            uploadsContent.percentage = 100L;
        }
        if (uploadsContent.progress > 100) {
            uploadsContent.progress = 100;
        }
        UploadAdapter uploadAdapter = this.adapter;
        if (uploadAdapter != null && uploadAdapter.items.size() > index) {
            UploadAdapter uploadAdapter2 = this.adapter;
            if (index <= uploadAdapter2.items.size() - 1) {
                uploadAdapter2.items.set(index, uploadsContent);
                uploadAdapter2.notifyItemChanged(index);
            } else {
                StringUtils.logAppended(new StringBuilder("update: index out of bounds "), uploadsContent.url, "DownloadsAdapter");
            }
            // The counters refresh for each matched row, and a non-error item's file is recorded
            // as uploaded when the service's maintain object exists.
            updateUploadCount(index, uploadsContent);
            // With remove set, the row is dropped and its stored record is deleted by tag; the
            // item was just stored at index, so contains finds it.
            if (remove) {
                UploadAdapter uploadAdapter3 = this.adapter;
                if (uploadAdapter3.items.contains(uploadsContent)) {
                    uploadAdapter3.items.remove(uploadsContent);
                    uploadAdapter3.notifyDataSetChanged();
                    UploadDao uploadDao = (UploadDao) DatabaseClient.getInstance(uploadAdapter3.context).database.uploadDao();
                    String contentTag = uploadsContent.tag;
                    uploadDao.deleteByTag(contentTag);
                }
            }
        }
    }

    // Other names the service uses for the members above.

    public void updateUploadItem(int position, UploadsContent uploadsContent, boolean remove) {
        // Forwards to the three-argument updateProgress, where lookup is by tag.
        updateProgress(position, uploadsContent, remove);
    }

    public void updateProgress(int index, UploadsContent uploadsContent) {
        // Refreshes only the counters and the progress ring; no row is replaced.
        updateUploadCount(index, uploadsContent);
    }

    public Activity getActivityContext() {
        return getHostActivity();
    }

    public void updateCancelAllState() {
        List<UploadsContent> list = UploadFileService.uploadsList;
        // For example, an empty service list with 4 stored rows shows Clear All, and an empty list
        // with none hides the entry and the cancel button; any queued item shows Cancel All and
        // the button. This part runs only after onCreateOptionsMenu, while the override entry is
        // refreshed in every case.
        boolean queueEmpty = list == null || list.size() <= 0;
        MenuItem menuItem = this.cancelAllItem;
        if (menuItem != null) {
            if (queueEmpty) {
                if (DatabaseClient.getInstance(getActivity()).database.uploadDao().countUploads() > 0) {
                    this.cancelAllItem.setTitle("Clear All");
                    this.cancelAllItem.setVisible(true);
                } else {
                    this.cancelAllItem.setVisible(false);
                    this.cancelButton.setVisibility(8);
                }
            } else {
                menuItem.setTitle("Cancel All");
                this.cancelAllItem.setVisible(true);
                this.cancelButton.setVisibility(0);
            }
            SharedPreferences sharedPreferences = App.instance.getSharedPreferences("my_app", 0);
            sharedPreferences.edit();
            // While ALL_PHOTO_VIDEO is set, the entry stays hidden whatever was chosen above.
            if (sharedPreferences.getBoolean("ALL_PHOTO_VIDEO", false)) {
                this.cancelAllItem.setVisible(false);
            }
        }
        updateMenuItems();
    }

    public void updateUploadCount(int index, UploadsContent uploadsContent) {
        // A non-negative index from a service callback records the item's file path as uploaded
        // unless it errored. Index -1 from updateProgressView skips this, which is why
        // uploadsContent may then be null.
        if (index >= 0 && UploadFileService.maintain != null) {
            if (!uploadsContent.isError) {
                UploadFileService.addFileUploadedInList(uploadsContent.filePath);
            }
        }
        if (UploadFileService.getTotalCompleted() <= UploadFileService.totalUploadSize) {
            this.countText.setText(UploadFileService.getTotalCompleted() + " out of " + UploadFileService.totalUploadSize + " photos/videos");
            this.circularProgressBar.setProgress(UploadFileService.getTotalCompleted());
            this.circularProgressBar.setMax(UploadFileService.totalUploadSize);
            // The integer percent guards against a zero total: 3 of 8 completed gives 300 / 8 =
            // 37%, and 0 of 0 gives 0% instead of a division by zero.
            int percent = UploadFileService.totalUploadSize > 0 ? (UploadFileService.getTotalCompleted() * 100) / UploadFileService.totalUploadSize : 0;
            this.percentText.setText(percent + "%");
            this.countText.invalidate();
            this.percentText.invalidate();
            this.circularProgressBar.invalidate();
        } else {
            // More completions than the total are shown as total/total and 100%. If the service
            // has also stopped and ALL_PHOTO_VIDEO is still set, the flag is cleared and the
            // Upload Completed panel replaces the progress view.
            this.countText.setText(UploadFileService.totalUploadSize + "/" + UploadFileService.totalUploadSize);
            this.percentText.setText("100%");
            this.circularProgressBar.setProgress(UploadFileService.totalUploadSize);
            this.countText.invalidate();
            this.percentText.invalidate();
            this.circularProgressBar.invalidate();
            if (!HelperClass.isServiceRunning(UploadFileService.class, App.instance)) {
                SharedPreferences sharedPreferences = App.instance.getSharedPreferences("my_app", 0);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                if (sharedPreferences.getBoolean("ALL_PHOTO_VIDEO", false)) {
                    edit.putBoolean("ALL_PHOTO_VIDEO", false);
                    edit.commit();
                    this.allView.setVisibility(0);
                    this.loaderView.setVisibility(8);
                    this.selectView.setVisibility(8);
                    this.completedLayout.setVisibility(0);
                    this.loadPercentView.setVisibility(8);
                    this.completedText.setText("Upload Completed");
                    this.completedIcon.setImageResource(R.drawable.ic_upload_complete);
                }
            }
        }
    }

    public void startUpload(List<UploadsContent> list) {
        // The batch travels through AppState.INSTANCE.uploads, not the intent. The intent only
        // carries IS_CANCEL false and IS_REFRESH true, and OVERWRITE true is committed to
        // preferences before the service is reached. Nothing happens without a host activity.
        AppState appState = AppState.INSTANCE;
        if (getHostActivity() != null) {
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("my_app", 0).edit();
            if (!HelperClass.isServiceRunning(UploadFileService.class, getActivity())) {
                // API 26 and up start it as a foreground service; older versions use startService.
                if (Build.VERSION.SDK_INT >= 26) {
                    this.serviceIntent.putExtra("IS_CANCEL", false);
                    this.serviceIntent.putExtra("IS_REFRESH", true);
                    editor.putBoolean("OVERWRITE", true);
                    editor.commit();
                    appState.uploads = list;
                    getHostActivity().startForegroundService(this.serviceIntent);
                } else {
                    this.serviceIntent.putExtra("IS_CANCEL", false);
                    this.serviceIntent.putExtra("IS_REFRESH", true);
                    editor.putBoolean("OVERWRITE", true);
                    editor.commit();
                    appState.uploads = list;
                    getHostActivity().startService(this.serviceIntent);
                }
                // Binds to the service once it has had time to start.
                ServiceBindTimer serviceBindTimer = new ServiceBindTimer(this, 200L, 200L);
                serviceBindTimer.start();
                return;
            }
            // An already running service is not restarted: after the same extras and preference
            // are set, it is reached by a local broadcast and a fresh bind.
            this.serviceIntent.putExtra("IS_CANCEL", false);
            this.serviceIntent.putExtra("IS_REFRESH", true);
            editor.putBoolean("OVERWRITE", true);
            editor.commit();
            appState.uploads = list;
            // This reuses serviceIntent as a broadcast intent; it relies on serviceIntent having
            // been set in onViewCreated or onPermissionsGranted, once storage permission is granted.
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(this.serviceIntent);
            bindUploadService(this.serviceIntent, this.serviceConnection, 1);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_switch) {
            RsInfoRepository rsInfoRepository = null;
            if (getHostActivity() != null) {
                // The repository needs a context: the fragment's activity when a host exists, else
                // App.instance; with neither, the button does nothing.
                rsInfoRepository = new RsInfoRepository(getActivity());
            } else {
                App app = App.instance;
                if (app != null) {
                    rsInfoRepository = new RsInfoRepository(app);
                }
            }
            if (rsInfoRepository != null) {
                // Refreshes the view as if not all were selected, then restores the flag.
                rsInfoRepository.setAllPhotoVideo(false);
                updateProgressView();
                rsInfoRepository.setAllPhotoVideo(true);
            }
        } else if (id == R.id.cancel) {
            // The cancel button opens the same confirmation as the Cancel All menu entry.
            showCancelAllDialog();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // This runs after onViewCreated, so the adapter built in setupList exists when stored rows
        // are loaded here. The two receivers are registered on the local broadcast manager and
        // removed in onDestroy.
        super.onActivityCreated(savedInstanceState);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.stopServiceReceiver, new IntentFilter("com.idrive.zipdrivestopServiceIntentUpload"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.registerCallbackReceiver, new IntentFilter("com.idrive.zipdriveregisterListener"));
        this.hasSavedUploads = false;
        if (DatabaseClient.getInstance(getActivity()).database.uploadDao().countUploads() > 0) {
            this.savedUploads = new ArrayList<>(DatabaseClient.getInstance(getActivity()).database.uploadDao().getAllUploads());
            this.hasSavedUploads = true;
        }
        // Stored rows are used only when the service is not running. They become both the shown
        // list and AppState.INSTANCE.uploads, and the service is started if the network is up and
        // write permission is held; without permission only a toast appears.
        if (!HelperClass.isServiceRunning(UploadFileService.class, getActivity()) && this.hasSavedUploads) {
            this.noDownloadsText.setVisibility(8);
            this.adapter.setItems(this.savedUploads);
            ArrayList<UploadsContent> arrayList = this.savedUploads;
            AppState.INSTANCE.uploads = arrayList;
            if (HelperClass.isNetworkAvailable(getActivity())) {
                if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                    Toast.makeText(getContext(), "Storage Permission needed", 0).show();
                } else {
                    startUploadService(getContext());
                }
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d("UploadFragment", new StringBuilder().append("onPermissionsDenied:").append(requestCode).append(":").append(perms.size()).toString());
        // When any permission is permanently denied, the request can no longer be shown, so the
        // dialog sends the user to the app's system settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * Static wrappers that the anonymous listeners and receivers above call with this fragment.
     */
    public static void stopService(UploadFragment uploadFragment, Intent intent) {
        uploadFragment.stopUploadService(intent);
    }

    public static Activity hostActivityOf(UploadFragment uploadFragment) {
        return uploadFragment.getHostActivity();
    }

    public static void cancelUpload(UploadFragment uploadFragment, UploadsContent uploadsContent, int position, Context context) {
        // Stops the transfer by the item's tag, through stopUpload.
        uploadFragment.stopUpload(uploadsContent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Receivers are unregistered only while a context is available; the unbind is attempted
        // regardless, and its error when not bound is caught in unbindUploadService.
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.stopServiceReceiver);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.registerCallbackReceiver);
        }
        unbindUploadService(this.serviceConnection);
    }

    public final void bindUploadService(Intent intent, ServiceConnection connection, int flags) {
        // Binds through the host activity, so the binding belongs to that activity rather than to
        // the fragment; callers pass 1, which is BIND_AUTO_CREATE.
        getHostActivity().bindService(intent, connection, flags);
    }

    public final void stopUpload(UploadsContent uploadsContent) {
        // Stopping is keyed by the item's tag, the same id removeUpload and updateProgress use.
        UploadService.stopUpload(uploadsContent.tag);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, so the override entry follows the current database
        // counts.
        updateMenuItems();
    }

    /**
     * Starts the service with a plain intent, then binds with serviceIntent, which must already be
     * set by a granted permission.
     */
    public void startUploadService(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(new Intent(context, UploadFileService.class));
        } else {
            context.startService(new Intent(context, UploadFileService.class));
        }
        bindUploadService(this.serviceIntent, this.serviceConnection, 1);
    }

    public final void stopUploadService(Intent service) {
        try {
            // Errors from stopping are printed rather than thrown, so callers can stop the service
            // without checking its state.
            getHostActivity().stopService(service);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void unbindUploadService(ServiceConnection connection) {
        try {
            // unbindService throws when the connection is not bound, which several unbind paths
            // can reach, so the error is caught here.
            getHostActivity().unbindService(connection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // pendingLockCheck is cleared before EasyPermissions dispatches the result to
        // onPermissionsGranted or onPermissionsDenied.
        if (getHostActivity() != null && (getHostActivity() instanceof BaseActivity)) {
            ((BaseActivity) getActivity()).pendingLockCheck = false;
        }
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d("UploadFragment", "onPermissionsGranted: ");
        // Builds serviceIntent as onViewCreated does, which startUpload and startUploadService
        // need; nothing is bound or started here.
        this.serviceIntent = new Intent(getHostActivity(), UploadFileService.class);
        this.serviceIntent.setAction("com.idrive.zipdrivecancelReqUpload");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This makes the host call onCreateOptionsMenu, which supplies the menu items other
        // methods check for null.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.upload_menu, menu);
        // From here on, cancelAllItem and overrideAllItem are set, and both are brought up to date
        // straight away.
        this.cancelAllItem = menu.findItem(R.id.cancel_all);
        this.overrideAllItem = menu.findItem(R.id.override_all);
        updateCancelAllState();
        updateMenuItems();
    }
}
