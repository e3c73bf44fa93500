/*
 * Shows the signed-in user's computers in a list and keeps it current by polling the server. From
 * the list the user can connect to each computer, rename it, disable or enable it, and remove it.
 * loadMachines fetches agent states, fills the MachineAdapter and then starts a poll on the main
 * looper every pollIntervalMs; failures fall back to an error panel with a retry button. Each
 * server call goes through executeRequest with the auth token, a fresh transaction id and a bearer
 * user token, and a 403 from loading the list or from fetchAgentRsInfo leads to a token refresh
 * and a repeat of the call. After a load, uploads queued in the database trigger fetchAgentRsInfo
 * for their machine, and the requestPending, agentReady and agentMissing flags keep that check
 * from starting again while one is in progress.
 */
package org.elvinex.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.InputFilter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.adapter.MachineAdapter;
import app.callback.ItemActionListener;
import app.handlers.BaseActivity;
import app.handlers.ComputerActionListener;
import app.handlers.ComputerKeyListener;
import app.handlers.ComputerListCallback;
import app.handlers.ComputerListObserver;
import app.handlers.HideViewTimer;
import app.handlers.RsSwitchCallback;
import app.handlers.UserInfoObserver;
import app.handlers.WordLimitWatcher;
import app.network.AccountApi;
import app.preferences.RsInfoRepository;
import app.recentfiles.dao.AppDatabase;
import app.recentfiles.dao.UploadDao;
import app.shared.AppInfo;
import app.shared.AppState;
import app.shared.LogoutClickListener;
import app.util.HelperClass;
import app.util.StringUtils;

import com.github.omadahealth.lollipin.lib.managers.LockManager;
import com.idrive.elvinex.R;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import org.elvinex.models.AccessEdgeAgentResponse;
import org.elvinex.models.ConfigSettings;
import org.elvinex.models.LoginResponse;
import org.elvinex.models.MachineModel;
import org.elvinex.models.RsInfo;
import org.elvinex.models.UploadsContent;
import org.elvinex.models.UserInfoResponse;
import org.elvinex.services.UploadFileService;

import app.dialog.ActionSheetDialog;

import es.dmoral.toasty.Toasty;

public class ComputerListActivity extends BaseActivity {
    /**
     * Hidden whenever showError or the empty view takes its place, and shown again by a successful
     * load with at least one machine.
     */
    public RecyclerView recyclerView;
    /**
     * Supplies the user name, user info, configuration and user token placed in most requests;
     * fetchUserInfo writes user info into it and fetchAgentRsInfo saves the chosen server info
     * into it.
     */
    public RsInfoRepository sessionStore;
    /**
     * Holds the displayed machines; its machines list is indexed by the position handed to rename,
     * disable and remove, and its item count decides whether an error replaces the list.
     */
    public MachineAdapter adapter;
    /**
     * Set when fetchAgentRsInfo gets resp_code 103; the next successful load then checks whether
     * selectedMachineName still exists and, if not, clears this flag and deletes that machine's
     * queued uploads.
     */
    public boolean agentMissing;
    /**
     * True once the agent for queued uploads has been handled or the upload service is already
     * running; together with requestPending it keeps loadMachines from running the upload check
     * again. onResume resets it.
     */
    public boolean agentReady;
    /**
     * Main-looper handler for the poll; replaced by every startPolling call and used by
     * stopPolling, onPause and onStop to cancel it.
     */
    public Handler handler;
    /**
     * Initial list from the launching intent, shown before the first network load returns;
     * onCreate overwrites this field with the extra, which may be null.
     */
    public List<MachineModel> machines = new ArrayList();
    /**
     * True while a fetchAgentRsInfo request, or the local-server ping it starts, is outstanding.
     */
    public boolean requestPending;
    /**
     * Machine name of the first queued upload, set by handleUploads and matched against each new
     * list while agentMissing is set.
     */
    public String selectedMachineName;
    /**
     * Counts loadMachines calls; the timeout branch of loadMachines uses the value to choose
     * between a silent retry, a retry with the error shown, and a final error.
     */
    public int retryCount = 0;
    public View errorLayout;
    public View loaderView;
    /**
     * Created anew by each showProgress call; dismissProgress cancels it only while it is showing.
     */
    public ProgressDialog progressDialog;
    /**
     * The machine last tapped; refreshTokenAndConnect reconnects this machine when no agent name
     * is given.
     */
    public MachineModel selectedMachine = null;
    /**
     * The non-local server entry from the last 200 response that listed more than one server; when
     * several entries are non-local, the last one in the list is kept.
     */
    public RsInfo remoteRsInfo;
    public RsInfo rsInfo;
    public Runnable pollRunnable;
    /**
     * Delay in milliseconds before the first poll and between later polls.
     */
    public int pollIntervalMs = 3000;
    /**
     * Created once by showLoader and reused; dismissLoader cancels it.
     */
    public Dialog loaderDialog;
    /**
     * Passed to MachineAdapter in onCreate; a tap connects to a machine and a long press opens the
     * action sheet.
     */
    public ItemActionListener itemListener = new ItemActionListener() {
        // Connects only when ag_state is 1 and IsDisabled is not 1; otherwise a toast says the
        // computer is offline or disabled. The tapped machine is stored in selectedMachine in
        // every case, before the checks.
        @Override
        public void onItemClick(int i, Object obj) {
            ComputerListActivity computerListActivity = ComputerListActivity.this;
            MachineModel selectedMachine = (MachineModel) obj;
            computerListActivity.selectedMachine = selectedMachine;
            if (selectedMachine.ag_state == 1) {
                if (selectedMachine.IsDisabled != 1) {
                    ComputerListActivity.connectMachine(computerListActivity, selectedMachine);
                    return;
                }
                Toast.makeText(computerListActivity, "Computer is disabled.", 0).show();
            } else {
                Toast.makeText(computerListActivity, "Computer is offline.", 0).show();
            }
        }

        // Builds an action sheet titled with the display name, offering Rename, then Disable or
        // Enable, then Remove in red; ComputerActionListener receives the machine and the third
        // argument.
        @Override
        public void onItemLongClick(int i, Object obj, int i2) {
            ComputerListActivity computerListActivity = ComputerListActivity.this;
            MachineModel machineModel = (MachineModel) obj;
            Log.i("ComputerListActivity", "showDialogFragment");
            ActionSheetDialog actionSheetDialog = new ActionSheetDialog(computerListActivity);
            actionSheetDialog.addItem("Rename", Color.parseColor("#007AFF"));
            // IsDisabled 0 offers Disable; any other value offers Enable, matching the toggle in
            // setMachineDisabled.
            actionSheetDialog.addItem(machineModel.IsDisabled == 0 ? "Disable" : "Enable", Color.parseColor("#007AFF"));
            actionSheetDialog.addItem("Remove", Color.parseColor("#FF3B30"));
            actionSheetDialog.setTitle(machineModel.display_name, Color.parseColor("#8F8F8F"), 12.0f, false);
            actionSheetDialog.setItemClickListener(new ComputerActionListener(computerListActivity, machineModel, i2));
            StringUtils.setCancelButton(actionSheetDialog, true, "#007AFF", "Cancel", 18.0f, false);
            AppInfo.applyTabletDialogStyle(computerListActivity, actionSheetDialog);
            actionSheetDialog.show();
        }
    };

    /**
     * Static helper that shows the blocking loader and then asks the server for access to the
     * tapped machine's agent by its ag_name; ComputerListCallback receives the reply together with
     * the machine.
     */
    public static void connectMachine(ComputerListActivity computerListActivity, MachineModel machineModel) {
        computerListActivity.showLoader();
        HashMap hashMap = new HashMap();
        hashMap.put("usrname", computerListActivity.sessionStore.getConfig().userName);
        hashMap.put("ag_name", machineModel.ag_name);
        hashMap.put("trans_id", AppInfo.getTransId(computerListActivity));
        computerListActivity.executeRequest(computerListActivity.getEsService().accessEdgeAgent(AppInfo.getAuthToken(computerListActivity), hashMap, "bearer " + computerListActivity.sessionStore.getConfigSettings().usr_token), new ComputerListCallback(computerListActivity, machineModel));
    }

    /** The name some callers use for requestAgentAccess. */
    public static void requestAccess(ComputerListActivity computerListActivity) {
        requestAgentAccess(computerListActivity);
    }

    /**
     * Requests agent access for the agent name stored in the configuration rather than a tapped
     * machine, with b_access set to true; UserInfoObserver receives the reply. Unlike
     * connectMachine it shows no loader.
     */
    public static void requestAgentAccess(ComputerListActivity computerListActivity) {
        HashMap hashMap = new HashMap();
        hashMap.put("email", computerListActivity.sessionStore.getConfig().userName);
        hashMap.put("ag_name", computerListActivity.sessionStore.getConfig().ag_name);
        hashMap.put("b_access", Boolean.TRUE);
        hashMap.put("trans_id", AppInfo.getTransId(computerListActivity));
        computerListActivity.executeRequest(computerListActivity.getEsService().accessEdgedriveAgent(AppInfo.getAuthToken(computerListActivity), hashMap, "bearer " + computerListActivity.sessionStore.getConfigSettings().usr_token), new UserInfoObserver(computerListActivity));
    }

    /**
     * Static entry point to loadMachines for code outside the activity; the flag decides whether
     * the error panel stays visible during the request.
     */
    public static void reloadMachines(ComputerListActivity computerListActivity, boolean z) {
        computerListActivity.loadMachines(z);
    }

    /**
     * Deletes every queued upload whose machine name matches, through the uploads DAO;
     * loadMachines calls it when the machine of the queued uploads is no longer in the server
     * list.
     */
    public static void saveSelectedMachine(ComputerListActivity computerListActivity, String str) {
        AppDatabase inst = AppDatabase.getInstance(computerListActivity);
        ((UploadDao) inst.database.getUploadsDao()).deleteByMachineName(str);
    }

    /**
     * Static entry point to fetchAgentRsInfo, used after refreshTokenAndConnect stores a new
     * token.
     */
    public static void startAgentFetch(ComputerListActivity computerListActivity, String str) {
        computerListActivity.fetchAgentRsInfo(str);
    }

    /**
     * Static entry point to setMachineDisabled; the index is the adapter position that is updated
     * on success.
     */
    public static void toggleMachineDisabled(ComputerListActivity computerListActivity, MachineModel machineModel, int i) {
        computerListActivity.setMachineDisabled(machineModel, i);
    }

    /**
     * Adds the bold label used when no bandwidth limit applies; for input "5 GB" it returns "Data
     * transfer: <b>5 GB".
     */
    public final String formatTransferUsage(String str) {
        return "Data transfer: <b>" + str;
    }

    /**
     * Looks up the server info for a named agent so queued uploads can start. requestPending is
     * set first, so a loadMachines success that arrives meanwhile does not start a second lookup.
     */
    public final void fetchAgentRsInfo(final String str) {
        this.requestPending = true;
        HashMap hashMap = new HashMap();
        hashMap.put("usrname", this.sessionStore.getConfig().userName);
        hashMap.put("ag_name", str);
        hashMap.put("trans_id", AppInfo.getTransId(this));
        executeRequest(getEsService().accessEdgeAgent(AppInfo.getAuthToken(this), hashMap, "bearer " + this.sessionStore.getConfigSettings().usr_token), new Callback() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable th) {
                super.onError(th);
                ComputerListActivity.this.requestPending = false;
                ComputerListActivity.this.dismissLoader();
                th.printStackTrace();
                // Only HTTP 420 logs out; other failures just clear the pending flag and close the
                // loader.
                if ((th instanceof HttpException) && ((HttpException) th).code() == 420) {
                    AppInfo.logout(ComputerListActivity.this);
                }
            }

            @Override
            public void onSuccess(Object obj) {
                AccessEdgeAgentResponse accessEdgeAgentResponse = (AccessEdgeAgentResponse) obj;
                ComputerListActivity computerListActivity = ComputerListActivity.this;
                computerListActivity.requestPending = false;
                // Codes 105 and 402 show the server message, 401 logs out, 200 picks a server, 103
                // marks the agent missing, 403 refreshes the token and retries, and any other code
                // counts as ready.
                if (accessEdgeAgentResponse.resp_code == 105 || accessEdgeAgentResponse.resp_code == 402) {
                    computerListActivity.dismissLoader();
                    AppInfo.showMessage(computerListActivity, accessEdgeAgentResponse.resp_msg);
                } else if (accessEdgeAgentResponse.resp_code == 401) {
                    AppInfo.logout(computerListActivity);
                } else if (accessEdgeAgentResponse.resp_code == 200) {
                    // Kept pending while a ping runs, so no new lookup starts before
                    // RsSwitchCallback decides. If rs_info is empty, neither branch below runs and
                    // the flag stays true until something resets it, such as onResume.
                    computerListActivity.requestPending = true;
                    if (accessEdgeAgentResponse.rs_info.size() > 1) {
                        for (int i = 0; i < accessEdgeAgentResponse.rs_info.size(); i++) {
                            RsInfo rsInfo = accessEdgeAgentResponse.rs_info.get(i);
                            // Only the entry whose rs_id is "local", in any case, is pinged; each
                            // other entry overwrites remoteRsInfo, so of two non-local entries the
                            // later one is kept.
                            if (rsInfo.rs_id.equalsIgnoreCase("local")) {
                                // Probe the local server; the callback decides which server to use.
                                AccountApi client = computerListActivity.getRemoteService();
                                computerListActivity.executeRequest(StringUtils.buildCall(new StringBuilder(), rsInfo.rs_url, "ping", client), new RsSwitchCallback(computerListActivity, str, rsInfo));
                            } else {
                                computerListActivity.remoteRsInfo = rsInfo;
                            }
                        }
                    } else if (accessEdgeAgentResponse.rs_info.size() == 1) {
                        // A single server is saved under the agent name without any ping, the
                        // lookup ends, and uploading starts if the device is online and storage
                        // permission allows it.
                        computerListActivity.sessionStore.saveRsInfo(str, accessEdgeAgentResponse.rs_info.get(0));
                        computerListActivity.requestPending = false;
                        computerListActivity.agentReady = true;
                        computerListActivity.startUploadIfPermitted();
                    }
                } else {
                    if (accessEdgeAgentResponse.resp_code == 103) {
                        // agentReady false with agentMissing true makes the next successful load
                        // check whether the machine still exists in the list.
                        computerListActivity.agentReady = false;
                        computerListActivity.agentMissing = true;
                    } else {
                        if (accessEdgeAgentResponse.resp_code == 403) {
                            computerListActivity.agentReady = true;
                            // Passing the agent name makes refreshTokenAndConnect call
                            // startAgentFetch again with the new token instead of connectMachine;
                            // the return skips dismissLoader, so the loader stays up through the
                            // retry.
                            computerListActivity.refreshTokenAndConnect(computerListActivity.selectedMachine, str);
                            return;
                        }
                        computerListActivity.agentReady = true;
                    }
                    // Reached for code 103 and any unlisted code; the 403 path returned earlier
                    // and keeps the loader.
                    computerListActivity.dismissLoader();
                }
            }
        });
    }

    /**
     * Fetches the state of every agent for the user's email and redraws the list. Each call
     * increments retryCount, which drives the timeout retries below. When offline it shows the
     * error panel and sends no request. A true flag keeps the error panel visible during the
     * request instead of hiding it.
     */
    public final void loadMachines(final boolean z) {
        this.retryCount++;
        if (!HelperClass.isNetworkAvailable(this)) {
            showError("No Internet Connection", false, true);
            return;
        }
        if (z) {
            this.errorLayout.setVisibility(0);
        } else {
            this.errorLayout.setVisibility(8);
        }
        this.loaderView.setVisibility(0);
        HashMap hashMap = new HashMap();
        // The bearer token is read here from the CONFIG_MODEL preference JSON rather than through
        // sessionStore; a missing entry gives an empty string, Gson parses that to null, and an
        // empty ConfigSettings takes its place.
        SharedPreferences sharedPreferences = getSharedPreferences("my_app", 0);
        ConfigSettings configSettings = StringUtils.getGson(sharedPreferences).fromJson(sharedPreferences.getString("CONFIG_MODEL", ""), ConfigSettings.class);
        if (configSettings == null) {
            configSettings = new ConfigSettings();
        }
        // Depends on user info already saved in sessionStore, which fetchUserInfo keeps current.
        hashMap.put("email", this.sessionStore.getUserInfo().email);
        hashMap.put("trans_id", AppInfo.getTransId(this));
        executeRequest(getEsService().getEdgeAgentStates(AppInfo.getAuthToken(this), hashMap, "bearer " + configSettings.usr_token), new Callback() {
            @Override
            public void onComplete() {
                // Hides the loader when the request completes; the error paths hide it themselves.
                ComputerListActivity.this.loaderView.setVisibility(8);
            }

            @Override
            public void onError(Throwable th) {
                ComputerListActivity.this.requestPending = false;
                boolean z = th instanceof HttpException;
                // A 420 logs out, and the checks below still run for the same error.
                if (z && ((HttpException) th).code() == 420) {
                    ComputerListActivity.this.loaderView.setVisibility(8);
                    AppInfo.logout(ComputerListActivity.this);
                }
                if (z) {
                    // A 403 keeps the loader up and refreshes the token; refreshTokenAndReload
                    // then calls loadMachines again, which increments retryCount once more.
                    if (((HttpException) th).code() == 403) {
                        ComputerListActivity.this.loaderView.setVisibility(0);
                        ComputerListActivity computerListActivity = ComputerListActivity.this;
                        computerListActivity.refreshTokenAndReload();
                    } else {
                        ComputerListActivity.this.loaderView.setVisibility(8);
                        // Other HTTP errors replace the list with an error only when nothing is
                        // displayed yet.
                        if (ComputerListActivity.this.adapter.getItemCount() <= 0) {
                            ComputerListActivity.this.showError("Unknown Error", false, true);
                        }
                    }
                } else if ((th instanceof SocketTimeoutException) || (th instanceof SSLHandshakeException)) {
                    // Timeouts and TLS handshake failures leave a displayed list alone. With an
                    // empty list retryCount decides. The first call times out with count 1, so a
                    // toast appears and loadMachines runs again with count 2. A second timeout
                    // shows the timeout error, greys out retry and loads again with the panel kept
                    // (count 3). A third timeout re-enables retry and stops.
                    if (ComputerListActivity.this.adapter.getItemCount() > 0) {
                        return;
                    }
                    ComputerListActivity computerListActivity2 = ComputerListActivity.this;
                    int i = computerListActivity2.retryCount;
                    if (i == 1) {
                        Toast f = Toasty.info(computerListActivity2, computerListActivity2.getString(R.string.poor_net), 0);
                        f.show();
                        ComputerListActivity.this.loadMachines(false);
                        return;
                    } else if (i != 2) {
                        computerListActivity2.loaderView.setVisibility(8);
                        ComputerListActivity computerListActivity3 = ComputerListActivity.this;
                        computerListActivity3.showError(computerListActivity3.getString(R.string.connection_timout_title), true, true);
                        // Re-enabled because the count-2 branch left it disabled at half alpha.
                        ComputerListActivity.this.errorLayout.findViewById(R.id.error_button_retry).setEnabled(true);
                        ComputerListActivity.this.errorLayout.findViewById(R.id.error_button_retry).setAlpha(1.0f);
                        return;
                    } else {
                        computerListActivity2.showError(computerListActivity2.getString(R.string.connection_timout_title), true, true);
                        ComputerListActivity.this.loaderView.setVisibility(8);
                        ComputerListActivity.this.recyclerView.setVisibility(8);
                        // Retry is disabled and dimmed while the automatic reload runs, so the
                        // user cannot start a parallel load.
                        ComputerListActivity.this.errorLayout.findViewById(R.id.error_button_retry).setEnabled(false);
                        ComputerListActivity.this.errorLayout.findViewById(R.id.error_button_retry).setAlpha(0.5f);
                        ComputerListActivity.this.loadMachines(true);
                        return;
                    }
                } else if (ComputerListActivity.this.adapter.getItemCount() > 0) {
                    return;
                } else {
                    ComputerListActivity.this.showError("Unknown Error", false, true);
                    ComputerListActivity.this.loaderView.setVisibility(8);
                    ComputerListActivity.this.recyclerView.setVisibility(8);
                }
            }

            @Override
            public void onSuccess(Object obj) {
                LoginResponse loginResponse = (LoginResponse) obj;
                ComputerListActivity.this.loaderView.setVisibility(8);
                int i = loginResponse.resp_code;
                // resp_code in the body is checked apart from the HTTP status: 401 logs out at
                // once, and 403 shows a dialog that cannot be cancelled and whose only button logs
                // out.
                if (i == 401) {
                    AppInfo.logout(ComputerListActivity.this);
                } else if (i == 403) {
                    AlertDialog.Builder aVar = new AlertDialog.Builder(ComputerListActivity.this, R.style.MyAlertDialogStyle);
                    aVar.setTitle("Session Expired.");
                    aVar.setCancelable(false);
                    aVar.setMessage("Session has been expired please sign in.");
                    LogoutClickListener logoutListener = new LogoutClickListener(ComputerListActivity.this);
                    aVar.setPositiveButton("Ok", logoutListener);
                    aVar.show();
                } else {
                    // A non-empty list refreshes the bandwidth banner and the adapter; an empty
                    // one shows the empty view instead of the list.
                    if (loginResponse.ag_list.size() > 0) {
                        ComputerListActivity.updateBandwidthUsage(ComputerListActivity.this, loginResponse.FreeAccount, loginResponse.Bandwidth, loginResponse.MaxBandwidth);
                        ComputerListActivity.this.errorLayout.setVisibility(8);
                        ComputerListActivity.this.recyclerView.setVisibility(0);
                        ComputerListActivity.this.findViewById(R.id.emptyView).setVisibility(8);
                        ComputerListActivity.this.adapter.setMachines(loginResponse.ag_list);
                        ComputerListActivity computerListActivity = ComputerListActivity.this;
                        // The upload check runs only when no agent lookup is in flight and no
                        // agent is ready, so repeated loads and polls do not start duplicate
                        // lookups.
                        if (!computerListActivity.requestPending && !computerListActivity.agentReady) {
                            // When the earlier lookup reported the agent missing, its name is
                            // matched case-insensitively against the new list; if it is absent,
                            // its queued uploads are deleted so they are not retried.
                            if (computerListActivity.selectedMachineName != null && computerListActivity.agentMissing) {
                                boolean z = false;
                                for (int i2 = 0; i2 < loginResponse.ag_list.size(); i2++) {
                                    if (loginResponse.ag_list.get(i2).ag_name.equalsIgnoreCase(ComputerListActivity.this.selectedMachineName)) {
                                        z = true;
                                    }
                                }
                                if (!z) {
                                    ComputerListActivity computerListActivity2 = ComputerListActivity.this;
                                    computerListActivity2.agentMissing = false;
                                    ComputerListActivity.saveSelectedMachine(computerListActivity2, computerListActivity2.selectedMachineName);
                                }
                            }
                            ComputerListActivity.handleUploads(ComputerListActivity.this);
                        }
                    } else {
                        ComputerListActivity.this.errorLayout.setVisibility(8);
                        ComputerListActivity.this.findViewById(R.id.emptyView).setVisibility(0);
                        ComputerListActivity.this.recyclerView.setVisibility(8);
                    }
                    // Polling restarts after every successful load, empty list or not.
                    // startPolling cancels any earlier poll before replacing the handler and
                    // runnable fields.
                    ComputerListActivity.this.startPolling();
                    // When bes_active is false, showError gets true as its last argument, so the
                    // message appears with the retry button and without the server-error image;
                    // polling has already been restarted above.
                    boolean z2 = loginResponse.bes_active;
                    if (!z2) {
                        ComputerListActivity.this.showError("500 Interval Server Error. Retrying...", false, !z2);
                    }
                }
            }
        });
    }

    /**
     * Closes the loader and stops polling before the activity finishes, so no poll fires against a
     * closing screen.
     */
    @Override
    public void onBackPressed() {
        dismissLoader();
        stopPolling();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Phones are locked to portrait (value 1) before super.onCreate; tablets keep free
        // rotation.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(1);
        }
        super.onCreate(bundle);
        setContentView(R.layout.activity_computer_list);
        this.sessionStore = new RsInfoRepository(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        // Machines passed by the launching screen under "key_data" are shown at once; the first
        // loadMachines success replaces them.
        this.machines = getIntent().getParcelableArrayListExtra("key_data");
        this.loaderView = findViewById(R.id.loader);
        findViewById(R.id.steps_to_add_pc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HelperClass.openUrl(ComputerListActivity.this, "https://www.example-app.example/download.htm");
            }
        });
        View findViewById = findViewById(R.id.error_layout);
        this.errorLayout = findViewById;
        ((Button) findViewById.findViewById(R.id.error_button_retry)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Online, the retry reloads user info and the list. Offline, it only shows the
                // loader and starts HideViewTimer with two 1000 ms values, with no request made.
                if (HelperClass.isNetworkAvailable(ComputerListActivity.this)) {
                    ComputerListActivity.this.fetchUserInfo();
                    ComputerListActivity.this.loadMachines(false);
                    return;
                }
                ComputerListActivity.this.loaderView.setVisibility(0);
                new HideViewTimer(ComputerListActivity.this, 1000L, 1000L).start();
            }
        });
        this.adapter = new MachineAdapter(this, this.itemListener);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rec);
        this.recyclerView = recyclerView;
        recyclerView.setHasFixedSize(true);
        // Change animations are turned off and their duration set to zero, so items refreshed by
        // each poll redraw in place instead of cross-fading.
        RecyclerView.ItemAnimator itemAnimator = this.recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        if (itemAnimator != null) {
            itemAnimator.setChangeDuration(0L);
        }
        // Vertical list, not reversed.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        this.recyclerView.setAdapter(this.adapter);
        List<MachineModel> list = this.machines;
        if (list != null && list.size() > 0) {
            this.adapter.setMachines(this.machines);
        }
        // The first load starts before the passcode check, so the list is fetched even while the
        // lock screen is up.
        loadMachines(false);
        try {
            if (LockManager.getInstance() == null) {
                throw null;
            }
            // When the lock library reports a passcode, LockActivity opens with type 4 over this
            // screen; any exception from the lock library is printed and the screen carries on.
            if (LockManager.getInstance().getAppLock().isPasscodeSet()) {
                Intent intent = new Intent(this, LockActivity.class);
                intent.putExtra("type", 4);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the first loadMachines, so that load uses the user info saved from an earlier
        // session.
        fetchUserInfo();
        Log.d("ComputerListActivity", "onCreate: user agent" + WebSettings.getDefaultUserAgent(this));
    }

    /**
     * Refreshes the saved user info, from which loadMachines and the poll read the email; does
     * nothing offline and shows no loader.
     */
    public final void fetchUserInfo() {
        if (!HelperClass.isNetworkAvailable(this)) {
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("auth_email", this.sessionStore.getConfig().userName);
        hashMap.put("email", this.sessionStore.getConfig().userName);
        hashMap.put("trans_id", AppInfo.getTransId(this));
        executeRequest(getEsService().getUserInfo(AppInfo.getAuthToken(this), hashMap, "bearer " + this.sessionStore.getConfigSettings().usr_token), new Callback() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable th) {
                th.printStackTrace();
                if ((th instanceof HttpException) && ((HttpException) th).code() == 420) {
                    AppInfo.logout(ComputerListActivity.this);
                }
            }

            @Override
            public void onSuccess(Object obj) {
                UserInfoResponse userInfoResponse = (UserInfoResponse) obj;
                // Codes 105 and 402 show the server message; every other resp_code saves resp_data
                // as the user info.
                if (userInfoResponse.resp_code == 105 || userInfoResponse.resp_code == 402) {
                    AppInfo.showMessage(ComputerListActivity.this, userInfoResponse.resp_msg);
                } else {
                    ComputerListActivity.this.sessionStore.saveUserInfo(userInfoResponse.resp_data);
                }
            }
        });
    }

    /**
     * Attaches ComputerKeyListener to the progress dialog; does nothing before showProgress has
     * created one.
     */
    public final void bindLoaderKeyListener() {
        ProgressDialog progressDialog = this.progressDialog;
        if (progressDialog == null) {
            return;
        }
        progressDialog.setOnKeyListener(new ComputerKeyListener(this));
    }

    /**
     * Closes the music player when the given server token differs from the saved one; both the
     * given token and the saved RsInfo must be non-null, since neither is checked.
     */
    public static void checkRsToken(ComputerListActivity computerListActivity, RsInfo rsInfo) {
        if (!rsInfo.rs_token.equals(computerListActivity.sessionStore.getRsInfo().rs_token)) {
            HelperClass.closeMusicPlayer(computerListActivity);
        }
    }

    /**
     * Cancels the loader dialog if showLoader ever created it; otherwise nothing happens.
     */
    public void dismissLoader() {
        Dialog dialog = this.loaderDialog;
        if (dialog != null) {
            dialog.cancel();
        }
    }

    /**
     * Schedules a runnable that requests agent states every pollIntervalMs on the main looper;
     * ComputerListObserver receives each reply.
     */
    public void startPolling() {
        stopPolling();
        this.handler = new Handler(Looper.getMainLooper());
        Runnable runnable = this.pollRunnable = new Runnable() {
            @Override
            public void run() {
                ComputerListActivity computerListActivity = ComputerListActivity.this;
                // The next run is scheduled before anything else, so the loop keeps a fixed rate
                // until stopPolling removes it.
                computerListActivity.handler.postDelayed(this, computerListActivity.pollIntervalMs);
                // When offline, stopPolling removes the run just scheduled, but this run still
                // sends its request.
                if (!HelperClass.isNetworkAvailable(computerListActivity)) {
                    computerListActivity.stopPolling();
                }
                HashMap hashMap = new HashMap();
                SharedPreferences sharedPreferences = computerListActivity.getSharedPreferences("my_app", 0);
                ConfigSettings configSettings = StringUtils.getGson(sharedPreferences).fromJson(sharedPreferences.getString("CONFIG_MODEL", ""), ConfigSettings.class);
                if (configSettings == null) {
                    configSettings = new ConfigSettings();
                }
                hashMap.put("email", computerListActivity.sessionStore.getUserInfo().email);
                hashMap.put("trans_id", AppInfo.getTransId(computerListActivity));
                computerListActivity.executeRequest(computerListActivity.getEsService().getEdgeAgentStates(AppInfo.getAuthToken(computerListActivity), hashMap, "bearer " + configSettings.usr_token), new ComputerListObserver(computerListActivity));
            }
        };
        // The first poll waits one full interval, so it does not overlap the load that called
        // startPolling.
        this.handler.postDelayed(runnable, this.pollIntervalMs);
    }

    /**
     * Trades the stored refresh token for a new user token and saves it in the configuration, then
     * retries. With a null agent name it reconnects the given machine; otherwise it repeats
     * fetchAgentRsInfo for that name. The email sent comes from the user info's usrname field.
     */
    public void refreshTokenAndConnect(final MachineModel machineModel, final String str) {
        final RsInfoRepository rsInfoRepository = new RsInfoRepository(this);
        HashMap hashMap = new HashMap();
        hashMap.put("email", rsInfoRepository.getUserInfo().usrname);
        hashMap.put("ref_token", rsInfoRepository.getConfig().ref_token);
        hashMap.put("trans_id", AppInfo.getTransId(this));
        executeRequest(getEsService().getUserSessionToken(AppInfo.getAuthToken(this), hashMap), new Callback() {
            @Override
            public void onComplete() {
                // Hides the list loader on completion; the blocking loader dialog is left to the
                // retried call.
                ComputerListActivity.this.loaderView.setVisibility(8);
            }

            @Override
            public void onError(Throwable th) {
                Log.d("ComputerListActivity", "onError: token not refresh");
                ComputerListActivity.this.dismissLoader();
                if ((th instanceof HttpException) && ((HttpException) th).code() == 420) {
                    AppInfo.logout(ComputerListActivity.this);
                }
            }

            @Override
            public void onSuccess(Object obj) {
                LoginResponse loginResponse = (LoginResponse) obj;
                // A 401 body logs out without saving anything.
                if (loginResponse.resp_code == 401) {
                    AppInfo.logout(ComputerListActivity.this);
                    return;
                }
                ConfigSettings configSettings = rsInfoRepository.getConfig();
                configSettings.ref_token = configSettings.ref_token;
                configSettings.es_http_url = configSettings.es_http_url;
                configSettings.machineName = configSettings.machineName;
                // Only usr_token changes; the rest of the configuration is written back as it was
                // read.
                configSettings.usr_token = loginResponse.usr_token;
                rsInfoRepository.setConfigSettings(configSettings);
                Log.d("ComputerListActivity", "onNext: token refreshed");
                if (str == null) {
                    ComputerListActivity.connectMachine(ComputerListActivity.this, machineModel);
                } else {
                    ComputerListActivity.startAgentFetch(ComputerListActivity.this, str);
                }
            }
        });
    }

    /**
     * Same token exchange as refreshTokenAndConnect, but the email comes from the user info's
     * email field, and on success the list is reloaded with the error panel hidden.
     */
    public void refreshTokenAndReload() {
        final RsInfoRepository rsInfoRepository = new RsInfoRepository(this);
        HashMap hashMap = new HashMap();
        hashMap.put("email", rsInfoRepository.getUserInfo().email);
        hashMap.put("ref_token", rsInfoRepository.getConfig().ref_token);
        hashMap.put("trans_id", AppInfo.getTransId(this));
        executeRequest(getEsService().getUserSessionToken(AppInfo.getAuthToken(this), hashMap), new Callback() {
            @Override
            public void onComplete() {
                ComputerListActivity.this.loaderView.setVisibility(8);
            }

            @Override
            public void onError(Throwable th) {
                // Only a 420 hides the loader and logs out; other failures are logged.
                if ((th instanceof HttpException) && ((HttpException) th).code() == 420) {
                    ComputerListActivity.this.loaderView.setVisibility(8);
                    AppInfo.logout(ComputerListActivity.this);
                }
                Log.d("ComputerListActivity", "onError: token not refresh");
            }

            @Override
            public void onSuccess(Object obj) {
                LoginResponse loginResponse = (LoginResponse) obj;
                if (loginResponse.resp_code == 401) {
                    AppInfo.logout(ComputerListActivity.this);
                    return;
                }
                ConfigSettings configSettings = rsInfoRepository.getConfig();
                configSettings.ref_token = configSettings.ref_token;
                configSettings.es_http_url = configSettings.es_http_url;
                configSettings.machineName = configSettings.machineName;
                configSettings.usr_token = loginResponse.usr_token;
                rsInfoRepository.setConfigSettings(configSettings);
                Log.d("ComputerListActivity", "onNext: token refreshed");
                ComputerListActivity.reloadMachines(ComputerListActivity.this, false);
            }
        });
    }

    /**
     * Replaces the list with the error panel. The first flag marks a timeout and adds the timeout
     * image and text; a false second flag switches to the server-error image and text and hides
     * retry. For example, online showError("Unknown Error", false, true) shows only the title and
     * the retry button.
     */
    public final void showError(String str, boolean z, boolean z2) {
        this.recyclerView.setVisibility(8);
        View view = this.errorLayout;
        if (view != null) {
            view.findViewById(R.id.error_button_retry).setVisibility(0);
            AppInfo.showOrHideView(this.errorLayout, true);
            TextView textView = (TextView) this.errorLayout.findViewById(R.id.errortv);
            TextView textView2 = (TextView) this.errorLayout.findViewById(R.id.errortv2);
            ImageView imageView = (ImageView) this.errorLayout.findViewById(R.id.error_img);
            textView.setText(str);
            // Without either flag, the image and second line appear only when the device is
            // offline.
            if (!HelperClass.isNetworkAvailable(this)) {
                textView2.setVisibility(0);
                imageView.setVisibility(0);
            } else {
                textView2.setVisibility(8);
                imageView.setVisibility(8);
            }
            // Applied after the offline check, so a timeout always shows its image and text.
            if (z) {
                imageView.setImageResource(R.drawable.ic_timedout);
                textView2.setVisibility(0);
                imageView.setVisibility(0);
                textView2.setText(getString(R.string.timeout_msg));
            }
            // Applied last, so the server-error image and text override both the offline and the
            // timeout state.
            if (!z2) {
                imageView.setImageResource(R.drawable.ic_server_error);
                imageView.setVisibility(0);
                textView2.setVisibility(0);
                textView2.setText("The server encountered an internal error and was unable to complete your request.");
                this.errorLayout.findViewById(R.id.error_button_retry).setVisibility(8);
            }
        }
        this.errorLayout.setVisibility(0);
        this.loaderView.setVisibility(8);
    }

    /**
     * Opens a dialog prefilled with the display name; on save it checks the text and, if changed,
     * sets display_name and calls renameMachine with the given adapter index.
     */
    public static void showRenameDialog(final ComputerListActivity computerListActivity, final MachineModel machineModel, final int i) {
        String str;
        final Dialog dialog = new Dialog(computerListActivity, R.style.Dialog);
        dialog.setContentView(R.layout.rename_dialog);
        final AppCompatEditText appCompatEditText = (AppCompatEditText) dialog.findViewById(R.id.edt);
        TextView textView = (TextView) dialog.findViewById(R.id.save);
        TextView textView2 = (TextView) dialog.findViewById(R.id.cancel);
        InputFilter inputFilter = new InputFilter.LengthFilter(100);
        // Input is capped at 100 characters and also passed through AppInfo.illegalFileNameFilter.
        appCompatEditText.setFilters(new InputFilter[]{inputFilter, AppInfo.illegalFileNameFilter});
        appCompatEditText.requestFocus();
        appCompatEditText.addTextChangedListener(new WordLimitWatcher(computerListActivity, appCompatEditText));
        if (machineModel != null) {
            appCompatEditText.setText(machineModel.display_name);
            str = "Rename Computer";
        } else {
            str = "Create";
        }
        dialog.setTitle(str);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank input tints the field red, shows an error and keeps the dialog open.
                if (StringUtils.isBlank(appCompatEditText)) {
                    appCompatEditText.setSupportBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(computerListActivity, R.color.accent_red)));
                    appCompatEditText.setError("Please fill out this field.");
                    appCompatEditText.requestFocus();
                } else if (StringUtils.getLength(appCompatEditText) <= 256) {
                    MachineModel machineModel2 = machineModel;
                    // The trimmed text is compared without case, so renaming "Office PC" to "
                    // office pc " is rejected as unchanged.
                    if (machineModel2.display_name.equalsIgnoreCase(appCompatEditText.getText().toString().trim())) {
                        appCompatEditText.setSupportBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(computerListActivity, R.color.accent_red)));
                        appCompatEditText.setError("Please change the machine name.");
                        appCompatEditText.requestFocus();
                        return;
                    }
                    // The untrimmed text is set on the model before the request; renameMachine
                    // sends it as displayName and on success puts the model back at index i.
                    machineModel2.display_name = appCompatEditText.getText().toString();
                    computerListActivity.renameMachine(machineModel, i);
                    dialog.cancel();
                } else {
                    appCompatEditText.setSupportBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(computerListActivity, R.color.accent_red)));
                    appCompatEditText.setError("Words limit should be less than 256.");
                    appCompatEditText.requestFocus();
                }
            }
        });
        // Cancel closes the dialog and hides the keyboard the focused field opened.
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                HelperClass.closeKeyboard(appCompatEditText, computerListActivity);
            }
        });
        dialog.show();
    }

    /**
     * Starts the upload service only when online and, from API 23, only when write storage
     * permission is granted (checkSelfPermission returns 0); without it a toast appears and no
     * permission is requested. Offline it does nothing.
     */
    public final void startUploadIfPermitted() {
        if (HelperClass.isNetworkAvailable(this)) {
            if (Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                startUploadService(this);
            } else {
                Toast.makeText(this, "Storage Permission needed", 0).show();
            }
        }
    }

    /**
     * Builds the loader dialog once and reuses it; each call makes it non-cancelable, shows the
     * spinner view and gives the window a transparent background, so only the loader layout is
     * visible.
     */
    public void showLoader() {
        if (this.loaderDialog == null) {
            this.loaderDialog = new Dialog(this);
            this.loaderDialog.setContentView(R.layout.loader_layout);
        }
        this.loaderDialog.setCancelable(false);
        this.loaderDialog.findViewById(R.id.loader).setVisibility(0);
        this.loaderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.loaderDialog.show();
    }

    /**
     * Picks title, message and button text from IsDisabled: 0 offers Disable, anything else
     * Enable. Confirming calls setMachineDisabled with the same index.
     */
    public static void showDisableDialog(final ComputerListActivity computerListActivity, final MachineModel machineModel, final int i) {
        String str;
        String str2;
        String str3;
        if (machineModel.IsDisabled == 0) {
            str2 = "Disable Computer";
            str3 = "On disabling the computer, you will not be able to access the files on the computer. Do you wish to proceed?";
            str = "Disable";
        } else {
            str2 = "Enable Computer";
            str3 = "On enabling the computer, you will be able to access the files on the computer. Do you wish to proceed?";
            str = "Enable";
        }
        AlertDialog.Builder aVar = new AlertDialog.Builder(computerListActivity, R.style.MyAlertDialogStyle);
        aVar.setTitle(str2);
        aVar.setIcon(R.drawable.ic_warning_24dp);
        aVar.setMessage(str3);
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i2) {
                computerListActivity.setMachineDisabled(machineModel, i);
            }
        };
        aVar.setPositiveButton(str, onClickListener);
        aVar.setNegativeButton(computerListActivity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i2) {
                dialogInterface.cancel();
            }
        });
        AlertDialog a = aVar.create();
        a.show();
        // Buttons -1 and -2 are the positive and negative buttons; they exist only after show(),
        // so setAllCaps must follow it.
        a.getButton(-1).setAllCaps(false);
        a.getButton(-2).setAllCaps(false);
    }

    /**
     * Sends disable as true when IsDisabled is not 1 and false when it is, so a machine with
     * IsDisabled 0 is disabled and one with 1 is enabled.
     */
    public final void setMachineDisabled(final MachineModel machineModel, final int i) {
        showLoader();
        HashMap hashMap = new HashMap();
        hashMap.put("email", this.sessionStore.getConfig().userName);
        hashMap.put("ag_name", machineModel.ag_name);
        hashMap.put("disable", machineModel.IsDisabled != 1);
        hashMap.put("trans_id", AppInfo.getTransId(this));
        executeRequest(getEsService().enableDisableEdgedriveAgent(AppInfo.getAuthToken(this), hashMap, "bearer " + this.sessionStore.getConfigSettings().usr_token), new Callback() {
            @Override
            public void onError(Throwable th) {
                super.onError(th);
                ComputerListActivity.this.dismissLoader();
                Toasty.error(ComputerListActivity.this, "Error: please try again...", 0).show();
                if ((th instanceof HttpException) && ((HttpException) th).code() == 420) {
                    AppInfo.logout(ComputerListActivity.this);
                }
            }

            @Override
            public void onSuccess(Object obj) {
                AccessEdgeAgentResponse accessEdgeAgentResponse = (AccessEdgeAgentResponse) obj;
                int i2 = accessEdgeAgentResponse.resp_code;
                if (i2 == 105 || i2 == 402) {
                    ComputerListActivity.this.dismissLoader();
                    AppInfo.showMessage(ComputerListActivity.this, accessEdgeAgentResponse.resp_msg);
                    return;
                }
                if (accessEdgeAgentResponse.resp_code == 200) {
                    // The toast reads IsDisabled before it is flipped, so 0 yields "has been
                    // disabled"; flipping first would invert the text.
                    Toasty.info(ComputerListActivity.this, machineModel.display_name + (machineModel.IsDisabled == 0 ? " has been disabled" : " has been enabled"), 0).show();
                    MachineModel machineModel2 = machineModel;
                    // The flip turns 0 into 1 and any other value into 0; the model then replaces
                    // the adapter entry at index i and the whole list redraws.
                    if (machineModel2.IsDisabled == 0) {
                        machineModel2.IsDisabled = 1;
                    } else {
                        machineModel2.IsDisabled = 0;
                    }
                    MachineAdapter machineAdapter = ComputerListActivity.this.adapter;
                    machineAdapter.machines.set(i, machineModel);
                    machineAdapter.notifyDataSetChanged();
                } else {
                    Toasty.error(ComputerListActivity.this, machineModel.display_name + (machineModel.IsDisabled == 0 ? " could not be disabled" : " could not be enabled"), 0).show();
                }
                ComputerListActivity.this.dismissLoader();
            }
        });
    }

    /**
     * Asks for confirmation by display name; confirming calls deleteMachine with the same index.
     */
    public static void showRemoveDialog(final ComputerListActivity computerListActivity, final MachineModel machineModel, final int i) {
        AlertDialog.Builder aVar = new AlertDialog.Builder(computerListActivity, R.style.MyAlertDialogStyle);
        aVar.setTitle("Remove Computer");
        aVar.setIcon(R.drawable.ic_warning_24dp);
        aVar.setMessage("Are you sure you want to remove " + machineModel.display_name);
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i2) {
                computerListActivity.deleteMachine(machineModel, i);
            }
        };
        aVar.setPositiveButton("Remove", onClickListener);
        aVar.setNegativeButton(computerListActivity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i2) {
                dialogInterface.cancel();
            }
        });
        AlertDialog a = aVar.create();
        a.show();
        a.getButton(-1).setAllCaps(false);
        a.getButton(-2).setAllCaps(false);
    }

    /**
     * Asks the server to remove the agent. On 200 the entry at index i is removed, and the empty
     * view appears when none remain; removal is by position, so the index must still point at this
     * machine.
     */
    public final void deleteMachine(final MachineModel machineModel, final int i) {
        showLoader();
        HashMap hashMap = new HashMap();
        hashMap.put("username", this.sessionStore.getConfig().userName);
        hashMap.put("ag_name", machineModel.ag_name);
        hashMap.put("trans_id", AppInfo.getTransId(this));
        executeRequest(getEsService().removeEdgeDriveAgent(AppInfo.getAuthToken(this), hashMap, "bearer " + this.sessionStore.getConfigSettings().usr_token), new Callback() {
            @Override
            public void onError(Throwable th) {
                super.onError(th);
                ComputerListActivity.this.dismissLoader();
                Toasty.error(ComputerListActivity.this, "Error: please try again...", 0).show();
                if ((th instanceof HttpException) && ((HttpException) th).code() == 420) {
                    AppInfo.logout(ComputerListActivity.this);
                }
            }

            @Override
            public void onSuccess(Object obj) {
                AccessEdgeAgentResponse accessEdgeAgentResponse = (AccessEdgeAgentResponse) obj;
                int i2 = accessEdgeAgentResponse.resp_code;
                if (i2 == 105 || i2 == 402) {
                    ComputerListActivity.this.dismissLoader();
                    AppInfo.showMessage(ComputerListActivity.this, accessEdgeAgentResponse.resp_msg);
                } else if (i2 == 401) {
                    AppInfo.logout(ComputerListActivity.this);
                } else {
                    if (i2 == 200) {
                        MachineAdapter machineAdapter = ComputerListActivity.this.adapter;
                        machineAdapter.machines.remove(i);
                        machineAdapter.notifyDataSetChanged();
                        if (ComputerListActivity.this.adapter.getItemCount() <= 0) {
                            ComputerListActivity.this.findViewById(R.id.emptyView).setVisibility(0);
                        }
                    } else {
                        // Any other code shows the server message as an error toast, and the list
                        // is unchanged.
                        Toasty.error(ComputerListActivity.this, accessEdgeAgentResponse.resp_msg, 0).show();
                    }
                    ComputerListActivity.this.dismissLoader();
                }
            }
        });
    }

    /**
     * Sends the agent name with the new display name already set on the model. 200 replaces index
     * i and reports success; 304 shows the server message as a success toast without touching the
     * list; any other code reports failure.
     */
    public final void renameMachine(final MachineModel machineModel, final int i) {
        showLoader();
        HashMap hashMap = new HashMap();
        hashMap.put("email", this.sessionStore.getConfig().userName);
        hashMap.put("machineName", machineModel.ag_name);
        hashMap.put("displayName", machineModel.display_name);
        hashMap.put("trans_id", AppInfo.getTransId(this));
        executeRequest(getEsService().edgedriveAgentRename(AppInfo.getAuthToken(this), hashMap, "bearer " + this.sessionStore.getConfigSettings().usr_token), new Callback() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable th) {
                ComputerListActivity.this.dismissLoader();
                th.printStackTrace();
                Toasty.error(ComputerListActivity.this, R.string.error_try_again, 1).show();
                if ((th instanceof HttpException) && ((HttpException) th).code() == 420) {
                    AppInfo.logout(ComputerListActivity.this);
                }
            }

            @Override
            public void onSuccess(Object obj) {
                AccessEdgeAgentResponse accessEdgeAgentResponse = (AccessEdgeAgentResponse) obj;
                int i2 = accessEdgeAgentResponse.resp_code;
                if (i2 == 105 || i2 == 402) {
                    ComputerListActivity.this.dismissLoader();
                    AppInfo.showMessage(ComputerListActivity.this, accessEdgeAgentResponse.resp_msg);
                    return;
                }
                if (i2 == 401) {
                    AppInfo.logout(ComputerListActivity.this);
                    return;
                }
                Toast toast;
                if (accessEdgeAgentResponse.resp_code == 200) {
                    MachineAdapter machineAdapter = ComputerListActivity.this.adapter;
                    machineAdapter.machines.set(i, machineModel);
                    machineAdapter.notifyDataSetChanged();
                    toast = Toasty.success(ComputerListActivity.this, "Computer has been renamed", 0);
                } else if (accessEdgeAgentResponse.resp_code == 304) {
                    toast = Toasty.success(ComputerListActivity.this, accessEdgeAgentResponse.resp_msg, 0);
                } else {
                    toast = Toasty.error(ComputerListActivity.this, "Computer could not be renamed", 1);
                }
                toast.show();
                ComputerListActivity.this.dismissLoader();
            }
        });
    }

    /**
     * From API 26 the service is started as a foreground service, which Android then expects to
     * call startForeground shortly; older versions use a plain start.
     */
    public void startUploadService(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(new Intent(context, UploadFileService.class));
        } else {
            context.startService(new Intent(context, UploadFileService.class));
        }
    }

    /**
     * Cancels the progress dialog only when one exists and is showing.
     */
    public void dismissProgress() {
        ProgressDialog progressDialog = this.progressDialog;
        if (progressDialog != null && progressDialog.isShowing()) {
            this.progressDialog.cancel();
        }
    }

    /**
     * Each call creates a new ProgressDialog that cannot be cancelled, titled with the given text,
     * and stores it in the field; the key listener is bound before it is shown.
     */
    @Override
    public void showProgress(String str) {
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setTitle(str);
        this.progressDialog.setCancelable(false);
        bindLoaderKeyListener();
        this.progressDialog.show();
    }

    /**
     * Closes the loader and the progress dialog, so neither is left on a window that goes away.
     */
    public void releaseResources() {
        dismissLoader();
        dismissProgress();
    }

    /**
     * Inflates the menu that holds the settings item handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.compuer_list_menu, menu);
        return true;
    }

    /**
     * Closes both dialogs and stops polling before super; exceptions are printed so teardown still
     * reaches super.onDestroy.
     */
    @Override
    public void onDestroy() {
        try {
            releaseResources();
            stopPolling();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Only the settings item opens a screen, with hide_internet set to true; every item is
     * reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            intent.putExtra("hide_internet", true);
            startActivity(intent);
        }
        return true;
    }

    /**
     * Closes the dialogs and removes every pending callback and message from the poll handler, so
     * polling stops while the screen is not in front; onResume starts it again.
     */
    @Override
    public void onPause() {
        try {
            releaseResources();
            this.handler.removeCallbacks(this.pollRunnable);
            this.handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Clears requestPending and agentReady so the next successful load runs the upload check
     * again, then restarts polling.
     */
    @Override
    public void onResume() {
        this.requestPending = false;
        this.agentReady = false;
        startPolling();
        super.onResume();
    }

    /**
     * Repeats the onPause cleanup; running both in turn has no extra effect.
     */
    @Override
    public void onStop() {
        try {
            releaseResources();
            this.handler.removeCallbacks(this.pollRunnable);
            this.handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * Removes the poll runnable and, with a null token, every other callback and message on the
     * handler; does nothing before the first startPolling.
     */
    public void stopPolling() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacks(this.pollRunnable);
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Updates the bandwidth banner from the free-account flag, bytes used and the limit. A flag of
     * 0 or a limit of -1 shows usage alone; otherwise usage above the limit shows the alert and
     * hides the usage line, and usage within it shows used out of limit. With flag 1, 3 GB used
     * and a 2 GB limit, the alert names the 2 GB limit as fully used.
     */
    public static void updateBandwidthUsage(ComputerListActivity computerListActivity, int i, long j, long j2) {
        String formatFileSize = HelperClass.formatFileSize(j, false);
        TextView textView;
        String str;
        if (i == 0 || j2 == -1) {
            computerListActivity.findViewById(R.id.ll_usgae_alert).setVisibility(8);
            computerListActivity.findViewById(R.id.ll_usgae).setVisibility(0);
            computerListActivity.findViewById(R.id.ll_band_width_usage).setVisibility(0);
            textView = (TextView) computerListActivity.findViewById(R.id.tv_bandwidth);
            HelperClass.formatFileSize(j2, false);
            str = computerListActivity.formatTransferUsage(formatFileSize);
        } else {
            computerListActivity.findViewById(R.id.ll_band_width_usage).setVisibility(0);
            // Strictly greater, so usage equal to the limit still shows the normal line.
            if (j > j2) {
                computerListActivity.findViewById(R.id.ll_usgae_alert).setVisibility(0);
                ((TextView) computerListActivity.findViewById(R.id.tv_band_alert_header)).setText(Html.fromHtml("<b>Bandwidth limit of " + HelperClass.formatFileSize(j2, false) + " completely utilized!</b>"));
                computerListActivity.findViewById(R.id.ll_usgae).setVisibility(8);
                return;
            }
            computerListActivity.findViewById(R.id.ll_usgae_alert).setVisibility(8);
            computerListActivity.findViewById(R.id.ll_usgae).setVisibility(0);
            textView = (TextView) computerListActivity.findViewById(R.id.tv_bandwidth);
            str = "Data transfer: <b>" + formatFileSize + "</b> out of <b>" + HelperClass.formatFileSize(j2, false) + "</b>";
        }
        textView.setText(Html.fromHtml(str));
    }

    /**
     * If the upload service is not running, loads all queued uploads; when any exist they are
     * published to AppState, and the first upload's machine becomes selectedMachineName and is
     * looked up through fetchAgentRsInfo. If the service is running, it checks its status and
     * agentReady is set so later loads skip this check.
     */
    public static void handleUploads(ComputerListActivity computerListActivity) {
        if (!HelperClass.isServiceRunning(UploadFileService.class, computerListActivity)) {
            AppDatabase inst = AppDatabase.getInstance(computerListActivity);
            List all = ((UploadDao) inst.database.getUploadsDao()).getAllUploads();
            ArrayList arrayList = (ArrayList) all;
            if (arrayList.size() > 0) {
                AppState.INSTANCE.uploads = all;
                computerListActivity.selectedMachineName = ((UploadsContent) arrayList.get(0)).machineName;
                computerListActivity.fetchAgentRsInfo(((UploadsContent) arrayList.get(0)).machineName);
            }
            return;
        }
        UploadFileService uploadFileService = UploadFileService.maintain;
        // The running service's maintain reference may be null, so it is checked before use;
        // agentReady is set in either case.
        if (uploadFileService != null) {
            uploadFileService.checkUploadStatus();
        }
        computerListActivity.agentReady = true;
    }
}
