/*
 * Runs FileListFragment2.copyOrMoveStep on the held fragment whenever the view this listener is
 * attached to is clicked.
 */
package app.myfiles;

import android.view.View;

public class RefreshClickListener2 implements View.OnClickListener {
    public final FileListFragment2 fragment;

    public RefreshClickListener2(FileListFragment2 fragment1) {
        this.fragment = fragment1;
    }

    @Override
    public void onClick(View v) {
        FileListFragment2.copyOrMoveStep(fragment);
    }
}
