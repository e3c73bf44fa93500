package app.myfiles;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * The image gallery loads only once its grid is laid out: the first layout pass clears skipLoad
 * and loads the first page; other categories have loaded already.
 */
public class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final PropertiesSheetFragment fragment;
    public final View rootView;

    public LayoutReadyListener(PropertiesSheetFragment fragment, View rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
    }

    @Override
    public void onGlobalLayout() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (fragment.navModel != null && fragment.navModel.key.equalsIgnoreCase("image_only") && fragment.skipLoad) {
            fragment.skipLoad = false;
            fragment.loadContents(fragment.searchEdit.getText().toString(), fragment.navModel, false);
        }
    }
}
