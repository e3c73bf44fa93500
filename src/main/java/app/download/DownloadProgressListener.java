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

import r.a0.a.f.f;
import r.y.l;

import s.v.a.a;
import s.v.a.j;

/**
 * Relays download callbacks to DownloadService and, when one is attached, to its listener. The
 * listener is always cast to DownloadFragment, so any other listener type throws
 * ClassCastException.
 */
public class DownloadProgressListener implements j {
    public final DownloadService service;

    public DownloadProgressListener(DownloadService service){
        this.service = service;
    }

    @Override
    public void a(a download, List<? extends s.v.b.c> downloadBlocks, int totalBlocks) {
        // Sets the entry for this tag to runningStatus.
        DownloadService.updateDownloadPath(service, download.getTag(), DownloadFlags.runningStatus);
    }

    @Override
    public void b(a download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
        // Stores q0() against the tag before the content lookup below.
        DownloadService.updateRequestId(service, download.q0(), download.getTag());
        // Content is looked up by tag. Null means no entry matches, and the else branch reports
        // that as an error.
        if (DownloadService.getDownloadContent(service, download.getTag()) != null) {
            if (service.listener != null) {
                DownloadsContent content = DownloadService.getDownloadContent(service, download.getTag());

                DownloadFragment fragmentListener = ((DownloadFragment) service.listener);
                Log.d("MainActivity", "onProgressUpdate: progress is " + download.q0());
                Log.d("MainActivity", "onProgressUpdate: tag  is " + download.getTag());

                // pos comes from the fragment's own list, so the adapter updates the row whose tag
                // matches content.tag.
                int pos = fragmentListener.indexOfTag(content.tag);

                content.progress = download.q0();
                content.totalSize = download.getTotal();

                //update current item
                fragmentListener.adapter.updateItem(pos, content);
                Log.d("MainActivity", "updateCurItem: pos is " + pos + " progress is " + content.progress);

            }
        } else {
            // Passes the result of the same lookup, which was null above.
            if (service.listener != null) {
                ((DownloadFragment) service.listener).markItemError("Download content is null might be tag mismatch",
                        DownloadService.getDownloadContent(service, download.getTag()));

            }
        }
    }

    @Override
    public void c(a download, s.v.a.c error, Throwable throwable) {
        // Removes the failed download from fetch first, then flags its tag as errored.
        service.fetch.remove(download.getId());
        service.setDownloadError(true, download.getTag());

        if (error.f != null) {

            if (service.listener != null) {

                // A socket timeout clears the error flag and restarts downloads. The error message
                // is still shown to the fragment afterwards.
                if (error.f instanceof SocketTimeoutException) {
                    service.setDownloadError(false, download.getTag());
                    service.startAllDownloads();
                }

                ((DownloadFragment) service.listener).markItemError(error.f.getMessage(),
                        DownloadService.getDownloadContent(service, download.getTag()));

            }
        }

        // Runs for every failure, including when error.f is null or no listener is attached.
        service.startAllDownloads();

        /*Delete the downloaded file*/
        File tobeDeleted = new File(download.getFile());
        // delete() signals failure by returning false, and that result is ignored. The catch only
        // covers thrown exceptions such as SecurityException.
        try {
            tobeDeleted.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void d(a download, s.v.b.c downloadBlock, int totalBlocks) {
    }

    @Override
    public void g(a download) {
        // On cancel the steps run in this order: remove the download, delete its partial file,
        // record the cancellation, notify the UI, then start the remaining downloads.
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
        DownloadDaoImpl dao = (DownloadDaoImpl) AppDatabase.getInstance(downloadService).roomDatabase.downloadDao();
        f statement = dao.updateCancelledStatement.a();
        dao.database.c();
        // Bound as 1 for the first argument. The tag, or SQL NULL when the tag is null, is bound
        // as the second.
        long cancelled = 1;
        try {
            statement.e.bindLong(1, cancelled);
            if (tag == null) {
                statement.e.bindNull(2);
            } else {
                statement.e.bindString(2, tag);
            }
            statement.g();
            dao.database.l();
        } catch (Throwable e) {
            dao.database.g();
            dao.updateCancelledStatement.c(statement);
            throw e;
        }
        dao.database.g();
        l sharedStatement = dao.updateCancelledStatement;
        if (statement == sharedStatement.c) {
            sharedStatement.a.set(false);
        }

        // mark the file as cancelled and start the download
        if (service.listener != null) {
            DownloadsContent content = DownloadService.getDownloadContent(service, download.getTag());

            DownloadFragment fragmentListener = (DownloadFragment) service.listener;
            Log.d("MainActivity", "onCancel: " + download.getTag());
            fragmentListener.markCancelled(download.getTag(), content);
        }

        // Runs whether or not a listener is attached.
        service.startAllDownloads();
    }

    @Override
    public void j(a download) {
    }

    @Override
    public void k(a download) {
    }

    @Override
    public void m(a download) {

    }

    @Override
    public void o(a download) {

    }

    @Override
    public void s(a download) {
    }

    @Override
    public void v(a download) {
        service.fetch.remove(download.getId());

        // The tag is marked complete before the fragment's CompleteTask starts.
        service.setDownloadComplete(true, download.getTag());
        // mark this download as complete
        if (service.listener != null) {
            DownloadsContent content = DownloadService.getDownloadContent(service, download.getTag());
            DownloadFragment fragmentListener = (DownloadFragment) service.listener;
            Log.d("MainActivity", "onComplete: " + download.getFile());
            fragmentListener.new CompleteTask().execute(new Void[0]);
        }
        service.startAllDownloads();
    }

    @Override
    public void w(a download, boolean isExist) {

    }
}
