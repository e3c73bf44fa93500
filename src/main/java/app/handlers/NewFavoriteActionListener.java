/*
 * Opens the options list of NewFavoriteActivity on click, by calling its static showOptionsDialog
 * with the activity given to the constructor.
 */
package app.handlers;

import android.view.View;

import org.elvinex.activities.NewFavoriteActivity;

public class NewFavoriteActionListener implements View.OnClickListener {
    public final NewFavoriteActivity activity;

    public NewFavoriteActionListener(NewFavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NewFavoriteActivity.showOptionsDialog(activity);
    }
}
