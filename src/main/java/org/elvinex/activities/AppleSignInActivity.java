/*
 * Shows the signed-in Firebase user's profile and toggles between signing out and signing in with
 * Apple through Firebase's OAuth provider flow. onCreate wires the views and calls
 * refreshUserInfo, which reads the current user, builds an HTML summary in userInfo, renders it,
 * and later appends the ID token when an async request completes. The signedIn flag set there
 * decides what a tap on the Apple layout does: sign out and refresh, resume a pending sign-in, or
 * start a new one. Sign-in outcomes go to listener objects that are given this activity.
 */
package org.elvinex.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.OAuthProvider;
import com.idrive.elvinex.R;

import app.handlers.AppleSignInFailureListener;
import app.handlers.AppleSignInSuccessListener;
import app.handlers.BaseActivity;
import app.handlers.CheckPendingFailureListener;
import app.handlers.CheckPendingSuccessListener;

public class AppleSignInActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = AppleSignInActivity.class.getName();

    public String userInfo = "";
    public Toolbar toolbar;
    public TextView infoText;
    public TextView buttonText;
    public RelativeLayout appleLayout;

    public FirebaseAuth auth;
    public OAuthProvider.Builder oauthProvider;
    public boolean signedIn = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Phones (isTablet false) are locked to portrait, while tablets keep free rotation.
        if(!getResources().getBoolean(R.bool.isTablet)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apple_signin);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        infoText = findViewById(R.id.tv_data);
        buttonText = findViewById(R.id.btn_text);
        appleLayout = findViewById(R.id.rl_apple);

        // The activity is its own click handler, and onClick filters by view id.
        appleLayout.setOnClickListener(this);

        // The first refresh makes signedIn and the button label match Firebase's current state
        // before any tap.
        refreshUserInfo();
    }
    /**
     * Views are updated here, so this is called on the main thread, from onCreate, from onClick
     * and from the token callback.
     */
    public final void refreshUserInfo() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            signedIn = true;
            buttonText.setText("Sign-out from Apple");
            // The summary is rebuilt from scratch so repeated refreshes do not pile up earlier
            // text.
            userInfo = "";

            // A field is added only when it is non-empty, so a user with a name and email but no
            // phone number gets two sections.
            if(!TextUtils.isEmpty(user.getDisplayName())) {
                userInfo += "<b>Name</b><br>" + user.getDisplayName() + "<br><br>";
            }
            if(!TextUtils.isEmpty(user.getEmail())) {
                userInfo += "<b>Email</b><br>" + user.getEmail() + "<br><br>";
            }
            if(!TextUtils.isEmpty(user.getPhoneNumber())) {
                userInfo += "<b>Phone Number</b><br>" + user.getPhoneNumber() + "<br><br>";
            }
            if(!TextUtils.isEmpty(user.getProviderId())) {
                userInfo += "<b>Provider Id</b><br>" + user.getProviderId() + "<br><br>";
            }

            // Force-refresh the ID token and append it once it arrives
            user.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                @Override
                public void onComplete(Task<GetTokenResult> task) {
                    // This callback runs after the render below, so the token section appears only
                    // when the request finishes, and the whole summary is re-rendered.
                    if (task.isSuccessful()) {
                        userInfo += "<b>Token Id</b><br>" + task.getResult().getToken() + "<br><br>";
                        infoText.setText(userInfo);
                    } else {
                        userInfo += "<b>Token Id</b>\n" +  "Not available";
                    }
                    infoText.setText(Html.fromHtml(userInfo));
                }
            });

            // This renders the profile fields at once, without waiting for the token.
            infoText.setText(Html.fromHtml(userInfo));

        } else {
            // With no current user, the flag is reset and the info is cleared, so the next tap
            // starts a sign-in.
            signedIn = false;
            buttonText.setText("Sign-in with Apple");
            infoText.setText("");
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.rl_apple) {

            if(signedIn) {
                // The refresh after signOut finds no user, which flips signedIn and the label back
                // to sign-in.
                FirebaseAuth.getInstance().signOut();
                refreshUserInfo();

            } else {
                // "apple.com" is Firebase's provider id for Sign in with Apple.
                oauthProvider = OAuthProvider.newBuilder("apple.com");
                auth = FirebaseAuth.getInstance();
                // A non-null task means an earlier provider flow is still in progress, so it is
                // resumed instead of starting a second one.
                Task<AuthResult> pending = auth.getPendingAuthResult();
                if (pending != null) {
                    // Callbacks run on the main thread executor so the listeners can touch this
                    // activity's views.
                    pending
                            .addOnSuccessListener(TaskExecutors.MAIN_THREAD, new CheckPendingSuccessListener(this));
                    pending
                            .addOnFailureListener(TaskExecutors.MAIN_THREAD, new CheckPendingFailureListener(this));
                } else {
                    // No pending result, so start the Apple sign-in flow
                    Task<AuthResult> signIn = auth
                            .startActivityForSignInWithProvider(this, oauthProvider.build());
                    signIn
                            .addOnSuccessListener(TaskExecutors.MAIN_THREAD, new AppleSignInSuccessListener(this));
                    signIn
                            .addOnFailureListener(TaskExecutors.MAIN_THREAD, new AppleSignInFailureListener(this));
                }
            }
        }
    }
}
