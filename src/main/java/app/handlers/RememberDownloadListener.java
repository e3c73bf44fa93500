/*
 * Each time the "remember download" check box changes, its state is saved as the boolean
 * DOWNLOAD_REMEMBER in the private "my_app" preferences.
 */
package app.handlers;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

public class RememberDownloadListener implements CompoundButton.OnCheckedChangeListener {

    public final BaseActivity activity;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences mPrefs = activity.getSharedPreferences("my_app", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putBoolean("DOWNLOAD_REMEMBER", isChecked);
        // commit writes to storage before returning, unlike apply, so the value is persisted when
        // the callback ends.
        mEditor.commit();
    }

    public RememberDownloadListener(BaseActivity activity) {
        this.activity = activity;
    }
}
