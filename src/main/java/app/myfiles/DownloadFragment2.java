/*
 * Shows the download list and runs the download service behind it. onCreate checks storage
 * permission, then starts DownloadContentService and binds to it. Once connected, the fragment
 * registers itself as the service's callback, and the service's reports become adapter updates on
 * the UI thread. The list joins the service's static downloadQueue, minus finished entries, with
 * every row of the downloads table; per-item cancel removes from both sources. A local broadcast
 * or closeService unbinds, and clear-all starts DownloadClearService before stopping the download
 * service.
 */
package app.myfiles;

import com.amir.downloadmanager.models.DownloadError;

import pub.devrel.easypermissions.EasyPermissions;

import pub.devrel.easypermissions.AppSettingsDialog;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.amir.downloadmanager.models.FileItem;
import com.idrive.elvinex.R;

import app.handlers.BaseActivity;
import app.adapter.DownloadListAdapter;
import app.callback.ItemActionListener;
import app.recentfiles.dao.AppDatabase;
import app.recentfiles.dao.DownloadComponent;
import app.util.HelperClass;

import com.amir.downloadmanager.request.UploadRequest;
import com.amir.downloadmanager.status.DownloadStatus;
import app.reporting.UploadUtils;


import java.util.ArrayList;
import java.util.List;

import org.elvinex.services.DownloadClearService;
import org.elvinex.services.DownloadContentService;

/**
 * Implements three callback interfaces so the permission library, the bound service and a
 * clear-all view can each call back into this one instance.
 */
public class DownloadFragment2 extends ContentActionsFragment implements EasyPermissions.PermissionCallbacks, DownloadContentService.DownloadCallback,
        View.OnClickListener {

    public RecyclerView recyclerView;
    public DownloadListAdapter adapter;
    public TextView noDownloadsView;
    // Service
    public DownloadContentService contentService;
    /**
     * Built only when permission is already held in onCreate, and null otherwise.
     */
    public Intent serviceIntent;
    /**
     * Action that stopReceiver is registered for on the LocalBroadcastManager.
     */
    public static String stopServiceAction = "com.idrive.zipdrivestopServiceIntentDownload";

    /**
     * Set in onCreateOptionsMenu and null until the menu is built, which is why updateMenuTitle
     * and clearAllDownloads check it.
     */
    public MenuItem clearMenuItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Keeps this instance across configuration changes, so onCreate and its service start run
        // once per instance rather than on each rotation.
        setRetainInstance(true);
        // hasPermission is true below API 23, where storage access is granted at install; from 23
        // on, both WRITE and READ external storage must be granted.
        boolean hasPermission = !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (requireActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || requireActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED));
        if (!hasPermission) {

            // Clears pendingLockCheck on a BaseActivity host before the system permission dialog
            // is requested.
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).pendingLockCheck = false;
            }
            // Requests both permissions with request code 122; returning here leaves serviceIntent
            // null and the service neither started nor bound in this call.
            UploadUtils.requestPermissions(this, getString(R.string.permission_txt), 122, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return;
        }

        serviceIntent = new Intent(getContext(), DownloadContentService.class);

        // From API 23 only WRITE is checked again; without it a toast is shown and nothing is
        // started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getContext(), "Storage Permission needed", Toast.LENGTH_SHORT).show();
            }else {
                startDownloadService(getContext());
                // The service is started before binding, so it keeps running after this fragment
                // unbinds; BIND_AUTO_CREATE alone would also create it.
                requireActivity().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            startDownloadService(getContext());
            requireActivity().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.download_menu, menu);
        clearMenuItem = menu.findItem(R.id.cancel_clear_all);
        // Sets the title or visibility right after inflation, because the item did not exist
        // before.
        updateMenuTitle();
    }

    /**
     * Sets the menu item from the static queue and the downloads table. For example, a queue of 2
     * gives "Cancel All"; an empty or null queue with a table count of 3 gives "Clear All"; an
     * empty queue and an empty table hide the item. Does nothing before the menu exists.
     */
    public void updateMenuTitle() {
        boolean isAllCancelled = true;
        if (DownloadContentService.downloadQueue != null) {
            if (DownloadContentService.downloadQueue.size() > 0)
                isAllCancelled = false;
        }
        if (clearMenuItem != null) {
            if (isAllCancelled) {
                if (AppDatabase.getInstance(getActivity()).database.getDownloadsDao().count() <= 0) {
                    clearMenuItem.setVisible(false);
                    return;
                }
                clearMenuItem.setTitle("Clear All");
            } else {
                clearMenuItem.setTitle("Cancel All");
            }
            clearMenuItem.setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu item and onClick open the same confirmation dialog; the method returns false
        // for every item.
        if (item.getItemId() == R.id.cancel_clear_all) {
            showClearAllDialog();
        }
        return false;
    }

    /**
     * Receiver for stopServiceAction, registered in onCreateView and unregistered in
     * onDestroyView. It unbinds first, then stops DownloadContentService only when HelperClass
     * reports it running; failures are printed.
     */
    public BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("DownloadFragment", "onReceive: closeService");
            try {
                unbindServiceSafely(serviceConnection);
                if (HelperClass.isServiceRunning(DownloadContentService.class, getActivity()))
                    stopServiceSafely(new Intent(getContext(), DownloadContentService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Moves are ignored; a change on a row cancels that item's download through cancelFromAdapter,
     * which passes the action value along.
     */
    public ItemActionListener adapterListener = new ItemActionListener() {
        @Override
        public void onMoved(int position, Object model, int action) {

        }

        @Override
        public void onChanged(Object model, int action) {
            cancelFromAdapter(DownloadFragment2.this, (FileItem) model, action);
        }
    };

    /**
     * Bound in onCreate. On connect the binder is cast to the service's LocalBinder, the service
     * is kept in contentService and this fragment is registered as its callbacks, after which the
     * DownloadCallback methods below start arriving. The running check only logs.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("DownloadFragment", "onServiceConnected: ");
            DownloadContentService.LocalBinder binder = (DownloadContentService.LocalBinder) service;
            contentService = binder.getService();
            contentService.setCallbacks(DownloadFragment2.this); // register
            if (HelperClass.isServiceRunning(DownloadContentService.class, getContext())) {
                Log.d("DownloadFragment", "onServiceConnected: running");
            } else {
                Log.d("DownloadFragment", "onServiceConnected: not running");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("DownloadFragment", "onServiceDisconnected: ");
        }
    };

    /**
     * Builds a yes/no alert: yes runs clearAllDownloads and no just cancels the dialog.
     */
    public void showClearAllDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        builder.setTitle("Alert");
        builder.setIcon(R.drawable.ic_warning_24dp);
        builder.setMessage("Are you sure you want to clear all downloads?");
        builder.setPositiveButton(getString(R.string.yes), this::clearAllDownloads);
        builder.setNegativeButton(getString(R.string.no), (dialog, which) -> dialog.cancel());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The buttons are looked up after show() and have all-caps turned off.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
    }

    @Override
    public void onClick(View v) {
        showClearAllDialog();
    }


    /**
     * Empties the static queue and the adapter's list, shows the empty view, hides the menu item,
     * starts DownloadClearService if it is not already running, then unbinds and stops
     * DownloadContentService.
     */
    public void clearAllDownloads(DialogInterface dialog, int which) {

        DownloadContentService.downloadQueue.clear();


        // The adapter list is emptied only when it reports items; an already empty adapter leaves
        // the empty view as it was.
        if (adapter.getItemCount() > 0) {
            if (adapter.items != null) {
                adapter.items.clear();
                adapter.notifyDataSetChanged();
            }
            noDownloadsView.setVisibility(View.VISIBLE);
        }
        // updateMenuTitle still reads the downloads table, which this method does not change, so
        // it may show "Clear All"; the explicit hide that follows wins.
        updateMenuTitle();
        if (clearMenuItem != null)
            clearMenuItem.setVisible(false);

        if (!HelperClass.isServiceRunning(DownloadClearService.class, getActivity())) {
            // From API 26 the service is started with startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getActivity().startForegroundService(new Intent(getActivity(), DownloadClearService.class));
            } else {
                getActivity().startService(new Intent(getActivity(), DownloadClearService.class));
            }
        }

        // A failure here only logs its message.
        try {
            unbindServiceSafely(serviceConnection);
            if (getContext() != null)
                stopServiceSafely(new Intent(getContext(), DownloadContentService.class));
        } catch (Exception e) {
            String exception = e.getLocalizedMessage();
            Log.e("DownloadFragment", exception);
        }
    }

    /**
     * Static bridge from adapterListener to cancelDownload on the given fragment.
     */
    public static void cancelFromAdapter(final DownloadFragment2 downloadFragment, final FileItem item, final int position) {
        downloadFragment.cancelDownload(item);
    }

    public final void cancelDownload(FileItem item) {
        // cancel item through id.
        FragmentActivity context = getActivity();
        UploadRequest uploadRequest = new UploadRequest(context);
        // Cancels in the download library only while the token's status is running, paused or
        // pending; a finished or failed item is just removed. Each comparison queries the status
        // again.
        if (uploadRequest.getStatus(item.getToken()) == DownloadStatus.RUNNING || uploadRequest.getStatus(item.getToken()) == DownloadStatus.PAUSED
                || uploadRequest.getStatus(item.getToken()) == DownloadStatus.PENDING) {
            uploadRequest.cancel(item.getToken());
        }
        // The item leaves the static queue here and the downloads table below, the two sources the
        // list is built from.
        DownloadContentService.downloadQueue.remove(item);
        // The adapter has already dropped the item's row, so the empty view shows when it was the
        // last one.
        if (adapter.getItemCount() <= 0) {
            noDownloadsView.setVisibility(View.VISIBLE);
        }

        DownloadComponent downloadComponent = (DownloadComponent) AppDatabase.getInstance(getActivity()).database.getDownloadsDao();
        downloadComponent.delete(item);
        // Refreshes the menu after both removals, so the queue size and table count it reads are
        // current.
        updateMenuTitle();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        noDownloadsView = view.findViewById(R.id.no_downloads);
        // SUCCESSFUL is the status filtered out of the queue below.
        DownloadStatus status = DownloadStatus.SUCCESSFUL;

        recyclerView = view.findViewById(R.id.rec);
        // Change animations are turned off and given zero duration, so frequent adapter.update
        // calls redraw rows in place instead of cross-fading them.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);

        if (animator != null)
            animator.setChangeDuration(0);


        // An item is skipped only when both its numeric status and its DownloadStatus equal
        // SUCCESSFUL. For example, a queue of one running and one successful item plus a table of
        // three rows gives four rows, with the running item first.
        List<FileItem> downloadItemList = new ArrayList<>();
        if (DownloadContentService.downloadQueue != null)
            for (int i = 0; i < DownloadContentService.downloadQueue.size(); i++) {
                if (DownloadContentService.downloadQueue.get(i).getStatus() == status.code &&
                        DownloadContentService.downloadQueue.get(i).getDownloadStatus() == status) {
                    /* Skip Successful */
                } else
                    downloadItemList.add(DownloadContentService.downloadQueue.get(i));
            }


        // Table rows are appended after the queue items; requireActivity throws if the fragment is
        // detached.
        DownloadComponent downloadComponent = (DownloadComponent) AppDatabase.getInstance(requireActivity()).database.getDownloadsDao();
        downloadItemList.addAll(downloadComponent.getAll());

        // adapterListener links row changes back to cancelDownload.
        adapter = new DownloadListAdapter(requireActivity(), recyclerView, downloadItemList, R.layout.download_list_item, adapterListener);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Sets the empty view to match the initial list.
        if (downloadItemList.size() <= 0)
            noDownloadsView.setVisibility(View.VISIBLE);
        else
            noDownloadsView.setVisibility(View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so the receiver lives only as long as
        // the view.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(stopReceiver, new IntentFilter(DownloadFragment2.stopServiceAction));

        return inflater.inflate(R.layout.fragment_download, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Skips unregistering when detached, then unbinds through the helper, which swallows the
        // error thrown when the connection was never bound.
        if (getContext() != null)
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(stopReceiver);
        unbindServiceSafely(serviceConnection);
    }

    /**
     * Starts the service only when HelperClass does not report it running; API 26 and later use
     * startForegroundService.
     */
    public void startDownloadService(Context context) {
        if (!HelperClass.isServiceRunning(DownloadContentService.class, context)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, DownloadContentService.class));
            } else {
                context.startService(new Intent(context, DownloadContentService.class));
            }
        }
    }

    /**
     * requireActivity throws when the fragment is detached; that error and any stop failure are
     * printed, not thrown.
     */
    public final void stopServiceSafely(Intent serviceIntent) {
        try {
            requireActivity().stopService(serviceIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors, such as unbinding a connection that is not bound or a detached fragment, are printed
     * rather than thrown.
     */
    public final void unbindServiceSafely(ServiceConnection serviceConnection) {
        try {
            requireActivity().unbindService(serviceConnection);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // DownloadContentService reports each download through these, from its worker thread.
    @Override
    public void onFileDownloaded(FileItem item, int totalBytes) {
        updateDownloadItem(item);
    }

    @Override
    public void finished(FileItem item) {
        updateDownloadItem(item);
    }

    @Override
    public void downloadComplete() {
        // Posts a DownloadListRefresher to the UI thread while attached; it updates the menu,
        // redraws all rows and shows the empty view when no items remain.
        if (getActivity() != null) getActivity().runOnUiThread(new DownloadListRefresher(this));
    }

    @Override
    public void closeService() {
        // Unbinds without stopping the service.
        unbindServiceSafely(serviceConnection);
    }

    // A failed item is shown with its new state; a cancel is not reported as a failure.
    @Override
    public void onFileFail(FileItem item, DownloadError error) {
        updateDownloadItem(item);
        // Any non-null error other than CANCELED shows the same insufficient-space toast.
        if (error != null && error.code != DownloadError.CANCELED && getActivity() != null) {
            getActivity().runOnUiThread(new InsufficientSpaceNotifier(this));
        }
    }

    // Applies the item's latest state to the list on the UI thread.
    public final void updateDownloadItem(FileItem item) {
        // Nothing is posted while detached; the adapter field is read only when the runnable runs
        // on the UI thread.
        try {
            if (getActivity() != null)
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.update(item);
                    }
                });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // pendingLockCheck is cleared again, as before the request, and the result then goes to
        // UploadUtils with this fragment as receiver.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).pendingLockCheck = false;
        }

        UploadUtils.handleRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Log.d("DownloadFragment", "onPermissionsGranted: ");
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Log.d("DownloadFragment", "onPermissionsDenied:" + requestCode + ":" + perms.size());

        // The settings dialog is shown only when UploadUtils reports a permanently denied
        // permission.
        if (UploadUtils.somePermanentlyDenied(this, perms)) {
            Context context = getContext();
            // All four texts start null, so each isEmpty check passes and the defaults are always
            // used: the easypermissions rationale and title strings, and the platform OK and
            // Cancel labels.
            String rationale = null, title = null, positiveButton = null, negativeButton = null;

            if (TextUtils.isEmpty(rationale))
                rationale = context.getString(pub.devrel.easypermissions.R.string.rationale_ask_again);

            if (TextUtils.isEmpty(title))
                title = context.getString(pub.devrel.easypermissions.R.string.title_settings_dialog);

            if (TextUtils.isEmpty(positiveButton))
                positiveButton = context.getString(android.R.string.ok);

            if (TextUtils.isEmpty(negativeButton))
                negativeButton = context.getString(android.R.string.cancel);


            new AppSettingsDialog.Builder(this).setRationale(rationale).setTitle(title).setPositiveButton(positiveButton).setNegativeButton(negativeButton).build().show();
        }

    }
}
