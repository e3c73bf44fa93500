/*
 * Passcode settings screen whose three click targets go to listener classes for closing, changing
 * the passcode and turning it off. launchPasscodeScreen opens LockActivity with a "type" extra and
 * a request code chosen from whether a passcode exists and from requestStatus. onActivityResult
 * acts only on request code 1001. On RESULT_OK it clears the passcode, and whenever no passcode
 * remains afterwards the screen finishes.
 */
package org.elvinex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.idrive.elvinex.R;

import app.handlers.BaseActivity;
import app.handlers.PasscodeClickListener;
import app.handlers.PasscodeCloseListener;
import app.handlers.PasscodeEnableClickListener;

import com.github.omadahealth.lollipin.lib.managers.LockManager;

public class
PasscodeActivity extends BaseActivity {

    public PasscodeActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!this.getResources().getBoolean(R.bool.isTablet)) {
            // The orientation is requested on phones before super.onCreate, as in the other
            // activities.
            this.setRequestedOrientation(1);
        }

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_change_passcode);

        TextView titleView = this.findViewById(R.id.title);
        String titleString = "Passcode Screen";
        titleView.setText(titleString);
        this.findViewById(R.id.back_arrow).setOnClickListener(new PasscodeCloseListener(this));
        this.findViewById(R.id.rl_change_passcode).setOnClickListener(new PasscodeClickListener(this));
        this.findViewById(R.id.rl_turn_off_passcode).setOnClickListener(new PasscodeEnableClickListener(this));
    }

    /**
     * Trace: with no passcode, type 0 and code 1003. With a passcode and requestStatus true, type
     * 1 and code 1001. Otherwise, type 2 with "change" true (read into LockActivity.changeMode)
     * and code 1002.
     */
    public final void launchPasscodeScreen(boolean requestStatus) {

        boolean hasPassCode= false;

        // If LockManager throws, the stack trace is printed and hasPassCode stays false, so the
        // no-passcode branch is taken.
        try {
            hasPassCode = LockManager.getInstance().getAppLock().isPasscodeSet();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Intent intent = new Intent(this, LockActivity.class);
        int screenRequestCode;

        if (!hasPassCode) {
            intent.putExtra("type", 0);
            screenRequestCode = 1003;
        } else if (requestStatus) {
            intent.putExtra("type", 1);
            screenRequestCode = 1001;
        } else {
            intent.putExtra("type", 2);
            intent.putExtra("change", true);
            screenRequestCode = 1002;
        }

       this.startActivityForResult(intent, screenRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request codes 1002 and 1003 are not acted on here.
        if (requestCode == 1001){
            if (Activity.RESULT_OK == resultCode){
                LockManager.getInstance().getAppLock().setPasscode(null);
            }

            // This check runs even when the result was not OK, so the screen also closes if no
            // passcode was set beforehand.
            if (!LockManager.getInstance().getAppLock().isPasscodeSet()){
                finish();
            }
        }
    }
}
