package org.elvinex;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.test.platform.app.InstrumentationRegistry;

import com.amir.downloadmanager.models.FileItem;
import com.github.omadahealth.lollipin.lib.managers.LockManager;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.idrive.elvinex.R;

import org.elvinex.activities.AppleSignInActivity;
import org.elvinex.activities.ChangeMachineActivity;
import org.elvinex.activities.ComputerListActivity;
import org.elvinex.activities.DownloadActivity;
import org.elvinex.activities.DrawerActivity;
import org.elvinex.activities.LockActivity;
import org.elvinex.activities.LoginActivity;
import org.elvinex.activities.MainActivity;
import org.elvinex.activities.PasscodeActivity;
import org.elvinex.activities.PermissionActivity;
import org.elvinex.activities.SearchActivity;
import org.elvinex.activities.SettingsActivity;
import org.elvinex.models.Content;
import org.elvinex.models.HomeNavModel;
import org.elvinex.models.UploadsContent;
import org.elvinex.services.DownloadClearService;
import org.elvinex.services.DownloadContentService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.preferences.RsInfoRepository;
import app.recentfiles.dao.AppDatabase;
import jahirfiquitiva.libs.fabsmenu.FABsMenu;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, account info, change password, feedback, the passcode lock and sign-out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static final String SAM = "sam.sample@example.com", SAM_PW = "sample-pass-42";

    @Test
    public void settingsFromDashboardShowAccountAndOpenLinks() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            Activity dashboard = StartApp.dashboard();
            dashboard.findViewById(R.id.optionSettings).performClick();
            SettingsActivity settings = StartApp.open(StartApp.awaitStart(dashboard));
            assertEquals(SAM, text(settings, R.id.tv_email));
            assertEquals("Personal", text(settings, R.id.tv_plan));
            assertEquals("Internet", text(settings, R.id.network_type));
            assertEquals("2.1.2", text(settings, R.id.version));

            settings.findViewById(R.id.c_help).performClick();
            assertEquals(Uri.parse("https://www.storage.example/faq_mobile.htm"), shadowOf(settings).getNextStartedActivity().getData());
            settings.findViewById(R.id.cupacc).performClick();
            assertEquals(Uri.parse("https://app.storage.example/account-info/p"), shadowOf(settings).getNextStartedActivity().getData());
        } finally {
            server.stop();
        }
    }

    @Test
    public void trialAccountShowsTrialWithoutNetworkRow() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            SettingsActivity settings = settings(StartApp.signIn("terry.trial@example.com", "trial-pass-7"));
            assertEquals("Trial", text(settings, R.id.tv_plan));
            assertEquals(View.GONE, settings.findViewById(R.id.rl_network).getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void appleAccountPageSignsInAndOut() throws Exception {
        StandInServer server = StartApp.startServer();
        FirebaseAuth.account = "000815.gale.2342 gale.social@example.com Gale Social";
        try {
            SettingsActivity settings = settings(StartApp.signIn(SAM, SAM_PW));
            settings.findViewById(R.id.apple_signin).performClick();
            AppleSignInActivity apple = StartApp.open(StartApp.awaitStart(settings));
            assertEquals("Sign-in with Apple", text(apple, R.id.btn_text));

            apple.findViewById(R.id.rl_apple).performClick();
            StartApp.settle(200);
            String info = text(apple, R.id.tv_data);
            assertTrue(info, info.contains("Gale Social") && info.contains("gale.social@example.com") && info.contains("firebase"));
            assertEquals("Sign-out from Apple", text(apple, R.id.btn_text));

            apple.findViewById(R.id.rl_apple).performClick();
            assertNull(FirebaseAuth.getInstance().getCurrentUser());
            assertEquals("", text(apple, R.id.tv_data));
        } finally {
            FirebaseAuth.account = null;
            FirebaseAuth.getInstance().signOut();
            server.stop();
        }
    }

    @Test
    public void changedPasswordSignsInAfterServerRestart() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            SettingsActivity settings = settings(StartApp.signIn(SAM, SAM_PW));
            Dialog dialog = changePassword(settings, SAM_PW, "fresh-pass-77");
            awaitToast("Password changed successfully.");
            assertFalse(dialog.isShowing());

            signOut(settings);
            server = restart(server);
            assertEquals(ComputerListActivity.class, StartApp.signIn(SAM, "fresh-pass-77").getClass());
        } finally {
            server.stop();
        }
    }

    @Test
    public void changePasswordRefusesShortUnchangedAndWrongOld() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            SettingsActivity settings = settings(StartApp.signIn(SAM, SAM_PW));
            Dialog dialog = changePassword(settings, SAM_PW, "short");
            assertEquals("The min number of characters is 6", ((EditText) dialog.findViewById(R.id.npass)).getError().toString());

            dialog = changePassword(settings, SAM_PW, SAM_PW);
            assertEquals("Old and New Password must not be same!", ((EditText) dialog.findViewById(R.id.cnpass)).getError().toString());

            dialog = changePassword(settings, "not-my-pass", "fresh-pass-77");
            awaitToast("The current password is wrong.");
            assertTrue(dialog.isShowing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void feedbackIsSentAndAnEmptyMessageRefused() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            SettingsActivity settings = settings(StartApp.signIn(SAM, SAM_PW));
            settings.findViewById(R.id.c_report_problem).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            View report = dialog.findViewById(R.id.report_button);
            report.performClick();
            assertEquals("Please fill out all the fields...", ShadowToast.getTextOfLatestToast());
            assertFalse(Files.exists(StartApp.dataDir.resolve("feedback.log")));

            ((EditText) dialog.findViewById(R.id.message)).setText("The photos load slowly.");
            report.performClick();
            awaitToast("Thank you for your feedback.");
            assertFalse(dialog.isShowing());
            assertTrue(Files.readString(StartApp.dataDir.resolve("feedback.log")).contains(SAM + "\tThe photos load slowly."));
        } finally {
            server.stop();
        }
    }

    @Test
    public void passcodeSetChangedAndTurnedOff() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            SettingsActivity settings = settings(StartApp.signIn(SAM, SAM_PW));
            settings.findViewById(R.id.passcode_con).performClick();
            LockActivity lock = StartApp.open(StartApp.awaitStart(settings));
            assertEquals(0, lock.getIntent().getIntExtra("type", -1));
            enterPin(lock, "1234");
            enterPin(lock, "1234");
            assertTrue(lock.isFinishing());

            // With a passcode set, the same row opens the passcode screen: change it.
            settings.findViewById(R.id.passcode_con).performClick();
            PasscodeActivity passcode = StartApp.open(StartApp.awaitStart(settings));
            passcode.findViewById(R.id.rl_change_passcode).performClick();
            lock = StartApp.open(StartApp.awaitStart(passcode));
            assertEquals(2, lock.getIntent().getIntExtra("type", -1));
            enterPin(lock, "1234");
            enterPin(lock, "5678");
            enterPin(lock, "5678");
            assertTrue(lock.isFinishing());
            assertTrue(LockManager.getInstance().getAppLock().checkPasscode("5678"));

            // Turn it off.
            passcode.findViewById(R.id.rl_turn_off_passcode).performClick();
            Intent off = StartApp.awaitStart(passcode);
            lock = StartApp.open(off);
            assertEquals(1, lock.getIntent().getIntExtra("type", -1));
            enterPin(lock, "5678");
            shadowOf(passcode).receiveResult(off, Activity.RESULT_OK, shadowOf(lock).getResultIntent());
            assertTrue(passcode.isFinishing());
            settings.findViewById(R.id.passcode_con).performClick();
            assertEquals(0, StartApp.awaitStart(settings).getIntExtra("type", -1));
        } finally {
            server.stop();
        }
    }

    @Test
    public void unlockOnReturnAndOnStartRefusesAWrongPasscode() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            ComputerListActivity computers = StartApp.signIn(SAM, SAM_PW);
            setPasscode(settings(computers), "2468");

            // The computer list comes back (the app was left): the lock shows.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(computers);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(computers);
            Intent unlock = StartApp.awaitStart(computers);
            assertEquals(LockActivity.class.getName(), unlock.getComponent().getClassName());
            assertEquals(4, unlock.getIntExtra("type", -1));
            assertNull(StartApp.awaitStart(computers));

            // The next start of the app opens the lock on the computer list.
            Activity lock = StartApp.follow(StartApp.launcherIntent());
            assertEquals(LockActivity.class, lock.getClass());
            assertEquals(4, lock.getIntent().getIntExtra("type", -1));
            enterPin(lock, "1111");
            assertFalse(lock.isFinishing());
            enterPin(lock, "2468");
            assertTrue(lock.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void lockShowsWhenTheAppReturnsAfterItsTimeoutNotBefore() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            setPasscode(settings(StartApp.signIn(SAM, SAM_PW)), "2468");
            ActivityController<ChangeMachineActivity> screen = Robolectric.buildActivity(ChangeMachineActivity.class).setup();
            assertNull(shadowOf(screen.get()).getNextStartedActivity());
            LockManager.getInstance().getAppLock().setTimeout(1000);

            screen.pause().stop().restart().resume();
            assertNull(shadowOf(screen.get()).getNextStartedActivity());

            screen.pause().stop();
            Thread.sleep(1200);
            screen.restart().resume();
            Intent unlock = shadowOf(screen.get()).getNextStartedActivity();
            assertEquals(LockActivity.class.getName(), unlock.getComponent().getClassName());
            assertEquals(4, unlock.getIntExtra("type", -1));
        } finally {
            server.stop();
        }
    }

    @Test
    public void forgotPasscodeOnTheLockScreenSignsOut() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            setPasscode(settings(StartApp.signIn(SAM, SAM_PW)), "2468");
            Activity lock = StartApp.follow(StartApp.launcherIntent());
            View forgot = find(lock, "Forgot passcode?");
            forgot.performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertSignedOut(lock, StartApp.awaitStart(lock));
        } finally {
            server.stop();
        }
    }

    @Test
    public void sessionTheServerNoLongerKnowsSignsOut() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            ComputerListActivity computers = StartApp.signIn(SAM, SAM_PW);
            server = restart(server);
            // The list's next poll: the server answers 401, the app asks to sign in again.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) StartApp.settle(50);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertSignedOut(computers, StartApp.awaitStart(computers));
        } finally {
            server.stop();
        }
    }

    @Test
    public void signOutFromSettingsClearsTheSession() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            SettingsActivity settings = settings(StartApp.signIn(SAM, SAM_PW));
            setPasscode(settings, "1357");
            AppDatabase db = AppDatabase.getInstance(settings);
            // A queued download and upload of this session.
            db.database.getDownloadsDao().insert(new FileItem());
            UploadsContent upload = new UploadsContent();
            upload.url = "/Documents/notes.txt";
            db.database.getUploadsDao().insert(upload);

            assertSignedOut(settings, signOut(settings));
            assertEquals(0, db.database.getDownloadsDao().getAll().size());
            assertEquals(0, db.database.getUploadsDao().countUploads());
        } finally {
            server.stop();
        }
    }


    // ---- the screens that nothing else starts, each opened by an intent to it ----

    @Test
    public void drawerHomeListsItsEntryAndItsDrawerEditsTheNameAndSignsOut() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            Activity dashboard = StartApp.dashboard();
            Path documents = StartApp.computerFolder("sam-desktop").resolve("Documents");
            Files.writeString(documents.resolve("notes.xyz"), "notes");
            Files.writeString(documents.resolve("photo.jpg"), "jpeg");

            // Without a home entry it lists the computer's top folder.
            MainActivity main = StartApp.open(new Intent(dashboard, MainActivity.class));
            assertEquals(Set.of("Desktop", "Documents", "Downloads", "Pictures"), new HashSet<>(names(main)));
            // The home screen's "Other Files" entry lists the files of no category.
            Intent other = new Intent(dashboard, MainActivity.class).putExtra("key_data", new HomeNavModel("other_only", true, "Other Files"));
            assertEquals(List.of("notes.xyz"), names((MainActivity) StartApp.open(other)));

            Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
            drawer.performIdentifierAction(R.id.nav_machine_name, 0);
            Dialog name = ShadowDialog.getLatestDialog();
            ((EditText) name.findViewById(R.id.edt)).setText("Studio PC");
            name.findViewById(R.id.save).performClick();
            assertEquals("Studio PC", text(main, R.id.machie));
            assertEquals("Studio PC", new RsInfoRepository(main).getConfigSettings().machineName);
            // The session stays: the next start shows the computers and their poll runs.
            Activity next = StartApp.follow(StartApp.launcherIntent());
            assertEquals(ComputerListActivity.class, next.getClass());
            StartApp.settle(1500);
            assertFalse(next.isFinishing());

            drawer.performIdentifierAction(R.id.nav_sign_out, 0);
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(confirm.isShowing());
            drawer.performIdentifierAction(R.id.nav_sign_out, 0);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Intent login = StartApp.awaitStart(main);
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertFalse(main.getSharedPreferences("my_app", 0).getBoolean("LOGIN_LOGOUT", true));
        } finally {
            server.stop();
        }
    }

    @Test
    public void changeMachineOpensTheDrawerHomeAndDrawerActivityShowsTheDrawer() throws Exception {
        ChangeMachineActivity change = StartApp.open(new Intent(RuntimeEnvironment.getApplication(), ChangeMachineActivity.class));
        assertEquals(5, change.machineSpinner.getAdapter().getCount());
        change.findViewById(R.id.okBtn).performClick();
        assertEquals(MainActivity.class.getName(), StartApp.awaitStart(change).getComponent().getClassName());
        assertTrue(change.isFinishing());

        Activity drawer = StartApp.open(new Intent(RuntimeEnvironment.getApplication(), DrawerActivity.class));
        assertTrue(drawer.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
        assertNotNull(((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_sign_out));
    }

    @Test
    public void downloadScreenClearsAllFromItsMenu() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The download queue is static and outlives other tests in this process; a fresh start has none.
        DownloadContentService.downloadQueue.clear();
        FileItem done = new FileItem();
        done.setToken("report.pdf");
        AppDatabase.getInstance(app).database.getDownloadsDao().insert(done);
        DownloadContentService service = Robolectric.buildService(DownloadContentService.class).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadContentService.class), service.binder);

        DownloadActivity downloads = StartApp.open(new Intent(app, DownloadActivity.class));
        Toolbar bar = downloads.findViewById(androidx.appcompat.R.id.action_bar);
        MenuItem clear = bar.getMenu().findItem(R.id.cancel_clear_all);
        assertTrue(clear.isVisible());
        assertEquals("Clear All", clear.getTitle().toString());
        View noDownloads = downloads.findViewById(R.id.no_downloads);
        assertEquals(View.GONE, noDownloads.getVisibility());
        bar.getMenu().performIdentifierAction(R.id.cancel_clear_all, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, noDownloads.getVisibility());
        List<String> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) started.add(next.getComponent().getClassName());
        assertTrue(started.toString(), started.contains(DownloadClearService.class.getName()));
    }

    @Test
    public void searchScreenFindsSortsAndOpensItsMenu() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            Activity dashboard = StartApp.dashboard();
            Path documents = StartApp.computerFolder("sam-desktop").resolve("Documents");
            Files.writeString(documents.resolve("report-old.txt"), "old");
            Files.setLastModifiedTime(documents.resolve("report-old.txt"), FileTime.fromMillis(1_000_000_000_000L));
            Files.writeString(documents.resolve("report-new.txt"), "new");

            SearchActivity search = StartApp.open(new Intent(dashboard, SearchActivity.class).putExtra("KEY_NAME", "/"));
            EditText query = search.findViewById(R.id.search_edt);
            assertEquals(View.VISIBLE, query.getVisibility());
            query.setText("report");
            query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            StartApp.settle(1500);
            assertEquals(List.of("report-new.txt", "report-old.txt"), names(search));

            search.findViewById(R.id.optionMenu).performClick();
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.sortby));
            StartApp.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Oldest first").performClick();
            StartApp.settle(1500);
            assertEquals(List.of("report-old.txt", "report-new.txt"), names(search));

            View overlay = search.findViewById(R.id.fab_bg);
            FABsMenu menu = search.findViewById(R.id.fabs_menu);
            menu.getMenuButton().performClick();
            assertEquals(View.VISIBLE, overlay.getVisibility());
            menu.getMenuButton().performClick();
            assertEquals(View.GONE, overlay.getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void permissionScreenAsksForStorageAndSendsARefusalToTheAppSettings() throws Exception {
        PermissionActivity permission = StartApp.open(new Intent(RuntimeEnvironment.getApplication(), PermissionActivity.class));
        permission.findViewById(R.id.card_view_allow_permission).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(permission).getLastRequestedPermission();
        assertEquals(786, asked.requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, StartApp.awaitStart(permission).getAction());

        int denied = PackageManager.PERMISSION_DENIED;
        permission.onRequestPermissionsResult(786, asked.requestedPermissions, new int[] {denied, denied});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, StartApp.awaitStart(permission).getAction());

        int granted = PackageManager.PERMISSION_GRANTED;
        permission.onRequestPermissionsResult(786, asked.requestedPermissions, new int[] {granted, granted});
        assertTrue(permission.isFinishing());
    }

    // ---- helpers ----

    /** The login screen opened on a cleared task; the session, the passcode and the next start are signed out. */
    private static void assertSignedOut(Activity from, Intent login) throws Exception {
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        SharedPreferences prefs = from.getSharedPreferences("my_app", 0);
        assertFalse(prefs.getBoolean("LOGIN_LOGOUT", true));
        assertEquals(0, prefs.getInt("TRANSACTION_ID_INT", -1));
        assertFalse(LockManager.getInstance().getAppLock().isPasscodeSet());
        assertEquals(LoginActivity.class, StartApp.follow(StartApp.launcherIntent()).getClass());
    }

    /** Opens settings from the computer list's menu. */
    private static SettingsActivity settings(ComputerListActivity computers) throws Exception {
        shadowOf(computers).clickMenuItem(R.id.settings);
        return StartApp.open(StartApp.awaitStart(computers));
    }

    /** Sets a passcode from settings (the lock screen, entered twice). */
    private static void setPasscode(SettingsActivity settings, String pin) throws Exception {
        settings.findViewById(R.id.passcode_con).performClick();
        Activity lock = StartApp.open(StartApp.awaitStart(settings));
        enterPin(lock, pin);
        enterPin(lock, pin);
    }

    /** Fills the change-password form and taps its button; returns the form. */
    private static Dialog changePassword(SettingsActivity settings, String old, String next) {
        settings.findViewById(R.id.cchangepass).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.cpass)).setText(old);
        ((EditText) dialog.findViewById(R.id.npass)).setText(next);
        ((EditText) dialog.findViewById(R.id.cnpass)).setText(next);
        dialog.findViewById(R.id.changepass).performClick();
        return dialog;
    }

    /** Taps sign out and confirms; returns the screen it opens. */
    private static Intent signOut(SettingsActivity settings) throws Exception {
        settings.findViewById(R.id.llogout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return StartApp.awaitStart(settings);
    }

    /** Stops the server and starts it again on the same data folder and port. */
    private static StandInServer restart(StandInServer server) throws Exception {
        int port = Uri.parse(server.baseUrl()).getPort();
        server.stop();
        return StandInServer.start(StartApp.dataDir, port);
    }

    /** Types the digits on the lock screen's pad. */
    private static void enterPin(Activity lock, String pin) {
        for (char digit : pin.toCharArray()) {
            StartApp.find(lock.getWindow().getDecorView(), String.valueOf(digit)).performClick();
        }
    }

    private static View find(Activity activity, String label) {
        return StartApp.find(activity.getWindow().getDecorView(), label);
    }

    /** The names in the drawer home's folder list, in order. */
    private static List<String> names(MainActivity main) {
        List<String> names = new ArrayList<>();
        for (Content content : main.drawerFragment.adapter.items) names.add(content.name);
        return names;
    }

    /** The names in the search screen's result list, in order. */
    private static List<String> names(SearchActivity search) {
        List<String> names = new ArrayList<>();
        for (Content content : search.searchFragment.adapter.displayedContents) names.add(content.name);
        return names;
    }

    private static void awaitToast(String text) throws InterruptedException {
        for (int i = 0; i < 200 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            StartApp.settle(50);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
