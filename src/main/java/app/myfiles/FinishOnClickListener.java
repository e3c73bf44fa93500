/*
 * Ends selection mode and leaves the screen when its view is clicked. It closes the copy dialog
 * and puts the saved copy list back into AppState if none is set there. It then cancels the host's
 * requests and finishes the activity.
 */
package app.myfiles;

import android.view.View;

import app.shared.AppState;

import org.elvinex.models.ListContent;

public class FinishOnClickListener implements View.OnClickListener {
    public final FileListFragment2 host;
    public FinishOnClickListener(FileListFragment2 v) {
        host = v;
    }

    @Override
    public void onClick(View v) {
        host.setSelectionMode(false);
        host.copyDialog.cancel();
        // Any list content already in AppState is kept; the saved copy only fills an empty slot.
        if (!AppState.hasListContent()) {
            ListContent content = host.copyListContent;
            AppState.INSTANCE.setListContent(content);
        }
        host.cancelRequests();
        host.requireActivity().finish();
    }
}
