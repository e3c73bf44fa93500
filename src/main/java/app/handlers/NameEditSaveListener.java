package app.handlers;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.network.RetrofitProvider;
import app.myfiles.ContentActionsFragment;
import app.preferences.RsInfoRepository;

import org.elvinex.activities.MainActivity;
import org.elvinex.models.ConfigSettings;

/**
 * Saves the name typed in the dialog while keeping the rest of the stored settings, then shows the
 * new name on the main screen.
 */
public class NameEditSaveListener implements View.OnClickListener {
    public final MainActivity activity;
    public final RsInfoRepository session;
    public final TextView nameInput;
    public final AlertDialog dialog;

    public NameEditSaveListener(MainActivity activity, RsInfoRepository session, TextView nameInput, AlertDialog dialog) {
        this.activity = activity;
        this.session = session;
        this.nameInput = nameInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ConfigSettings cSettings = session.getConfigSettings();
        // The typed text becomes the machine name, and the rest of the stored settings carries
        // over unchanged.
        cSettings.machineName = nameInput.getText().toString();
        session.setConfigSettings(cSettings);
        dialog.dismiss();
        activity.machineNameView.setText(nameInput.getText().toString());
        // These resets run only after setConfigSettings, so anything created after them sees the
        // saved settings.
        ContentActionsFragment.clearApiService();
        RetrofitProvider.reset();
    }
}
