/*
 * Settings screen that shows the stored profile (email, plan or Trial, network type) from
 * RsInfoRepository and wires each row to an action: help and account pages, change password,
 * feedback, passcode setup, another sign-in screen, and sign out. On creation it also requests
 * fresh user info from the service. A 403 response opens a reauth dialog; success re-runs the
 * request through refreshUserInfo, while failure or cancel restarts at the computer list. Both
 * form dialogs use text watchers that keep the submit button dimmed and disabled until the
 * required fields are non-blank, then validate again on click before calling executeRequest with a
 * callback object. Sign out clears stored flags, local transfer records and the passcode,
 * redirects to login, and stops transfer services.
 */
package org.elvinex.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.idrive.elvinex.R;
import com.libizo.CustomEditText;

import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.recentfiles.dao.AppDatabase;
import app.recentfiles.dao.DownloadComponent;
import app.recentfiles.dao.UploadDao;
import app.handlers.BaseActivity;
import app.handlers.LoginCallback;
import app.handlers.SettingsCloseListener;
import app.handlers.SettingsLoginCallback;
import app.preferences.RsInfoRepository;
import app.shared.AppInfo;
import app.util.HelperClass;

import com.github.omadahealth.lollipin.lib.managers.LockManager;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

import org.elvinex.appController.App;
import org.elvinex.models.RsInfo;
import org.elvinex.models.UserInfoResponse;
import org.elvinex.services.DownloadClearService;
import org.elvinex.services.DownloadContentService;
import org.elvinex.services.UploadFileService;


public class SettingsActivity extends BaseActivity {
    /**
     * Session store read throughout for the profile, config settings and server info. It is
     * created in onCreate, so the other methods depend on onCreate having run.
     */
    public RsInfoRepository sessionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Phones are fixed to portrait before super.onCreate; tablets may rotate.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        sessionManager = new RsInfoRepository(this);
        TextView title = findViewById(R.id.title);
        title.setText("Settings");
        findViewById(R.id.back_arrow).setOnClickListener(new SettingsCloseListener(this));

        // The sign-out row goes through onClick, which asks for confirmation before signOut runs.
        findViewById(R.id.llogout).setOnClickListener(this::onClick);
        findViewById(R.id.passcode_con).setOnClickListener(this::openPasscode);
        ((TextView) findViewById(R.id.tv_email)).setText(sessionManager.getUserProfile().email);
        ((TextView) findViewById(R.id.version)).setText("2.1.2");
        // An onTrial value of 1 shows Trial; any other value shows the licence description from
        // the stored profile.
        if (sessionManager.getUserProfile().onTrial == 1){
            ((TextView) findViewById(R.id.tv_plan)).setText("Trial");
        }else{
            ((TextView) findViewById(R.id.tv_plan)).setText(sessionManager.getUserProfile().licDescription);
        }

        // The help and account rows open fixed pages through HelperClass.openUrl.
        findViewById(R.id.c_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://www.storage.example/faq_mobile.htm";
                HelperClass.openUrl(SettingsActivity.this, url);
            }
        });

        findViewById(R.id.cchangepass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangePasswordDialog();
            }
        });

        findViewById(R.id.apple_signin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, AppleSignInActivity.class));
            }
        });

        findViewById(R.id.c_report_problem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFeedbackDialog();
            }
        });

        findViewById(R.id.cupacc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://app.storage.example/account-info/p";
                HelperClass.openUrl(SettingsActivity.this, url);
            }
        });

        // The text views above show the stored copy of the profile. This refresh only saves new
        // data into sessionManager, so those labels keep their values until the screen is built
        // again.
        fetchUserInfo();

        try {

            TextView network_type = findViewById(R.id.network_type);
            // An rs_id of local (in any case) shows Local, and anything else shows Internet.
            // Missing server info or a null rs_id throws; the catch leaves the label at its layout
            // default.
            String rs_id = sessionManager.getRsInfo().rs_id;
            if (rs_id.equalsIgnoreCase("local")) {
                network_type.setText("Local");
            } else {
                network_type.setText("Internet");
            }

        }catch (Exception e) {
            e.printStackTrace();
        }

        // Callers can pass hide_internet to remove the network row; the row is visible by default.
        boolean hide = getIntent().getBooleanExtra("hide_internet", false);
        findViewById(R.id.rl_network).setVisibility(hide ? View.GONE : View.VISIBLE);

    }

    public final void openPasscode(View v) {
        // If the lock manager cannot be queried, the passcode counts as unset. The user then goes
        // to LockActivity with type 0 and request code 1001. When a passcode is already set,
        // PasscodeActivity opens instead.
        boolean enable = false;
        try {
            enable = LockManager.getInstance().getAppLock().isPasscodeSet();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent lock = new Intent(this, LockActivity.class);
        if (!enable) {
            lock.putExtra("type", 0);
            startActivityForResult(lock,1001);
        } else {
            Intent passcode = new Intent(this,PasscodeActivity.class);
            startActivity(passcode);
        }
    }

    /**
     * Asks before throwing away typed feedback. Yes cancels the feedback dialog passed in; No
     * closes only this prompt and leaves the feedback form open.
     */
    public final void confirmDiscard(Dialog dialog) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        alertDialogBuilder.setMessage("Do you want to discard the feedback.");
        // set positive button: Yes message
        alertDialogBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.cancel();
            }
        });

        // set negative button: No message
        alertDialogBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });

        // create and show alert dialog
        alertDialogBuilder.show();

    }

    public final void onClick(View it) {
        String message = "Are you sure you want to sign out?";
        // The warning about cancelled transfers appears when the upload service is running or a
        // download is pending; otherwise the plain prompt is used.
        if (HelperClass.isServiceRunning(UploadFileService.class, this) || HelperClass.hasPendingDownload(this)) {
            message = "Any ongoing upload/download will be cancelled. Are you sure you want to sign out?";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        builder.setMessage(message);
        // Ok calls signOut with the dialog and button index, which signOut does not read.
        builder.setPositiveButton("Ok", this::signOut);
        builder.setNegativeButton("Cancel", (dialog, id) -> {
            dialog.cancel();
        });
        AlertDialog alert11 = builder.create();
        alert11.show();
        // The dialog's buttons are created by show(), so the all-caps setting has to come after
        // it.
        alert11.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
        alert11.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
    }

    public void signOut(DialogInterface dialogInterface, int i) {
        // Each provider is signed out only when it currently holds a session.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            FirebaseAuth.getInstance().signOut();
        }
        if (GoogleSignIn.getLastSignedInAccount(this) != null) {
            GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build());
            googleSignInClient.signOut();
        }
        SharedPreferences pref;
        String PREF_NAME = "my_app";
        int TRANSACTION_ID_INT = 0;
        String TRANSACTION_ID = "TRANSACTION_ID_INT";
        // In the my_app preferences, the transaction id is reset to 0 and the login flag is
        // written as false. Each commit writes synchronously before the next step runs.
        pref = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(TRANSACTION_ID, TRANSACTION_ID_INT);
        editor.commit();
        boolean LOGIN_LOGOUT = false;
        String IS_LOGGED_OUT = "LOGIN_LOGOUT";
        editor.putBoolean(IS_LOGGED_OUT, LOGIN_LOGOUT);
        editor.commit();
        // The upload and download remember flags are reset to false in the same preferences file.
        boolean UPLOAD_REMEMBER = false;
        String KEY_UPLOAD_REMEMBER = "UPLOAD_REMEMBER";
        pref = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor2 = pref.edit();
        editor2.putBoolean(KEY_UPLOAD_REMEMBER, UPLOAD_REMEMBER);
        editor2.commit();
        boolean DOWNLOAD_REMEMBER = false;
        String KEY_DOWNLOAD_REMEMBER = "DOWNLOAD_REMEMBER";
        pref = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor3 = pref.edit();
        editor3.putBoolean(KEY_DOWNLOAD_REMEMBER, DOWNLOAD_REMEMBER);
        editor3.commit();

        // Every local download and upload record is deleted through the DAOs. The casts depend on
        // the database returning these exact types.
        DownloadComponent downloadComponent = (DownloadComponent) AppDatabase.getInstance(this).database.getDownloadsDao();
        downloadComponent.deleteAll();
        UploadDao uploadDao = (UploadDao) AppDatabase.getInstance(this).database.getUploadsDao();
        uploadDao.deleteAll();

        // The redirect is issued before the passcode is cleared and the services are stopped; the
        // rest of this method still runs after it.
        AppInfo.redirectToLogin(this, true);
        LockManager.getInstance().getAppLock().setPasscode(null);
        HelperClass.closeMusicPlayer(this);

        // Uploads are stopped through HelperClass only when the upload service is running.
        if(HelperClass.isServiceRunning(UploadFileService.class,this)){
            HelperClass.stopUploads(this);
        }
        if (HelperClass.isServiceRunning(DownloadContentService.class, this)) {
            // A running download service is stopped from this activity. DownloadClearService is
            // then started from the application context unless it is already running.
            stopService(new Intent(this, DownloadContentService.class));
            Context appContext = App.instance;
            if (!HelperClass.isServiceRunning(DownloadClearService.class, appContext)) {
                // On Android O and later, background service starts are restricted, so the
                // foreground variant is used there.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    appContext.startForegroundService(new Intent(appContext, DownloadClearService.class));
                } else {
                    appContext.startService(new Intent(appContext, DownloadClearService.class));
                }
            }
        }
    }


    /**
     * Static entry point used by the reauth callback to run fetchUserInfo again on the given
     * activity.
     */
    public static void refreshUserInfo(SettingsActivity activity) {
        activity.fetchUserInfo();
    }

    public void showFeedbackDialog() {
        // Full-screen feedback form prefilled with the profile email. Until a watcher fires, the
        // report button keeps the state set in the layout.
        Dialog dialog = new Dialog(this,android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        dialog.setTitle(null);
        dialog.setContentView(R.layout.layout_error_report);
        dialog.show();
        Button reportButton = dialog.findViewById(R.id.report_button);
        CustomEditText emailEdit = dialog.findViewById(R.id.email);
        EditText messageEdit = dialog.findViewById(R.id.message);
        EditText phoneEdit = dialog.findViewById(R.id.phone);
        ((TextView) dialog.findViewById(R.id.title)).setText("Send Feedback");
        // Back with a non-blank message asks for confirmation through confirmDiscard; a blank
        // message closes the form at once.
        dialog.findViewById(R.id.back_arrow).setOnClickListener(view -> {
            HelperClass.closeKeyboard(messageEdit, this);
            if (messageEdit.getText().toString().trim().length() > 0) {
                confirmDiscard(dialog);
            } else {
                dialog.cancel();
            }
        });
        emailEdit.setText(sessionManager.getUserProfile().email);
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checked on every change to either field: a blank email or a blank message sets
                // alpha to 0.5 and disables the button. Otherwise the button is fully opaque and
                // enabled.
                if (s.toString().trim().length() == 0 || messageEdit.getText().toString().trim().isEmpty()) {
                    reportButton.setAlpha(.5f);
                    reportButton.setEnabled(false);
                } else {
                    reportButton.setAlpha(1f);
                    reportButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        messageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() == 0 || emailEdit.getText().toString().trim().isEmpty()) {
                    reportButton.setAlpha(.5f);
                    reportButton.setEnabled(false);
                } else {
                    reportButton.setAlpha(1f);
                    reportButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        reportButton.setOnClickListener(v -> {
            String message = messageEdit.getText().toString();
            String phone = phoneEdit.getText().toString();
            // The message is checked only for being non-empty, without trimming, and the trimmed
            // email must pass isValidEmail. dismissProgress clears any leftover progress before
            // the error toast.
            if (!message.isEmpty()) {
                if (!HelperClass.isValidEmail(emailEdit.getText().toString().trim())) {
                    dismissProgress();
                    Toasty.error(this, "Invalid email...", Toast.LENGTH_SHORT).show();
                } else {
                    if (HelperClass.isNetworkAvailable(this)) {
                        HelperClass.closeKeyboard(messageEdit, this);
                        showProgress("Sending feedback...");
                        HashMap<String, Object> params = new HashMap<>();
                        // If the typed email matches the profile email, ignoring case, it is sent
                        // as typed. Otherwise the value is the profile email, a semicolon, then
                        // the typed email, so the server receives both.
                        params.put("email", emailEdit.getText().toString().equalsIgnoreCase(sessionManager.getUserProfile().email) ?
                                emailEdit.getText().toString() : sessionManager.getUserProfile().email + ";" + emailEdit.getText().toString());
                        params.put("message", message);
                        params.put("trans_id", AppInfo.getTransactionId(this));
                        // Result handling is delegated to SettingsLoginCallback, which receives
                        // the message field and the dialog.
                        executeRequest(
                                getEsService().edgedriveFeedback(
                                        AppInfo.getAuthToken(this), "bearer " + sessionManager.getConfigSettings().usr_token, params
                                ), new SettingsLoginCallback(this, messageEdit, dialog));
                    } else {
                        dismissProgress();
                        Toasty.info(this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                Toasty.error(this, "Please fill out all the fields...", Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void showChangePasswordDialog() {
        // Full-screen form for the current, new and confirm passwords. Validation stops at the
        // first failure, in this order: all three empty, each field shorter than 6 characters,
        // current equal to confirm, then new must equal confirm.
        Dialog dialog = new Dialog(this,android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        dialog.setTitle(null);
        dialog.setContentView(R.layout.layout_change_password);
        dialog.show();
        Button changeButton = dialog.findViewById(R.id.changepass);
        CustomEditText currentPassEdit = dialog.findViewById(R.id.cpass);
        CustomEditText newPassEdit = dialog.findViewById(R.id.npass);
        CustomEditText confirmPassEdit = dialog.findViewById(R.id.cnpass);

        ((TextView) dialog.findViewById(R.id.title)).setText("Change Password");
        dialog.findViewById(R.id.back_arrow).setOnClickListener(view -> dialog.cancel());
        changeButton.setOnClickListener(v -> {
            HelperClass.hideKeyboard(this);
            String currentPass = currentPassEdit.getText().toString();
            String newPass = newPassEdit.getText().toString();
            String confirmPass = confirmPassEdit.getText().toString();
            // The toast needs all three fields empty. If only some are empty, the length checks
            // below catch them; for example, current "abcdef" with new empty gives the
            // new-password error.
            if (currentPass.isEmpty() && newPass.isEmpty() && confirmPass.isEmpty()) {
                Toasty.error(this, "Please fill out all the fields...", Toast.LENGTH_SHORT).show();
            } else if (currentPass.length() < 6) {
                currentPassEdit.setError("The min number of characters is 6");
                currentPassEdit.requestFocus();
            } else if (newPass.length() < 6) {
                newPassEdit.setError("The min number of characters is 6");
                newPassEdit.requestFocus();
            } else if (confirmPass.length() < 6) {
                confirmPassEdit.setError("The min number of characters is 6");
                confirmPassEdit.requestFocus();
            } else if (currentPass.equals(confirmPass)) {
                confirmPassEdit.setError("Old and New Password must not be same!");
                confirmPassEdit.requestFocus();
            } else if (newPass.equals(confirmPass)) {
                // Any showing progress is dismissed before the network check, so the offline toast
                // is not left under a spinner.
                dismissProgress();
                if (!HelperClass.isNetworkAvailable(this)) {
                    Toasty.info(this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                } else {
                    showProgress("Update password...");
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("email", sessionManager.getUserProfile().email);
                    // Both passwords are sent Base64-encoded through HelperClass. confirmPass
                    // stands for the new password because it equals newPass at this point.
                    params.put("oldpassword", HelperClass.encodeBase64(currentPass));
                    params.put("newpassword", HelperClass.encodeBase64(confirmPass));
                    params.put("trans_id", AppInfo.getTransactionId(this));
                    // The user token is passed here without a bearer prefix, and LoginCallback
                    // receives the dialog for handling the result.
                    executeRequest(
                            getEsService().changePassword(
                                    AppInfo.getAuthToken(this), params, sessionManager.getConfigSettings().usr_token),
                            new LoginCallback(this, dialog));
                }
            } else {
                confirmPassEdit.setError("Password doesn't match");
                confirmPassEdit.requestFocus();
            }
        });

        // Each of the three watchers enables the change button only when all three fields are
        // non-blank after trimming. Until the first edit, the button keeps its layout state.
        currentPassEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() == 0 || newPassEdit.getText().toString().trim().isEmpty() || confirmPassEdit.getText().toString().trim().isEmpty()) {
                    changeButton.setAlpha(.5f);
                    changeButton.setEnabled(false);
                } else {
                    changeButton.setAlpha(1f);
                    changeButton.setEnabled(true);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        newPassEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() == 0 || currentPassEdit.getText().toString().trim().isEmpty() || confirmPassEdit.getText().toString().trim().isEmpty()) {
                    changeButton.setAlpha(.5f);
                    changeButton.setEnabled(false);
                } else {
                    changeButton.setAlpha(1f);
                    changeButton.setEnabled(true);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        confirmPassEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() == 0 || newPassEdit.getText().toString().trim().isEmpty() || currentPassEdit.getText().toString().trim().isEmpty()) {
                    changeButton.setAlpha(.5f);
                    changeButton.setEnabled(false);
                } else {
                    changeButton.setAlpha(1f);
                    changeButton.setEnabled(true);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public final void fetchUserInfo() {
        // Requests account details for the stored user name, sent as both auth_email and email
        // along with the transaction id and a bearer token.
        HashMap<String, Object> params = new HashMap<>();
        params.put("auth_email", sessionManager.getConfigSettings().userName);
        params.put("email", sessionManager.getConfigSettings().userName);
        params.put("trans_id", AppInfo.getTransactionId(this));
        executeRequest(getEsService().getUserInfo(AppInfo.getAuthToken(this), params, "bearer " + sessionManager.getConfigSettings().usr_token), new ApiCallback() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                e.printStackTrace();
                // Only an HTTP 403 opens the reauth dialog. Other HTTP codes and non-HTTP errors
                // end after the base handler runs and the stack trace is printed.
                if (e instanceof HttpException) {
                    int code = ((HttpException) e).code();
                    if (code == 403) {
                        new ReauthDialog(SettingsActivity.this, false, new ReauthCallback() {
                            @Override
                            public void onResult(boolean success, boolean cancelled, RsInfo rsInfo) {
                                // Cancelling or failing reauth restarts at ComputerListActivity
                                // through startFreshActivity. Success calls refreshUserInfo, which
                                // sends this same request again, so a repeated 403 opens another
                                // dialog.
                                if (cancelled || !success) {
                                    startFreshActivity(SettingsActivity.this, ComputerListActivity.class);
                                } else {
                                    SettingsActivity.refreshUserInfo(SettingsActivity.this);
                                }
                            }
                        });
                    }

                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(Object response) {
                UserInfoResponse resp = (UserInfoResponse) response;
                // Response codes 105 and 402 show the server's message in a dialog and save
                // nothing. Any other code stores resp_data through saveUserInfo.
                if (resp.resp_code == 105 || resp.resp_code == 402) {
                    AppInfo.showMessageDialog(SettingsActivity.this, resp.resp_msg);
                } else {
                    sessionManager.saveUserInfo(resp.resp_data);
                }
            }
        });
    }
}
