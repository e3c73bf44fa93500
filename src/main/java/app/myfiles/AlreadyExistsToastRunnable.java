/*
 * Shows a long Toasty info toast saying the named file already exists in the downloads directory.
 * Wrapping it in a Runnable lets the caller post it to run later.
 */
package app.myfiles;

import android.widget.Toast;

import es.dmoral.toasty.Toasty;

public class AlreadyExistsToastRunnable implements Runnable {
    public final PropertiesSheetFragment fragment;
    public final String fileName;

    public AlreadyExistsToastRunnable(PropertiesSheetFragment fragment, String fileName) {
        this.fragment = fragment;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        Toasty.info(fragment.b1(), new StringBuilder("File ").append(fileName)
                .append(" already exists in your downloads directory...").toString()
                , Toast.LENGTH_LONG).show();
    }
}
