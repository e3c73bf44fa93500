/*
 * Base activity that gives the app's screens shared networking, the app-lock check on return,
 * download start-up and a few dialogs. Retrofit services are built lazily from JSON stored in the
 * "my_app" preferences plus a token looked up by email. Requests run through executeRequest with a
 * RequestObserver whose layered callbacks end in a shared handleError. The static currentActivity
 * and baseContext track the activity resumed last, and handleError shows its toasts and dialogs
 * there. onPause records the paused class and arms pendingLockCheck, which onResume reads to
 * decide on the lock screen; the two also unregister and register the Wi-Fi receiver.
 */
package app.handlers;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amir.downloadmanager.models.FileItem;
import com.github.omadahealth.lollipin.lib.managers.LockManager;
import com.google.gson.Gson;
import com.idrive.elvinex.R;

import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.network.AccountApi;
import app.network.ApiService;
import app.network.RetrofitProvider;
import app.preferences.RsInfoRepository;
import app.receiver.NetworkChangeReceiver;
import app.shared.AppInfo;
import app.shared.AppState;
import app.util.HelperClass;
import app.util.StringUtils;
import app.dialog.ActionItem;
import app.dialog.ActionSheetDialog;
import app.dialog.ItemClickCallback;
import app.reporting.UploadUtils;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import es.dmoral.toasty.Toasty;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.elvinex.activities.LockActivity;
import org.elvinex.activities.SharedScreenActivity;
import org.elvinex.activities.UploadDownloadActivity;
import org.elvinex.models.AuthTokens;
import org.elvinex.models.BaseResponse;
import org.elvinex.models.ConfigSettings;
import org.elvinex.models.Content;
import org.elvinex.models.RsInfo;
import org.elvinex.models.UserInfo;
import org.elvinex.services.DownloadContentService;

public class BaseActivity extends AppCompatActivity {
    /**
     * Static, so one instance serves every activity; getApiInterface rebuilds it when the
     * provider's auth client is gone or the stored server URL changes.
     */
    public static ApiService apiService;
    /**
     * Both this and currentActivity are set in onResume to the activity resumed last. handleError
     * uses them, so an error from a request started by another activity is shown on whichever
     * activity is in front.
     */
    public static Context baseContext;
    public static BaseActivity currentActivity;

    /**
     * Per-instance caches that the matching getters fill on first use and never rebuild for this
     * activity.
     */
    public AccountApi esService;
    public AccountApi elviNexService;
    /**
     * Registered in every onResume and unregistered in onPause, which keeps the register and
     * unregister calls paired.
     */
    public NetworkChangeReceiver wifiReceiver;
    /**
     * Shared by all activities. Disposing it through disposeAll also cancels requests started by
     * the others.
     */
    public static final HashSet<Disposable> disposables = new HashSet<>();
    /**
     * Requests started through executeRequest by this activity; disposed in its onDestroy.
     */
    private final HashSet<Disposable> activityDisposables = new HashSet<>();
    /**
     * Class name of the BaseActivity paused last; it is static so it survives switching between
     * activities, and it is reset to empty once a lock check has been used.
     */
    public static String lastActivityName = "";
    public AccountApi remoteService;
    /**
     * Created by the first showProgress call and reused by later ones.
     */
    public ProgressDialog progressDialog;

    @Override
    public void onResume() {
        super.onResume();
        // Set before the lock check and receiver setup, so requests that finish from now on report
        // their errors through this activity.
        baseContext = currentActivity = this;
        // returning to the same activity that was paused: show the lock screen if it is enabled
        if (getClass().getName().equalsIgnoreCase(lastActivityName) && pendingLockCheck) {
            // Both are cleared before LockActivity starts. Example: A pauses (last = A), B resumes
            // and is then closed, so B pauses (last = B), and A resumes: the names differ, so
            // there is no lock. The lock appears only when no other BaseActivity paused in
            // between, as when the app returns from the background.
            pendingLockCheck = false;
            lastActivityName = "";
            // Any exception from LockManager is printed, and resuming carries on without the lock
            // screen.
            try {
                if (LockManager.getInstance().isAppLockEnabled()) {
                    Intent lockActivity = new Intent(this, LockActivity.class);
                    lockActivity.putExtra("type", 4);
                    startActivity(lockActivity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // The receiver is reused across resumes; only android.net.wifi.STATE_CHANGE broadcasts
        // reach it.
        if (wifiReceiver == null)
            wifiReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");


        registerReceiver(wifiReceiver, intentFilter);

    }


    /**
     * Starts toActivity as the root of a new task and clears the current task, so Back does not
     * return to earlier screens; FLAG_ACTIVITY_NEW_TASK also lets a non-activity Context start it.
     */
    public static void startFreshActivity(Context frmActivity, Class toActivity) {
        Intent intent = new Intent(frmActivity, toActivity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        frmActivity.startActivity(intent);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Observer that relays each RxJava callback through two layers of names: onNext → d →
     * onSuccess → onResult, onError → c → onFailure → handleError, onComplete → a → onFinish →
     * onStart, and onSubscribe → b. Overriding a method at any level cuts off the ones below it
     * unless the override calls super. ComputerListObserver and PasswordResetObserver override c
     * without super, so handleError does not run for them.
     */
    public static abstract class RequestObserver<T> implements Observer<T>, ShortObserver<T> {

        // RxJava calls these four; each hands over to its short name below, so subclasses may
        // override either set.
        @Override
        public void onSubscribe(Disposable disposable) {
            b(disposable);
        }

        @Override
        public void onNext(T t) {
            d(t);
        }

        @Override
        public void onError(Throwable e) {
            c(e);
        }

        @Override
        public void onComplete() {
            a();
        }

        @Override
        public void a() {
            onFinish();
        }

        @Override
        public void b(Disposable disposable) {
            // Every subscription goes into the static set shared by all activities; disposeAll
            // cancels them, while onDestroy only prunes the ones already disposed.
            disposables.add(disposable);
        }

        @Override
        public void d(T t) {
            onSuccess(t);
        }

        public void onSuccess(T t) {
            onResult(t);
        }

        public void onResult(T t) {
        }

        public void onFinish() {
            onStart();
        }

        /**
         * The end of the request (an older name for onComplete), not its start.
         */
        public void onStart() {
        }

        public void onFailure(Throwable e) {
            handleError(e);
        }

        @Override
        public void c(Throwable e) {
            onFailure(e);
        }

        /**
         * The shared error handling that c, onError and onFailure reach unless overridden.
         */
        public void handleError(Throwable e) {
            // Errors that are not an HttpException are ignored here.
            if (e instanceof HttpException) {
                final HttpException httpException = (HttpException) e;
                // 420 opens the trust-device dialog and 404 shows a not-found toast; any other
                // code goes on to parse the error body as a BaseResponse.
                int type = httpException.code();
                if (type == 420) {
                    AppInfo.showTrustDeviceDialog(baseContext);
                } else if (type == 404) {
                    Toasty.error(baseContext, "File not found on disk.", 1).show();
                } else {
                    try {
                        // The body is read once into a string and kept for the failure log below.
                        // Any exception is caught and only printed, so no message is shown; for
                        // example, an empty body makes Gson return null, and reading error_code
                        // then throws NullPointerException.
                        final String responseBody = ((HttpException) e).response().errorBody().string();
                        final BaseResponse response = new Gson().fromJson(responseBody, BaseResponse.class);
                        // A 420 reported inside the body is handled like an HTTP 420, whatever the
                        // HTTP status.
                        if (response.error_code == 420) {
                            AppInfo.showTrustDeviceDialog(baseContext);
                        } else {
                            if (response.errorMsg != null)
                                Toasty.error(baseContext, "Error: " + response.errorMsg, 1).show();
                            // For a 403, after any errorMsg toast, the reauthentication dialog
                            // opens on currentActivity; if reauth fails or is invalid, the raw
                            // body is logged through UploadUtils.logFailedRequest.
                            if (httpException.code() == 403) {
                                new ReauthDialog(currentActivity, false, new ReauthCallback() {
                                    @Override
                                    public void onResult(boolean b, boolean invalid, RsInfo rsInfo) {
                                        if (invalid || !b) {
                                            UploadUtils.logFailedRequest(baseContext, getClass().getSimpleName(), responseBody);
                                        }
                                    }
                                });
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

        }


    }

    /**
     * Observer callbacks under the short names many of the app's observers override:
     * a = onComplete, b = onSubscribe, c = onError, d = onNext.
     */
    public interface ShortObserver<T> {
        void a();

        void b(Disposable disposable);

        void c(Throwable e);

        void d(T t);
    }

    /**
     * Base of the API-call observers: RequestObserver's shared error handling (420 opens the
     * trust-device dialog, 403 the reauthentication dialog), overridable under either set of
     * callback names.
     */
    public static abstract class ApiCallback<T> extends RequestObserver<T> {
    }

    /**
     * The same base under the name some activities use.
     */
    public static abstract class Callback<T> extends ApiCallback<T> {
    }

    /**
     * The same base under the name LoginActivity uses.
     */
    public static abstract class ResponseCallback<T> extends ApiCallback<T> {
    }

    /**
     * Shows a no-internet toast but still subscribes, so the request is attempted and its failure
     * reaches the observer's c. The request runs on the io scheduler with callbacks on the main
     * thread. The subscription is also added to activityDisposables, so this activity's onDestroy
     * cancels it.
     */
    public <T> void executeRequest(Observable<T> observable, RequestObserver<T> observer) {
        if (!HelperClass.isNetworkAvailable(this)) {
            Toasty.info(this, getString(R.string.no_internet), 1).show();
        }
        observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).doOnSubscribe(activityDisposables::add).subscribe(observer);
    }

    /**
     * Returns the static ApiService. It is created for rs_url + "v1/" with rs_token and the user's
     * token when there is none yet or the auth client is null. A missing preference reads as an
     * empty string, for which Gson returns null, so empty UserInfo and RsInfo are used instead.
     */
    public ApiService getApiInterface() {
        SharedPreferences preferences = getSharedPreferences("my_app", Context.MODE_PRIVATE);
        UserInfo model = StringUtils.getGson(preferences).fromJson(preferences.getString("USER_INFO", ""), UserInfo.class);
        final UserInfo model1 = (model != null) ? model : new UserInfo();

        final RsInfo model2 = new Gson().fromJson(preferences.getString("RSINFO", ""), RsInfo.class);
        final RsInfo rsModel = (model2 != null) ? model2 : new RsInfo();
        if (apiService == null || RetrofitProvider.authClient == null) {
            apiService = RetrofitProvider.createAuthClient(StringUtils.startBuilder(new StringBuilder(), rsModel.rs_url, "v1/"), rsModel.rs_token, getTokenForEmail(model1.email)).create(ApiService.class);
        } else if (!RetrofitProvider.authClient.baseUrl().toString().equalsIgnoreCase(rsModel.rs_url)) {
            // The server URL changed (compared case-insensitively): the old client is dropped, and
            // both client and service are built again for the new rs_url.
            RetrofitProvider.authClient = null;
            apiService = RetrofitProvider.createAuthClient(StringUtils.startBuilder(new StringBuilder(), rsModel.rs_url, "v1/"), rsModel.rs_token, getTokenForEmail(model1.email)).create(ApiService.class);
            Log.d("BaseActivity", "getApiInterface: base domain has changed");
        }
        return apiService;
    }


    /**
     * Replaces the content of R.id.frame; commit() throws IllegalStateException if the activity's
     * state has already been saved.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frame, fragment, null);
        ft.commit();
    }


    /**
     * Built once per activity from CONFIG_MODEL's es_http_url and the token for the stored user's
     * email; this instance does not see preference changes made after that.
     */
    public AccountApi getEsService() {
        if (esService == null) {
            SharedPreferences preferences = getSharedPreferences("my_app", Context.MODE_PRIVATE);
            preferences.edit();
            UserInfo model = new Gson().fromJson(preferences.getString("USER_INFO", ""), UserInfo.class);
            final UserInfo model1 = (model != null) ? model : new UserInfo();
            preferences = getSharedPreferences("my_app", Context.MODE_PRIVATE);
            preferences.edit();
            final ConfigSettings configSettings = new Gson().fromJson(preferences.getString("CONFIG_MODEL", ""), ConfigSettings.class);

            final ConfigSettings configSettings1 = (configSettings != null) ? configSettings : new ConfigSettings();
            esService = RetrofitProvider.createJsonClient(configSettings1.es_http_url, getTokenForEmail(model1.email)).create(AccountApi.class);
        }
        return esService;
    }

    /**
     * Same lazy pattern, with the base URL read from RetrofitProvider.accountBaseUrl on the first
     * call.
     */
    public AccountApi getElviNexService() {
        if (elviNexService == null) {
            SharedPreferences preferences = getSharedPreferences("my_app", Context.MODE_PRIVATE);
            preferences.edit();
            UserInfo model = new Gson().fromJson(preferences.getString("USER_INFO", ""), UserInfo.class);
            final UserInfo model1 = (model != null) ? model : new UserInfo();
            preferences = getSharedPreferences("my_app", Context.MODE_PRIVATE);
            preferences.edit();
            final ConfigSettings configModel = new Gson().fromJson(preferences.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            final ConfigSettings configSettings1 = (configModel != null) ? configModel : new ConfigSettings();
            String url = RetrofitProvider.accountBaseUrl;
            elviNexService = RetrofitProvider.createPlainClient(url, getTokenForEmail(model1.email)).create(AccountApi.class);
        }
        return elviNexService;
    }

    /**
     * Built once against a fixed host, without a user token.
     */
    public AccountApi getRemoteService() {
        if (remoteService == null) {
            SharedPreferences preferences = getSharedPreferences("my_app", Context.MODE_PRIVATE);
            preferences.edit();
            final ConfigSettings configModel = new Gson().fromJson(preferences.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            final ConfigSettings configSettings1 = (configModel != null) ? configModel : new ConfigSettings();
            remoteService = RetrofitProvider.createSslClient("https://api.cloudbox.example").create(AccountApi.class);
        }
        return remoteService;
    }

    /**
     * Scans the stored tokens in order and returns the first whose email equals the argument
     * exactly, case included; no match, an empty list or a null argument gives an empty string.
     * Example: with tokens for user1 and user2, looking up User1 returns "".
     */
    public String getTokenForEmail(String email) {
        RsInfoRepository repository = new RsInfoRepository(this);
        List<AuthTokens> authTokens = repository.getAuthTokens();
        for (AuthTokens authToken : authTokens)
            if (authToken.email.equals(email)) return authToken.token;
        return "";
    }

    @Override
    public void onDestroy() {
        // Cancels this activity's own requests first.
        for (Disposable disposable : activityDisposables)
            disposable.dispose();
        activityDisposables.clear();
        // Then prunes disposed entries from the shared set, leaving live ones, including other
        // activities' requests, running. Iterator.remove avoids the
        // ConcurrentModificationException that removing inside a for-each would throw.
        Iterator<Disposable> iterator = disposables.iterator();
        while (iterator.hasNext())
            if (iterator.next().isDisposed()) iterator.remove();
        super.onDestroy();
    }

    /**
     * Cancels every subscription any RequestObserver has recorded from any activity, then empties
     * the set.
     */
    public void disposeAll() {
        for (Disposable disposable : disposables)
            disposable.dispose();
        disposables.clear();
    }

    /**
     * Does nothing when showProgress was never called or the dialog is already hidden.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    /**
     * Downloads one file. If a file with the same name already exists in the public Download
     * folder, it only shows a toast. Otherwise it builds a FileItem, publishes the one-item list
     * in AppState.INSTANCE.downloads and hands it to startDownload. When HelperClass.isConnected
     * returns true and DOWNLOAD_REMEMBER is false, a cellular-data confirmation dialog has to be
     * answered first.
     */
    public void downloadContent(Content content) {
        File filePathtoCheck = new File(Environment.getExternalStorageDirectory(), "Download");
        String fileName = filePathtoCheck + "/" + content.name;
        if (new File(fileName).exists())
            Toasty.info(this, "File " + content.name + " already exists in your downloads directory...", 1).show();
        else {
            FileItem fileItem = HelperClass.buildDownloadItem(this, content, false);
            List<FileItem> downloads = new ArrayList<>();
            downloads.add(fileItem);
            AppState.INSTANCE.downloads = downloads;
            if (downloads.size() != 0) {
                if (HelperClass.isConnected(this)) {
                    SharedPreferences preferences = getSharedPreferences("my_app", MODE_PRIVATE);
                    preferences.edit();
                    boolean rememberCheck = preferences.getBoolean("DOWNLOAD_REMEMBER", false);
                    if (!rememberCheck) {
                        // With the single file, the message reads "Total files are 1.Downloading
                        // using cellular data may incur additional fees".
                        String msg = "Total files are " + downloads.size() + ".Downloading using cellular data may incur additional fees";
                        Dialog dialog = new Dialog(BaseActivity.this);
                        dialog.setContentView(R.layout.cellular_action_layout);
                        // Back and outside touches do not close it: only Download, which starts
                        // the download, or Later On WiFi, which dismisses without downloading,
                        // closes it.
                        dialog.setCancelable(false);
                        TextView title, msgTxt, applyBtn, cancel;
                        title = dialog.findViewById(R.id.title);
                        msgTxt = dialog.findViewById(R.id.msg);
                        CheckBox remember = dialog.findViewById(R.id.cb_remember_me);
                        applyBtn = dialog.findViewById(R.id.apply);
                        cancel = dialog.findViewById(R.id.cancel);
                        cancel.setText("Later On WiFi");
                        applyBtn.setText("Download");
                        title.setText("Downloading 'Files' Using Cellular Data?");
                        msgTxt.setText(msg);
                        applyBtn.setOnClickListener(view -> {
                            startDownload(downloads);
                            dialog.dismiss();
                        });
                        cancel.setOnClickListener(view -> {
                            dialog.dismiss();
                        });
                        // The remember checkbox is handled by RememberDownloadListener.
                        remember.setOnCheckedChangeListener(new RememberDownloadListener(this));
                        dialog.show();
                    } else
                        startDownload(downloads);
                } else
                    startDownload(downloads);
            }

        }
    }

    /**
     * Passes the list to DownloadContentService through AppState.INSTANCE.downloads, not through
     * the Intent. If the service is not running, it is started, as a foreground service on Android
     * 8.0 and later, where background starts are restricted. Otherwise the same IS_CANCEL and
     * IS_REFRESH extras go out as a local broadcast. Either way, UploadDownloadActivity then opens
     * with request code 10101.
     */
    public void startDownload(List<FileItem> downloads) {
        AppState appState = AppState.INSTANCE;
        if (!HelperClass.isServiceRunning(DownloadContentService.class, this)) {
            //start download and DownloadContentService
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intent = new Intent(this, DownloadContentService.class);
                intent.putExtra("IS_CANCEL", false);
                intent.putExtra("IS_REFRESH", true);
                appState.downloads = downloads;
                this.startForegroundService(intent);
            } else {
                Intent intent = new Intent(this, DownloadContentService.class);
                intent.putExtra("IS_CANCEL", false);
                intent.putExtra("IS_REFRESH", true);
                appState.downloads = downloads;
                this.startService(intent);

            }
        } else {
            Intent cancelDownload = new Intent("com.idrive.zipdrivecancelReqDownload");
            cancelDownload.putExtra("IS_CANCEL", false);
            cancelDownload.putExtra("IS_REFRESH", true);
            appState.downloads = downloads;
            LocalBroadcastManager.getInstance(this).sendBroadcast(cancelDownload);
        }
        Toasty.info(this, "Downloading.....", 0).show();
        Intent downloadActivity = new Intent(this, UploadDownloadActivity.class);
        downloadActivity.putExtra("from_upload", false);
        startActivityForResult(downloadActivity, 10101);
    }

    /**
     * Reuses the single dialog, so a second call only retitles and re-shows it; it cannot be
     * cancelled by the user, so dismissProgressDialog is what closes it.
     */
    public void showProgress(String title) {
        if(progressDialog == null)
            progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(title);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Before API 23, permissions are granted at install, so it returns true; from API 23 on, both
     * storage permissions must have been granted at runtime.
     */
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED;
        return true;
    }

    /**
     * The sheet has one item, so index 0 is its only choice and opens SharedScreenActivity; Cancel
     * or a touch outside just closes it.
     */
    public void showSharedOptions() {
        ActionSheetDialog menu = new ActionSheetDialog(this);
        menu.addSheetItem("Shared Files / Folders", Color.parseColor("#007AFF"));
        menu.itemClickCallback = new ItemClickCallback() {
            @Override
            public void onItemClick(ActionItem actionItem, int i) {
                if (i == 0)
                    openSharedScreen();
            }
        };
        menu.setCanceledOnTouchOutside(true);
        menu.setCancelText("Cancel", Color.parseColor("#FF3B30"), 18f, false);
        AppInfo.applyTabletDialogStyle(this, menu);
        menu.show();
    }

    public void openSharedScreen() {
        Intent intent = new Intent(this, SharedScreenActivity.class);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        // Records this class and arms the lock check that onResume reads; because it runs on every
        // pause, a later pause by another activity overwrites the name and prevents the lock.
        lastActivityName = getClass().getName();
        pendingLockCheck = true;
        // Unregisters the receiver that onResume registered.
        if (wifiReceiver != null) {
            unregisterReceiver(wifiReceiver);
        }

        super.onPause();

    }

    /**
     * Kept per instance, unlike the static lastActivityName, so a new instance's first resume
     * never shows the lock screen.
     */
    public boolean pendingLockCheck = false;

    // Other names the callers use for startFreshActivity.

    public static void openActivity(Context frmActivity, Class toActivity) {
        startFreshActivity(frmActivity, toActivity);
    }

    public static void start(Context frmActivity, Class toActivity) {
        startFreshActivity(frmActivity, toActivity);
    }

    public static void launch(Context frmActivity, Class toActivity) {
        startFreshActivity(frmActivity, toActivity);
    }

    public static void launchActivity(Context frmActivity, Class toActivity) {
        startFreshActivity(frmActivity, toActivity);
    }

    public static void navigateTo(Context frmActivity, Class toActivity) {
        startFreshActivity(frmActivity, toActivity);
    }

    public void dismissProgress() {
        dismissProgressDialog();
    }

    public void showOptionsMenu() {
        showSharedOptions();
    }

    public void downloadFile(Content content) {
        downloadContent(content);
    }
}
