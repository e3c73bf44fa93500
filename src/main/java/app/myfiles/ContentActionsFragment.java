/*
 * Base fragment for file screens that supplies shared helpers: downloads into the public Download
 * folder, a cached authenticated ApiService, adding and removing favorite shortcuts off the main
 * thread, and the share sheet. Requests go through subscribe() to a RequestObserver2, whose
 * onSubscribe stores each Disposable in this fragment's set; onDestroy disposes them all through
 * B0() and cancelRequests(). Lifecycle calls are forwarded to short-named hooks, and subclasses
 * hook in by overriding those rather than the androidx methods. User, server and configuration
 * JSON stored in the "my_app" preferences feed both the API client and the shortcut records.
 */
package app.myfiles;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.room.RoomSQLiteQuery;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.handlers.BaseActivity;
import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.shared.AppInfo;
import app.recentfiles.dao.AppDatabase;
import app.recentfiles.dao.DownloadComponent;
import app.recentfiles.dao.DownloadsDao;
import app.network.ApiService;
import app.network.RetrofitProvider;
import app.reporting.UploadUtils;
import app.preferences.RsInfoRepository;
import app.util.HelperClass;

import com.amir.downloadmanager.models.FileItem;
import com.amir.downloadmanager.request.UploadRequest;
import com.amir.downloadmanager.status.DownloadStatus;
import com.google.gson.Gson;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import es.dmoral.toasty.Toasty;

import app.dialog.ActionItem;
import app.dialog.ActionSheetDialog;
import app.dialog.ItemClickCallback;

import retrofit2.Retrofit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashSet;

import org.elvinex.activities.SharedScreenActivity;
import org.elvinex.models.AuthTokens;
import org.elvinex.models.BaseResponse;
import org.elvinex.models.ConfigSettings;
import org.elvinex.models.Content;
import org.elvinex.models.RsInfo;
import org.elvinex.models.Shortcuts;
import org.elvinex.models.UserInfo;


public class ContentActionsFragment extends Fragment
{
    /**
     * Shared by every instance of this class; getApiService reuses it until the provider's client
     * is gone or the server URL changes, and clearApiService() drops it.
     */
    public static ApiService apiService;
    /**
     * Filled by RequestObserver2.b() on each subscription; entries are removed only by
     * cancelRequests(), so finished requests stay here until then.
     */
    public final HashSet<Disposable> disposables = new HashSet<>();

    public ContentActionsFragment() {
        new HashSet<>();
    }

    // androidx Fragment members under the short names the decompiled callers still use.
    public FragmentActivity U() { return getActivity(); }

    public FragmentActivity a1() { return requireActivity(); }

    public Context b1() { return requireContext(); }

    public Context X() { return getContext(); }

    public FragmentManager W() { return getChildFragmentManager(); }

    public Resources f0() { return getResources(); }

    public String i0(int resId) { return getString(resId); }

    public boolean m0() { return isAdded(); }

    public void g1(boolean hasMenu) { setHasOptionsMenu(hasMenu); }

    public void o1(Intent intent) { startActivity(intent); }

    public void f1(Bundle args) { setArguments(args); }

    public void Z0(String[] permissions, int requestCode) { requestPermissions(permissions, requestCode); }

    /**
     * Downloads the file into <external storage>/Download/<name> unless a file by that name is
     * already there. The permission check runs before the null check, so a missing permission is
     * requested even for null content. A denied or pending permission simply ends the call, and
     * the user has to start the download again after granting it.
     */
    public void downloadFile(Content fileContent)
    {
        if (!hasStoragePermission()) return;
        if (fileContent == null) return;
        String fileName = fileContent.name;
        File root = Environment.getExternalStorageDirectory();
        File dir = new File(root, "Download");
        String filePath2 = dir + "/" + fileName;
        File fileExists = new File(filePath2);
        // Example: name "report.pdf" gives <root>/Download/report.pdf; if that file exists only
        // the info toast shows and no request is built.
        if (fileExists.exists())
        {
            Toasty.info(requireContext(), "File " + fileName +" already exists in your downloads directory...", Toast.LENGTH_LONG).show();
            return;
        }

        FileItem item = HelperClass.buildDownloadItem(b1(), fileContent, false);
        UploadRequest request = HelperClass.buildUploadRequest(b1(), item);
        // The status is looked up by the item's token, so a download already RUNNING or SUCCESSFUL
        // for that token is neither recorded nor restarted, and no toast appears.
        DownloadStatus status = request.getStatus(item.getToken());
        Log.d("BaseActivity", "onClick: download status is " + status);
        DownloadsDao dao = AppDatabase.getInstance(a1()).database.downloadsDao();
        if (status != DownloadStatus.RUNNING && status != DownloadStatus.SUCCESSFUL)
        {
            String uri = item.getUri();
            // The cast requires the dao instance to be a DownloadComponent, whose database field
            // runs the raw query below.
            DownloadComponent downloads = (DownloadComponent) dao;
            // Look up an already stored download entry for the same uri
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM fileitem where uri=? limit 1", 1);
            // SQLite arguments count from 1; a null uri goes through bindNull, any other through
            // bindString.
            if (uri == null)
            {
                query.bindNull(1);
            }
            else
            {
                query.bindString(1, uri);
            }
            Cursor cursor = downloads.database.query(query, null);
            FileItem item2;
            try {
                // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing
                // from the fileitem table; the finally block still closes the cursor and releases
                // the query.
                int reasonMessageIndex = cursor.getColumnIndexOrThrow("reasonMessage");
                int fileSizeIndex = cursor.getColumnIndexOrThrow("fileSize");
                int speedIndex = cursor.getColumnIndexOrThrow("speed");
                int timeIndex = cursor.getColumnIndexOrThrow("time");
                int tokenIndex = cursor.getColumnIndexOrThrow("token");
                int percentIndex = cursor.getColumnIndexOrThrow("percent");
                int downloadIdIndex = cursor.getColumnIndexOrThrow("downloadId");
                int downloadedBytesIndex = cursor.getColumnIndexOrThrow("downloadedBytes");
                int totalBytesIndex = cursor.getColumnIndexOrThrow("totalBytes");
                int statusIndex = cursor.getColumnIndexOrThrow("status");
                int reasonIndex = cursor.getColumnIndexOrThrow("reason");
                int localUriIndex = cursor.getColumnIndexOrThrow("localUri");
                int localFilePathIndex = cursor.getColumnIndexOrThrow("localFilePath");
                int descriptionIndex = cursor.getColumnIndexOrThrow("description");
                int lastTimeModifiedIndex = cursor.getColumnIndexOrThrow("lastTimeModified");
                int mediaTypeIndex = cursor.getColumnIndexOrThrow("mediaType");
                int titleIndex = cursor.getColumnIndexOrThrow("title");
                int uriIndex = cursor.getColumnIndexOrThrow("uri");
                // Only the first row is mapped, field by field, into a new FileItem; an empty
                // result leaves item2 null.
                if (cursor.moveToFirst())
                {
                    item2 = new FileItem();
                    item2.setReasonMessage(cursor.getString(reasonMessageIndex));
                    item2.setFileSize(cursor.getLong(fileSizeIndex));
                    item2.setSpeed(cursor.getFloat(speedIndex));
                    item2.setTime(cursor.getLong(timeIndex));
                    item2.setToken(cursor.getString(tokenIndex));
                    item2.setPercent(cursor.getInt(percentIndex));
                    item2.setDownloadId(cursor.getLong(downloadIdIndex));
                    item2.setDownloadedBytes(cursor.getInt(downloadedBytesIndex));
                    item2.setTotalBytes(cursor.getInt(totalBytesIndex));
                    item2.setStatus(cursor.getInt(statusIndex));
                    item2.setReason(cursor.getInt(reasonIndex));
                    item2.setLocalUri(cursor.getString(localUriIndex));
                    item2.setLocalFilePath(cursor.getString(localFilePathIndex));
                    item2.setDescription(cursor.getString(descriptionIndex));
                    item2.setLastTimeModified(cursor.getLong(lastTimeModifiedIndex));
                    item2.setMediaType(cursor.getString(mediaTypeIndex));
                    item2.setTitle(cursor.getString(titleIndex));
                    item2.setUri(cursor.getString(uriIndex));
                }
                else
                {
                    item2 = null;
                }
            } finally {
                // Closing the cursor and returning the query to Room's shared pool happen on every
                // path, including a failed column lookup.
                cursor.close();
                query.release();
            }
            // A new entry is inserted only when none is stored for the uri; both branches start
            // the request, so an existing entry is reused as is and not updated.
            if (item2 == null)
            {
                downloads.insert(item);
                request.start();
            }
            else
            {
                Log.d("BaseActivity", "onClick: file item already exists");
                request.start();
            }
            Log.d("BaseActivity", "onClick: download started");
            Toast.makeText(b1(), "Downloading...", Toast.LENGTH_SHORT).show();
        }
    }

    // Subscribes the observer; its disposable is kept for cancelRequests()
    public <T> void subscribe(Observable<T> observable, RequestObserver2<T> observer) {
        // observeOn delivers onNext, onError and onComplete on the main thread, so observers may
        // touch views, while subscribeOn runs the subscription on the io scheduler. The Disposable
        // reaches the disposables set only through the observer's onSubscribe, which calls b()
        // unless a subclass overrides it.
        observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(observer);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) { T0(view, bundle); }

    public void T0(View view, Bundle bundle) {}

    // Lifecycle callbacks under the short names subclasses override: the androidx method runs
    // its own super call first, then hands over (onCreateView and onOptionsItemSelected return
    // what the short one returns).
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) { return A0(inflater, container, bundle); }

    public View A0(LayoutInflater inflater, ViewGroup container, Bundle bundle) { return super.onCreateView(inflater, container, bundle); }

    @Override
    public void onCreate(Bundle bundle) { super.onCreate(bundle); w0(bundle); }

    public void w0(Bundle bundle) {}

    @Override
    public void onActivityCreated(Bundle bundle) { super.onActivityCreated(bundle); q0(bundle); }

    public void q0(Bundle bundle) {}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) { super.onActivityResult(requestCode, resultCode, data); r0(requestCode, resultCode, data); }

    public void r0(int requestCode, int resultCode, Intent data) {}

    @Override
    public void onResume() { super.onResume(); P0(); }

    public void P0() {}

    @Override
    public void onPause() { super.onPause(); L0(); }

    public void L0() {}

    @Override
    public void onDestroyView() { super.onDestroyView(); C0(); }

    public void C0() {}

    @Override
    public void onAttachFragment(Fragment child) { super.onAttachFragment(child); u0(child); }

    public void u0(Fragment child) {}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) { return J0(item); }

    public boolean J0(MenuItem item) { return super.onOptionsItemSelected(item); }

    /**
     * Inner (non-static) class, so each observer belongs to one fragment instance, adds to that
     * fragment's disposables and uses its context for toasts and dialogs.
     */
    public abstract class RequestObserver2<T> implements Observer<T> {
        // io.reactivex.Observer's methods hand each event on to the other names subclasses
        // override, down to the short names a()/b()/c()/d(); each default passes it further.
        @Override
        public void onSubscribe(Disposable disposable) { b(disposable); }

        @Override
        public void onNext(T t) { onSuccess(t); }

        public void onSuccess(T t) { d(t); }

        public void d(T t) {}

        @Override
        public void onError(Throwable error) { onFailure(error); }

        public void onFailure(Throwable error) { c(error); }

        @Override
        public void onComplete() { onFinish(); }

        /**
         * Completion runs onFinish, onDone, onStart and a() in turn, so onStart here fires when
         * the stream completes, not when it is subscribed. An error never reaches this chain,
         * because Rx sends either onError or onComplete.
         */
        public void onFinish() { onDone(); }

        public void onDone() { onStart(); }

        public void onStart() { a(); }

        public void b(Disposable disposable) {
            if (disposable != null) disposables.add(disposable);
            Log.d("BaseActivity", "onSubscribe: " + disposable.toString());
        }

        /**
         * Default error handling acts only on HttpException; any other Throwable passes without a
         * message. Codes 420 and 404 get fixed reactions, and every other code reads the error
         * body and may show its message.
         */
        public void c(Throwable error)
        {
            if (error instanceof HttpException)
            {
                HttpException exception = (HttpException) error;
                final int errorCode = exception.code();
                if (errorCode == 420)
                {
                    AppInfo.showTrustDeviceDialog(requireContext());
                }
                else if (errorCode == 404)
                {
                    Toasty.error(requireContext(), "File not found on disk.", Toast.LENGTH_LONG).show();
                }
                else
                {
                    try {
                        // string() consumes the body stream; a missing body, an unreadable stream
                        // or invalid JSON throws and is caught below, leaving no toast. Example: a
                        // 500 whose body parses to a BaseResponse with errorMsg "Quota exceeded"
                        // shows "Error: Quota exceeded".
                        String errorString = exception.response().errorBody().string();
                        BaseResponse responseObj = new Gson().fromJson(errorString, BaseResponse.class);
                        if (responseObj != null && responseObj.errorMsg != null)
                        {
                            Toasty.error(requireContext(), "Error: " + responseObj.errorMsg, Toast.LENGTH_LONG).show();
                        }
                        // A 403 shows any parsed message first and then opens the reauthentication
                        // dialog. If reauth fails or asks to show an error, the raw error body is
                        // passed to the failed-request log.
                        if (exception.code() == 403)
                        {
                            new ReauthDialog((BaseActivity) U(), false, new ReauthCallback() {
                                @Override
                                public void onResult(boolean success, boolean showError, RsInfo rsInfo) {
                                    if (showError || !success)
                                    {
                                        UploadUtils.logFailedRequest(getActivity(), getClass().getSimpleName(), errorString);
                                    }
                                }
                            });
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }

        /**
         * Reached on completion; the default only calls showContent(), so a subclass overriding
         * a() bypasses showContent unless it calls super.a().
         */
        public void a() {
            showContent();
        }

        // Called when the request completes, for callbacks that reveal their views then.
        public void showContent() {
        }
    }

    // The name callers in this package give RequestObserver2 (BaseFragment.ApiCallback).
    public abstract class ApiCallback<T> extends RequestObserver2<T> {}

    /**
     * Builds a one-entry action sheet where position 0 is that entry and opens
     * SharedScreenActivity; any other position does nothing, and touches outside close the sheet.
     */
    public void showShareDialog() {

        ActionSheetDialog shareDialog = new ActionSheetDialog(requireContext());
        shareDialog.addSheetItem("Shared Files / Folders", Color.parseColor("#007AFF"));
        shareDialog.itemClickCallback = new ItemClickCallback() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                switch (position)
                {
                    case 0:
                        ContentActionsFragment.this.startActivity(new Intent(ContentActionsFragment.this.requireContext(), SharedScreenActivity.class));
                        break;
                }
            }
        };
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setCancelText("Cancel", Color.parseColor("#FF3B30"), 18f, false);
        AppInfo.applyTabletDialogStyle(getActivity(), shareDialog);
        shareDialog.show();

    }

    /**
     * Disposing an already finished or disposed Disposable has no effect in RxJava, so every
     * stored entry is disposed regardless of its state. Clearing afterwards keeps later calls from
     * touching the same entries again.
     */
    public void cancelRequests() {
        for (Disposable disposable : disposables) {
            Log.d("BaseActivity", "cancelRequest: disposed " + disposable.toString());
            disposable.dispose();
        }
        disposables.clear();
    }

    /**
     * Returns the shared static ApiService. It is built from stored preferences when there is none
     * or the provider's authClient is null, and rebuilt when that client's base URL differs,
     * ignoring case, from the stored rs_url. Mode 0 is Context.MODE_PRIVATE.
     */
    public ApiService getApiService() {
        SharedPreferences pref = b1().getSharedPreferences("my_app", 0);
        pref.edit();

        // JSON that parses to null falls back to freshly constructed objects, so the client below
        // is still built from their default fields.
        UserInfo user = new Gson().fromJson(pref.getString("USER_INFO", ""), UserInfo.class);
        if (user == null) {
            user = new UserInfo();
        }
        RsInfo RsInfo = new Gson().fromJson(pref.getString("RSINFO", ""), RsInfo.class);
        if (RsInfo == null) {
            RsInfo = new RsInfo();
        }
        Retrofit retrofit;
        if (apiService != null && (retrofit = RetrofitProvider.authClient) != null) {
            // Rebuild the client when the stored server no longer matches the current one
            if (!retrofit.baseUrl().toString().equalsIgnoreCase(RsInfo.rs_url)) {
                // The provider's cached client is cleared before createAuthClient is called again.
                RetrofitProvider.authClient = null;
                // "v1/" is appended directly to rs_url, so rs_url needs a trailing "/" to give
                // "<rs_url>v1/". rs_token and the auth token stored for the user's email go to
                // createAuthClient.
                apiService = RetrofitProvider.createAuthClient(RsInfo.rs_url+"v1/",
                        RsInfo.rs_token, getTokenForEmail(user.email)).create(ApiService.class);
                Log.d("BaseActivity", "getApiInterface: base domain has changed");
            }
        } else {
            apiService = RetrofitProvider.createAuthClient(RsInfo.rs_url+"v1/",
                    RsInfo.rs_token, getTokenForEmail(user.email)).create(ApiService.class);
        }

        return apiService;
    }

    /**
     * Static, so it affects every fragment; the next getApiService call builds a new client from
     * the preferences stored at that moment.
     */
    public static void clearApiService() {
        RetrofitProvider.reset();
        apiService = null;
    }

    /**
     * Adds the item in the content field to the favorites table on a background thread, unless an
     * entry with the same full path, machine name and user exists. content and its path must be
     * set and non-null before execute(). The result is the inserted Shortcuts, or null when the
     * fragment is not added or a match already exists.
     */
    public class CreateShortcutTask extends AsyncTask<Void, Void, Shortcuts> {
        public Content content;

        @Override
        public Shortcuts doInBackground(Void... voids) {
            // m0() is isAdded(): the work runs only while the fragment is attached, since b1() and
            // a1() throw IllegalStateException otherwise.
            boolean hasPermission = m0();
            Shortcuts shortcuts = null;
            if (hasPermission) {
                SharedPreferences pref = b1().getSharedPreferences("my_app", 0);
                pref.edit();
                Shortcuts newShortcut = new Shortcuts();
                newShortcut.attributes = content.attributes;
                newShortcut.creationTime = content.creationTime;
                newShortcut.isFolder = content.isFolder;
                newShortcut.lastAccessTime = content.lastAccessTime;
                newShortcut.lastWriteTime = content.lastWriteTime;
                newShortcut.name = content.name;
                newShortcut.size = content.size;
                newShortcut.fullPath = newShortcut.path = content.path;
                ConfigSettings config = new Gson().fromJson(pref.getString("CONFIG_MODEL", ""), ConfigSettings.class);
                if (config == null) {
                    config = new ConfigSettings();
                }
                newShortcut.machineName = config.ag_name;
                // One slash is added only when path lacks one: path "/docs" or "/docs/" with name
                // "a.txt" both give fullPath "/docs/a.txt", while path keeps the folder as given.
                if (!newShortcut.fullPath.endsWith("/")) {
                    newShortcut.fullPath = newShortcut.fullPath + "/";
                }
                newShortcut.fileType = content.fileType;
                newShortcut.fullPath = newShortcut.fullPath + content.name;


                ConfigSettings config2 = new Gson().fromJson(pref.getString("CONFIG_MODEL", ""), ConfigSettings.class);

                if (config2 == null) {
                    config2 = new ConfigSettings();
                }
                newShortcut.user = config2.userName;
                // The duplicate check keys on fullPath, ag_name and userName, the same values
                // stored in machineName and user, so a second call for the same item finds the
                // first row and inserts nothing.
                Shortcuts exists = AppDatabase.getInstance(a1()).database.favoritesDao()
                        .find(newShortcut.fullPath, config2.ag_name, config2.userName);
                if (exists == null) {
                    AppDatabase.getInstance(a1()).database.favoritesDao().insert(newShortcut);
                    shortcuts = newShortcut;
                }
            }
            return shortcuts;
        }

        @Override
        public void onPostExecute(Shortcuts shortcuts) {
            super.onPostExecute(shortcuts);
        }
    }

    /**
     * Takes the full path as its first argument and deletes matching rows from the file-item and
     * content tables on a background thread; execute() with no argument throws
     * ArrayIndexOutOfBoundsException.
     */
    public class RemoveShortcutTask extends AsyncTask<String, Void, Void> {
        @Override
        public Void doInBackground(String... strings) {
            AppDatabase.getInstance(a1()).database.getFileItemDao().deleteByFullPath(strings[0]);
            AppDatabase.getInstance(a1()).database.getContentDao().deleteByFullPath(strings[0]);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Scans the stored auth tokens in order and returns the first whose email matches exactly,
     * case-sensitively; with no match it returns an empty string, which getApiService passes on as
     * the token.
     */
    public String getTokenForEmail(String email) {
        RsInfoRepository dao = new RsInfoRepository(b1());
        for (AuthTokens tokens : dao.getAuthTokens()) {
            if (tokens.email.equals(email)) {
                return tokens.token;
            }
        }
        return "";
    }

    /**
     * Returns true only if WRITE_EXTERNAL_STORAGE is already granted. Otherwise it requests the
     * permission with request code 1 and returns false at once, so the caller stops without
     * waiting for the user's answer.
     */
    public boolean hasStoragePermission() {
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancellation runs after super.onDestroy() through B0(); a subclass overriding B0() must
        // call super.B0(), or the stored requests are not disposed.
        B0();
    }

    public void B0() {
        cancelRequests();
    }
}
