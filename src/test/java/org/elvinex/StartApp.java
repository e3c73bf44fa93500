package org.elvinex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.idrive.elvinex.R;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.activities.DashboardActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.database.DatabaseClient;
import app.network.RetrofitProvider;
import app.recentfiles.dao.AppDatabase;
import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app in Robolectric as Android would. Robolectric creates the
 * Application that the manifest names; this starts the stand-in account server (stubs/standin) on this
 * machine and points the app's one account-server setting at it, launches the manifest's launcher
 * activity, lets its delays pass, follows the activities it starts, and prints the activity on screen
 * and its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = startServer();
        try {
            Activity shown = follow(launcherIntent());
            System.out.println("On screen: " + shown.getClass().getName());
            for (String text : texts(shown.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
        } finally {
            server.stop();
        }
    }

    /** The data folder of the server that startServer started last. */
    public static Path dataDir;

    /** Starts the stand-in server on a copy of its sample data and points the app at it. */
    public static StandInServer startServer() throws Exception {
        Path data = dataDir = Files.createTempDirectory("standin");
        Path sample = Paths.get("stubs/standin/sample-data/accounts.json");
        Files.copy(sample, data.resolve("accounts.json"));
        StandInServer server = StandInServer.start(data, 0);
        RetrofitProvider.accountBaseUrl = server.baseUrl();
        // Clients built for an earlier server in this process are dropped.
        RetrofitProvider.plainClient = RetrofitProvider.sslClient = null;
        RetrofitProvider.accountApi = null;
        RetrofitProvider.reset();
        // Robolectric gives each test a new app but keeps static fields: the database that an earlier
        // test opened (on that test's files) is closed and forgotten, by DatabaseClient too, which holds it.
        Field database = AppDatabase.class.getDeclaredField("instance");
        database.setAccessible(true);
        if (database.get(null) != null) ((AppDatabase) database.get(null)).database.close();
        database.set(null, null);
        Field client = DatabaseClient.class.getDeclaredField("instance");
        client.setAccessible(true);
        client.set(null, null);
        return server;
    }

    /** The MAIN/LAUNCHER intent of the manifest, as the launcher would send it. */
    public static Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        return intent.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Launches the intent's activity, lets its delays pass, and follows each activity it starts; returns the last one. */
    public static Activity follow(Intent intent) throws Exception {
        Activity activity = null;
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    /**
     * Waits, up to ten seconds of real time, for the activity to start another one (after a server
     * answer, say), running the main looper meanwhile; returns that intent, or null.
     */
    public static Intent awaitStart(Activity activity) throws InterruptedException {
        Intent next = shadowOf(activity).getNextStartedActivity();
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /** Runs the main looper for about the given real time, so that server answers on other threads arrive. */
    public static void settle(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Starts the activity of the intent as Android would and lets its first server answers arrive. */
    public static <T extends Activity> T open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(1500);
        @SuppressWarnings("unchecked") T t = (T) activity;
        return t;
    }

    /** From the app's start, signs in on the login screen and returns the computer list it opens. */
    public static ComputerListActivity signIn(String email, String password) throws Exception {
        Activity login = follow(launcherIntent());
        ((EditText) login.findViewById(R.id.user_name)).setText(email);
        ((EditText) login.findViewById(R.id.pass)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        return open(awaitStart(login));
    }

    /** Taps the row at the position of a list, as a user would. */
    public static void tapRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Signs in as the sample account, taps its first computer and returns the dashboard that opens. */
    public static DashboardActivity dashboard() throws Exception {
        ComputerListActivity computers = signIn("sam.sample@example.com", "sample-pass-42");
        tapRow(computers.findViewById(R.id.rec), 0);
        return open(awaitStart(computers));
    }

    /** The relay's folder of a computer of the server that startServer started last. */
    public static Path computerFolder(String agName) {
        return dataDir.resolve("computers").resolve(agName);
    }

    /** The texts of the visible text views under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return found;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0) text = ((TextView) view).getHint();
            if (text != null && text.length() > 0) found.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** The first text view under the view that shows the text, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first list under the view whose adapter is of the type, or null. */
    public static RecyclerView recycler(View view, Class<?> adapterType) {
        if (view instanceof RecyclerView && adapterType.isInstance(((RecyclerView) view).getAdapter())) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = recycler(((ViewGroup) view).getChildAt(i), adapterType);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list under the view that shows the adapter, or null. */
    public static RecyclerView listShowing(View view, RecyclerView.Adapter<?> adapter) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() == adapter) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = listShowing(((ViewGroup) view).getChildAt(i), adapter);
                if (found != null) return found;
            }
        }
        return null;
    }
}
