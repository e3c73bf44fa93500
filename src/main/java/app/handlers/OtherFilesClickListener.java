/*
 * Click listener that opens MainActivity with a HomeNavModel under the "key_data" extra, built
 * from "other_only", true and the title "Other Files", so MainActivity starts with that navigation
 * choice.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import org.elvinex.activities.HomeScreenActivity;
import org.elvinex.activities.MainActivity;
import org.elvinex.models.HomeNavModel;

public class OtherFilesClickListener implements View.OnClickListener {
    private final HomeScreenActivity activity;

    public OtherFilesClickListener(HomeScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("key_data", new HomeNavModel("other_only", true, "Other Files"));
        activity.startActivity(intent);
    }
}
