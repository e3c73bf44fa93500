// Stand-in for the Lollipin library (not served by any registry): the PIN screen base that the
// app's lock activity extends. It shows a PIN pad built in code and runs the lock types (enable,
// confirm, change, disable, unlock) against the AppLock of LockManager, calling the subclass hooks
// onPinCodeSuccess/onPinCodeError and onPinSuccess/onPinFailure as the library does. A right PIN
// marks the app active (the timeout starts again); a newer unlock screen replaces one still open.
// showForgotDialog, onPinFailure and onPinSuccess are abstract in the library; here they have empty
// bodies so a subclass overrides only what it uses.
package com.github.omadahealth.lollipin.lib.managers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

public abstract class AppLockActivity extends Activity implements View.OnClickListener {

    public static final String TAG = AppLockActivity.class.getSimpleName();
    /** Broadcast (local) when the user backs out of an unlock challenge. */
    public static final String ACTION_CANCEL = TAG + ".actionCancelled";
    private static final int DEFAULT_PIN_LENGTH = 4;

    protected TextView mStepTextView;
    protected TextView mForgotTextView;
    protected TextView mPinCodeView;
    protected ImageView mLogoView;

    protected LockManager mLockManager;

    protected int mType = AppLock.UNLOCK_PIN;
    protected int mAttempts = 1;
    protected String mPinCode = "";
    protected String mOldPinCode = "";

    /** The unlock screen on show. A newer one (the app asked twice) replaces it, so one unlock does. */
    private static WeakReference<AppLockActivity> sUnlockScreen = new WeakReference<>(null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(buildContentView());
        initLayout(getIntent());
        if (mType == AppLock.UNLOCK_PIN) {
            AppLockActivity shown = sUnlockScreen.get();
            if (shown != null && !shown.isFinishing()) {
                shown.finish();
            }
            sUnlockScreen = new WeakReference<>(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initLayout(intent);
    }

    /** Reads the lock type from the intent and resets the screen for it. */
    protected void initLayout(Intent intent) {
        mLockManager = LockManager.getInstance();
        mOldPinCode = "";
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null) {
            mType = extras.getInt(AppLock.EXTRA_TYPE, AppLock.UNLOCK_PIN);
        }
        AppLock appLock = getAppLock();
        if (appLock != null && appLock.getLogoId() != AppLock.LOGO_ID_NONE) {
            mLogoView.setImageResource(appLock.getLogoId());
            mLogoView.setVisibility(View.VISIBLE);
        } else {
            mLogoView.setVisibility(View.GONE);
        }
        setStepText();
        setForgotTextVisibility();
        setPinCode("");
    }

    public int getType() {
        return mType;
    }

    public int getPinLength() {
        return DEFAULT_PIN_LENGTH;
    }

    /** The lock types the back key may leave. */
    public List<Integer> getBackableTypes() {
        return Arrays.asList(AppLock.CHANGE_PIN, AppLock.DISABLE_PINLOCK);
    }

    public String getStepText(int reason) {
        switch (reason) {
            case AppLock.ENABLE_PINLOCK:
                return "Enter a new passcode";
            case AppLock.CONFIRM_PIN:
                return "Confirm your passcode";
            case AppLock.CHANGE_PIN:
                return "Enter your current passcode";
            case AppLock.DISABLE_PINLOCK:
                return "Enter your passcode to turn it off";
            default:
                return "Enter your passcode";
        }
    }

    public String getForgotText() {
        return "Forgot passcode?";
    }

    protected void setStepText() {
        mStepTextView.setText(getStepText(mType));
    }

    protected void setForgotTextVisibility() {
        AppLock appLock = getAppLock();
        mForgotTextView.setVisibility(appLock != null && appLock.shouldShowForgot(mType) ? View.VISIBLE : View.GONE);
    }

    /** Sets the digits typed so far and shows one filled dot per digit. */
    public void setPinCode(String pinCode) {
        mPinCode = pinCode;
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < getPinLength(); i++) {
            dots.append(i < pinCode.length() ? '\u25CF' : '\u25CB').append(' ');
        }
        mPinCodeView.setText(dots.toString().trim());
    }

    @Override
    public void onClick(View view) {
        if (view == mForgotTextView) {
            showForgotDialog();
        }
    }

    /** A key of the pad: 0-9 adds a digit, -1 deletes the last one. */
    protected void onKeyboardClick(int key) {
        if (key < 0) {
            if (!mPinCode.isEmpty()) {
                setPinCode(mPinCode.substring(0, mPinCode.length() - 1));
            }
            return;
        }
        if (mPinCode.length() < getPinLength()) {
            setPinCode(mPinCode + key);
        }
        if (mPinCode.length() == getPinLength()) {
            onPinCodeInputed();
        }
    }

    /** Runs the current lock type once a full PIN has been typed. */
    protected void onPinCodeInputed() {
        AppLock appLock = getAppLock();
        switch (mType) {
            case AppLock.DISABLE_PINLOCK:
                if (appLock != null && appLock.checkPasscode(mPinCode)) {
                    setResult(RESULT_OK);
                    appLock.setPasscode(null);
                    onPinCodeSuccess();
                    finish();
                } else {
                    onPinCodeError();
                }
                break;
            case AppLock.ENABLE_PINLOCK:
                mOldPinCode = mPinCode;
                setPinCode("");
                mType = AppLock.CONFIRM_PIN;
                setStepText();
                setForgotTextVisibility();
                break;
            case AppLock.CONFIRM_PIN:
                if (mPinCode.equals(mOldPinCode) && appLock != null) {
                    setResult(RESULT_OK);
                    appLock.setPasscode(mPinCode);
                    onPinCodeSuccess();
                    finish();
                } else {
                    mOldPinCode = "";
                    mType = AppLock.ENABLE_PINLOCK;
                    setStepText();
                    setForgotTextVisibility();
                    onPinCodeError();
                }
                break;
            case AppLock.CHANGE_PIN:
                if (appLock != null && appLock.checkPasscode(mPinCode)) {
                    mType = AppLock.ENABLE_PINLOCK;
                    setStepText();
                    setForgotTextVisibility();
                    setPinCode("");
                    onPinCodeSuccess();
                } else {
                    onPinCodeError();
                }
                break;
            case AppLock.UNLOCK_PIN:
            default:
                if (appLock != null && appLock.checkPasscode(mPinCode)) {
                    setResult(RESULT_OK);
                    onPinCodeSuccess();
                    finish();
                } else {
                    onPinCodeError();
                }
                break;
        }
    }

    /** A wrong PIN: tells the subclass, clears the digits and shakes the dots. */
    protected void onPinCodeError() {
        onPinFailure(mAttempts++);
        setPinCode("");
        TranslateAnimation shake = new TranslateAnimation(0, 20, 0, 0);
        shake.setDuration(400);
        shake.setInterpolator(new CycleInterpolator(3));
        mPinCodeView.startAnimation(shake);
    }

    /** A right PIN: the user is active now; tells the subclass and resets the attempt count. */
    protected void onPinCodeSuccess() {
        AppLock appLock = getAppLock();
        if (appLock != null) {
            appLock.setLastActiveMillis();
        }
        onPinSuccess(mAttempts);
        mAttempts = 1;
    }

    /** Called when "forgot" is tapped. */
    public void showForgotDialog() {
    }

    /** Called after each wrong PIN with the attempt number. */
    public void onPinFailure(int attempts) {
    }

    /** Called after a right PIN with the number of attempts it took. */
    public void onPinSuccess(int attempts) {
    }

    @Override
    public void onBackPressed() {
        if (getBackableTypes().contains(mType)) {
            if (AppLock.UNLOCK_PIN == getType()) {
                AppLock appLock = getAppLock();
                if (appLock != null) {
                    appLock.setPinChallengeCancelled(true);
                }
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent().setAction(ACTION_CANCEL));
            }
            super.onBackPressed();
        }
    }

    private AppLock getAppLock() {
        return mLockManager != null ? mLockManager.getAppLock() : LockManager.getInstance().getAppLock();
    }

    /** Logo, step text, PIN dots, a 3x4 pad and the "forgot" link, built in code. */
    private View buildContentView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = dp(24);
        root.setPadding(pad, pad, pad, pad);

        mLogoView = new ImageView(this);
        root.addView(mLogoView, new LinearLayout.LayoutParams(dp(72), dp(72)));

        mStepTextView = new TextView(this);
        mStepTextView.setTextSize(18);
        mStepTextView.setTextColor(Color.DKGRAY);
        mStepTextView.setGravity(Gravity.CENTER);
        mStepTextView.setPadding(0, dp(16), 0, dp(8));
        root.addView(mStepTextView);

        mPinCodeView = new TextView(this);
        mPinCodeView.setTextSize(24);
        mPinCodeView.setTextColor(Color.DKGRAY);
        mPinCodeView.setPadding(0, dp(8), 0, dp(16));
        root.addView(mPinCodeView);

        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "\u232B"};
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(this);
            line.setOrientation(LinearLayout.HORIZONTAL);
            for (int col = 0; col < 3; col++) {
                String label = keys[row * 3 + col];
                Button key = new Button(this);
                key.setText(label);
                key.setTextSize(22);
                if (label.isEmpty()) {
                    key.setVisibility(View.INVISIBLE);
                } else {
                    final int value = label.equals("\u232B") ? -1 : Integer.parseInt(label);
                    key.setOnClickListener(v -> onKeyboardClick(value));
                }
                line.addView(key, new LinearLayout.LayoutParams(dp(80), dp(64)));
            }
            root.addView(line);
        }

        mForgotTextView = new TextView(this);
        mForgotTextView.setText(getForgotText());
        mForgotTextView.setTextColor(Color.parseColor("#007AFF"));
        mForgotTextView.setPadding(0, dp(16), 0, 0);
        mForgotTextView.setOnClickListener(this);
        root.addView(mForgotTextView);
        return root;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
