package app.myfiles;

import android.view.View;

/**
 * The image gallery loads once its grid is laid out: ImageOnlyLayoutListener.
 * PropertiesSheetFragment names it; its fragment is always a FileTypeFragment.
 */
public class LayoutReadyListener extends ImageOnlyLayoutListener {
    public LayoutReadyListener(PropertiesSheetFragment fragment, View rootView) {
        super((FileTypeFragment) fragment, rootView);
    }
}
