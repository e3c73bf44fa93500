package app.core.support;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.elvinex.appController.App;

/**
 * Keeps App.activity on the activity in front, for code that has no activity of its own (such as
 * NetworkChangeReceiver).
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public final App app;

    public ActivityTracker(App app) {
        this.app = app;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        app.activity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        app.activity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        app.activity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (app.activity == activity) {
            app.activity = null;
        }
    }
}
