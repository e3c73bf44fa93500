/*
 * Saves the config text edited in a MoveCopyFragment dialog. On click it builds new ConfigSettings
 * from the TextView's text and the stored user name, stores them, closes the dialog, and then
 * resets the static API service and RetrofitProvider.
 */
package app.myfiles;

import android.view.View;
import android.widget.TextView;

import app.network.RetrofitProvider;
import app.preferences.RsInfoRepository;

import org.elvinex.models.ConfigSettings;

import androidx.appcompat.app.AlertDialog;

public class ConfigSaveClickListener2 implements View.OnClickListener {
    public final RsInfoRepository store;
    public final TextView textView;
    public final AlertDialog dialog;

    public ConfigSaveClickListener2(MoveCopyFragment fragment, RsInfoRepository store, TextView textView, AlertDialog dialog) {
        this.store = store;
        this.textView = textView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The user name is read before saving so it carries over unchanged; getConfigSettings()
        // must not return null here.
        String username = store.getConfigSettings().userName;
        store.setConfigSettings(new ConfigSettings(textView.getText().toString(), username));
        dialog.dismiss();
        ContentActionsFragment.clearApiService();
        RetrofitProvider.reset();
    }
}
