/*
 * Close-button listener that hides the keyboard from the search box before finishing
 * SearchScreenActivity, so the keyboard does not stay up as the screen closes.
 */
package app.handlers;

import android.view.View;

import app.util.HelperClass;

import org.elvinex.activities.SearchScreenActivity;

public class SearchCloseListener implements View.OnClickListener {
    private final SearchScreenActivity activity;

    public SearchCloseListener(SearchScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        HelperClass.closeKeyboard(activity.searchEdit, activity);
        activity.finish();
    }
}
