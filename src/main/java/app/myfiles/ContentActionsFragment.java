package app.myfiles;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.core.activities.BaseActivity;
import app.core.auth.ReauthCallback;
import app.core.auth.ReauthDialog;
import app.core.common.AppInfo;
import app.recentfiles.dao.AppDatabase;
import app.recentfiles.dao.DownloadComponent;
import app.recentfiles.dao.DownloadsDao;
import app.core.network.ApiService;
import app.core.network.RetrofitProvider;
import app.core.storage.RsInfoRepository;
import app.util.HelperClass;

import com.amir.downloadmanager.models.FileItem;

import g0.e0_2;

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

import s.k.a.a.a.c;

/**
 * Fragment base that holds the shared API client and the disposables of the requests it started,
 * and runs download, shortcut and share actions for content items.
 */
public class ContentActionsFragment extends Fragment
{
    /**
     * Static, so every instance of this fragment shares one client; getApiService() rebuilds it
     * when the stored server URL changes, and clearApiService() drops it.
     */
    public static ApiService apiService;
    /**
     * Filled by RequestObserver2.b() when an observer subscribes; cancelRequests() disposes of
     * every entry and then empties the set.
     */
    public final HashSet<x.a.j.b> disposables = new HashSet<>();

    public ContentActionsFragment() {
        new HashSet<>();
    }

    /**
     * Returns early when storage permission is missing, since hasStoragePermission() only asks for
     * it; the user has to start the download again once it is granted.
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
        // A file of the same name in the public Download folder blocks the download; nothing is
        // overwritten and no new name is chosen.
        if (fileExists.exists())
        {
            v.a.a.e.e(b1(), "File " + fileName +" already exists in your downloads directory...", Toast.LENGTH_LONG).show();
            return;
        }

        FileItem item = HelperClass.toFileItem(b1(), fileContent, false);
        y.a.a.a.a request = HelperClass.createDownloadRequest(b1(), item);
        y.a.a.b.b status = request.h(item.getToken());
        Log.d("BaseActivity", "onClick: download status is " + status);
        DownloadsDao dao = AppDatabase.getInstance(a1()).database.downloadsDao();
        // A request that is already running or has finished is left alone, so tapping again does
        // not queue the same token twice.
        if (status != y.a.a.b.b.RUNNING && status != y.a.a.b.b.SUCCESSFUL)
        {
            String uri = item.getUri();
            DownloadComponent downloads = (DownloadComponent) dao;
            // Look up an already stored download entry for the same uri
            r.y.j query = r.y.j.h("SELECT * FROM fileitem where uri=? limit 1", 1);
            // A null uri is bound as SQL NULL. "uri=NULL" never matches, so a null uri always
            // counts as a new entry.
            if (uri == null)
            {
                query.k(1);
            }
            else
            {
                query.l(1, uri);
            }
            Cursor cursor = downloads.database.k(query, null);
            FileItem item2;
            try {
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
                // Only the first row is read, because the query is limited to one row; an empty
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
                cursor.close();
                query.o();
            }
            // The row is inserted only for a uri that is not yet stored. The request is started in
            // both branches.
            if (item2 == null)
            {
                downloads.insert(item);
                request.l();
            }
            else
            {
                Log.d("BaseActivity", "onClick: file item already exists");
                request.l();
            }
            Log.d("BaseActivity", "onClick: download started");
            Toast.makeText(b1(), "Downloading...", Toast.LENGTH_SHORT).show();
        }
    }

    // Subscribes the observer; its disposable is kept for cancelRequests()
    public <T> void subscribe(x.a.d<T> observable, RequestObserver2<T> observer) {
        observable.a(x.a.i.a.a.a()).d(x.a.n.a.a_5).b(observer);
    }

    @Override
    public void T0(View view, Bundle bundle) {}

    /**
     * Base observer for API calls. Non-static, so subclasses must be built with an outer fragment
     * reference (f.super()).
     */
    public abstract class RequestObserver2<T> implements x.a.f<T> {
        @Override
        public void b(x.a.j.b disposable) {
            // The disposable is stored so that B0() can cancel the request when the fragment goes
            // away.
            if (disposable != null) disposables.add(disposable);
            // This log line dereferences the disposable even when the null check above skipped it.
            Log.d("BaseActivity", "onSubscribe: " + disposable.toString());
        }

        @Override
        public void c(Throwable error)
        {
            // Only HTTP errors of type c are handled here; other throwables are ignored by this
            // base method.
            if (error instanceof c)
            {
                c exception = (c) error;
                final int errorCode = exception.e;
                // 420 and 404 each get their own handling. Every other code goes to the branch
                // below, which parses the body as a BaseResponse.
                if (errorCode == 420)
                {
                    AppInfo.handleRejectedRequest(b1());
                }
                else if (errorCode == 404)
                {
                    v.a.a.e.c(b1(), "File not found on disk.", Toast.LENGTH_LONG).show();
                }
                else
                {
                    try {
                        // The body string is read here, before it is passed to the reauth
                        // callback, so the same text is used for both the toast and the report.
                        String errorString = ((c) error).f.c.string();
                        BaseResponse responseObj = new s.i.c.j().b(errorString, BaseResponse.class);
                        if (responseObj != null && responseObj.errorMsg != null)
                        {
                            v.a.a.e.c(b1(), "Error: " + responseObj.errorMsg, Toast.LENGTH_LONG).show();
                        }
                        // 403 also opens the reauth dialog, after any error message from the body
                        // has been shown.
                        if (exception.e == 403)
                        {
                            new ReauthDialog((BaseActivity) U(), false, new ReauthCallback() {
                                @Override
                                public void onResult(boolean success, boolean showError, RsInfo rsInfo) {
                                    if (showError || !success)
                                    {
                                        y.a.a.f.c.l0(U(), getClass().getSimpleName(), errorString);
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

        @Override
        public void a() {

        }
    }

    public void showShareDialog() {

        s.o.a.a shareDialog = new s.o.a.a(b1());
        shareDialog.b("Shared Files / Folders", Color.parseColor("#007AFF"));
        shareDialog.h_3 = new s.o.a.d() {
            @Override
            public void a(s.o.a.j item, int position) {
                // Only position 0, the first option, does anything; the cancel row is handled by
                // the dialog itself.
                switch (position)
                {
                    case 0:
                        ContentActionsFragment.this.o1(new Intent(ContentActionsFragment.this.b1(), SharedScreenActivity.class));
                        break;
                }
            }
        };
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.c("Cancel", Color.parseColor("#FF3B30"), 18f, false);
        AppInfo.styleDialog(U(), shareDialog);
        shareDialog.show();

    }

    public void cancelRequests() {
        for (x.a.j.b disposable : disposables) {
            Log.d("BaseActivity", "cancelRequest: disposed " + disposable.toString());
            disposable.dispose();
        }
        disposables.clear();
    }

    /**
     * Builds or reuses the API client from the stored user and server info. Missing or empty
     * preferences fall back to empty models.
     */
    public ApiService getApiService() {
        SharedPreferences pref = b1().getSharedPreferences("my_app", 0);
        pref.edit();

        UserInfo user = new s.i.c.j().b(pref.getString("USER_INFO", ""), UserInfo.class);
        if (user == null) {
            user = new UserInfo();
        }
        // If no server is stored, rs_url is null and the base URL becomes "nullv1/".
        RsInfo RsInfo = new s.i.c.j().b(pref.getString("RSINFO", ""), RsInfo.class);
        if (RsInfo == null) {
            RsInfo = new RsInfo();
        }
        e0_2 retrofit;
        if (apiService != null && (retrofit = RetrofitProvider.retrofit) != null) {
            // Rebuild the client when the stored server no longer matches the current one
            if (!retrofit.c.j.equalsIgnoreCase(RsInfo.rs_url)) {
                // The shared retrofit is cleared so that createRetrofit builds a new one for the
                // new domain.
                RetrofitProvider.retrofit = null;
                apiService = RetrofitProvider.createRetrofit(RsInfo.rs_url+"v1/",
                        RsInfo.rs_token, getTokenForEmail(user.email)).b(ApiService.class);
                Log.d("BaseActivity", "getApiInterface: base domain has changed");
            }
        } else {
            apiService = RetrofitProvider.createRetrofit(RsInfo.rs_url+"v1/",
                    RsInfo.rs_token, getTokenForEmail(user.email)).b(ApiService.class);
        }

        return apiService;
    }

    public static void clearApiService() {
        RetrofitProvider.reset();
        apiService = null;
    }

    /**
     * Adds the content item as a favorite, unless the same path already exists for this machine
     * and user. Returns the new shortcut, or null when none was added.
     */
    public class CreateShortcutTask extends AsyncTask<Void, Void, Shortcuts> {
        public Content content;

        @Override
        public Shortcuts doInBackground(Void... voids) {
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
                // path keeps the parent folder; fullPath gets a "/" if needed and then the name,
                // for example "docs" and "a.txt" give "docs/a.txt".
                newShortcut.fullPath = newShortcut.path = content.path;
                ConfigSettings config = new s.i.c.j().b(pref.getString("CONFIG_MODEL", ""), ConfigSettings.class);
                if (config == null) {
                    config = new ConfigSettings();
                }
                newShortcut.machineName = config.machineName;
                if (!newShortcut.fullPath.endsWith("/")) {
                    newShortcut.fullPath = newShortcut.fullPath + "/";
                }
                newShortcut.fileType = content.fileType;
                newShortcut.fullPath = newShortcut.fullPath + content.name;


                ConfigSettings config2 = new s.i.c.j().b(pref.getString("CONFIG_MODEL", ""), ConfigSettings.class);

                if (config2 == null) {
                    config2 = new ConfigSettings();
                }
                newShortcut.user = config2.userName;
                // Duplicates are judged by fullPath, machine name and user name together.
                Shortcuts exists = AppDatabase.getInstance(a1()).database.favoritesDao()
                        .find(newShortcut.fullPath, config2.machineName, config2.userName);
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
     * strings[0] is removed from both favorites and recent files, so one argument is required.
     */
    public class RemoveShortcutTask extends AsyncTask<String, Void, Void> {
        @Override
        public Void doInBackground(String... strings) {
            AppDatabase.getInstance(a1()).database.favoritesDao().delete(strings[0]);
            AppDatabase.getInstance(a1()).database.recentFilesDao().delete(strings[0]);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Returns the token for the first stored entry whose email matches exactly, or "" when none
     * matches. A null email never matches.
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
     * Asks for permission with request code 1 when it is missing. The result comes back later, so
     * the current call always gets false.
     */
    public boolean hasStoragePermission() {
        if (r.h.k.a.a(U(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Z0(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        }
        return true;
    }

    @Override
    public void B0() {
        cancelRequests();
        super.B0();
    }
}
