// Stand-in for the Lollipin library (not served by any registry): only the members this app and the
// other Lollipin stand-ins use. The app lock: lock types, passcode, timeout and last-active time.
package com.github.omadahealth.lollipin.lib.managers;

import android.app.Activity;

import java.util.HashSet;

public abstract class AppLock {

    /** Lock types, passed to AppLockActivity as the int extra EXTRA_TYPE. */
    public static final int ENABLE_PINLOCK = 0;
    public static final int DISABLE_PINLOCK = 1;
    public static final int CHANGE_PIN = 2;
    public static final int CONFIRM_PIN = 3;
    public static final int UNLOCK_PIN = 4;

    public static final int LOGO_ID_NONE = -1;
    public static final String EXTRA_TYPE = "type";
    /** Milliseconds of inactivity after which the lock shows again. */
    public static final long DEFAULT_TIMEOUT = 1000 * 10;

    protected final HashSet<String> mIgnoredActivities = new HashSet<>();

    public void addIgnoredActivity(Class<?> clazz) {
        mIgnoredActivities.add(clazz.getName());
    }

    public void removeIgnoredActivity(Class<?> clazz) {
        mIgnoredActivities.remove(clazz.getName());
    }

    public boolean isIgnoredActivity(Activity activity) {
        return mIgnoredActivities.contains(activity.getClass().getName());
    }

    public abstract void enable();

    public abstract void disable();

    /** Whether the lock is enabled; LockManager.isAppLockEnabled() reads it. */
    boolean isEnabled() {
        return true;
    }

    public abstract long getTimeout();

    public abstract void setTimeout(long timeout);

    public abstract int getLogoId();

    public abstract void setLogoId(int logoId);

    public abstract boolean shouldShowForgot(int appLockType);

    public abstract void setShouldShowForgot(boolean showForgot);

    public abstract boolean pinChallengeCancelled();

    public abstract void setPinChallengeCancelled(boolean cancelled);

    public abstract long getLastActiveMillis();

    public abstract void setLastActiveMillis();

    /** Stores the passcode (its salted hash) and enables the lock; null removes it and disables. */
    public abstract boolean setPasscode(String passcode);

    public abstract boolean checkPasscode(String passcode);

    public abstract boolean isPasscodeSet();

    /** True when a passcode is set, the activity is not ignored and the timeout has passed. */
    public abstract boolean shouldLockSceen(Activity activity);
}
