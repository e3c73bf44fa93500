/*
 * Runs the login screen: email and password, Google, Apple through Firebase, and a request for a
 * password-reset link. Every path first calls requestChallenge with one of the four mode
 * constants. Its callback decodes the server challenge into c_val and sends it to the matching
 * login method, which posts c_val along with the credentials. Each path stores its input in a
 * field before asking for the challenge (googleSignInTask, appleAuthTask or email), and the
 * callback reads that field back, so it must be set first. Social logins that succeed save tokens
 * through saveAuthToken, write session and config data through sessionManager and move on to
 * ComputerListActivity. Other response codes open two-factor, trusted-device, verification or
 * message dialogs, and one shared loaderDialog covers every network step.
 */
package org.elvinex.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.handlers.BaseActivity;
import app.handlers.LoginCompleteListener;
import app.handlers.LoginDialogCancelListener;
import app.handlers.LoginFailureListener;
import app.handlers.LoginFieldWatcher;
import app.handlers.LoginFieldWatcher2;
import app.handlers.LoginInputWatcher;
import app.handlers.LoginListenerStub;
import app.handlers.LoginResponseObserver;
import app.handlers.LoginResultListener;
import app.handlers.PasswordResetObserver;
import app.handlers.SignInFailureListener;
import app.handlers.UserNameCheckObserver;
import app.info.ChallengeDecoder;
import app.myfiles.ContentActionsFragment;
import app.myfiles.LoginSliderFragment;
import app.network.RetrofitProvider;
import app.preferences.RsInfoRepository;
import app.shared.AppInfo;
import app.state.DownloadFlags;
import app.util.HelperClass;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.OAuthProvider;
import com.google.gson.Gson;
import com.idrive.elvinex.R;
import com.libizo.CustomEditText;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.elvinex.models.AppChallengeResponse;
import org.elvinex.models.AuthTokens;
import org.elvinex.models.ConfigSettings;
import org.elvinex.models.LoginResponse;
import org.elvinex.models.UserInfo;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

/**
 * onClick handles only the loginBtn id; the Google, Apple, sign-up and forgot-password views get
 * their own listeners in onCreate.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created by the first showLoader and reused for every later show; it stays null until then,
     * which hideLoader checks for.
     */
    public Dialog loaderDialog;
    /**
     * Request code passed to startActivityForResult for the Google account picker and matched
     * again in onActivityResult.
     */
    public int googleSignInRequestCode = 0;
    public AppCompatEditText passwordInput;
    public CustomEditText userNameInput;
    public RelativeLayout loginButton, googleButton;
    /**
     * Static, so the handle outlives a single instance; onDestroy unregisters whichever listener
     * was registered last.
     */
    public static Unregistrar keyboardWatcher;
    public GoogleSignInClient signInClient;
    /**
     * Session store: read for logged-in state and stored tokens, written when a login succeeds.
     */
    public RsInfoRepository sessionManager;
    /**
     * Set by the forgot-password dialog; email holds the trimmed address that loginWithCode sends
     * after the challenge round trip.
     */
    public CustomEditText forgotEmailInput;
    public String email;
    /**
     * Mode tags passed to requestChallenge to pick the follow-up call; only their distinct values
     * matter, e.g. 2 routes to handleGoogleSignInResult.
     */
    public int passwordLoginMode = 1, googleLoginMode = 2, appleLoginMode = 3, forgotPasswordMode = 4;
    public FirebaseAuth firebaseAuth;
    /**
     * Firebase objects for the Apple path; appleAuthTask holds the finished ID-token task whose
     * result requestChallenge reads, so it must be set before requestChallenge(appleLoginMode).
     */
    public OAuthProvider.Builder appleProvider;
    public Task<GetTokenResult> appleAuthTask;
    /**
     * True for 1500 ms after a first Back press; see onBackPressed.
     */
    public boolean exitPending = false;
    /**
     * The Google picker result saved by onActivityResult and read by handleGoogleSignInResult once
     * the challenge arrives.
     */
    public Task<GoogleSignInAccount> googleSignInTask = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Phones are locked to portrait and tablets may rotate; the same isTablet flag picks
        // "tablet" or "mobile" in getApplicationType.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The window feature and fullscreen flags are set before setContentView, because
        // requestWindowFeature fails once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        // The Google button is wired before the logged-in check, so it is set up on both paths.
        googleButton = findViewById(R.id.rl_google);

        // Default sign-in options extended with an ID token for the configured server client
        String clientId = DownloadFlags.googleClientId;
        // The ID token is requested, so the sign-in result carries the idToken that
        // loginWithGoogle sends.
        signInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId).requestEmail().build());

        googleButton.setOnClickListener(this::onGoogleSignInClick);

        sessionManager = new RsInfoRepository(LoginActivity.this);
        // An existing session skips the form: it goes straight to the computer list and finishes,
        // so Back does not return here, and none of the form wiring below runs.
        if (sessionManager.isLoggedIn()) {
            Intent intent = new Intent(LoginActivity.this, ComputerListActivity.class);
            startActivity(intent);
            finish();
        } else {

            // The network provider is reset only on the logged-out path, before this screen makes
            // any request.
            RetrofitProvider.reset();
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            userNameInput = findViewById(R.id.user_name);
            passwordInput = findViewById(R.id.pass);
            loginButton = findViewById(R.id.loginBtn);

            // Puts LoginSliderFragment into R.id.frame through replaceFragment.
            replaceFragment(new LoginSliderFragment());


            // Only labels the IME action key; the submit logic is in the key and editor-action
            // listeners below.
            passwordInput.setImeActionLabel("Login", KeyEvent.KEYCODE_ENTER);

            userNameInput.addTextChangedListener(new LoginInputWatcher(this));
            passwordInput.addTextChangedListener(new LoginFieldWatcher(this));
            findViewById(R.id.rl_apple).setOnClickListener(this::onAppleSignInClick);

            // Sign-up opens an external page through HelperClass.openUrl instead of an in-app
            // form.
            findViewById(R.id.signup).setOnClickListener(v -> {
                HelperClass.openUrl(this, "https://app.cloudbox.example/signup");
            });
            findViewById(R.id.forgotPass).setOnClickListener(this::onForgotPasswordClick);

            // Watch keyboard visibility; this needs a window that resizes for the soft input
            LoginListenerStub keyboardListener = new LoginListenerStub(this);
            // Kept in the static keyboardWatcher so onDestroy can unregister it.
            keyboardWatcher = KeyboardVisibilityEvent.registerEventListener(this, keyboardListener);

            // A hardware Enter on key-down submits when both fields are filled and returns true to
            // consume the event; all other key events fall through with false.
            passwordInput.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // If the event is a key-down event on the "enter" button
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                            (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        // Perform action on key press
                        if (!Objects.requireNonNull(userNameInput.getText()).toString().isEmpty()
                                && !Objects.requireNonNull(passwordInput.getText()).toString().isEmpty()) {
                            LoginActivity.this.requestChallenge(passwordLoginMode);
                        } else {
                            Toasty.error(LoginActivity.this, "Please fill out all the fields.", Toast.LENGTH_LONG).show();
                        }
                        return true;
                    }
                    return false;
                }
            });
            // Handles the soft keyboard action; event is null for a plain IME action, so the null
            // checks let Done submit without any key event.
            passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (actionId == EditorInfo.IME_ACTION_DONE || event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                            passwordInput.clearFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                            }
                            // Both fields filled submits; exactly one filled shows the toast; both
                            // empty only hides the keyboard and consumes the action without a
                            // message.
                            if (!Objects.requireNonNull(userNameInput.getText()).toString().isEmpty()
                                    && !Objects.requireNonNull(passwordInput.getText()).toString().isEmpty()) {
                                LoginActivity.this.requestChallenge(passwordLoginMode);
                            } else if (!Objects.requireNonNull(userNameInput.getText()).toString().isEmpty()
                                    || !Objects.requireNonNull(passwordInput.getText()).toString().isEmpty()) {
                                Toasty.error(LoginActivity.this, "Please fill out all the fields.", Toast.LENGTH_LONG).show();
                            }
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Clears the form and starts the Google account picker; the result comes back in
     * onActivityResult under googleSignInRequestCode.
     */
    public void onGoogleSignInClick(View view) {
        clearInputFields();
        Intent intent = signInClient.getSignInIntent();
        // If an account is cached from an earlier sign-in, it is signed out through a plain
        // default client before the picker starts.
        if (GoogleSignIn.getLastSignedInAccount(this) != null) {
            GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build()).signOut();
        }
        startActivityForResult(intent, googleSignInRequestCode);
    }

    public void onForgotPasswordClick(View view) {
        // A new fullscreen dialog is built on every click; sending goes through
        // requestChallenge(forgotPasswordMode) and then loginWithCode.
        Dialog dialog = new Dialog(this, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        dialog.setTitle(null);
        dialog.setContentView(R.layout.layout_forgot_password);
        dialog.show();
        forgotEmailInput = dialog.findViewById(R.id.edt_email);
        Button cancelButton = dialog.findViewById(R.id.sendLink);
        Button okButton = dialog.findViewById(R.id.okBtn);
        View container = dialog.findViewById(R.id.container);
        View successMsgContainer = dialog.findViewById(R.id.successmsg);
        TextView title = dialog.findViewById(com.facebook.stetho.R.id.title);
        title.setText("Forgot Password");
        View backArrow = dialog.findViewById(R.id.back_arrow);
        // Both the OK button and the back arrow close the keyboard before cancelling the dialog.
        okButton.setOnClickListener(v -> {
            HelperClass.closeKeyboard(forgotEmailInput, LoginActivity.this);
            dialog.cancel();
        });
        backArrow.setOnClickListener(v -> {
            HelperClass.closeKeyboard(forgotEmailInput, LoginActivity.this);
            dialog.cancel();
        });
        // The watcher gets the sendLink button (held here as cancelButton) so it can react to
        // edits of the address.
        forgotEmailInput.addTextChangedListener(new LoginFieldWatcher2(this, cancelButton));
        cancelButton.setOnClickListener(v -> {
            // Stored in the email field, not a local, because loginWithCode reads activity.email
            // only after the challenge response arrives.
            email = forgotEmailInput.getText().toString().trim();
            if (!email.isEmpty() && HelperClass.isValidEmail(email)) {
                LoginActivity.this.showLoader();
                HelperClass.closeKeyboard(forgotEmailInput, LoginActivity.this);
                requestChallenge(forgotPasswordMode);
            } else {
                // The message starts as the empty-field text and is replaced by the invalid text
                // whenever isValidEmail rejects the value.
                String msg = "An email field is required...";
                if (!HelperClass.isValidEmail(email)) {
                    msg = "Invalid email...";
                }
                Toasty.error(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
            }


        });
    }

    /**
     * Apple sign-in through Firebase's OAuth provider; both branches attach success and failure
     * listeners on the main thread so the UI work runs there.
     */
    public void onAppleSignInClick(View view) {
        if (HelperClass.isNetworkAvailable(this)) {
            Task<AuthResult> pending;
            clearInputFields();
            appleProvider = OAuthProvider.newBuilder("apple.com");
            firebaseAuth = FirebaseAuth.getInstance();

            // getPendingAuthResult returns a task when a provider sign-in started earlier is still
            // in progress, for example after the activity was recreated; attaching to it avoids
            // starting a second flow.
            pending = firebaseAuth.getPendingAuthResult();
            if (pending != null) {
                // There's something already here! Finish the sign-in for your user.
                Task<AuthResult> pendingTask = pending;
                pendingTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new LoginResultListener(this));
                pendingTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, new LoginFailureListener(LoginActivity.this));

            } else {
                // The loader is shown only when a new flow starts; the pending branch shows none.
                LoginActivity.this.showLoader();
                Task<AuthResult> signInTask = firebaseAuth.startActivityForSignInWithProvider(this, appleProvider.build());
                signInTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new LoginCompleteListener(LoginActivity.this));
                signInTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, new SignInFailureListener(LoginActivity.this));
            }
        } else {
            Toasty.info(this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rebuilds the stored email and token list with the given pair first, followed by the stored
     * pairs for other emails in their saved order, then writes it back.
     */
    public final void saveAuthToken(final String email, final String token) {

        List<AuthTokens> authTokens = sessionManager.getAuthTokens();
        List<AuthTokens> authTokenList = new ArrayList<>();
        AuthTokens tokens = new AuthTokens();
        tokens.token = token;
        tokens.email = email;
        authTokenList.add(0, tokens);
        if (authTokens.size() > 0) {
            int index = 0;
            for (AuthTokens authToken : authTokens) {
                // Stored entries for the same email are dropped: the new pair is already at index
                // 0, so the alreadyAdded scan always finds it. Example: stored [a:1, b:2], saving
                // b:9 gives [b:9, a:1].
                if (authToken.email.equals(email)) {
                    boolean alreadyAdded = false;
                    for (AuthTokens added : authTokenList) {
                        if (added.email.equals(email)) {
                            alreadyAdded = true;
                            break;
                        }
                    }
                    if (!alreadyAdded) {
                        AuthTokens tokenModel = new AuthTokens();
                        tokenModel.token = token;
                        tokenModel.email = email;
                        authTokenList.add(index, tokenModel);
                    }
                } else {
                    authTokenList.add(authToken);
                }
                index++;
            }
        } else {
            AuthTokens tokensData = new AuthTokens();
            tokensData.token = token;
            tokensData.email = email;
            authTokenList.add(tokensData);
        }
        // Serialized with Gson and saved under sessionManager.tokensKey, replacing the whole
        // previous list.
        String json = new Gson().toJson(authTokenList);
        sessionManager.editor.putString(sessionManager.tokensKey, json);
        sessionManager.editor.commit();
    }

    /**
     * commitAllowingStateLoss keeps the swap from throwing if state was already saved; in that
     * case the change can be lost on restore.
     */
    public void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame, fragment, null)
                .commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Google picker result is handled here.
        if (requestCode == googleSignInRequestCode) {
            clearInputFields();
            // The task from getSignedInAccountFromIntent is already complete, so isSuccessful can
            // be checked at once.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            // Saved before requestChallenge because the challenge callback passes googleSignInTask
            // to handleGoogleSignInResult.
            googleSignInTask = task;
            if (task.isSuccessful()) {
                requestChallenge(googleLoginMode);
            } else {
                // A failed picker shows a message only when offline; any other failure, including
                // a cancelled picker, shows nothing here.
                if (!HelperClass.isNetworkAvailable(this)) {
                    Toasty.info(this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Posts the Google ID token, device details and the decoded challenge value to
     * andrSocialLogin, then branches on resp_code.
     */
    public final void loginWithGoogle(GoogleSignInAccount account, String c_val) {
        LoginActivity.this.showLoader();
        HashMap<String, Object> map = new HashMap<>();
        map.put("provider", "GOOGLE");
        map.put("idToken", account.getIdToken());
        map.put("email", account.getEmail());
        // td_token carries the token saved earlier for this email by saveAuthToken, looked up
        // through getTokenForEmail.
        map.put("td_token", getTokenForEmail(account.getEmail()));

        map.put("applicationtype", getApplicationType());
        // Uses the device name the user set in global settings, falling back to
        // AppInfo.getDeviceName when it is unset or empty.
        String displayName = Settings.Global.getString(getContentResolver(), "device_name");
        if (displayName == null || displayName.equalsIgnoreCase("")) {
            displayName = AppInfo.getDeviceName();
        }
        map.put("login_dev_name", displayName);
        map.put("login_dev_type", AppInfo.getDeviceName());
        map.put("dev_os_details", AppInfo.getOsDetails());
        // A null local address is sent as an empty string, so the key is always present.
        if (AppInfo.getLocalIpAddress(true) != null) {
            map.put("localIPAddr", AppInfo.getLocalIpAddress(true));
        } else {
            map.put("localIPAddr", "");
        }
        map.put("c_value", c_val);
        map.put("trans_id", AppInfo.getTransactionId(LoginActivity.this));
        executeRequest(getElviNexService().andrSocialLogin(map), new ResponseCallback() {
            @Override
            public void onResult(Object result) {

                LoginResponse response = (LoginResponse) result;
                // 105 and 402 only show resp_msg; every other code first saves any temporary token
                // and then branches.
                if (response.resp_code == 105 || response.resp_code == 402) {
                    AppInfo.showMessage(LoginActivity.this, response.resp_msg);
                } else {
                    if (response.resp_temp_token != null) {
                        saveAuthToken(account.getEmail(), response.resp_temp_token);
                    }
                    // 426 opens the two-factor screen with the email and validation_token; this
                    // activity stays open.
                    if (response.resp_code == 426) {
                        Intent intent = new Intent(LoginActivity.this, TwoFaLoginActivity.class);
                        intent.putExtra("email", account.getEmail());
                        intent.putExtra("auth_token", response.validation_token);
                        LoginActivity.this.startActivity(intent);
                    } else if (response.resp_code == 200) {
                        // When a td token comes back, the fixed-token email from DownloadFlags
                        // gets the fixed token; any other user gets resp_td_token keyed by the
                        // lowercased, trimmed email, the same form loginWithPassword uses to look
                        // it up.
                        if (response.resp_td_token != null) {
                            if (userNameInput.getText().toString().trim().equalsIgnoreCase(DownloadFlags.fixedTokenEmail)) {
                                saveAuthToken(userNameInput.getText().toString().trim(), DownloadFlags.fixedToken);
                            } else {
                                saveAuthToken(account.getEmail().toLowerCase().trim(), response.resp_td_token);
                            }
                        }
                        // The session is cleared before it is marked logged in, so no data from an
                        // earlier account remains; user info and config settings then come from
                        // this response.
                        sessionManager.clearSession();
                        sessionManager.markLoggedIn();

                        ConfigSettings configSettings = new ConfigSettings();
                        configSettings.userName = response.userId;
                        configSettings.usr_token = response.usr_token;
                        configSettings.es_http_url = response.es_http_url;
                        configSettings.ref_token = response.ref_token;
                        UserInfo userInfo = response.usr_info;
                        // trial_account is copied from the top level of the response onto the user
                        // info before saving.
                        userInfo.trial_account = response.trial_account;
                        sessionManager.saveUserInfo(userInfo);
                        sessionManager.setConfigSettings(configSettings);

                        // Clears the static apiService held by ContentActionsFragment before the
                        // new session starts.
                        ContentActionsFragment.apiService = null;
                        Intent intent = new Intent(LoginActivity.this, ComputerListActivity.class);
                        // ag_list is passed on as the key_data extra; finish removes the login
                        // screen from the back stack.
                        intent.putParcelableArrayListExtra("key_data", response.ag_list);
                        LoginActivity.this.startActivity(intent);
                        finish();
                        LoginActivity.this.hideLoader();
                    } else if (response.resp_code == 417) {
                        LoginActivity.this.hideLoader();
                        // 417 shows an Authentication Failed dialog whose OK button puts focus
                        // back on the username field.
                        showErrorDialog(LoginActivity.this, "Authentication Failed", response.resp_msg);
                        return;
                    } else if (response.resp_code == 405) {
                        // 405 asks whether to add this device to the trusted devices.
                        showTrustedDeviceDialog(LoginActivity.this, response.resp_msg);
                    } else if (response.resp_code == 401) {
                        // 401 hands off to requestEmailVerification, and UserNameCheckObserver
                        // handles its reply.
                        LoginActivity.requestEmailVerification(LoginActivity.this, account.getEmail());
                        return;
                    } else {
                        LoginActivity.showMessageDialog(LoginActivity.this, "", response.resp_msg);
                    }

                    LoginActivity.this.hideLoader();
                }

            }

            @Override
            public void onComplete() {
                LoginActivity.this.hideLoader();
            }

            @Override
            public void onError(Throwable error) {
                // A network or parsing failure logs the stack trace, shows a retry toast and hides
                // the loader.
                super.onError(error);
                error.printStackTrace();
                Toasty.info(LoginActivity.this, "Error: Please try again...", Toast.LENGTH_SHORT).show();
                LoginActivity.this.hideLoader();
            }
        });
    }

    /**
     * Posts the email and a transaction id to checkUsernameAvailability with the stored auth
     * token; UserNameCheckObserver handles the reply.
     */
    public static void requestEmailVerification(LoginActivity activity, String email) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("email", email);
        map.put("trans_id", AppInfo.getTransactionId(activity));
        activity.executeRequest(activity.getElviNexService().checkUsernameAvailability(AppInfo.getAuthToken(activity), map), new UserNameCheckObserver(activity));
    }

    @Override
    public void onClick(View v) {

        // Only loginBtn is handled; any other view id does nothing.
        switch (v.getId()) {
            case R.id.loginBtn:
                if (!Objects.requireNonNull(userNameInput.getText()).toString().isEmpty()
                        && !Objects.requireNonNull(passwordInput.getText()).toString().isEmpty()) {
                    requestChallenge(passwordLoginMode);
                } else {
                    Toasty.error(this, "Please fill out all the fields.", Toast.LENGTH_LONG).show();
                }
                break;
        }

    }


    /**
     * Same request and response handling as loginWithGoogle, but with provider APPLE, an aud field
     * and the Firebase ID token; every branch that rejects the login, and onError, also signs out
     * of Firebase.
     */
    public void loginWithApple(FirebaseUser credential, String originalToken, String c_val) {
        LoginActivity.this.showLoader();
        HashMap<String, Object> map = new HashMap<>();
        map.put("provider", "APPLE");
        map.put("aud", "cloudbox");
        map.put("idToken", originalToken);
        map.put("email", credential.getEmail());
        map.put("td_token", getTokenForEmail(credential.getEmail()));

        map.put("applicationtype", getApplicationType());
        String displayName = Settings.Global.getString(getContentResolver(), "device_name");
        if (displayName == null || displayName.equalsIgnoreCase("")) {
            displayName = AppInfo.getDeviceName();
        }
        map.put("login_dev_name", displayName);
        map.put("login_dev_type", AppInfo.getDeviceName());
        map.put("dev_os_details", AppInfo.getOsDetails());
        if (AppInfo.getLocalIpAddress(true) != null) {
            map.put("localIPAddr", AppInfo.getLocalIpAddress(true));
        } else {
            map.put("localIPAddr", "");
        }
        map.put("c_value", c_val);
        map.put("trans_id", AppInfo.getTransactionId(LoginActivity.this));
        executeRequest(getElviNexService().andrSocialLogin(map), new ResponseCallback() {
            @Override
            public void onResult(Object result) {

                LoginResponse response = (LoginResponse) result;
                if (response.resp_code == 105 || response.resp_code == 402) {
                    AppInfo.showMessage(LoginActivity.this, response.resp_msg);
                } else {
                    if (response.resp_temp_token != null) {
                        saveAuthToken(credential.getEmail(), response.resp_temp_token);
                    }
                    if (response.resp_code == 426) {
                        Intent intent = new Intent(LoginActivity.this, TwoFaLoginActivity.class);
                        intent.putExtra("email", credential.getEmail());
                        intent.putExtra("auth_token", response.validation_token);
                        LoginActivity.this.startActivity(intent);
                    } else if (response.resp_code == 200) {
                        if (response.resp_td_token != null) {
                            if (userNameInput.getText().toString().trim().equalsIgnoreCase(DownloadFlags.fixedTokenEmail)) {
                                saveAuthToken(userNameInput.getText().toString().trim(), DownloadFlags.fixedToken);
                            } else {
                                saveAuthToken(credential.getEmail().toLowerCase().trim(), response.resp_td_token);
                            }
                        }
                        sessionManager.clearSession();
                        sessionManager.markLoggedIn();

                        ConfigSettings configSettings = new ConfigSettings();
                        configSettings.userName = response.userId;
                        configSettings.usr_token = response.usr_token;
                        configSettings.es_http_url = response.es_http_url;
                        configSettings.ref_token = response.ref_token;
                        UserInfo userInfo = response.usr_info;
                        userInfo.trial_account = response.trial_account;
                        sessionManager.saveUserInfo(userInfo);
                        sessionManager.setConfigSettings(configSettings);

                        ContentActionsFragment.apiService = null;
                        Intent intent = new Intent(LoginActivity.this, ComputerListActivity.class);
                        intent.putParcelableArrayListExtra("key_data", response.ag_list);
                        LoginActivity.this.startActivity(intent);
                        finish();
                        LoginActivity.this.hideLoader();
                    } else if (response.resp_code == 417) {
                        // Signing out of Firebase on each rejected code leaves no Firebase user
                        // behind from the failed attempt.
                        FirebaseAuth.getInstance().signOut();
                        LoginActivity.this.hideLoader();
                        showErrorDialog(LoginActivity.this, "Authentication Failed", response.resp_msg);
                        return;
                    } else if (response.resp_code == 405) {
                        FirebaseAuth.getInstance().signOut();
                        showTrustedDeviceDialog(LoginActivity.this, response.resp_msg);
                    } else if (response.resp_code == 401) {
                        FirebaseAuth.getInstance().signOut();
                        LoginActivity.requestEmailVerification(LoginActivity.this, credential.getEmail());
                        return;
                    } else {
                        FirebaseAuth.getInstance().signOut();
                        LoginActivity.showMessageDialog(LoginActivity.this, "", response.resp_msg);
                    }

                    LoginActivity.this.hideLoader();
                }

            }

            @Override
            public void onComplete() {
                LoginActivity.this.hideLoader();
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                error.printStackTrace();
                Toasty.info(LoginActivity.this, "Error: Please try again...", Toast.LENGTH_SHORT).show();
                LoginActivity.this.hideLoader();
                FirebaseAuth.getInstance().signOut();
            }
        });
    }

    /**
     * Forces a fresh Firebase ID token; on success the task is kept in appleAuthTask before the
     * challenge is requested, because requestChallenge takes the token from that task when it
     * calls loginWithApple.
     */
    public void signInWithFirebase(FirebaseUser credential) {

        credential.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
            @Override
            public void onComplete(Task<GetTokenResult> task) {
                if (task.isSuccessful()) {
                    clearInputFields();
                    appleAuthTask = task;
                    LoginActivity.this.showLoader();
                    requestChallenge(appleLoginMode);
                } else {
                    LoginActivity.this.hideLoader();
                    Toasty.error(LoginActivity.this, "Invalid token Id", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * First step shared by every login path: fetches a challenge, decodes resp_data into c_val and
     * uses from to pick the next call. Example: from = googleLoginMode (2) leads to
     * handleGoogleSignInResult with googleSignInTask.
     */
    public final void requestChallenge(int from) {
        HelperClass.closeKeyboard(userNameInput, LoginActivity.this);
        HelperClass.closeKeyboard(passwordInput, LoginActivity.this);
        LoginActivity.this.showLoader();
        // The offline check runs after the loader is shown, so the loader is hidden again before
        // returning.
        if (!HelperClass.isNetworkAvailable(this)) {
            LoginActivity.this.hideLoader();
            Toasty.info(LoginActivity.this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        // The challenge request body carries only a transaction id; the application type goes as a
        // separate argument.
        map.put("trans_id", AppInfo.getTransactionId(LoginActivity.this));
        executeRequest(getElviNexService().loginChallenge(map, (String) getApplicationType()), new ResponseCallback() {
            @Override
            public void onResult(Object result) {
                AppChallengeResponse response = (AppChallengeResponse) result;
                if (response.resp_code == 105 || response.resp_code == 402) {
                    AppInfo.showMessage(LoginActivity.this, response.resp_msg);
                } else {
                    // The loader is hidden before the next call; loginWithPassword,
                    // loginWithGoogle and loginWithApple show it again themselves.
                    LoginActivity.this.hideLoader();
                    if (response.resp_code == 200) {
                        try {
                            // ChallengeDecoder is created once, on first use, and kept in its
                            // static instance field.
                            if (ChallengeDecoder.instance == null) {
                                ChallengeDecoder.instance = new ChallengeDecoder();
                            }
                            // Line breaks and surrounding whitespace are stripped from the decoded
                            // text before it is sent as c_value.
                            String c_val = ChallengeDecoder.instance.decode(response.resp_data).replaceAll("\r\n", "").trim();
                            if (from == passwordLoginMode) {
                                LoginActivity.loginWithPassword(LoginActivity.this, c_val);
                            } else if (from == googleLoginMode) {
                                LoginActivity.handleGoogleSignInResult(LoginActivity.this, googleSignInTask, c_val);
                            } else if (from == appleLoginMode) {
                                // Reads the current Firebase user and the token from
                                // appleAuthTask; both rely on signInWithFirebase having succeeded
                                // first.
                                LoginActivity.this.loginWithApple(FirebaseAuth.getInstance().getCurrentUser(), appleAuthTask.getResult().getToken(), c_val);
                            } else if (from == forgotPasswordMode) {
                                LoginActivity.loginWithCode(LoginActivity.this, c_val);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        LoginActivity.showMessageDialog(LoginActivity.this, "", response.resp_msg);
                    }

                }
            }

            @Override
            public void onComplete() {
                LoginActivity.this.hideLoader();
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                LoginActivity.this.hideLoader();
                Toasty.error(LoginActivity.this, "Error: Please try again...", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends the address stored in the email field together with c_val to sendNewPasswordLink;
     * PasswordResetObserver handles the reply.
     */
    public static void loginWithCode(LoginActivity activity, String c_val) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("email", activity.email);
        map.put("c_value", c_val);

        // The map is filled before the network check, but trans_id is added and the request made
        // only when online.
        if (!HelperClass.isNetworkAvailable(activity)) {
            activity.hideLoader();
            Toasty.info(activity, activity.getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        } else {
            map.put("trans_id", AppInfo.getTransactionId(activity));
            activity.executeRequest(activity.getElviNexService().sendNewPasswordLink(AppInfo.getAuthToken(activity), map), new PasswordResetObserver(activity));
        }
    }

    /**
     * Builds the password sign-in body from the form and posts it to andrLogin;
     * LoginResponseObserver handles the reply.
     */
    public static void loginWithPassword(LoginActivity activity, String c_val) {
        activity.showLoader();
        if (!HelperClass.isNetworkAvailable(activity)) {
            activity.hideLoader();
            Toasty.info(activity, activity.getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        } else {
            HashMap<String, Object> map = new HashMap<>();
            // The email is lowercased and trimmed; the password is trimmed and passed through
            // HelperClass.encodeBase64 before sending.
            map.put("email", Objects.requireNonNull(activity.userNameInput.getText()).toString().toLowerCase().trim());
            map.put("password", HelperClass.encodeBase64(activity.passwordInput.getText().toString().trim()));
            String td_token = "";
            // The fixed-token email from DownloadFlags (compared ignoring case) sends
            // DownloadFlags.fixedToken and saves it; any other email sends the token stored for
            // its lowercased form, found through getTokenForEmail.
            if (activity.userNameInput.getText().toString().trim().equalsIgnoreCase(DownloadFlags.fixedTokenEmail)) {
                td_token = DownloadFlags.fixedToken;
                activity.saveAuthToken(activity.userNameInput.getText().toString().trim(), td_token);
            } else {
                td_token = activity.getTokenForEmail(activity.userNameInput.getText().toString().toLowerCase().trim());
            }

            map.put("td_token", td_token);
            map.put("applicationtype", activity.getApplicationType());
            String displayName = Settings.Global.getString(activity.getContentResolver(), "device_name");
            if (displayName == null || displayName.equalsIgnoreCase("")) {
                displayName = AppInfo.getDeviceName();
            }
            map.put("login_dev_name", displayName);
            map.put("login_dev_type", AppInfo.getDeviceName());
            map.put("dev_os_details", AppInfo.getOsDetails());
            if (AppInfo.getLocalIpAddress(true) != null) {
                map.put("localIPAddr", AppInfo.getLocalIpAddress(true));
            } else {
                map.put("localIPAddr", "");
            }
            map.put("c_value", c_val);
            map.put("trans_id", AppInfo.getTransactionId(activity));
            activity.executeRequest(activity.getElviNexService().andrLogin(map, (String) activity.getApplicationType()), new LoginResponseObserver(activity));
        }
    }

    /**
     * getResult(ApiException.class) rethrows a failed sign-in as ApiException, which is logged
     * with its status code and reported with a Failed toast; a null account does nothing.
     */
    public static void handleGoogleSignInResult(LoginActivity activity, Task<GoogleSignInAccount> completedTask, String c_val) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            if (account != null) {
                activity.loginWithGoogle(account, c_val);
            }

        } catch (ApiException apiException) {
            apiException.printStackTrace();
            Log.w("Google Sign In Error", "signInResult:failed code=" + apiException.getStatusCode());
            Toasty.error(activity, "Failed", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Called before each social sign-in so that old form text does not affect that flow.
     */
    public final void clearInputFields() {
        userNameInput.setText("");
        passwordInput.setText("");
    }

    /**
     * Returns a String in both branches, "tablet" or "mobile", from the same isTablet flag as the
     * orientation lock; callers cast it to String.
     */
    public Object getApplicationType() {
        if (getResources().getBoolean(R.bool.isTablet)) {
            return "tablet";
        } else {
            return "mobile";
        }
    }

    /**
     * Reuses one dialog; it is non-cancelable so Back cannot close it during a request, and its
     * window background is transparent so only the loader layout shows.
     */
    public void showLoader() {
        if (loaderDialog == null) {
            loaderDialog = new Dialog(this);
            loaderDialog.setContentView(R.layout.loader_layout);
        }
        loaderDialog.setCancelable(false);
        loaderDialog.findViewById(R.id.loader).setVisibility(View.VISIBLE);
        loaderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loaderDialog.show();
    }

    /**
     * Cancels the shared dialog; does nothing before the first showLoader.
     */
    public void hideLoader() {
        if (loaderDialog != null) {
            loaderDialog.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Press Back twice to exit: the first press sets exitPending and posts a reset after 1500
        // ms, so a second press inside that window finishes. E.g. presses 1 s apart exit; presses
        // 2 s apart only show the hint twice.
        if (exitPending) {
            finish();
        } else {
            exitPending = true;
            Toasty.info(this, getString(R.string.press_again_ext), Toast.LENGTH_SHORT).show();
            // new Handler() binds to the current thread's looper, here the main thread, so the
            // reset runs on the UI thread.
            Handler handler = new Handler();
            handler.postDelayed(() -> exitPending = false, 1500);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the static keyboard listener and cancels the loader so no dialog stays
        // attached to the destroyed window.
        if (keyboardWatcher != null) {
            keyboardWatcher.unregister();
        }
        hideLoader();
    }

    /**
     * Non-cancelable alert; its OK button focuses the username field, puts the cursor at the end
     * and forces the soft keyboard up before closing.
     */
    public static void showErrorDialog(LoginActivity activity, String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(activity.getString(R.string.ok), (dialog, id) -> {
            activity.userNameInput.requestFocus();
            activity.userNameInput.setSelection(activity.userNameInput.getText().length());
            InputMethodManager inputManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            dialog.cancel();
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Non-cancelable alert with a single OK button that only closes it; used for codes that have
     * no branch of their own.
     */
    public static void showMessageDialog(LoginActivity activity, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(activity.getString(R.string.ok), (dialog, id) -> dialog.cancel());
        builder.setCancelable(false);
        builder.show();
    }


    /**
     * Shown for resp_code 405; unlike the other alerts it stays cancelable, and the OK button's
     * action is handled by LoginDialogCancelListener.
     */
    public static void showTrustedDeviceDialog(LoginActivity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
        builder.setTitle("Add to Trusted Devices");
        builder.setMessage(message);
        LoginDialogCancelListener listener = new LoginDialogCancelListener(activity);
        builder.setPositiveButton("Ok", listener);
        builder.show();
    }

}
