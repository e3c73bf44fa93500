/*
 * Static helpers shared across screens: building relay upload and folder-check URLs from the
 * stored server info, checking whether an upload may start, formatting timestamps, reading
 * media-store rows, and showing non-cancelable dialogs. Many helpers read the "my_app"
 * SharedPreferences file or RsInfoRepository, so they see whatever the login flow last stored
 * there. logout ties several of them together. It signs out of Firebase and Google, resets stored
 * flags and the counter that nextTransactionId advances, empties the recent-files tables, opens
 * LoginActivity and stops transfer services. The block at the end only forwards other names to
 * these helpers.
 */
package app.shared;

import android.accounts.Account;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.github.omadahealth.lollipin.lib.managers.LockManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.gson.Gson;
import com.google.firebase.auth.FirebaseAuth;
import com.idrive.elvinex.R;

import app.dialog.ActionSheetDialog;
import app.handlers.BaseActivity;
import app.preferences.RsInfoRepository;
import app.recentfiles.dao.AppDatabase;
import app.recentfiles.dao.DownloadComponent;
import app.recentfiles.dao.UploadDao;
import app.security.KeyHolder;
import app.util.HelperClass;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.activities.LoginActivity;
import org.elvinex.appController.App;
import org.elvinex.models.AuthTokens;
import org.elvinex.models.GalleryModel;
import org.elvinex.models.RsInfo;
import org.elvinex.models.UploadsContent;
import org.elvinex.services.DownloadClearService;
import org.elvinex.services.DownloadContentService;
import org.elvinex.services.UploadFileService;

public class AppInfo {

    /**
     * Shows the view when b is true; otherwise it sets GONE, so the view also stops taking layout
     * space, unlike INVISIBLE.
     */
    public static void setViewVisible(View view, boolean b) {
        view.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns false after a short toast only when the upload service is running and the first
     * queued upload targets a different machine, compared case-insensitively. A missing or empty
     * queue, a null machine name on that entry, or the same machine all return true.
     */
    public static boolean canStartUploadFor(Context context, String machineName) {
        if (HelperClass.isServiceRunning(UploadFileService.class, context)
                && UploadFileService.uploadsList != null
                && UploadFileService.uploadsList.size() > 0
                && UploadFileService.uploadsList.get(0).machineName != null
                && !UploadFileService.uploadsList.get(0).machineName.equalsIgnoreCase(machineName)) {
            Toast.makeText(context, context.getResources().getString(R.string.already_upload_going), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * True only when UploadFileService is not running; the queue contents are not looked at.
     */
    public static boolean isUploadIdle(Context context) {
        return !HelperClass.isServiceRunning(UploadFileService.class, context);
    }

    /**
     * Blocks a new upload only while the upload service runs and the ALL_PHOTO_VIDEO preference is
     * set; when the service is idle the preference is never read.
     */
    public static boolean isUploadAllowed(Context context) {
        boolean allow = true;
        if (HelperClass.isServiceRunning(UploadFileService.class, context)) {
            final SharedPreferences pref = context.getSharedPreferences("my_app", Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = pref.edit();

            if (pref.getBoolean("ALL_PHOTO_VIDEO", false)) {
                allow = false;
            }
        }
        return allow;
    }

    public static String buildUploadUrl(Context context, UploadsContent uploadsContent) {
        RsInfoRepository infoRepository = new RsInfoRepository(context);
        String server_url;
        RsInfo rsInfo = infoRepository.getRsInfoFor(uploadsContent.machineName);
        if (rsInfo != null) {
            server_url = rsInfo.rs_url;
        } else {
            server_url = infoRepository.getRsInfo().rs_url;
        }
        String url = server_url + "v1/upload";
        String content_path = uploadsContent.contentPath;
        // Normalises the folder to start and end with '/' so the file name appends cleanly; "docs"
        // becomes "/docs/".
        if (!content_path.startsWith("/"))
            content_path = "/" + content_path;
        if (!content_path.endsWith("/"))
            content_path += "/";
        Uri permissionUri = Uri.parse(uploadsContent.filePath);
        String fileName = FileNameResolver.getFileName(Uri.parse(uploadsContent.filePath), context);
        if (Objects.equals(permissionUri.getScheme(), ContentResolver.SCHEME_CONTENT)) {
            content_path += fileName + "."
                    + FileNameResolver.getFileExtension(Uri.parse(uploadsContent.filePath), context);
        } else
            content_path += fileName;
        url += content_path;
        // replace_action=1 is used when all-photo/video mode is on, else 2 when the overwrite
        // preference is set. All-photo/video wins if both are true, and with neither no
        // replace_action is sent.
        if (infoRepository.isAllPhotoVideo()) {
            url += "?replace_action=1&cap_date=";
        } else if (infoRepository.preferences.getBoolean(infoRepository.overwriteKey, false))
            url += "?replace_action=2&cap_date=";
        else
            url += "?cap_date=";

        url += uploadsContent.time;
        return url;
    }


    /**
     * Turns an epoch string into a yyyyMMddHHmmss string in the device's default time zone. A null
     * value, or a non-numeric one that makes parseLong throw, yields
     * DateFormatter.currentCompactTimestamp() instead.
     */
    public static String formatTimestamp(Context context, String created) {
        try {
            if (created == null) {
                return DateFormatter.currentCompactTimestamp();
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            long epoch = Long.parseLong(created);
            // A 10-digit value is taken as seconds: "1234567890" becomes 1234567890000 ms. Any
            // other length, such as 13 digits, is used as milliseconds.
            if (created.length() == 10) {
                epoch *= 1000;
            }
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(epoch);
            return sdf.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            return DateFormatter.currentCompactTimestamp();
        }
    }


    /**
     * Accepts a URL only when its lower-cased host matches one of three fixed hosts, any subdomain
     * of the fixed domain suffix, the host of the configured es_http_url, or the host of the
     * current rs_url. The checks run in that order. A null URL, or one whose host cannot be found,
     * is refused.
     */
    public static boolean isAllowedServerUrl(String server_url) {
        if (server_url != null) {
            RsInfoRepository infoRepository = new RsInfoRepository(App.instance);

            String host = hostOf(server_url);
            if (host == null || host.isEmpty()) {
                return false;
            }

            if (host.equals(hostOf("https://api.cloudapp.example"))
                    || host.equals(hostOf("https://west.api2.example/v1"))
                    || host.equals(hostOf("https://203.0.113.10:2022/"))
                    || host.endsWith(".cloudapp.example")) {
                return true;
            }

            // The configured endpoints are read from RsInfoRepository on every call, so a newly
            // stored server is accepted from the next check on.
            String esHttpUrl = infoRepository.getConfigSettings().es_http_url;
            if (esHttpUrl != null && host.equals(hostOf(esHttpUrl))) {
                return true;
            }
            String rsUrl = infoRepository.getRsInfo().rs_url;
            return rsUrl != null && host.equals(hostOf(rsUrl));
        } else {
            return false;
        }
    }

    private static String hostOf(String url) {
        if (url == null) {
            return null;
        }
        String trimmed = url.trim();
        String host = Uri.parse(trimmed).getHost();
        if (host == null) {
            host = Uri.parse("https://" + trimmed).getHost();
        }
        return host == null ? null : host.toLowerCase(Locale.ROOT);
    }


    /**
     * Avoids repeating the maker when the model already starts with it. Maker "Acme" with model
     * "Acme X1" gives "Acme X1"; maker "acme" with model "X1" gives "Acme X1". The startsWith
     * check is case-sensitive.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        }
        return capitalize(manufacturer) + " " + model;
    }


    /**
     * Uppercases only the first character and leaves the rest untouched; null or empty input
     * becomes "".
     */
    public static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Shows a non-cancelable message whose only button, Ok, sends the user to ComputerListActivity
     * through BaseActivity.startFreshActivity, unless the context already is that activity. The
     * context must be able to host a dialog window, such as an Activity.
     */
    public static void showMessageDialog(Context context, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(message);
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                if (!(context instanceof ComputerListActivity)) {
                    BaseActivity.startFreshActivity(context, ComputerListActivity.class);
                }
                dialog.dismiss();
            }
        };
        alertDialog.setPositiveButton("Ok", okListener);

        alertDialog.show();
    }

    /**
     * Only the last character of the inserted text is checked. If it is one of ?:"*|/\<>, the text
     * minus that character is inserted. Returning null keeps the insertion unchanged, per the
     * InputFilter contract. Example: typing '?' gives source "?", which is replaced by "", so
     * nothing is added.
     */
    public static InputFilter illegalFileNameFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.length() < 1)
                return null;
            String filter = "?:\"*|/\\<>";
            if (filter.indexOf(source.charAt(source.length() - 1)) > -1) {
                return source.subSequence(0, source.length() - 1);
            }
            return null;
        }
    };


    /**
     * The prompt is non-cancelable and its only button runs the full logout, so the dialog can
     * only end in signing the user out.
     */
    public static void showTrustDeviceDialog(Context context) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
        alertDialog.setTitle("Trust this device?");
        alertDialog.setCancelable(false);
        alertDialog.setMessage("Sign in and add your device to the 'Trusted Devices' list.");
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                logout(context);
                dialog.dismiss();
            }
        };
        alertDialog.setPositiveButton("Ok", okListener);
        alertDialog.show();
    }

    /**
     * Signs out and wipes local session state in this order: Firebase and Google sign-out when a
     * user is signed in, preference resets, deletion of all recent download and upload rows, a
     * task-clearing jump to LoginActivity, removal of the app-lock passcode, closing the music
     * player, and stopping transfer services. startActivity only queues the launch, so the steps
     * after it still run.
     */
    public static void logout(Context context) {
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            FirebaseAuth.getInstance().signOut();
        }
        if (GoogleSignIn.getLastSignedInAccount(context) != null) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build();
            GoogleSignIn.getClient(context, gso).signOut();
        }
        SharedPreferences pref = context.getSharedPreferences("my_app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Resetting the counter to 0 makes the next nextTransactionId call return "1".
        editor.putInt("TRANSACTION_ID_INT", 0);
        editor.commit();

        editor.putBoolean("LOGIN_LOGOUT", false);
        editor.commit();
        SharedPreferences pref1 = context.getSharedPreferences("my_app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor1 = pref1.edit();
        editor1.putBoolean("UPLOAD_REMEMBER", false);
        editor1.commit();
        SharedPreferences pref2 = context.getSharedPreferences("my_app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = pref2.edit();
        editor2.putBoolean("DOWNLOAD_REMEMBER", false);
        editor2.commit();

        AppDatabase.getInstance(context).database.getDownloadsDao().deleteAll();
        AppDatabase.getInstance(context).database.getUploadsDao().deleteAll();
        redirectToLogin(context, true);
        LockManager.getInstance().getAppLock().setPasscode(null);
        HelperClass.closeMusicPlayer(context);
        if (HelperClass.isServiceRunning(UploadFileService.class, context)) {
            HelperClass.stopUploads(context);
        }
        // A running download service is stopped, and DownloadClearService is started unless it
        // already runs. From Android O on it is started with startForegroundService, because
        // starting a service from the background is restricted there.
        if (HelperClass.isServiceRunning(DownloadContentService.class, context)) {
            context.stopService(new Intent(context, DownloadContentService.class));
            if (!HelperClass.isServiceRunning(DownloadClearService.class, context)) {
                Intent intent = new Intent(context, DownloadClearService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    context.startForegroundService(intent);
                else
                    context.startService(intent);
            }
        }
    }

    /**
     * Resets KeyHolder.hexKey to the eight joined parts, then opens LoginActivity. With clearTask,
     * setFlags replaces the flags just added with the same value, so the existing task is cleared
     * and the earlier screens are dropped from the back stack.
     */
    public static void redirectToLogin(Context context, boolean clearTask) {
        String defaultKey = HelperClass.defaultKey;
        String[] keyParts = {"00", "00", "00", "00", "00", "00", "00", "00"};
        // join the hex parts into one key string
        String hexKey = "";
        for (int i = 0; i < 8; i++) {
            hexKey += keyParts[i];
        }
        KeyHolder.hexKey = hexKey;
        Intent intent = new Intent(context, LoginActivity.class);
        if (clearTask) {
            // NEW_TASK | CLEAR_TOP | CLEAR_TASK
            intent.addFlags(335577088);
            intent.setFlags(335577088);
        }
        context.startActivity(intent);
    }

    /**
     * Returns the row's DATE_TAKEN, or DATE_ADDED when that is null, as a string. Any failure,
     * such as a null cursor, an empty result or a missing column, is logged and yields null.
     * MediaStore stores DATE_TAKEN in milliseconds and DATE_ADDED in seconds, so the unit depends
     * on which column was used; formatTimestamp tells the two apart by digit count.
     */
    public static String getMediaDate(Context context, Uri contentUri) {
        String date = null;
        try {
            Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN);
            int column_index2 = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
            date = cursor.getString(column_index);
            if (date == null) {
                date = cursor.getString(column_index2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return date;

    }

    /**
     * Returns the token of the first stored entry whose email equals the signed-in user's email.
     * It returns "" when no entry matches or the list is empty.
     */
    public static String getAuthToken(Context context) {
        String authToken = "";
        RsInfoRepository repository = new RsInfoRepository(context);
        List<AuthTokens> authTokens = repository.getAuthTokens();
        for (AuthTokens authTokens1 :
                authTokens) {
            if (authTokens1.email.equals(repository.getUserInfo().email)) {
                authToken = authTokens1.token;
                break;
            }
        }
        return authToken;
    }

    /**
     * The id that the relay's streaming, download and editor URLs carry after the rs_token: the
     * signed-in user's trusted-device token, as getAuthToken returns it.
     */
    public static String getAppId(Context context) {
        return getAuthToken(context);
    }


    /**
     * Lists every external-storage video as a GalleryModel of file path, bucket name, date taken
     * and date added, in the provider's default order. Any exception, including a null cursor, is
     * logged and the rows read so far are returned, so the list may be partial or empty.
     */
    public static ArrayList<GalleryModel> getGalleryVideos(Activity activity) {
        ArrayList<GalleryModel> toReturn = new ArrayList<>();
        try {
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Video.Media.DATE_TAKEN,
                    MediaStore.Video.Media.DATE_ADDED};
            Cursor c = null;
            c = activity.getContentResolver().query(uri, projection,
                    null, null, null);

            int dataColumnIndex = c
                    .getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            int bucketName = c
                    .getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int takenName = c
                    .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN);
            int addedName = c
                    .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED);


            while (c.moveToNext()) {
                String path = c.getString(dataColumnIndex);
                String bucket = c.getString(bucketName);
                String taken = c.getString(takenName);
                String added = c.getString(addedName);
                GalleryModel video = new GalleryModel(path, bucket, taken, added);
                toReturn.add(video);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toReturn;
    }

    /**
     * Same steps as getGalleryVideos, but over the image collection with the Images column
     * constants.
     */
    public static ArrayList<GalleryModel> getGalleryImages(Activity activity) {
        ArrayList<GalleryModel> toReturn = new ArrayList<>();
        try {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_TAKEN,
                    MediaStore.Images.Media.DATE_ADDED};
            Cursor c = null;
            c = activity.getContentResolver().query(uri, projection,
                    null, null, null);

            int dataColumnIndex = c
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int bucketName = c
                    .getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int takenName = c
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN);
            int addedName = c
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);


            while (c.moveToNext()) {
                String path = c.getString(dataColumnIndex);
                String bucket = c.getString(bucketName);
                String taken = c.getString(takenName);
                String added = c.getString(addedName);
                GalleryModel image = new GalleryModel(path, bucket, taken, added);
                toReturn.add(image);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toReturn;
    }

    /**
     * Maps API levels 21 to 30 to release names; any other level, older or newer, becomes "API
     * Level " plus the number.
     */
    public static String getAndroidVersionName() {
        String versionName = "";
        switch (Build.VERSION.SDK_INT) {
            case Build.VERSION_CODES.LOLLIPOP:
                versionName = "Android Lollipop 5.0";
                break;
            case Build.VERSION_CODES.LOLLIPOP_MR1:
                versionName = "Android Lollipop 5.1";
                break;
            case Build.VERSION_CODES.M:
                versionName = "Android Marshmallow 6.0";
                break;
            case Build.VERSION_CODES.N:
                versionName = "Android Nougat 7.0";
                break;
            case Build.VERSION_CODES.N_MR1:
                versionName = "Android Nougat 7.1";
                break;
            case Build.VERSION_CODES.O:
                versionName = "Android Oreo 8.0";
                break;
            case Build.VERSION_CODES.O_MR1:
                versionName = "Android Oreo 8.1";
                break;
            case Build.VERSION_CODES.P:
                versionName = "Android Pie 9.0";
                break;
            case Build.VERSION_CODES.Q:
                versionName = "Android 10";
                break;
            case Build.VERSION_CODES.R:
                versionName = "Android 11";
                break;
            default:
                versionName = "API Level " + Build.VERSION.SDK_INT;
                break;
        }
        return versionName;
    }

    /**
     * Returns the first non-loopback address of the requested family across all interfaces, in
     * enumeration order; a string without ':' counts as IPv4. IPv6 results lose any zone suffix
     * after '%' and are uppercased, so "fe80::1%wlan0" becomes "FE80::1". No match, or any
     * exception, gives "".
     */
    public static String getLocalIpAddress(boolean useIPv4)
    {
        try
        {
            for (Iterator<NetworkInterface> niIt = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator() ; niIt.hasNext() ; )
            {
                for (Iterator<InetAddress> addrIt = Collections.list(niIt.next().getInetAddresses()).iterator() ; addrIt.hasNext() ; )
                {
                    InetAddress address = addrIt.next();
                    if ( !address.isLoopbackAddress() )
                    {
                        String addrString = address.getHostAddress();
                        boolean isIPv4 = ( addrString.indexOf(':') < 0 );

                        if ( useIPv4 )
                        {
                            if ( isIPv4 )
                            {
                                return addrString;
                            }
                        }
                        else
                        {
                            if ( !isIPv4 )
                            {
                                int delim = addrString.indexOf('%');
                                return delim < 0 ? addrString.toUpperCase() : addrString.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        }
        catch (Exception ignored) { } // exceptions are ignored
        return "";
    }

    /**
     * On tablets only, replaces the dialog window's background with a transparent drawable inset
     * on the left and right. The inset is _150sdp in landscape and _80sdp in portrait, which
     * leaves side margins around the sheet. Phones keep the default background.
     */
    public static void applyTabletDialogStyle(Context context, ActionSheetDialog dialog) {
        if (context.getResources().getBoolean(R.bool.isTablet)) {
            ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
            InsetDrawable inset;
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                inset = new InsetDrawable(back, (int) context.getResources().getDimension(R.dimen._150sdp), 0, (int) context.getResources().getDimension(R.dimen._150sdp), 0);
            } else {
                inset = new InsetDrawable(back, (int) context.getResources().getDimension(R.dimen._80sdp), 0, (int) context.getResources().getDimension(R.dimen._80sdp), 0);
            }
            dialog.getWindow().setBackgroundDrawable(inset);
        }
    }

    /**
     * Same effect as setViewVisible.
     */
    public static void showOrHideView(View view, boolean isVisible) {
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Lists every ancestor of an absolute path from the root down, root first. Example: "/a/b/"
     * loses its trailing slash, the loop collects "/a/b" then "/a" and stops at "", "/" is added,
     * and reversing gives ["/", "/a", "/a/b"]. Empty input, or "/" alone, gives ["/"].
     */
    public static String[] splitPathSegments(String _mPath) {
        List<String> pathList = new ArrayList<String>();
        if (_mPath.endsWith("/"))
            _mPath = _mPath.substring(0, _mPath.length() - 1);

        while (_mPath.length() > 0) {
            pathList.add(_mPath);
            _mPath = _mPath.substring(0, _mPath.lastIndexOf("/"));
        }
        pathList.add("/");

        Collections.reverse(pathList);

        return pathList.toArray(new String[pathList.size()]);
    }

    /**
     * Builds the relay's not_in_folder URL for the entry's folder, normalised to start and end
     * with '/'. The server comes from the RSINFO JSON in preferences, not from the per-machine
     * lookup that buildUploadUrl uses. A missing value parses to null with Gson and is replaced by
     * an empty RsInfo.
     */
    public static String buildNotInFolderUrl(Context context, UploadsContent uploadsContent) {

        SharedPreferences pref1 = context.getSharedPreferences("my_app", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor1 = pref1.edit();

        RsInfo rsInfo = new Gson().fromJson(pref1.getString("RSINFO", ""), RsInfo.class);
        if (rsInfo == null)
            rsInfo = new RsInfo();
        String url = rsInfo.rs_url + "v1/not_in_folder";
        String content_path = uploadsContent.contentPath;
        if (!content_path.startsWith("/"))
            content_path = "/" + content_path;
        if (!content_path.endsWith("/"))
            content_path = content_path + "/";
        url += content_path;

        return url;
    }


    /**
     * Advances and persists the transaction counter and returns it as a string: a stored 5 returns
     * "6". When the increment reaches Integer.MAX_VALUE it restarts at 1, so the stored value
     * stays below MAX_VALUE. commit writes synchronously, so the next call reads the new value.
     */
    public static String nextTransactionId(Context context) {
        SharedPreferences pref = context.getSharedPreferences("my_app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        int transactionId = pref.getInt("TRANSACTION_ID_INT", 0);
        transactionId++;
        if (transactionId >= Integer.MAX_VALUE)
            transactionId = 1;
        editor.putInt("TRANSACTION_ID_INT", transactionId);
        editor.commit();
        return "" + transactionId;
    }

    // Other names the callers use for the members above.

    public static String getTransId(Context context) {
        // Each alias call advances the counter, so calling getTransId and then getTransactionId
        // yields two different IDs.
        return nextTransactionId(context);
    }

    public static String getTransactionId(Context context) {
        return nextTransactionId(context);
    }

    public static void showMessage(Context context, String message) {
        showMessageDialog(context, message);
    }

    public static void showResponseMessage(Context context, String message) {
        showMessageDialog(context, message);
    }

    public static void showRespMessage(Context context, String message) {
        showMessageDialog(context, message);
    }

    public static void showAccountError(Context context, String message) {
        showMessageDialog(context, message);
    }

    public static void setVisible(View view, boolean b) {
        setViewVisible(view, b);
    }

    public static void setOverlayVisible(View view, boolean b) {
        setViewVisible(view, b);
    }

    public static void handleSessionExpired(Context context) {
        // Shows the trust-device prompt rather than logging out at once; logout happens only when
        // the user presses Ok.
        showTrustDeviceDialog(context);
    }

    public static void styleActionSheet(Context context, ActionSheetDialog dialog) {
        applyTabletDialogStyle(context, dialog);
    }

    public static String getDeviceId(Context context) {
        // Device, account and user IDs here all resolve through getAppId to the signed-in user's
        // auth token.
        return getAppId(context);
    }

    public static String getAuthHeader(Context context) {
        return getAuthToken(context);
    }

    public static String getOsDetails() {
        return getAndroidVersionName();
    }

    public static String getContentUrl(Context context, UploadsContent uploadsContent) {
        // Gives the v1/upload URL from buildUploadUrl.
        return buildUploadUrl(context, uploadsContent);
    }

    public static String getUploadUrl(Context context, UploadsContent uploadsContent) {
        // Gives the not_in_folder URL, not the v1/upload one that getContentUrl returns.
        return buildNotInFolderUrl(context, uploadsContent);
    }

    public static String getTimeStamp(Context context, String created) {
        return formatTimestamp(context, created);
    }

    public static void clearSession(Context context) {
        // Like handleSessionExpired, this only shows the trust-device prompt; no session data is
        // cleared until Ok is pressed.
        showTrustDeviceDialog(context);
    }

    public static void handleStatus420(Context context) {
        // Also only shows the trust-device prompt.
        showTrustDeviceDialog(context);
    }

    public static String getAccountId(Context context) {
        return getAppId(context);
    }

    public static String getUserId(Context context) {
        return getAppId(context);
    }

    public static void applyDialogStyle(Context context, ActionSheetDialog dialog) {
        applyTabletDialogStyle(context, dialog);
    }

    public static void setupDialog(Context context, ActionSheetDialog dialog) {
        applyTabletDialogStyle(context, dialog);
    }
}
