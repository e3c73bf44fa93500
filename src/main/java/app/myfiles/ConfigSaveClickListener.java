/*
 * Saves the text typed into a dialog as the new first value of the stored ConfigSettings, then
 * closes the dialog and clears the cached API service and Retrofit provider.
 */
package app.myfiles;

import android.view.View;
import android.widget.TextView;

import app.network.RetrofitProvider;
import app.preferences.RsInfoRepository;

import org.elvinex.models.ConfigSettings;

import androidx.appcompat.app.AlertDialog;

public class ConfigSaveClickListener implements View.OnClickListener {
    public final RsInfoRepository userSession;
    public final TextView nameField;
    public final AlertDialog dialog;

    public ConfigSaveClickListener(MoveCopyFragment2 fragment, RsInfoRepository userSession, TextView nameField, AlertDialog dialog) {
        this.userSession = userSession;
        this.nameField = nameField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ConfigSettings old = userSession.getConfigSettings();
        // Only the first field changes and userName is carried over from the current settings, so
        // a null result from getConfigSettings would throw here.
        userSession.setConfigSettings(new ConfigSettings(nameField.getText().toString(), old.userName));
        dialog.dismiss();
        BaseFragment.clearApiService();
        RetrofitProvider.reset();

    }
}
