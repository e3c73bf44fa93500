/*
 * Closes NewFavoriteActivity when its view is clicked, by calling finish on the activity it was
 * built with.
 */
package app.handlers;

import android.view.View;

import org.elvinex.activities.NewFavoriteActivity;

public class NewFavoriteCloseListener implements View.OnClickListener {
    public final NewFavoriteActivity activity;

    public NewFavoriteCloseListener(NewFavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
