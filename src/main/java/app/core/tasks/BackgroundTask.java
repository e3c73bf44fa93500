package app.core.tasks;

import android.os.AsyncTask;

import java.util.ArrayList;

import app.myfiles.CancelAllTask;
import app.myfiles.UploadFragment;
import app.upload.UploadCallback;
import app.util.HelperClass;

import org.elvinex.appController.App;

/**
 * Runs an upload-queue task off the main thread: for CancelAllTask ("cancel all"), clears every upload
 * in the background, then empties the fragment's list and stops the upload service.
 */
public class BackgroundTask extends AsyncTask<Void, Void, Void> {
    public final UploadCallback task;

    public BackgroundTask(UploadCallback task) {
        this.task = task;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        UploadFragment.clearAllUploads(((CancelAllTask) task).parent);
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        ((CancelAllTask) task).parent.refreshList(new ArrayList<>());
        // The upload service stops too, and its notification with it.
        HelperClass.stopUploads(App.instance);
    }
}
