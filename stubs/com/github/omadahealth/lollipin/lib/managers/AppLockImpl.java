// Stand-in for the Lollipin library (not served by any registry): the AppLock kept in
// SharedPreferences. The passcode is stored as a salted SHA-256 hash, never as the code itself.
// It follows the app's activities: each pause marks the app active, and an activity that resumes
// after the timeout has passed shows the lock screen (unlock type) first.
package com.github.omadahealth.lollipin.lib.managers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class AppLockImpl<T extends AppLockActivity> extends AppLock implements Application.ActivityLifecycleCallbacks {

    private static final String PREFS_NAME = "lollipin_app_lock";
    private static final String KEY_PASSCODE_HASH = "passcode_hash";
    private static final String KEY_SALT = "passcode_salt";
    private static final String KEY_TIMEOUT = "timeout";
    private static final String KEY_LOGO_ID = "logo_id";
    private static final String KEY_SHOW_FORGOT = "show_forgot";
    private static final String KEY_CHALLENGE_CANCELLED = "pin_challenge_cancelled";
    private static final String KEY_LAST_ACTIVE = "last_active_millis";

    private static AppLockImpl<?> sInstance;

    private final SharedPreferences mSharedPreferences;
    private final Class<T> mActivityClass;
    private final Context mContext;
    private boolean mEnabled;

    private AppLockImpl(Context context, Class<T> activityClass) {
        mContext = context.getApplicationContext();
        mSharedPreferences = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mActivityClass = activityClass;
        if (mContext instanceof Application) {
            ((Application) mContext).registerActivityLifecycleCallbacks(this);
        }
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T extends AppLockActivity> AppLockImpl<T> getInstance(Context context, Class<T> activityClass) {
        if (sInstance == null || sInstance.mActivityClass != activityClass || sInstance.mContext != context.getApplicationContext()) {
            if (sInstance != null && sInstance.mContext instanceof Application) {
                ((Application) sInstance.mContext).unregisterActivityLifecycleCallbacks(sInstance);
            }
            sInstance = new AppLockImpl<>(context, activityClass);
        }
        return (AppLockImpl<T>) sInstance;
    }

    /** The lock screen class given to LockManager.enableAppLock. */
    public Class<T> getActivityClass() {
        return mActivityClass;
    }

    @Override
    public void enable() {
        mEnabled = true;
    }

    @Override
    public void disable() {
        mEnabled = false;
    }

    @Override
    boolean isEnabled() {
        return mEnabled;
    }

    @Override
    public long getTimeout() {
        return mSharedPreferences.getLong(KEY_TIMEOUT, DEFAULT_TIMEOUT);
    }

    @Override
    public void setTimeout(long timeout) {
        mSharedPreferences.edit().putLong(KEY_TIMEOUT, timeout).apply();
    }

    @Override
    public int getLogoId() {
        return mSharedPreferences.getInt(KEY_LOGO_ID, LOGO_ID_NONE);
    }

    @Override
    public void setLogoId(int logoId) {
        mSharedPreferences.edit().putInt(KEY_LOGO_ID, logoId).apply();
    }

    @Override
    public boolean shouldShowForgot(int appLockType) {
        return mSharedPreferences.getBoolean(KEY_SHOW_FORGOT, true)
                && appLockType != ENABLE_PINLOCK && appLockType != CONFIRM_PIN;
    }

    @Override
    public void setShouldShowForgot(boolean showForgot) {
        mSharedPreferences.edit().putBoolean(KEY_SHOW_FORGOT, showForgot).apply();
    }

    @Override
    public boolean pinChallengeCancelled() {
        return mSharedPreferences.getBoolean(KEY_CHALLENGE_CANCELLED, false);
    }

    @Override
    public void setPinChallengeCancelled(boolean cancelled) {
        mSharedPreferences.edit().putBoolean(KEY_CHALLENGE_CANCELLED, cancelled).apply();
    }

    @Override
    public long getLastActiveMillis() {
        return mSharedPreferences.getLong(KEY_LAST_ACTIVE, 0);
    }

    @Override
    public void setLastActiveMillis() {
        mSharedPreferences.edit().putLong(KEY_LAST_ACTIVE, System.currentTimeMillis()).apply();
    }

    @Override
    public boolean setPasscode(String passcode) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if (passcode == null) {
            editor.remove(KEY_PASSCODE_HASH).apply();
            disable();
        } else {
            editor.putString(KEY_PASSCODE_HASH, hash(passcode)).apply();
            enable();
        }
        return true;
    }

    @Override
    public boolean checkPasscode(String passcode) {
        String stored = mSharedPreferences.getString(KEY_PASSCODE_HASH, null);
        if (stored == null || passcode == null) {
            return false;
        }
        return MessageDigest.isEqual(stored.getBytes(StandardCharsets.UTF_8),
                hash(passcode).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean isPasscodeSet() {
        return mSharedPreferences.contains(KEY_PASSCODE_HASH);
    }

    @Override
    public boolean shouldLockSceen(Activity activity) {
        if (isIgnoredActivity(activity) || !isPasscodeSet()) {
            return false;
        }
        // The lock screen itself never asks for a lock screen.
        if (mActivityClass != null && mActivityClass.isInstance(activity)) {
            return false;
        }
        long lastActive = getLastActiveMillis();
        long passed = System.currentTimeMillis() - lastActive;
        return lastActive <= 0 || passed > getTimeout();
    }

    /** The app leaves this activity: it was active until now. */
    @Override
    public void onActivityPaused(Activity activity) {
        if (!isIgnoredActivity(activity)) {
            setLastActiveMillis();
        }
    }

    /** The app comes back to this activity: after the timeout, the lock screen shows over it. */
    @Override
    public void onActivityResumed(Activity activity) {
        if (mEnabled && shouldLockSceen(activity)) {
            activity.startActivity(new Intent(activity, mActivityClass).putExtra(EXTRA_TYPE, UNLOCK_PIN));
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /** Salted SHA-256 of the passcode; the salt is made once per install. */
    private String hash(String passcode) {
        String salt = mSharedPreferences.getString(KEY_SALT, null);
        if (salt == null) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            salt = Base64.encodeToString(bytes, Base64.NO_WRAP);
            mSharedPreferences.edit().putString(KEY_SALT, salt).apply();
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] out = digest.digest((salt + passcode).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
