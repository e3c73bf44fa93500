/*
 * Fetch listener that mirrors each download's lifecycle into the download service and its screen.
 * A progress event updates the matching DownloadsContent and redraws its adapter row. Error,
 * cancel and completion remove the download from Fetch, update the service's state for the tag,
 * tell the fragment when a listener is attached, and call startAllDownloads so the queue moves on.
 * Errors and cancels also delete the partial file, and a cancel writes a cancelled flag for the
 * tag to the database. The fragment is reached by casting service.listener to DownloadFragment.
 */
package app.download;

import android.util.Log;

import app.myfiles.DownloadFragment;
import app.recentfiles.dao.AppDatabase;
import app.recentfiles.dao.DownloadDaoImpl;
import app.state.DownloadFlags;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.List;

import org.elvinex.models.DownloadsContent;
import org.elvinex.service.DownloadService;

import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2core.DownloadBlock;

public class DownloadProgressListener implements FetchListener {
    public final DownloadService service;

    public DownloadProgressListener(DownloadService service){
        this.service = service;
    }

    @Override
    public void onStarted(Download download, List<? extends DownloadBlock> downloadBlocks, int totalBlocks) {
        // The download's tag is the key the service uses for the item; it is marked running when
        // Fetch starts.
        DownloadService.updateDownloadPath(service, download.getTag(), DownloadFlags.runningStatus);
    }

    @Override
    public void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
        // Stores getProgress() against the tag before the content lookup below.
        DownloadService.updateRequestId(service, download.getProgress(), download.getTag());
        // A null lookup means no entry matches this tag; that case goes to the else branch and is
        // shown as an error.
        if (DownloadService.getDownloadContent(service, download.getTag()) != null) {
            if (service.listener != null) {
                DownloadsContent content = DownloadService.getDownloadContent(service, download.getTag());

                // The cast assumes the listener is a DownloadFragment; a listener of any other
                // type throws here.
                DownloadFragment fragmentListener = ((DownloadFragment) service.listener);
                Log.d("MainActivity", "onProgressUpdate: progress is " + download.getProgress());
                Log.d("MainActivity", "onProgressUpdate: tag  is " + download.getTag());

                // indexOfTag finds the adapter row for this item, which is then redrawn with the
                // new progress and total size.
                int pos = fragmentListener.indexOfTag(content.tag);

                content.progress = download.getProgress();
                content.totalSize = download.getTotal();

                //update current item
                fragmentListener.adapter.updateItem(pos, content);
                Log.d("MainActivity", "updateCurItem: pos is " + pos + " progress is " + content.progress);

            }
        } else {
            // The content is looked up again with the same tag that just gave null, and that
            // result is passed to markItemError.
            if (service.listener != null) {
                ((DownloadFragment) service.listener).markItemError("Download content is null might be tag mismatch",
                        DownloadService.getDownloadContent(service, download.getTag()));

            }
        }
    }

    @Override
    public void onError(Download download, com.tonyodev.fetch2.Error error, Throwable throwable) {
        // The id is removed from Fetch before the error state is set and the queue is restarted.
        service.fetch.remove(download.getId());
        // Marks the tag as errored; in the timeout case below the mark is cleared again.
        service.setDownloadError(true, download.getTag());

        if (error.getThrowable() != null) {

            if (service.listener != null) {

                // A socket timeout counts as retryable: the error mark is cleared, activeTag is
                // reset and downloads start again, while the item is still shown with the timeout
                // message.
                if (error.getThrowable() instanceof SocketTimeoutException) {
                    service.setDownloadError(false, download.getTag());
                    service.activeTag = null;
                    service.startAllDownloads();
                }

                ((DownloadFragment) service.listener).markItemError(error.getThrowable().getMessage(),
                        DownloadService.getDownloadContent(service, download.getTag()));

            }
        }

        // Runs for every error, whether or not a fragment is attached, so the queue keeps moving.
        service.startAllDownloads();

        /*Delete the downloaded file*/
        File tobeDeleted = new File(download.getFile());
        // File.delete returns false instead of throwing when there is nothing to delete, and that
        // result is not checked.
        try {
            tobeDeleted.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownloadBlockUpdated(Download download, DownloadBlock downloadBlock, int totalBlocks) {
    }

    @Override
    public void onCancelled(Download download) {
        service.fetch.remove(download.getId());

        /*Delete the downloaded file*/
        File tobeDeleted = new File(download.getFile());
        try {
            tobeDeleted.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // mark the download as cancelled in the database
        DownloadService downloadService = service;
        String tag = download.getTag();
        // Runs the DAO's shared cancel statement by hand inside a transaction: parameter 1 is the
        // cancelled flag, 1, and parameter 2 is the tag, bound as SQL NULL when the tag is null.
        DownloadDaoImpl dao = (DownloadDaoImpl) AppDatabase.getInstance(downloadService).database.getShortcutDao();
        SupportSQLiteStatement statement = dao.updateCancelledStatement.acquire();
        dao.database.beginTransaction();
        long cancelled = 1;
        try {
            statement.bindLong(1, cancelled);
            if (tag == null) {
                statement.bindNull(2);
            } else {
                statement.bindString(2, tag);
            }
            statement.executeUpdateDelete();
            dao.database.setTransactionSuccessful();
        } catch (Throwable e) {
            dao.database.endTransaction();
            dao.updateCancelledStatement.release(statement);
            throw e;
        }
        // Normal path: ending the transaction after setTransactionSuccessful commits the update,
        // and the statement then goes back to the shared pool.
        dao.database.endTransaction();
        SharedSQLiteStatement sharedStatement = dao.updateCancelledStatement;
        sharedStatement.release(statement);

        // mark the file as cancelled and start the download
        if (service.listener != null) {
            // The content may be null when no entry matches the tag; it is passed to markCancelled
            // as it is.
            DownloadsContent content = DownloadService.getDownloadContent(service, download.getTag());

            DownloadFragment fragmentListener = (DownloadFragment) service.listener;
            Log.d("MainActivity", "onCancel: " + download.getTag());
            fragmentListener.markCancelled(download.getTag(), content);
        }

        // The queue restarts whether or not a fragment is attached.
        service.startAllDownloads();
    }

    @Override
    public void onAdded(Download download) {
    }

    @Override
    public void onPaused(Download download) {
    }

    @Override
    public void onResumed(Download download) {

    }

    @Override
    public void onRemoved(Download download) {

    }

    @Override
    public void onDeleted(Download download) {
    }

    @Override
    public void onWaitingNetwork(Download download) {
    }

    @Override
    public void onCompleted(Download download) {
        // The finished download is removed from Fetch, but unlike the error and cancel paths its
        // file is kept.
        service.fetch.remove(download.getId());

        service.setDownloadComplete(true, download.getTag());
        // mark this download as complete
        if (service.listener != null) {
            DownloadsContent content = DownloadService.getDownloadContent(service, download.getTag());
            DownloadFragment fragmentListener = (DownloadFragment) service.listener;
            Log.d("MainActivity", "onComplete: " + download.getFile());
            // Completion does not update a single row; it starts a new LoadDownloadsTask on the
            // fragment instead.
            fragmentListener.new LoadDownloadsTask().execute(new Void[0]);
        }
        service.startAllDownloads();
    }

    @Override
    public void onQueued(Download download, boolean isExist) {

    }
}
