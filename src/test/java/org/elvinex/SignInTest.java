package org.elvinex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.idrive.elvinex.R;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.activities.DashboardActivity;
import org.elvinex.activities.LoginActivity;
import org.elvinex.activities.TwoFaLoginActivity;
import org.elvinex.models.MachineModel;
import org.elvinex.models.SocialLoginResponse;
import org.elvinex.models.UserInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;

import app.state.DownloadFlags;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The sign-in jobs of the login screen, each from the app's start, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void passwordSignInKeepsTheTrustedDeviceOfAnEmailTypedInCapitals() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            assertStaysSignedIn(StartApp.signIn("Sam.Sample@example.com", "sample-pass-42"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void passwordSignInRefusesAWrongPasswordAndAnEmptyField() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            LoginActivity login = signInOnLoginScreen("sam.sample@example.com", "not-the-password");
            assertEquals("Authentication Failed\nInvalid email or password.\nOK", alert());

            ((EditText) login.findViewById(R.id.pass)).setText("");
            login.findViewById(R.id.pass).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            assertEquals("Please fill out all the fields.", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }

    @Test
    public void twoFactorCodeSignsInAndStaysSignedIn() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            LoginActivity login = signInOnLoginScreen("tess.twofactor@example.com", "tess-pass-17");
            TwoFaLoginActivity twoFa = StartApp.open(StartApp.awaitStart(login));

            ((EditText) twoFa.findViewById(R.id.et_code)).setText("000000");
            twoFa.findViewById(R.id.tv_verify).performClick();
            StartApp.settle(1500);
            assertEquals(View.VISIBLE, twoFa.errorView.getVisibility());
            assertEquals("Invalid code. Please try again.", twoFa.errorView.getText().toString());

            ((EditText) twoFa.findViewById(R.id.et_code)).setText("271828");
            twoFa.findViewById(R.id.tv_verify).performClick();
            assertEquals(ComputerListActivity.class.getName(), StartApp.awaitStart(twoFa).getComponent().getClassName());
            assertEquals(ComputerListActivity.class, StartApp.follow(StartApp.launcherIntent()).getClass());
        } finally {
            server.stop();
        }
    }

    @Test
    public void forgottenPasswordSendsTheLinkOrShowsTheServersAnswer() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            LoginActivity login = (LoginActivity) StartApp.follow(StartApp.launcherIntent());
            sendResetLink(login, "sam.sample@example.com");
            assertEquals("An email with a link to reset your password has been sent to you registered email address.\nOk", alert());

            sendResetLink(login, "nobody@example.com");
            StartApp.settle(1500);
            assertEquals("No account uses this email address.", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }

    @Test
    public void googleSignInChecksTheIdTokenAndStaysSignedIn() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            LoginActivity login = (LoginActivity) StartApp.follow(StartApp.launcherIntent());
            // An ID token of another Google user for this email is refused.
            googleSignsIn(login, "999999999999", "gale.social@example.com");
            assertEquals("Authentication Failed\nThe sign-in was not accepted.\nOK", alert());

            googleSignsIn(login, "104815162342", "gale.social@example.com");
            Intent next = StartApp.awaitStart(login);
            ArrayList<MachineModel> handed = next.getParcelableArrayListExtra("key_data");
            assertEquals("gale-desktop", handed.get(0).ag_name);

            assertStaysSignedIn(StartApp.open(next));
        } finally {
            server.stop();
        }
    }

    @Test
    public void socialSignInOfAnUnverifiedAccountAsksForEmailVerification() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            LoginActivity login = (LoginActivity) StartApp.follow(StartApp.launcherIntent());
            googleSignsIn(login, "107734012983", "una.unverified@example.com");
            Intent page = StartApp.awaitStart(login);
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals("https://app.syncvault.example/signup", page.getDataString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void appleSignInOpensTheComputersAndStaysSignedIn() throws Exception {
        StandInServer server = StartApp.startServer();
        FirebaseAuth.account = "000815.gale.2342 gale.social@example.com";
        try {
            LoginActivity login = (LoginActivity) StartApp.follow(StartApp.launcherIntent());
            login.findViewById(R.id.rl_apple).performClick();
            Intent next = StartApp.awaitStart(login);
            assertEquals(ComputerListActivity.class.getName(), next.getComponent().getClassName());
            assertStaysSignedIn(StartApp.open(next));
        } finally {
            FirebaseAuth.account = null;
            FirebaseAuth.getInstance().signOut();
            server.stop();
        }
    }

    @Test
    public void failedAppleSignInHidesTheLoader() throws Exception {
        FirebaseAuth.account = null;
        LoginActivity login = (LoginActivity) StartApp.follow(StartApp.launcherIntent());
        login.findViewById(R.id.rl_apple).performClick();
        StartApp.settle(500);
        assertFalse(login.loaderDialog.isShowing());
    }

    @Test
    public void serverRefusesATrustedDeviceCancelledOrExpiredAccount() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            signInOnLoginScreen("trent.trusted@example.com", "trent-pass-45");
            assertEquals("Add to Trusted Devices\nThis device is not one of the trusted devices of this account."
                    + " Add it from a trusted device, then sign in again.\nOk", alert());

            signInOnLoginScreen("dana.disabled@example.com", "dana-pass-58");
            assertEquals("Authentication Failed\nYou are trying to access a cancelled account. The account was cancelled on 2024-03-01"
                    + " from the IP address 127.0.0.1.Reactivate your account.\nOK", alert());

            LoginActivity login = signInOnLoginScreen("lee.expired@example.com", "lee-pass-62");
            assertEquals("Your License has expired....\nOK", alert());
            StartApp.settle(500);
            assertNull(shadowOf(login).getNextStartedActivity());
        } finally {
            server.stop();
        }
    }

    @Test
    public void signUpLinkOpensTheSignUpPage() throws Exception {
        LoginActivity login = (LoginActivity) StartApp.follow(StartApp.launcherIntent());
        login.findViewById(R.id.signup).performClick();
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://app.cloudbox.example/signup", page.getDataString());
    }

    @Test
    public void loginPagerDropsThePagesItLeaves() throws Exception {
        LoginActivity login = (LoginActivity) StartApp.follow(StartApp.launcherIntent());
        ViewPager pager = login.findViewById(R.id.viewpager);
        View first = pager.getChildAt(0);
        pager.setCurrentItem(2, false);
        StartApp.settle(100);
        assertEquals(2, pager.getChildCount());
        assertNull(first.getParent());
    }

    @Test
    public void socialSignInAnswerKeepsItsUserInfoThroughAParcel() {
        SocialLoginResponse answer = new SocialLoginResponse();
        answer.usr_info = new UserInfo();
        answer.usr_info.email = "sam.sample@example.com";
        Parcel parcel = Parcel.obtain();
        answer.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals("sam.sample@example.com", SocialLoginResponse.CREATOR.createFromParcel(parcel).usr_info.email);
    }

    /**
     * Opens the first computer of the list (an account call that carries the trusted-device token) and
     * checks that the next start of the app goes straight to the computers.
     */
    private static void assertStaysSignedIn(ComputerListActivity computers) throws Exception {
        StartApp.tapRow(computers.findViewById(R.id.rec), 0);
        assertEquals(DashboardActivity.class.getName(), StartApp.awaitStart(computers).getComponent().getClassName());
        assertEquals(ComputerListActivity.class, StartApp.follow(StartApp.launcherIntent()).getClass());
    }

    /** From the app's start, types the email and password on the login screen and signs in. */
    private static LoginActivity signInOnLoginScreen(String email, String password) throws Exception {
        LoginActivity login = (LoginActivity) StartApp.follow(StartApp.launcherIntent());
        ((EditText) login.findViewById(R.id.user_name)).setText(email);
        ((EditText) login.findViewById(R.id.pass)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        return login;
    }

    /** Opens the forgotten-password dialog of the login screen and asks for a link for the email. */
    private static void sendResetLink(LoginActivity login, String email) {
        login.findViewById(R.id.forgotPass).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_email)).setText(email);
        dialog.findViewById(R.id.sendLink).performClick();
    }

    /**
     * Taps the Google button and hands the login screen the result as Google's sign-in would: the
     * account with an ID token (an unsigned JWT whose claims name the Google user id and email).
     */
    private static void googleSignsIn(LoginActivity login, String googleId, String email) {
        login.findViewById(R.id.rl_google).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).getNextStartedActivity();
        long expires = System.currentTimeMillis() / 1000 + 3600;
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        String claims = "{\"iss\":\"https://accounts.google.com\",\"aud\":\"" + DownloadFlags.googleClientId + "\",\"sub\":\"" + googleId
                + "\",\"email\":\"" + email + "\",\"exp\":" + expires + "}";
        String idToken = base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".";
        // The library's own factory of a signed-in account (id, ID token, email, names, photo, expiry, id).
        GoogleSignInAccount account = GoogleSignInAccount.zaa(googleId, idToken, email, null, null, null, null, expires, googleId, new HashSet<>());
        shadowOf(login).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
    }

    /** Waits for the server's answer to show an alert dialog; returns its texts, one a line, and closes it. */
    private static String alert() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                String texts = String.join("\n", StartApp.texts(dialog.getWindow().getDecorView()));
                dialog.dismiss();
                return texts;
            }
            StartApp.settle(50);
        }
        return null;
    }
}
