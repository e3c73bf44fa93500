/*
 * Shows the stored download records in a list and ties this screen to the download background
 * service. Setup first checks both storage permissions; when they are held it starts the service
 * if it is not already running and binds to it, and the connection makes this fragment the
 * service's listener. Otherwise EasyPermissions asks for them with request code 122, and a grant
 * repeats the start-and-bind step. View setup loads records from the database on a background task
 * into the adapter's list, which the remove, error and cancel handlers later change in place,
 * while a local broadcast unbinds and stops the service.
 */
package app.myfiles;

import androidx.core.content.ContextCompat;

import pub.devrel.easypermissions.AppSettingsDialog;

import pub.devrel.easypermissions.EasyPermissions;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.handlers.BaseActivity;
import app.adapter.DownloadsAdapter;
import app.callback.ItemActionListener;
import app.recentfiles.dao.AppDatabase;
import app.recentfiles.dao.DownloadDao;
import app.recentfiles.dao.DownloadDaoImpl;
import app.util.HelperClass;

import com.idrive.elvinex.R;

import java.util.ArrayList;
import java.util.List;

import org.elvinex.models.DownloadsContent;
import org.elvinex.service.DownloadService;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.room.SharedSQLiteStatement;

public class DownloadFragment extends ContentActionsFragment implements DownloadService.DownloadListener, EasyPermissions.PermissionCallbacks {

    /**
     * Built in the constructor and shared by every bind, unbind and stop path, so the same object
     * must be passed to unbind as to bind.
     */
    public ServiceConnection connection;
    public TextView noDownloadsView;
    public DownloadsAdapter adapter;
    public ItemActionListener itemListener;
    /**
     * Row layout handed to the adapter when the view is set up.
     */
    public int layoutId;
    public RecyclerView recyclerView;
    public static String STOP_SERVICE_ACTION = "com.idrive.elvinex" + "stopServiceIntent" + "download";
    public Intent serviceIntent;
    /**
     * Stays null until the binder arrives in onServiceConnected.
     */
    public DownloadService service;

    public DownloadFragment() {
        layoutId = R.layout.item_download_file;
        // Routes row button clicks; the item is cast to DownloadsContent, so the adapter must only
        // pass those.
        itemListener = new ItemActionListener() {
            @Override
            public void onChanged(Object item, int pos) {
            }

            @Override
            public void onMoved(int id, Object item, int pos) {
                switch (id) {
                    // Removal deletes the database row first, then drops the item from the
                    // adapter.
                    case R.id.remove:
                        onRemoveRequested((DownloadsContent) item, pos);
                        break;
                    case R.id.cancel:
                        DownloadsContent downloadsContent = (DownloadsContent) item;
                        // Cancelling changes nothing in the list here; it only broadcasts a local
                        // request carrying the row's tag and request id, with IS_CANCEL set.
                        Intent intent = new Intent("com.idrive.zipdrivecancelReq");
                        intent.putExtra("TAG", downloadsContent.tag);
                        intent.putExtra("IS_CANCEL", true);
                        intent.putExtra("REQ_ID", downloadsContent.requestId);
                        LocalBroadcastManager.getInstance(b1()).sendBroadcast(intent);
                        break;
                }
            }
        };

        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                Log.d("MainActivity", ("onServiceConnected: "));
                // The cast assumes the bound service returns its DownloadBinder; from here on the
                // service holds this fragment as its listener.
                DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) iBinder;
                service = binder.getService();
                service.listener = DownloadFragment.this;
                // The running check is only logged and does not change behaviour.
                boolean isRunning = HelperClass.isServiceRunning(DownloadService.class, X());
                Log.d("MainActivity", (isRunning ? "onServiceConnected: running" : "onServiceConnected: not running"));
            }


            @Override
            public void onServiceDisconnected(ComponentName componentName) {

                Log.d("MainActivity", ("onServiceDisconnected: "));
            }
        };
    }

    @Override
    public void w0(Bundle savedInstanceState) {
        super.w0(savedInstanceState);
        // Below API 23 permissions are granted at install time, so the default of true skips the
        // runtime request.
        boolean perLegacy = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            perLegacy = a1().checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == (PackageManager.PERMISSION_GRANTED)
                    && a1().checkSelfPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE) == (PackageManager.PERMISSION_GRANTED);
        }

        if (perLegacy) {

            serviceIntent = new Intent(X(), DownloadService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    ContextCompat.checkSelfPermission(X(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(X(), "Storage Permission needed", Toast.LENGTH_SHORT).show();
            } else {
                // Starting before binding keeps the service alive after this fragment unbinds,
                // since a service that is only bound stops when its last client leaves.
                startDownloadService(X());
                a1().bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
            }

        } else {
            // Request code 122 is the one onPermissionsGranted checks before starting the service.
            EasyPermissions.requestPermissions(this, i0(R.string.permission_txt), 122,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        }

    }

    @Override
    public View A0(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        // Registered here and unregistered in B0, so the stop broadcast is only heard while the
        // fragment holds a registration.
        LocalBroadcastManager.getInstance(X()).registerReceiver(stopReceiver,
                new IntentFilter("com.idrive.zipdrivestopServiceIntentdownload"));
        return inflater.inflate(R.layout.fragment_download, container, false);
    }

    @Override
    public void T0(View view, Bundle savedInstanceState) {

        noDownloadsView = view.findViewById(R.id.no_downloads);
        adapter = new DownloadsAdapter(X(), itemListener, layoutId);
        recyclerView = ((RecyclerView) view.findViewById(R.id.rec));
        // Turning off change animations and their duration lets a row refreshed through updateItem
        // redraw in place without a cross-fade.
        RecyclerView.ItemAnimator anim = recyclerView.getItemAnimator();
        if (anim instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) anim).setSupportsChangeAnimations(false);
        }
        if (anim != null) {
            anim.setChangeDuration(0);
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(X()));
        // The adapter starts empty; the task below fills it after the database read.
        recyclerView.setAdapter(adapter);
        (new LoadDownloadsTask()).execute();


    }

    private void onRemoveRequested(DownloadsContent downloadsContent, int pos) {
        deleteFromDatabase(downloadsContent);
    }

    /**
     * Linear scan by tag; when no tag matches it returns the list size, e.g. 3 for a three-item
     * list, which is one past the last valid index.
     */
    public final int indexOfTag(String tag) {
        int i = 0;
        for (DownloadsContent download : adapter.downloads) {
            if ((download.getTag()).equals(tag)) {
                return i;
            } else {
                i++;
            }

        }
        return i;
    }

    /**
     * Casts the DAO to DownloadDaoImpl to reuse its shared delete statement; the cast fails if
     * getShortcutDao returns another implementation.
     */
    public final void deleteFromDatabase(DownloadsContent download) {
        DownloadDao dao = AppDatabase.getInstance(a1()).database.getShortcutDao();
        String tag = download.tag;
        DownloadDaoImpl daoImpl = (DownloadDaoImpl) dao;
        // Delete the row with this tag in a transaction, then release the shared statement
        SupportSQLiteStatement statement = daoImpl.deleteStatement.acquire();
        daoImpl.database.beginTransaction();
        try {
            // bindString does not accept null, so a null tag is bound as SQL NULL instead.
            if (tag == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, tag);
            }
            statement.executeUpdateDelete();
            daoImpl.database.setTransactionSuccessful();
        } catch (Throwable t) {
            daoImpl.database.endTransaction();
            daoImpl.deleteStatement.release(statement);
            throw t;
        }
        // Releasing returns the shared statement for reuse; only after the commit is the item
        // taken out of the list.
        daoImpl.database.endTransaction();
        SharedSQLiteStatement deleteStatement = daoImpl.deleteStatement;
        deleteStatement.release(statement);
        this.adapter.downloads.remove(download);
        this.adapter.notifyDataSetChanged();
        // The empty view is shown once the last row goes, but the list itself is not hidden here.
        if (this.adapter.getItemCount() <= 0) {
            this.noDownloadsView.setVisibility(View.VISIBLE);
        }
    }



    @Override
    public void B0() {
        super.B0();
        // Unregistering needs a context, so it is skipped when X() returns null.
        if (X() != null) {
            LocalBroadcastManager.getInstance(X()).unregisterReceiver(stopReceiver);
        }

        // If the permission was never granted no bind happened and unbindService throws;
        // unbindDownloadService catches that.
        unbindDownloadService(connection);

    }

    /**
     * Unbinds before stopping, because a started service is not destroyed while a client is still
     * bound to it.
     */
    public BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                unbindConnection(connection);
            } catch (Exception e) {
                e.printStackTrace();
            }
            stopService2(new Intent(X(), DownloadService.class));
        }
    };

    private void unbindConnection(ServiceConnection connection) {
        unbindDownloadService(connection);
    }

    private void stopService2(Intent intent1) {
        try {
            a1().stopService(intent1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public class LoadDownloadsTask extends AsyncTask<Void, Void, List<DownloadsContent>> {

        /**
         * Falls back to an empty list when the fragment has no host or the query throws, so
         * onPostExecute gets a list instead of null.
         */
        public List<DownloadsContent> doInBackground(Void... voids) {
            List<DownloadsContent> downloads;
            try {
                if (U() != null && m0()) {
                    DownloadDao downloadDao = AppDatabase.getInstance(a1()).database.getShortcutDao();
                    downloads = downloadDao.getAll();
                } else {
                    downloads = new ArrayList<>();
                }
            } catch (Exception e) {
                downloads = new ArrayList<>();
            }
            return downloads;
        }

        public void onPostExecute(List<DownloadsContent> results) {
            super.onPostExecute(results);
            // The adapter's list is emptied and refilled in place rather than replaced.
            adapter.downloads.clear();
            adapter.downloads.addAll(results);
            adapter.notifyDataSetChanged();
            // Afterwards exactly one of the list and the empty view is visible.
            if (results.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                noDownloadsView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                noDownloadsView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Looks up the row by the item's own tag; the tag argument is only logged.
     */
    public void markItemError(String tag, DownloadsContent item) {
        int index = indexOfTag(item.getTag());
        item.isError = true;
        this.adapter.updateItem(index, item);
        Log.d("MainActivity", "onError: " + tag);
    }

    /**
     * Here the title argument, not the item's tag, is the lookup key, so callers must pass the tag
     * in it.
     */
    public final void markCancelled(String title, DownloadsContent item) {
        int index = indexOfTag(title);
        item.isCancelled = true;
        this.adapter.updateItem(index, item);
    }


    /**
     * Exceptions are printed and not rethrown, so a second unbind or one without a prior bind does
     * not propagate an error.
     */
    public final void unbindDownloadService(ServiceConnection connection) {
        try {
            a1().unbindService(connection);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * From API 26 a background start must use startForegroundService, which requires the service
     * to call startForeground shortly after.
     */
    public void startDownloadService(Context context) {
        boolean isRunning = HelperClass.isServiceRunning(DownloadService.class, context);
        if (!isRunning) {
            Intent serviceIntent = new Intent(context, DownloadService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Clears the host's pendingLockCheck, then forwards the result to EasyPermissions, which
        // calls onPermissionsGranted or onPermissionsDenied.
        if (U() instanceof BaseActivity) {
            ((BaseActivity) U()).pendingLockCheck = false;
        }

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, DownloadFragment.this);

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d("MainActivity", "onPermissionsGranted: ");
        // Write access is checked again because this callback also fires when only part of the
        // requested set was granted.
        if (requestCode == 122 && ContextCompat.checkSelfPermission(X(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            serviceIntent = new Intent(X(), DownloadService.class);
            startDownloadService(X());
            a1().bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d("MainActivity", ("onPermissionsDenied:" + requestCode + ":") + perms.size());

        // Only permanent denials, where the system prompt would no longer appear, open the
        // settings dialog; other denials do nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {

            Context context = this.X();

            // TextUtils.isEmpty(null) is true, so each of these four picks the library or platform
            // default string.
            String rationale = TextUtils.isEmpty(null) ?
                    context.getString(pub.devrel.easypermissions.R.string.rationale_ask_again) : null;
            String title = TextUtils.isEmpty(null) ?
                    context.getString(pub.devrel.easypermissions.R.string.title_settings_dialog) : null;
            String positiveButton = TextUtils.isEmpty(null) ?
                    context.getString(android.R.string.ok) : null;
            String negativeButton = TextUtils.isEmpty(null) ?
                    context.getString(android.R.string.cancel) : null;

            new AppSettingsDialog.Builder(this).setRationale(rationale).setTitle(title).setPositiveButton(positiveButton).setNegativeButton(negativeButton).build().show();

        }
    }
}
