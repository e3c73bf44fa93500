/*
 * Waits for a global layout pass while the fragment's filter key is "image_only" (compared
 * ignoring case), then unregisters itself and, if a filter run was marked pending, reapplies the
 * filter with the search field's current text.
 */
package app.myfiles;

import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

public class ImageOnlyLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final FileTypeFragment fragment;
    public final View rootView;
    public ImageOnlyLayoutListener(FileTypeFragment fragment, View rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
    }
    @Override
    public void onGlobalLayout() {
        try {
            // Under any other filter the pending flag is only cleared and the listener stays
            // registered for later layout passes.
            if (fragment.currentFilter.key.equalsIgnoreCase("image_only")) {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                Log.d("MainFragment", "onGlobalLayout: " + (FileTypeFragment.pageCounter * FileTypeFragment.pageCounterAlt));
                if (fragment.layoutPending) {
                    // The flag is cleared before applyFilter runs, so one pending request leads to
                    // one filter run.
                    fragment.layoutPending = false;
                    fragment.applyFilter(fragment.searchField.getText().toString(), fragment.currentFilter, false);
                }
            }
            else {
                fragment.layoutPending = false;
            }
        }
        catch (Exception e) {
            // Any exception in this method, such as a null currentFilter or key, is printed and
            // swallowed instead of escaping the layout callback.
            e.printStackTrace();
        }
    }
}
