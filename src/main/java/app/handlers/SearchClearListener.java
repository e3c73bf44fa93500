/*
 * Clear-button listener that empties both the search box and the fragment's searchString so the
 * two stay in step, then reopens the keyboard on the box.
 */
package app.handlers;

import android.view.View;

import app.util.HelperClass;

import org.elvinex.activities.SearchScreenActivity;

public class SearchClearListener implements View.OnClickListener {
    private final SearchScreenActivity activity;

    public SearchClearListener(SearchScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchEdit.setText("");
        activity.searchFragment.searchString = "";
        HelperClass.showKeyboard(activity.searchEdit, activity);
    }
}
