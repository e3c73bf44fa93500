/*
 * Screen for the second login factor: it takes the email and TOTP auth_token from the launching
 * intent and collects a code from the user. On Verify, the code, the auth token, a trusted-device
 * token and a trans_id are sent to usr2faLogin, and TwoFaLoginCallback handles the reply. The
 * static dialog helpers take the activity as an argument. saveAuthToken stores the trusted-device
 * token list as JSON in the RsInfoRepository preferences.
 */
package org.elvinex.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.idrive.elvinex.R;
import com.libizo.CustomEditText;

import app.base.CodeTextWatcher;
import app.handlers.BaseActivity;
import app.handlers.DialogCancelListener;
import app.handlers.TwoFaLoginCallback;
import app.network.RetrofitProvider;
import app.preferences.RsInfoRepository;
import app.shared.AppInfo;
import app.state.DownloadFlags;
import app.util.HelperClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.elvinex.models.AuthTokens;

import es.dmoral.toasty.Toasty;

public class TwoFaLoginActivity extends BaseActivity implements View.OnClickListener {

    public TextView cancelButton;
    public TextView verifyButton;
    public CustomEditText codeInput;
    public TextView errorView;
    public Dialog loaderDialog;
    /**
     * Read from the "email" extra in onCreate; onClick lowercases it, so it must be present before
     * Verify is pressed.
     */
    public String email;
    public RsInfoRepository sessionManager;
    public String authToken;

    /**
     * The dialog can't be dismissed by the user; OK only closes it and the activity stays open.
     */
    public static void showErrorDialog(TwoFaLoginActivity activity, String title, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(activity.getString(R.string.ok), (dialog, which) -> dialog.cancel());
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Like showErrorDialog, but OK also finishes the activity when isFinish is true.
     */
    public static void showDialogWithCallback(TwoFaLoginActivity activity, String title, String message, boolean isFinish) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(activity.getString(R.string.ok), (dialog, which) -> {
            dialog.cancel();
            if (isFinish) {
                activity.finish();
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    public static void showTrustDialog(TwoFaLoginActivity activity, String msg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
        alertDialog.setTitle("Add to Trusted Devices");
        alertDialog.setMessage(msg);
        DialogCancelListener trustDialog = new DialogCancelListener(activity);
        alertDialog.setPositiveButton("Ok", trustDialog);
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_verify:
                Toast toast;
                // An empty code shows the inline error and an error toast, and no connection shows
                // an info toast. Only a non-empty code with a network connection sends a request,
                // and its break skips the shared toast.show().
                if (!Objects.requireNonNull(codeInput.getText()).toString().isEmpty()) {
                    errorView.setVisibility(View.GONE);
                    if (HelperClass.isNetworkAvailable(this)) {
                        if (loaderDialog == null) {
                            loaderDialog = new Dialog(this);
                            loaderDialog.setContentView(R.layout.loader_layout);
                        }
                        loaderDialog.setCancelable(false);
                        loaderDialog.findViewById(R.id.loader).setVisibility(View.VISIBLE);
                        loaderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        loaderDialog.show();
                        errorView.setVisibility(View.GONE);
                        HashMap<String, Object> paramMap = new HashMap<>();
                        // The code is lowercased and trimmed, e.g. " AB12 " becomes "ab12".
                        paramMap.put("TwoFAToken", Objects.requireNonNull(codeInput.getText()).toString().toLowerCase().trim());
                        paramMap.put("totpAuthToken", authToken);
                        String token;
                        // If the normalised email matches DownloadFlags.trustedDeviceEmail, its
                        // stored trusted token is saved for this email and used as both td_token
                        // and the request token. Otherwise the token saved for the email is used
                        // for both.
                        if (email.toLowerCase().trim().equalsIgnoreCase(DownloadFlags.trustedDeviceEmail)) {
                            saveAuthToken(email.toLowerCase().trim(), DownloadFlags.trustedDeviceToken);
                            paramMap.put("td_token", DownloadFlags.trustedDeviceToken);
                            token = DownloadFlags.trustedDeviceToken;
                        } else {
                            paramMap.put("td_token", encodeEmail(email.toLowerCase().trim()));
                            token = encodeEmail(email.toLowerCase().trim());
                        }
                        paramMap.put("trans_id", AppInfo.getTransId(this));
                        // The isTablet resource decides whether "tablet" or "mobile" is sent as
                        // the device type.
                        String deviceType = getResources().getBoolean(R.bool.isTablet) ? "tablet" : "mobile";
                        executeRequest(getElviNexService().usr2faLogin(token, paramMap, deviceType), new TwoFaLoginCallback(this));
                        break;
                    } else {
                        toast = Toasty.info(this, getString(R.string.no_internet), Toast.LENGTH_LONG);
                    }
                } else {
                    errorView.setVisibility(View.VISIBLE);
                    toast = Toasty.error(this, "Please fill out all the fields.", Toast.LENGTH_LONG);
                }
                toast.show();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_fa);

        sessionManager = new RsInfoRepository(this);
        codeInput = findViewById(R.id.et_code);
        errorView = findViewById(R.id.tv_error);
        cancelButton = findViewById(R.id.tv_cancel);
        verifyButton = findViewById(R.id.tv_verify);
        // Resets the shared Retrofit setup before this screen makes any request.
        RetrofitProvider.reset();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("");
        // Verify starts dimmed, disabled and without a listener. The listener is attached again at
        // the end of onCreate, but the button stays disabled until something enables it,
        // presumably CodeTextWatcher.
        verifyButton.setAlpha(0.5f);
        verifyButton.setEnabled(false);
        verifyButton.setOnClickListener(null);
        codeInput.addTextChangedListener(new CodeTextWatcher(this));
        if (getIntent() != null) {
            email = getIntent().getStringExtra("email");
            authToken = getIntent().getStringExtra("auth_token");
        }
        cancelButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
    }

    /**
     * Puts the new entry first, then appends stored entries for other emails in their stored
     * order, leaving out the stored entry for this email. For example, stored [a:1, b:2] with b
     * and token 9 gives [b:9, a:1]. The JSON is written under tokensKey with a synchronous commit.
     */
    public final void saveAuthToken(String email, String authToken) {
        List<AuthTokens> authTokens = sessionManager.getAuthTokens();
        ArrayList<AuthTokens> finalList = new ArrayList<>();
        AuthTokens newToken = new AuthTokens();
        newToken.token = authToken;
        newToken.email = email;
        finalList.add(0, newToken);
        if (authTokens.size() > 0) {
            int index = 0;
            for (AuthTokens allTokens : authTokens) {
                if (allTokens.email.equals(email)) {
                    boolean isFound = false;
                    for (AuthTokens tokens : finalList) {
                        if (tokens.email.equals(email)) {
                            isFound = true;
                        }
                    }
                    if (!isFound) {
                        AuthTokens token = new AuthTokens();
                        token.token = authToken;
                        token.email = email;
                        finalList.add(index, token);
                    }
                } else {
                    finalList.add(allTokens);
                }
                ++index;
            }
        } else {
            AuthTokens token = new AuthTokens();
            token.token = authToken;
            token.email = email;
            finalList.add(token);
        }
        RsInfoRepository repository = sessionManager;
        String json = new Gson().toJson(finalList);
        repository.editor.putString(repository.tokensKey, json);
        repository.editor.commit();
    }

    /**
     * The trusted-device token sent for this email: the one saved for it, or an empty string.
     */
    public String encodeEmail(String email) {
        return getTokenForEmail(email);
    }

    public void hideLoader() {
        if (loaderDialog != null) {
            loaderDialog.cancel();
        }
    }

    /**
     * Its signature matches DialogInterface.OnClickListener, so it can serve as a button handler
     * that closes the dialog and then this screen.
     */
    public void onCancelAndFinish(DialogInterface dialog, int which) {
        dialog.cancel();
        finish();
    }
}
