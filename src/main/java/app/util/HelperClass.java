/*
 * Static helpers for a remote file browser: they build request URLs from a relay-server record
 * stored as JSON, convert between Content and its shortcut, recent-file, shared and upload models,
 * and wrap Android services for the keyboard, connectivity, downloads, the clipboard and sharing.
 * Every URL builder reads "RSINFO" from the "my_app" shared preferences and falls back to an empty
 * RsInfo when nothing is stored. It then appends the token, the app id and a "/v1/..." route,
 * followed by the item's path and name. The shortcut and recent-file converters also copy the
 * machine name and user from the "CONFIG_MODEL" entry. buildDownloadItem chooses between the plain
 * and zip download URLs, and extractImageLinks maps a listing to thumbnail URLs while filtering
 * that listing in place.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amir.downloadmanager.models.FileItem;
import com.idrive.elvinex.R;

import app.shared.AppInfo;
import app.shared.DateFormatter;
import app.state.DownloadFlags;
import app.myfiles.UploadFragment;
import app.recentfiles.dao.AppDatabase;
import app.recentfiles.dao.DownloadComponent;
import app.callback.ServiceCallback;
import app.upload.UploadConstants;
import com.amir.downloadmanager.request.UploadRequest;
import app.reporting.UploadUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import net.gotev.uploadservice.UploadService;

import org.elvinex.models.AccessEdgeAgentResponse;
import org.elvinex.models.ConfigSettings;
import org.elvinex.models.Content;
import org.elvinex.models.DriveInfo;
import org.elvinex.models.ImgModel;
import org.elvinex.models.ListContent;
import org.elvinex.models.RecentFilesModel;
import org.elvinex.models.RsInfo;
import org.elvinex.models.SharedContent;
import org.elvinex.models.Shortcuts;
import org.elvinex.models.UploadsContent;
import org.elvinex.services.DownloadClearService;
import org.elvinex.services.UploadFileService;

/**
 * Holds no per-instance state; every helper is static and takes the Context or models it needs as
 * arguments.
 */
public class HelperClass {

    public static String marker = "BB";

    /**
     * Default key read before the login screen opens; empty.
     */
    public static String defaultKey = "";

    static {
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        new SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH);
        new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    }


    public HelperClass() {
    }


    /**
     * Concatenates rs_url, rs_token, "/", the app id, "/v1/streaming/", the path, "/" and the
     * name, with path and name inserted exactly as stored. For example, rs_url "U/", token "T",
     * app id "A", path "dir" and name "f.mp4" give "U/T/A/v1/streaming/dir/f.mp4".
     */
    public static String getStreamingUrl(Content content, Context context) {
        SharedPreferences preferences = context.getSharedPreferences("my_app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        // Gson returns null for the empty default string, so with no stored RSINFO the null check
        // below swaps in a fresh RsInfo, and the URL carries that object's default field values.
        RsInfo modelRsInfo = gson.fromJson(preferences.getString("RSINFO", ""), RsInfo.class);
        if (modelRsInfo == null) {
            modelRsInfo = new RsInfo();
        }
        String url ;

        String encodedPath = content.path;

        url = modelRsInfo.rs_url + modelRsInfo.rs_token + "/" + AppInfo.getAppId(context) + "/v1/streaming/" + encodedPath + "/" + content.name;
        return url;
    }

    /**
     * Copies the listing fields into a new Shortcuts, then builds fullPath as the folder path plus
     * the name, with a "/" placed between them only when the path does not already end in one.
     */
    public static Shortcuts toShortcuts(Content content, Context context) {
        Shortcuts shortcuts = new Shortcuts();
        shortcuts.attributes = content.attributes;
        shortcuts.creationTime = content.creationTime;
        shortcuts.isFolder = content.isFolder;
        shortcuts.lastAccessTime = content.lastAccessTime;
        shortcuts.lastWriteTime = content.lastWriteTime;
        shortcuts.name = content.name;
        shortcuts.size = content.size;
        shortcuts.path = content.path;
        shortcuts.fullPath = shortcuts.path;

        SharedPreferences preferences = context.getSharedPreferences("my_app", Context.MODE_PRIVATE);
        String jsonConfigModel = preferences.getString("CONFIG_MODEL", "");
        ConfigSettings configSettings = StringUtils.getGson(preferences)
                .fromJson(jsonConfigModel, ConfigSettings.class);
        if (configSettings == null)
            configSettings = new ConfigSettings();
        shortcuts.machineName = configSettings.ag_name;
        shortcuts.fileType = content.fileType;

        // path must be non-null, because endsWith is called on it directly; "/docs" needs a
        // separator before the name is added, while "/docs/" does not.
        if (!shortcuts.fullPath.endsWith("/")) {
            shortcuts.fullPath = StringUtils.startBuilder(new StringBuilder(), shortcuts.fullPath, "/");
        }
        shortcuts.fullPath += content.name;

        // user is taken from the same CONFIG_MODEL entry, read a second time; when nothing is
        // stored, an empty ConfigSettings supplies both machineName and user.
        SharedPreferences prefs = context.getSharedPreferences("my_app", Context.MODE_PRIVATE);
        String jsonCfgModel = prefs.getString("CONFIG_MODEL", "");
        ConfigSettings modelCfgSettings = StringUtils.getGson(prefs)
                .fromJson(jsonCfgModel, ConfigSettings.class);
        if (modelCfgSettings == null)
            modelCfgSettings = new ConfigSettings();

        shortcuts.user = modelCfgSettings.userName;


        return shortcuts;
    }

    /**
     * Applies the same mapping as toShortcuts to each element and keeps the input order,
     * re-reading CONFIG_MODEL on every iteration. An empty list gives an empty result, and a null
     * list throws.
     */
    public static List<Shortcuts> toShortcutList(List<Content> contents, Context context) {
        List<Shortcuts> result = new ArrayList<>();
        for (Content content : contents) {
            Shortcuts shortcuts = new Shortcuts();
            shortcuts.attributes = content.attributes;
            shortcuts.creationTime = content.creationTime;
            shortcuts.isFolder = content.isFolder;
            shortcuts.lastAccessTime = content.lastAccessTime;
            shortcuts.lastWriteTime = content.lastWriteTime;
            shortcuts.name = content.name;
            shortcuts.size = content.size;
            shortcuts.path = content.path;
            shortcuts.fullPath = shortcuts.path;
            shortcuts.fileType = content.fileType;
            SharedPreferences preferences = context.getSharedPreferences("my_app", Context.MODE_PRIVATE);
            String jsonConfigModel = preferences.getString("CONFIG_MODEL", "");
            ConfigSettings cs = StringUtils.getGson(preferences)
                    .fromJson(jsonConfigModel, ConfigSettings.class);
            if (cs == null)
                cs = new ConfigSettings();
            shortcuts.machineName = cs.ag_name;
            if (!shortcuts.fullPath.endsWith("/")) {
                shortcuts.fullPath = StringUtils.startBuilder(new StringBuilder(), shortcuts.fullPath, "/");
            }
            shortcuts.fileType = content.fileType;
            shortcuts.fullPath += content.name;

            SharedPreferences prefs = context.getSharedPreferences("my_app", Context.MODE_PRIVATE);
            String jsonCfgModel = prefs.getString("CONFIG_MODEL", "");
            ConfigSettings modelCfgSettings = StringUtils.getGson(prefs)
                    .fromJson(jsonCfgModel, ConfigSettings.class);
            if (modelCfgSettings == null)
                modelCfgSettings = new ConfigSettings();

            shortcuts.user = modelCfgSettings.userName;
            result.add(shortcuts);
        }

        return result;
    }

    /**
     * Removes every system download that is failed, paused, pending or running, then wipes the
     * local downloads table, then stops the service held by the callback. mCallback must really be
     * a DownloadClearService.ClearCallback, otherwise the cast throws ClassCastException before
     * the service is stopped.
     */
    public static void clearDownloads(Context context, final ServiceCallback mCallback) {
        final DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        ;
        DownloadManager.Query q = new DownloadManager.Query();
        // The DownloadManager status constants are bit flags, so OR-ing them makes one query match
        // all four states.
        q.setFilterByStatus(DownloadManager.STATUS_FAILED | DownloadManager.STATUS_PAUSED | DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING);
        Cursor c = downloadManager.query(q);
        while (c.moveToNext()) {
            // The clearing flag is raised only when at least one download matched, and nothing in
            // this method lowers it again.
            DownloadFlags.clearing = true;
            downloadManager.remove(c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID)));
        }
        // The local table is emptied after the system queue, so that a download removed above has
        // no row left pointing to it.
        DownloadComponent downloadComponent = (DownloadComponent) AppDatabase.getInstance(context).database.getDownloadsDao();
        downloadComponent.deleteAll();
        DownloadClearService.ClearCallback callback = (DownloadClearService.ClearCallback) mCallback;
        callback.service.stopSelf();

    }

    /**
     * Turns a queued FileItem into a background UploadRequest with notifications enabled, up to
     * three retries on failure and no forced overwrite. Both the content type and filePath come
     * from the item's URI through UploadUtils.getFilePath, and the title is the item's title.
     */
    public static UploadRequest buildUploadRequest(Context context, FileItem uploadFile) {

        String filePath = UploadUtils.getFilePath(uploadFile.getUri());
        String fileName = uploadFile.getTitle();
        UploadRequest request = new UploadRequest(context);
        request.uri = null;
        request.setUri(uploadFile.getUri());
        request.token = uploadFile.getToken();
        request.force = false;
        request.retryOnFailure = true;
        request.notify = true;
        request.fileSize = UploadUtils.toFileSize(uploadFile.getFileSize());
        request.background = true;
        request.method = UploadConstants.UPLOAD_METHOD;
        request.maxRetries = 3;
        request.notificationChannel = UploadConstants.NOTIFICATION_CHANNEL;
        request.title = fileName;
        request.contentType = UploadConstants.mimeTypeOf(UploadUtils.getFilePath(uploadFile.getUri()));
        request.enabled = true;
        return request;
    }

    public static Content uploadToContent(UploadsContent uploadsContent) {
        Content content = new Content();
        content.path = uploadsContent.contentPath;
        content.name = uploadsContent.fileName;
        content.size = uploadsContent.totalSize;
        String mimeType = URLConnection.guessContentTypeFromName(content.name);
        String fType = "video";
        if (mimeType != null) {
            fType = mimeType.startsWith("image") ? "image" : "video";
        }

        content.fileType = fType;
        return content;
    }

    /**
     * Builds the plain download URL: rs_url + rs_token + "/" + app id + "/v1/download/" + path +
     * "/" + name. The path is percent-encoded with "/" and the listed punctuation kept, while the
     * name is fully encoded.
     */
    public static String getDownloadUrl(Content content, Context context) {
        SharedPreferences preferences = context.getSharedPreferences("my_app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        Gson gson = new Gson();
        AccessEdgeAgentResponse modelAccessEdgeAgentResponse = gson.fromJson(preferences.getString("ACCESS_AGENT_MODEL", ""), AccessEdgeAgentResponse.class);
        if (modelAccessEdgeAgentResponse == null) {
            modelAccessEdgeAgentResponse = new AccessEdgeAgentResponse();
        }
        RsInfo modelRsInfo = gson.fromJson(preferences.getString("RSINFO", ""), RsInfo.class);
        if (modelRsInfo == null) {
            modelRsInfo = new RsInfo();
        }
        String url = "";

        // Doubled slashes are collapsed before encoding, and spaces become %20. For example, path
        // "a//b c" becomes "a/b%20c". The replace works on non-overlapping pairs, so "a///b" only
        // shrinks to "a//b".
        String encodedPath = Uri.encode(content.path.replace("//", "/"), "@=+-_.,:!?()/~\'");
        ;

        url = modelRsInfo.rs_url + modelRsInfo.rs_token + "/" + AppInfo.getAppId(context) + "/v1/download/" +
                encodedPath + "/" + Uri.encode(content.name);

        return url;
    }

    /**
     * Shortcut version of getDownloadUrl: it encodes the path the same way but does not collapse
     * doubled slashes, and it parses RSINFO twice, once for rs_url and once for rs_token.
     */
    public static String getShortcutDownloadUrl(Shortcuts shortcuts, Context context) {
        SharedPreferences preferences = context.getSharedPreferences("my_app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String url = "";
        StringBuilder stringBuilder = new StringBuilder();
        RsInfo rs = new Gson().fromJson(preferences.getString("RSINFO", ""), RsInfo.class);
        if (rs == null)
            rs = new RsInfo();
        stringBuilder.append(rs.rs_url);
        RsInfo rsOne = new Gson().fromJson(preferences.getString("RSINFO", ""), RsInfo.class);
        if (rsOne == null)
            rsOne = new RsInfo();
        // Unlike getDownloadUrl, no "/" is inserted after "/v1/download", so the stored path must
        // start with one; a "/" joins path and name.
        stringBuilder.append(rsOne.rs_token)
                .append("/")
                .append(AppInfo.getAppId(context))
                .append("/v1/download")
                .append(Uri.encode(shortcuts.path, "@=+-_.,:!?()/~\'"))
                .append("/").append(Uri.encode(shortcuts.name));

        return stringBuilder.toString();
    }

    /**
     * Same layout as getDownloadUrl but uses the zip route. The path is encoded without collapsing
     * "//", and the name is fully encoded.
     */
    public static String getZipDownloadUrl(Content content, Context context) {
        SharedPreferences preferences = context.getSharedPreferences("my_app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        Gson gson = new Gson();
        AccessEdgeAgentResponse modelAccessEdgeAgentResponse = gson.fromJson(preferences.getString("ACCESS_AGENT_MODEL", ""), AccessEdgeAgentResponse.class);
        if (modelAccessEdgeAgentResponse == null)
            modelAccessEdgeAgentResponse = new AccessEdgeAgentResponse();

        RsInfo modelRsInfo = gson.fromJson(preferences.getString("RSINFO", ""), RsInfo.class);
        if (modelRsInfo == null) {
            modelRsInfo = new RsInfo();
        }
        String url = null;

        String encodedPath = Uri.encode(content.path, "@=+-_.,:!?()/~\'");
        ;

        url = modelRsInfo.rs_url + modelRsInfo.rs_token + "/" + AppInfo.getAppId(context) + "/v1/downlad_zip/" + encodedPath + "/" + Uri.encode(content.name);

        return url;
    }

    /**
     * Builds the thumbnail URL: the base ".../v1/thumb/", then the encoded path, "/" and the
     * encoded name. The thumbnailSize text is joined on next. A default "?width=300&height=300"
     * query is added only when neither "?width" nor "return_original" already appears. The final
     * pass turns any remaining spaces into %20.
     */
    public static String getThumbnailUrl(Context context, String contentPath, String contentName, String thumbnailSize) {
        String url = null;
        String encodedPathName;
        SharedPreferences preferences = context.getSharedPreferences("my_app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();


        StringBuilder stringBuilder = new StringBuilder();
        RsInfo rs = new Gson().fromJson(preferences.getString("RSINFO", ""), RsInfo.class);
        if (rs == null)
            rs = new RsInfo();
        stringBuilder.append(rs.rs_url);
        RsInfo rsOne = new Gson().fromJson(preferences.getString("RSINFO", ""), RsInfo.class);
        if (rsOne == null)
            rsOne = new RsInfo();
        stringBuilder.append(rsOne.rs_token)
                .append("/")
                .append(AppInfo.getAppId(context))
                .append("/v1/");

        url = StringUtils.addSuffix(stringBuilder.toString(), "thumb/");

        // isRoot picks between two branches that perform the same step, so an empty path is
        // handled like any other path.
        boolean isRoot = contentPath.isEmpty();

        encodedPathName = StringUtils.newBuilder(url)
                .append(Uri.encode(contentPath, "@=+-_.,:!?()/~\'")).
                        append("/")
                .append(Uri.encode(contentName)).toString();
        url = encodedPathName;

        // The check runs before thumbnailSize is added. Because the path encoding keeps "?", a
        // path that itself contains "?width" also skips thumbnailSize.
        boolean isContainsWidth = false;

        if (url.contains("?width"))
            isContainsWidth = true;

        String temp;

        if (isRoot) {
            if (!isContainsWidth) {
                temp = StringUtils.startBuilder(new StringBuilder(), url, thumbnailSize);
                url = temp;
            }

        } else {
            if (!isContainsWidth) {
                temp = StringUtils.startBuilder(new StringBuilder(), url, thumbnailSize);
                url = temp;
            }

        }

        String replacedUrl = url.trim();
        String returnOriginal = replacedUrl;

        // This test sees the joined thumbnailSize text, so a size string carrying its own
        // "?width=..." query suppresses the 300x300 default, whereas an empty size string leaves
        // the default in place.
        if (!replacedUrl.contains("return_original") && !replacedUrl.contains("?width")) {
            returnOriginal = StringUtils.addSuffix(replacedUrl, "?width=300&height=300");
        }
        // Only text outside the Uri.encode calls can still hold spaces here, meaning rs_url, the
        // token, the app id or thumbnailSize; trim has already removed spaces at the ends.
        return returnOriginal.replaceAll(" ", "%20");
    }

    /**
     * Builds a document-editor URL. The editor host is rs_url with every "rs" replaced by "docs",
     * and the file_path query points at the server's "/v1/wopi/" route for the trimmed path and
     * the encoded name. The access_token is the Base64 of token + "..." + a random UUID + "..." +
     * app id, so each call yields a different token.
     */
    public static String getOfficeEditorUrl(Context ctx, String conPath, String fName, String token) {

        SharedPreferences prefs = ctx.getSharedPreferences("my_app", Context.MODE_PRIVATE);
        String jsonRsInfo = prefs.getString("RSINFO", "");
        RsInfo mRsInfo = StringUtils.getGson(prefs)
                .fromJson(jsonRsInfo, RsInfo.class);
        if (mRsInfo == null) {
            mRsInfo = new RsInfo();
        }
        // The relay server info, when stored, takes precedence
        RsInfo mRelay = new Gson().fromJson(prefs.getString("RSINFORelay",""), RsInfo.class);
        // When a relay record is stored it replaces the primary one completely, so both the editor
        // host and the wopi base come from the relay.
        if (mRelay != null) {
            mRsInfo = new Gson().fromJson(prefs.getString("RSINFORelay",""), RsInfo.class);
        }


        // String.replace substitutes every occurrence, not just the first, so any other "rs"
        // inside the host text is rewritten as well.
        String mainUrl = mRsInfo.rs_url.replace("rs", "docs");

        String mConPath = Uri.encode(conPath, "@=+-_.,:!?()/~\'");

        if (mConPath != null){

            // The two checks strip at most two leading slashes, and the check below strips one
            // trailing slash, so "//a/b/" becomes "a/b" before it goes between "/v1/wopi/" and
            // "/".
            if (mConPath.startsWith("/"))
                mConPath = mConPath.replaceFirst("/", "");
            if (mConPath.startsWith("/"))
                mConPath = mConPath.replaceFirst("/", "");
            if (mConPath.endsWith("/"))
                mConPath = mConPath.substring(0, mConPath.length() - 1);
        }

        String strAccessToken = StringUtils.concatBuilder(token, "...")
                .append(UUID.randomUUID())
                .append("...")
                .append(AppInfo.getAppId(ctx)).toString();

        StringBuilder mBuilder = new StringBuilder();
        mBuilder.append(mainUrl)
                .append("loleaflet/42/loleaflet.html?file_path=")
                .append(mRsInfo.rs_url)
                .append(mRsInfo.rs_token)
                .append("/v1/wopi/")
                .append(mConPath)
                .append("/")
                .append(Uri.encode(fName))
                .append("?access_token=")
                .append(Base64.encodeToString((strAccessToken.getBytes()), Base64.URL_SAFE));

        // Base64.URL_SAFE without NO_WRAP still inserts line breaks, including one at the end;
        // removing "\n" keeps the token on one line inside the URL.
        return mBuilder.toString().trim().replaceAll("\n","");
    }

    /**
     * Builds the same URL as getThumbnailUrl, including the thumbnailSize join and the 300x300
     * default, but returns it without the final step that turns spaces into %20.
     */
    public static String getPreviewUrl(Context context, String contentPath, String contentName, String thumbnailSize) {
        String url = null;

        SharedPreferences preferences = context.getSharedPreferences("my_app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();


        StringBuilder stringBuilder = new StringBuilder();
        RsInfo rs = new Gson().fromJson(preferences.getString("RSINFO", ""), RsInfo.class);
        if (rs == null)
            rs = new RsInfo();
        stringBuilder.append(rs.rs_url);
        RsInfo rsOne = new Gson().fromJson(preferences.getString("RSINFO", ""), RsInfo.class);
        if (rsOne == null)
            rsOne = new RsInfo();
        stringBuilder.append(rsOne.rs_token)
                .append("/")
                .append(AppInfo.getAppId(context))
                .append("/v1/");

        url = StringUtils.addSuffix(stringBuilder.toString(), "thumb/");



        boolean isRoot = contentPath.isEmpty();

        String mUrl = StringUtils.newBuilder(url)
                .append(Uri.encode(contentPath, "@=+-_.,:!?()/~\'"))
                .append("/")
                .append(Uri.encode(contentName))
                .toString();
        url = mUrl;

        boolean isContainsWidth = false;

        if (url.contains("?width"))
            isContainsWidth = true;

        String temp;

        if (isRoot) {
            if (!isContainsWidth) {
                temp = StringUtils.startBuilder(new StringBuilder(), url, thumbnailSize);
                url = temp;
            }

        } else {
            if (!isContainsWidth) {
                temp = StringUtils.startBuilder(new StringBuilder(), url, thumbnailSize);
                url = temp;
            }

        }

        String replacedUrl = url.trim();
        String returnOriginal = replacedUrl;

        if (!replacedUrl.contains("return_original") && !replacedUrl.contains("?width")) {
            returnOriginal = StringUtils.addSuffix(replacedUrl, "?width=300&height=300");
        }
        return returnOriginal;
    }

    /**
     * Same mapping as toShortcuts, except that lastAccessTime is stamped with DateFormatter.now()
     * at conversion time instead of being copied from the content.
     */
    public static RecentFilesModel toRecentFile(Content content, Context context) {
        RecentFilesModel recentFilesModel = new RecentFilesModel();
        recentFilesModel.attributes = content.attributes;
        recentFilesModel.creationTime = content.creationTime;
        recentFilesModel.isFolder = content.isFolder;
        recentFilesModel.lastAccessTime = DateFormatter.now();
        recentFilesModel.lastWriteTime = content.lastWriteTime;
        recentFilesModel.name = content.name;
        recentFilesModel.size = content.size;
        recentFilesModel.path = content.path;
        recentFilesModel.fullPath = recentFilesModel.path;
        recentFilesModel.fileType = content.fileType;
        SharedPreferences preferences = context.getSharedPreferences("my_app", Context.MODE_PRIVATE);
        String jsonConfigModel = preferences.getString("CONFIG_MODEL", "");
        ConfigSettings configSettings = StringUtils.getGson(preferences)
                .fromJson(jsonConfigModel, ConfigSettings.class);
        if (configSettings == null)
            configSettings = new ConfigSettings();
        recentFilesModel.machineName = configSettings.ag_name;

        if (!recentFilesModel.fullPath.endsWith("/")) {
            recentFilesModel.fullPath = StringUtils.startBuilder(new StringBuilder(), recentFilesModel.fullPath, "/");
        }
        recentFilesModel.fullPath += content.name;

        SharedPreferences prefs = context.getSharedPreferences("my_app", Context.MODE_PRIVATE);
        String jsonCfgModel = prefs.getString("CONFIG_MODEL", "");
        ConfigSettings modelCfgSettings = StringUtils.getGson(prefs)
                .fromJson(jsonCfgModel, ConfigSettings.class);
        if (modelCfgSettings == null)
            modelCfgSettings = new ConfigSettings();

        recentFilesModel.user = modelCfgSettings.userName;

        return recentFilesModel;
    }

    /**
     * Streaming URL with the path percent-encoded, keeping "/" and the listed punctuation. The
     * name is appended raw, so a name such as "a b.mp4" keeps its space.
     */
    public static String getEncodedStreamingUrl(Content content, Context context) {
        SharedPreferences preferences = context.getSharedPreferences("my_app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        String url = null;
        RsInfo modelRsInfo = new Gson().fromJson(preferences.getString("RSINFO", ""), RsInfo.class);
        if (modelRsInfo == null) {
            modelRsInfo = new RsInfo();
        }

        url = modelRsInfo.rs_url + modelRsInfo.rs_token + "/" + AppInfo.getAppId(context) + "/v1/streaming/" +
                Uri.encode(content.path, "@=+-_.,:!?()/~\'") + "/" + content.name;

        return url;
    }

    /**
     * Backslashes are stripped from the drive name, so a name of C followed by ":" and "\" becomes
     * "C:". path is basePath, and fullPath is basePath passed through StringUtils.addSuffix with
     * "/".
     */
    public static Shortcuts driveToShortcut(DriveInfo driveInfo, String basePath) {
        Shortcuts shortcuts = new Shortcuts();
        shortcuts.name = driveInfo.name.replace("\\", "");
        shortcuts.path = basePath;
        shortcuts.size = driveInfo.totalSize;
        shortcuts.fileType = "drive";
        shortcuts.fullPath = StringUtils.addSuffix(basePath, "/");
        return shortcuts;
    }

    /**
     * When no view has focus, a throwaway View stands in so the hide call still has a View to take
     * a window token from. Any exception is printed and swallowed.
     */
    public static void hideKeyboard(Activity mActivity) {
        try {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = mActivity.getCurrentFocus();
            if (view == null) {
                view = new View(mActivity);
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the soft keyboard using the window token of the given EditText; nothing happens if the
     * input service is unavailable.
     */
    public static void closeKeyboard(EditText edt, Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
        }
        Log.d("HelperClass", "hideKeyboard: ");
    }

    /**
     * Scales the byte count by 1000 (metric prefixes, lowercase "k") or by 1024 (uppercase "K").
     * The exponent is floor(log(size)/log(unit)) and selects the prefix at exp-1. Whole results
     * print without decimals: 2048 bytes give exp 1 and 2.0, so "2 KB", while 1536 gives "1.5 KB".
     * Values below one unit, including negatives, return "<n> B". String.format uses the default
     * locale, so the decimal mark may be a comma.
     */
    public static String formatFileSize(long sizeInBytes, boolean isMetric) {
        final int thousand = isMetric ? 1000 : 1024;
        if (sizeInBytes < thousand)
            return sizeInBytes + " B";
        int exp = (int) (Math.log(sizeInBytes) / Math.log(thousand));
        String pre = ("" + (isMetric ? "kMGTPE" : "KMGTPE").charAt(exp - 1));
        double sizeOfPreFix = sizeInBytes / Math.pow(thousand, exp);
        if (sizeOfPreFix == (long) sizeOfPreFix) {
            return String.format("%.0f %sB", sizeOfPreFix, pre);
        }
        return String.format("%.1f %sB", sizeOfPreFix, pre);
    }

    /**
     * Same scaling as formatFileSize, but always with one decimal place, so 2048 gives "2.0 KB".
     */
    public static String formatFileSizeShort(long bytes, boolean isSI) {
        int unit = isSI ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";

        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = "" + (isSI ? "kMGTPE" : "KMGTPE").charAt(exp - 1);
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    /**
     * Case-insensitive match on "audio" or "music"; null gives false.
     */
    public static boolean isAudioType(String category) {
        if (category == null)
            return false;
        if (category.equalsIgnoreCase("audio") || category.equalsIgnoreCase("music")) {
            return true;
        }
        return false;
    }

    /**
     * Case-insensitive match on "document" only; null gives false.
     */
    public static boolean isDocumentType(String category) {
        if (category == null)
            return false;
        if (category.equalsIgnoreCase("document")) {
            return true;
        }
        return false;
    }

    /**
     * Accepts "image" or "images" in any case, and this is the test extractImageLinks uses to
     * filter a listing.
     */
    public static boolean isImageType(String category) {
        if (category == null)
            return false;
        if (category.equalsIgnoreCase("image") || category.equalsIgnoreCase("images")) {
            return true;
        }
        return false;
    }

    /**
     * Compares class names against the running-service list from ActivityManager. On recent
     * Android versions that list covers only the caller's own services. A null context returns
     * false without a lookup.
     */
    public static boolean isServiceRunning(Class<?> serviceClass, Context ctx) {
        if(ctx==null){
            return false;
        }
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i("isMyServiceRunning?", true + "");
                return true;
            }
        }
        Log.i("isMyServiceRunning?", false + "");
        return false;
    }

    /**
     * Checks whichever network is currently active. Any exception, for example from a null
     * context, is reported as no network.
     */
    public static Boolean isNetworkAvailable(Context activity) {
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Queries a single network type by id 0, which is ConnectivityManager.TYPE_MOBILE, so unlike
     * isNetworkAvailable it reports false when only another type, such as Wi-Fi, is connected.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo netInfo = cm.getNetworkInfo(0);
            return netInfo != null && netInfo.isConnected();
        }
        return false;
    }

    /**
     * The whole sequence must match the platform email pattern; a partial match is not enough.
     */
    public static final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    public static boolean isVideoType(String category) {
        if (category == null)
            return false;
        if (category.equalsIgnoreCase("video")) {
            return true;
        }
        return false;
    }

    /**
     * Upper-cases the first ASCII letter of each space-separated word and lower-cases every other
     * ASCII letter, so "hELLO wORLD" becomes "Hello World". Only ' ' separates words, and
     * non-ASCII letters are left untouched. A null input throws.
     */
    public static String toTitleCase(String str) {
        char[] ch = str.toCharArray();
        for (int i = 0; i < str.length(); i++) {
            // && binds tighter than ||, and at i == 0 the first operand is decided before ch[i -
            // 1] is reached, so index -1 is never read.
            if (i == 0 && ch[i] != ' '
                    || ch[i] != ' '
                    && ch[i - 1] == ' ') {
                if (ch[i] >= 'a' && ch[i] <= 'z') {
                    ch[i] = (char) (ch[i] - 'a' + 'A');
                }
            } else {
                if (ch[i] >= 'A' && ch[i] <= 'Z')
                    ch[i] = (char) (ch[i] + 'a' - 'A');
            }
        }

        return new String(ch);
    }

    /**
     * Splits the milliseconds into hours, minutes and seconds. Hours appear only when non-zero,
     * minutes are never zero-padded, and the seconds get a "0" prefix below 10. For example,
     * 3725000 ms gives hours 1, minutes 2 and seconds 5.
     */
    public static String formatDuration(long milliseconds) {

        int hours = (int) (milliseconds / 3600000);
        // The remainder is cast to int before the division; it is always below 3600000, so the
        // cast cannot overflow.
        int minutes = (int) (milliseconds % 3600000) / 60000;
        int seconds = (int) ((milliseconds % 60000) / 1000);
        String formattedTime = "";
        if (hours > 0)
            formattedTime = hours + ":";

        return formattedTime + minutes + ":" + StringUtils.padNumber(seconds < 10 ? "0" : "", seconds);
    }

    /**
     * Fires a VIEW intent for the parsed URL; any failure to start an activity shows a short
     * toast.
     */
    public static void openUrl(Context ctx, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            ctx.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(ctx, "No apps found to open Url.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * Shows a chooser for sending the text as plain text. If the chooser cannot be started, a
     * toast is shown.
     */
    public static void shareText(String copyUrl, Context ctx) {
        try {
            /* Create the Intent */
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
            shareIntent.putExtra(Intent.EXTRA_TEXT, copyUrl);

            /* Fire the Intent */
            ctx.startActivity(Intent.createChooser(shareIntent, "Share"));
        } catch (Exception e) {
            Toast.makeText(ctx, "No apps found to open the url", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * toggleSoftInput flips the keyboard's current state, so calling it while the keyboard is
     * showing hides it.
     */
    public static void toggleKeyboard(Context ctx) {
        try {
            InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the soft keyboard for the given EditText with SHOW_FORCED; this is skipped when the
     * input service is missing.
     */
    public static void showKeyboard(EditText edt, FragmentActivity context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(edt, InputMethodManager.SHOW_FORCED);
        }

    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered with it inside this process
     * get the close action.
     */
    public static void closeMusicPlayer(Context context) {
        Intent intent = StringUtils.createIntent("com.idrive.zipdrivemusicPlayer", "ACTION_CLOSE", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    /**
     * Stops all library uploads first, then empties the shared static upload list, then stops the
     * upload service, and finally broadcasts locally so that listening screens can react.
     */
    public static void stopUploads(Context bContext) {
        UploadService.stopAllUploads();
        UploadFileService.uploadsList.clear();
        bContext.stopService(new Intent(bContext, UploadFileService.class));
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(bContext);
        String stopAction = UploadFragment.STOP_SERVICE_ACTION;
        broadcastManager.sendBroadcast(new Intent("com.idrive.zipdrivestopServiceIntentUpload"));
    }

    /**
     * Returns the first length characters plus "...", so the result can be up to length + 3 long;
     * for example ("abcdef", 3) gives "abc...". A null input throws.
     */
    public static String truncate(String input, int length) {
        if (input.length() > length) {
            return input.substring(0, length) + "...";
        }

        return input;
    }

    /**
     * Unlike clearDownloads, failed downloads are left out of the query, so only paused, pending
     * or running ones count. It returns true as soon as the cursor has a first row.
     */
    public static boolean hasPendingDownload(Context context) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        ;
        DownloadManager.Query q = new DownloadManager.Query();
        q.setFilterByStatus(DownloadManager.STATUS_PAUSED | DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING);
        Cursor c = downloadManager.query(q);
        if (c.moveToFirst()) {
            c.close();
            return true;
        }
        return false;
    }

    /**
     * Counts below 1000 print as a truncated integer. Larger counts are scaled by 1000 with one
     * decimal, a space and a lowercase prefix, so 1500 gives "1.5 k".
     */
    public static String formatCount(double count) {

        if (count < 1000) {
            return StringUtils.newBuilder("")
                    .append((int) count).toString();
        }
        int exp = (int) (Math.log(count) / Math.log(1000));

        return String.format("%.1f %c",
                count / Math.pow(1000, exp),
                "kMGTPE".charAt(exp - 1));
    }

    // Returns a random value between min and max, both inclusive
    public static int randomInt(int max, int min) {
        // The arguments are given as max then min; max - min + 1 must be positive, or nextInt
        // throws. For example, randomInt(6, 1) calls nextInt(6) + 1 and yields 1 to 6. A new
        // Random is created on every call.
        Random r = new Random();
        return r.nextInt((max - min) + 1) + min;
    }

    /**
     * Uses binary units, so 1536 gives "1.5 KB".
     */
    public static String formatSize(long size) {
        return formatFileSize(size, false);
    }

    /**
     * Copies the text as plain clip data and confirms with a toast; any failure shows a retry
     * toast instead.
     */
    public static void copyToClipboard(Context context, String sourceString) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", sourceString);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, "Copied to clipboard.", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, "Please try again...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes depth-first, because File.delete fails on a directory that still has entries. It
     * stops at the first child that cannot be deleted, leaving the rest in place, and returns
     * false. A null child list from list() is treated as empty.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < (children != null ? children.length : 0); i++) {
                File child = new File(fileOrDirectory, children[i]);
                if (!deleteRecursive(child)) {
                    return false;
                }

            }
        }

        return fileOrDirectory.delete();
    }

    /**
     * Targets a folder named after the app_name string resource at the root of external storage.
     * The boolean result of deleteRecursive is discarded.
     */
    public static void deleteAppFolder(Context context) {
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.app_name));
        if (file.exists()) {
            deleteRecursive(file);
        }

    }

    /**
     * Encodes the UTF-8 bytes as single-line Base64 because of NO_WRAP. If the charset were
     * unsupported, the original string would be returned unchanged.
     */
    public static String encodeBase64(String originalString){
        String encodedString = originalString;
        try {
            byte[] data = originalString.getBytes("UTF-8");
             encodedString = Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodedString;
    }


    /**
     * Copies nine fields one by one into a new Content; any other fields of Content are left at
     * their defaults in the copy.
     */
    public static Content copyContent(Content content) {
        Content c2 = new Content();
        c2.isFolder = content.isFolder;
        c2.attributes = content.attributes;
        c2.creationTime = content.creationTime;
        c2.lastAccessTime = content.lastAccessTime;
        c2.lastWriteTime = content.lastWriteTime;
        c2.name = content.name;
        c2.path = content.path;
        c2.size = content.size;
        c2.fileType = content.fileType;
        return c2;
    }

    /**
     * Same name stripping as driveToShortcut, without a fullPath, since Content has no such field
     * here.
     */
    public static Content driveToContent(DriveInfo driveInfo, String basePath) {
        Content content = new Content();
        content.name = driveInfo.name.replace("\\", "");
        content.path = basePath;
        content.size = driveInfo.totalSize;
        content.fileType = "drive";
        return content;
    }

    /**
     * Reverses the recent-file mapping field by field; the fullPath, machineName and user that
     * toRecentFile filled in are not carried over.
     */
    public static Content recentToContent(RecentFilesModel recentFilesModel) {
        Content content = new Content();
        content.isFolder = recentFilesModel.isFolder;
        content.attributes = recentFilesModel.attributes;
        content.creationTime = recentFilesModel.creationTime;
        content.lastAccessTime = recentFilesModel.lastAccessTime;
        content.lastWriteTime = recentFilesModel.lastWriteTime;
        content.name = recentFilesModel.name;
        content.path = recentFilesModel.path;
        content.size = recentFilesModel.size;
        content.fileType = recentFilesModel.fileType;
        return content;
    }

    /**
     * Only name, path and type are filled in, so size, times and isFolder keep Content's defaults.
     */
    public static Content sharedToContent(SharedContent sharedContent) {
        Content content = new Content();
        content.name = sharedContent.fname;
        content.path = sharedContent.Path;
        content.fileType = sharedContent.ftype;
        return content;
    }


    /**
     * Reverses toShortcuts field by field; fullPath, machineName and user are dropped.
     */
    public static Content shortcutToContent(Shortcuts shortcuts) {
        Content content = new Content();
        content.isFolder = shortcuts.isFolder;
        content.attributes = shortcuts.attributes;
        content.creationTime = shortcuts.creationTime;
        content.lastAccessTime = shortcuts.lastAccessTime;
        content.lastWriteTime = shortcuts.lastWriteTime;
        content.name = shortcuts.name;
        content.path = shortcuts.path;
        content.size = shortcuts.size;
        content.fileType = shortcuts.fileType;

        return content;
    }

    /**
     * Splits at the last dot that is followed by at least one non-dot character, so "a.tar.gz"
     * gives "gz" and ".bashrc" gives "bashrc". A name with no such dot, like "README" or "name.",
     * yields one part, and parts[1] then throws; that exception is caught and "" is returned.
     */
    public static String getFileExtension(String fullName) {
        String names = "";
        try {
            String[] parts = fullName.split("\\.(?=[^\\.]+$)");
            names = parts[1];
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return names;
    }

    /**
     * The token is path and name joined with no separator. isZip selects the zip URL and adds
     * ".zip" to the title. The size is copied in both cases.
     */
    public static FileItem buildDownloadItem(Context ctx, Content item, boolean isZip) {
        FileItem fileItem = new FileItem();
        fileItem.setToken(item.path + item.name);
        if (!isZip) {
            fileItem.setUri(getDownloadUrl(item, ctx));
            fileItem.setTitle(item.name);
        } else {
            fileItem.setUri(getZipDownloadUrl(item, ctx));
            fileItem.setTitle(item.name + ".zip");
        }
        fileItem.setFileSize(item.size);

        return fileItem;

    }

    /**
     * Returns one thumbnail URL per image in the listing, using resolution as the thumbnailSize.
     * It then rewrites storedContentToPlay.contents in place so that it holds only those images,
     * keeping its indices aligned with the returned list.
     */
    public static List<ImgModel> extractImageLinks(Context context, String resolution, ListContent storedContentToPlay) {
        List<ImgModel> imageUrls = new ArrayList<>();
        List<Content> images = new ArrayList<>();

        for (int i = 0; i < storedContentToPlay.contents.size(); i++) {
            if (HelperClass.isImageType(storedContentToPlay.contents.get(i).fileType)) {
                // Only an exact ".gif" or ".GIF" ending is recognised, so a mixed-case ending like
                // ".Gif" is not flagged as a GIF.
                boolean isGif = storedContentToPlay.contents.get(i).name.endsWith(".gif") || storedContentToPlay.contents.get(i).name.endsWith(".GIF");
                imageUrls.add(new ImgModel(HelperClass.getThumbnailUrl(context, storedContentToPlay.contents.get(i).path,
                        storedContentToPlay.contents.get(i).name, "" + resolution), isGif, null));
                images.add(storedContentToPlay.contents.get(i));
            } else {
                Log.d("HelperClass", "getImagesLinks: ");
            }
        }

        // Clearing and refilling keeps the same list object, so any other holder of
        // storedContentToPlay.contents sees the filtered images.
        storedContentToPlay.contents.clear();
        storedContentToPlay.contents.addAll(images);

        return imageUrls;
    }



    /**
     * Same output as formatDuration, so 65000 ms gives minutes 1 and seconds 5 in the "m:ss" form.
     */
    public static String formatTime(long milliseconds) {
        return formatDuration(milliseconds);
    }
}
