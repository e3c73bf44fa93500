// Stand-in for the Lollipin library (not served by any registry): only the members this app calls.
// Holds the one AppLock of the app.
package com.github.omadahealth.lollipin.lib.managers;

import android.content.Context;

public class LockManager<T extends AppLockActivity> {

    private static volatile LockManager<?> mInstance;
    private static AppLock mAppLocker;

    @SuppressWarnings("rawtypes")
    public static LockManager getInstance() {
        synchronized (LockManager.class) {
            if (mInstance == null) {
                mInstance = new LockManager<>();
            }
        }
        return mInstance;
    }

    /** Makes activityClass the lock screen and enables the lock. */
    public void enableAppLock(Context context, Class<T> activityClass) {
        if (mAppLocker != null) {
            mAppLocker.disable();
        }
        mAppLocker = AppLockImpl.getInstance(context, activityClass);
        mAppLocker.enable();
    }

    /** True while the lock is enabled and a passcode is set (the app shows the lock only then). */
    public boolean isAppLockEnabled() {
        return mAppLocker != null && mAppLocker.isEnabled() && mAppLocker.isPasscodeSet();
    }

    public void disableAppLock() {
        if (mAppLocker != null) {
            mAppLocker.disable();
        }
        mAppLocker = null;
    }

    public void setAppLock(AppLock appLocker) {
        if (mAppLocker != null) {
            mAppLocker.disable();
        }
        mAppLocker = appLocker;
    }

    public AppLock getAppLock() {
        return mAppLocker;
    }
}
