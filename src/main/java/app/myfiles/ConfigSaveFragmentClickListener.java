/*
 * Saves the config text edited in a MainFragment2 dialog. New ConfigSettings pair the TextView's
 * text with the stored user name. They are persisted before the dialog closes and before the
 * static API service and RetrofitProvider are reset.
 */
package app.myfiles;

import android.view.View;
import android.widget.TextView;

import app.network.RetrofitProvider;
import app.preferences.RsInfoRepository;

import org.elvinex.models.ConfigSettings;

import androidx.appcompat.app.AlertDialog;

public class ConfigSaveFragmentClickListener implements View.OnClickListener {
    public final RsInfoRepository store;
    public final TextView textView;
    public final AlertDialog dialog;

    public ConfigSaveFragmentClickListener(MainFragment2 fragment, RsInfoRepository store, TextView textView, AlertDialog dialog) {
        this.store = store;
        this.textView = textView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The user name is kept from the current settings; this needs getConfigSettings() to
        // return a non-null value.
        String username = store.getConfigSettings().userName;
        store.setConfigSettings(new ConfigSettings(textView.getText().toString(), username));
        dialog.dismiss();
        ContentActionsFragment.clearApiService();
        RetrofitProvider.reset();
    }
}
