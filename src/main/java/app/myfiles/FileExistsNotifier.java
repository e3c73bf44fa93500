/*
 * Shows a long info toast saying that the given file name already exists in the downloads
 * directory. As a Runnable, it keeps the fragment and the name until run() is called.
 */
package app.myfiles;

import android.widget.Toast;

import es.dmoral.toasty.Toasty;

public class FileExistsNotifier implements Runnable {

    public final FileListFragment fragment;
    public final String fileName;

    public FileExistsNotifier(FileListFragment fragment, String fileName)
    {
        this.fragment = fragment;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        Toasty.info(fragment.b1(), "File " + fileName + " already exists in your downloads directory...", Toast.LENGTH_LONG).show();
    }
}
