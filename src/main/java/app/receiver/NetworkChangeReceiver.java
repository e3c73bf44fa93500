/*
 * Reacts to Wi-Fi network-state broadcasts, and acts only when the connection state differs from
 * the one last stored under INTERNET_CONNECTED. On reconnect it restarts the computer-list timer,
 * restarts the download and upload services when the database holds pending rows and the service
 * is not running, and refreshes the uploads tab with failed files. On disconnect it cancels
 * ongoing transfers when a separate availability check also finds no network.
 * App.instance.activity is read as the current screen, and each UI step first checks that the
 * screen is not finishing.
 */
package app.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import app.handlers.ComputerListCountdownTimer;
import app.adapter.UploadAdapter;
import app.recentfiles.dao.AppDatabase;
import app.myfiles.UploadFragment;
import app.util.HelperClass;
import app.shared.AppState;

import java.util.ArrayList;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.activities.UploadDownloadActivity;
import org.elvinex.appController.App;
import org.elvinex.models.UploadsContent;
import org.elvinex.services.DownloadClearService;
import org.elvinex.services.DownloadContentService;
import org.elvinex.services.UploadFileService;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other broadcast actions fall through with no effect.
        if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (networkInfo != null) {
                boolean isConnected = networkInfo.isConnected();
                SharedPreferences sharedPreferences = context.getSharedPreferences("my_app", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The default is true, so with nothing stored the first disconnect is acted on but
                // a first connect is not: stored true and isConnected true compare equal.
                boolean isConnectedOld = sharedPreferences.getBoolean("INTERNET_CONNECTED", true);

                if ((isConnectedOld) != isConnected) {
                    SharedPreferences.Editor editor1 = context.getSharedPreferences("my_app", Context.MODE_PRIVATE).edit();
                    editor1.putBoolean("INTERNET_CONNECTED", isConnected);
                    // commit writes synchronously, so the new state is stored before any work
                    // below, and a repeated broadcast of the same state is then ignored.
                    editor1.commit();
                    final Activity current = App.instance.activity;
                    if (isConnected) {
                        if (current != null && !current.isFinishing()) {
                            if (current instanceof ComputerListActivity) {
                                ComputerListActivity computerListActivity = (ComputerListActivity) current;
                                // A new timer starts on every reconnect while ComputerListActivity
                                // is the current, unfinished screen.
                                new ComputerListCountdownTimer(computerListActivity, 500, 500).start();
                            }
                        }
                        // The service starts only when it is not already running and the downloads
                        // table has rows. AppState.INSTANCE.downloads is refilled from the table
                        // before the intent is sent, with IS_REFRESH true and IS_CANCEL false.
                        if (!HelperClass.isServiceRunning(DownloadContentService.class, context)) {
                            int count = AppDatabase.getInstance(context).database.getDownloadsDao().count();
                            if(count > 0) {
                                Intent downloadService = new Intent(context, DownloadContentService.class);
                                downloadService.putExtra("IS_CANCEL", false);
                                downloadService.putExtra("IS_REFRESH", true);
                                AppState.INSTANCE.downloads = AppDatabase.getInstance(context).database.getDownloadsDao().getAll();
                                // From Android O on, a service started while the app may be in the
                                // background has to go through startForegroundService.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    context.startForegroundService(downloadService);
                                } else {
                                    context.startService(downloadService);
                                }
                            }
                        }

                        // Mirrors the download block. The uploads-tab refresh below sits inside
                        // it, so it runs only when the upload service was not running at
                        // reconnect.
                        if (!HelperClass.isServiceRunning(UploadFileService.class, context)) {

                            //Upload files
                            int count = AppDatabase.getInstance(context).database.uploadDao().countUploads();
                            if (count > 0) {
                                Intent uploadService = new Intent(context, UploadFileService.class);
                                uploadService.putExtra("IS_CANCEL", false);
                                uploadService.putExtra("IS_REFRESH", true);
                                AppState.INSTANCE.uploads = AppDatabase.getInstance(context).database.uploadDao().getAllUploads();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    context.startForegroundService(uploadService);
                                } else {
                                    context.startService(uploadService);
                                }
                            }

                            if (current != null && !current.isFinishing()) {
                                if (current instanceof UploadDownloadActivity) {
                                    UploadDownloadActivity activity = (UploadDownloadActivity) current;
                                    // Refreshes only while the first tab (index 0) is showing and
                                    // the fragment's host activity is alive.
                                    if (activity.viewPager.getCurrentItem() == 0) {
                                        UploadFragment fragment = activity.uploadsFragment;
                                        if(fragment.getHostActivity() != null && !fragment.getHostActivity().isFinishing()){
                                            // Copies the failed files, so after a reconnect the
                                            // tab lists the failed uploads rather than the
                                            // database rows.
                                            ArrayList<UploadsContent> uploads = new ArrayList<>(UploadFileService.getFailedFiles());
                                            if (fragment.adapter == null) {
                                                // If the fragment has no adapter yet, one is created
                                                // with the fragment's own listener and row layout.
                                                fragment.adapter = new UploadAdapter(fragment.getHostActivity(), fragment.itemListener, fragment.itemLayoutId);
                                            }
                                            fragment.adapter.uploads.clear();
                                            fragment.adapter.uploads.addAll(uploads);
                                            fragment.adapter.notifyDataSetChanged();
                                            // With failed files, the empty-state text is hidden.
                                            // With none, it is shown and the fragment is asked to
                                            // stop the upload service.
                                            if (fragment.adapter.uploads.size() > 0) {
                                                if (fragment.noDownloadsText != null)
                                                    fragment.noDownloadsText.setVisibility(View.GONE);
                                            } else {
                                                if (fragment.noDownloadsText != null)
                                                    fragment.noDownloadsText.setVisibility(View.VISIBLE);
                                                fragment.stopUploadService(new Intent(fragment.getHostActivity(), UploadFileService.class));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // When there's no internet and have upload/download, cancel it if there is download
                        if (!HelperClass.isNetworkAvailable(context) && (HelperClass.isServiceRunning(UploadFileService.class, context) || HelperClass.hasPendingDownload(context))) {
                            Toasty.error(context, "Ongoing upload/download are cancelled. Will be resumed when network is connected", Toast.LENGTH_SHORT).show();
                            // Only the download service is stopped here, even when a running
                            // upload service caused the toast. DownloadClearService is then
                            // started through App.instance unless it is already running.
                            if (HelperClass.isServiceRunning(DownloadContentService.class, context)) {
                                context.stopService(new Intent(context, DownloadContentService.class));
                                boolean isCleanServiceRunning = HelperClass.isServiceRunning(DownloadClearService.class, App.instance);
                                if (!isCleanServiceRunning) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        App.instance.startForegroundService(new Intent(App.instance, DownloadClearService.class));
                                    } else {
                                        App.instance.startService(new Intent(App.instance, DownloadClearService.class));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


}
