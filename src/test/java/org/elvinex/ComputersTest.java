package org.elvinex;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.idrive.elvinex.R;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.activities.DashboardActivity;
import org.elvinex.activities.ListFilesActivity;
import org.elvinex.activities.LoginActivity;
import org.elvinex.activities.SettingsActivity;
import org.elvinex.models.RsInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.auth.ReauthDialog;
import app.myfiles.DashboardFragment;
import app.myfiles.FavoritesFragment;
import app.myfiles.MainFragment;
import app.myfiles.MyFilesFragment;
import app.network.RetrofitProvider;
import app.preferences.RsInfoRepository;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The computer list that sign-in opens, connecting a computer, managing it, re-authentication and the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class ComputersTest {
    static final String FAY = "fay.free@example.com", FAY_PASSWORD = "free-pass-7";
    static final String SAM = "sam.sample@example.com", SAM_PASSWORD = "sample-pass-42";

    @Test
    public void listShowsComputersUsageAndPolls() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            ComputerListActivity computers = StartApp.signIn(FAY, FAY_PASSWORD);
            RecyclerView list = layout(computers.findViewById(R.id.rec));
            assertEquals("Fay's Home PC", row(list, 0, R.id.machine_name));
            assertEquals("Online", row(list, 0, R.id.status));
            assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.isDisable).getVisibility());
            assertEquals("Offline", row(list, 3, R.id.status));
            // A free account over its limit: the alert replaces the usage line.
            assertEquals(View.VISIBLE, computers.findViewById(R.id.ll_usgae_alert).getVisibility());
            assertEquals("Bandwidth limit of 5 GB completely utilized!", text(computers, R.id.tv_band_alert_header));

            // Another device renames a computer; the next poll shows it.
            otherDevice(server, FAY, FAY_PASSWORD, "edgedrive_agent_rename", "email", FAY, "machineName", "fay-laptop", "displayName", "Fay's Travel PC");
            poll();
            layout(list);
            assertEquals("Fay's Travel PC", row(list, 3, R.id.machine_name));
        } finally {
            server.stop();
        }
    }

    @Test
    public void closingAnotherScreenKeepsTheListsPollInFlight() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            ComputerListActivity computers = StartApp.signIn(FAY, FAY_PASSWORD);
            RecyclerView list = layout(computers.findViewById(R.id.rec));
            ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
            StartApp.settle(1000);
            otherDevice(server, FAY, FAY_PASSWORD, "edgedrive_agent_rename", "email", FAY, "machineName", "fay-laptop", "displayName", "Fay's Travel PC");

            // The poll is sent; before its answer arrives, another screen is closed.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            settings.pause().stop().destroy();
            StartApp.settle(1000);
            layout(list);
            assertEquals("Fay's Travel PC", row(list, 3, R.id.machine_name));
        } finally {
            server.stop();
        }
    }

    @Test
    public void expiredTokenIsRefreshedAndTheListReloaded() throws Exception {
        StandInServer server = startServer("\"token_ttl_seconds\": 3600", "\"token_ttl_seconds\": 2");
        try {
            ComputerListActivity computers = StartApp.signIn(FAY, FAY_PASSWORD);
            String token = new RsInfoRepository(computers).getConfigSettings().usr_token;
            Thread.sleep(2500);
            // The poll gets HTTP 403: the app takes a new token with its refresh token and reloads.
            poll();
            assertNotEquals(token, new RsInfoRepository(computers).getConfigSettings().usr_token);
            assertNull(shadowOf(computers).getNextStartedActivity());
            assertEquals(4, ((RecyclerView) computers.findViewById(R.id.rec)).getAdapter().getItemCount());
        } finally {
            server.stop();
        }
    }

    @Test
    public void endedSessionSaysSoAndSignsOut() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            StartApp.signIn(FAY, FAY_PASSWORD);
            // The password is changed on another device: the session of this one ends.
            otherDevice(server, FAY, FAY_PASSWORD, "change_password", "email", FAY, "oldpassword", base64(FAY_PASSWORD), "newpassword", base64("free-pass-8"));

            // The next start: the computer list hears resp_code 403, says so and signs out.
            Activity computers = StartApp.follow(StartApp.launcherIntent());
            StartApp.settle(1000);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(StartApp.texts(dialog.getWindow().getDecorView()).contains("Session Expired."));
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(LoginActivity.class.getName(), shadowOf(computers).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void connectsThroughTheLocalRelayWhenItAnswersElseThePublicOne() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            ComputerListActivity computers = StartApp.signIn(FAY, FAY_PASSWORD);
            RecyclerView list = computers.findViewById(R.id.rec);
            StartApp.tapRow(list, 0);
            assertEquals(DashboardActivity.class.getName(), StartApp.awaitStart(computers).getComponent().getClassName());
            RsInfo rs = new RsInfoRepository(computers).getRsInfo();
            assertEquals("local", rs.rs_id);
            assertNotEquals(server.baseUrl() + "rs/", rs.rs_url);

            // Its local address does not answer: after the ping's time-out, the public relay.
            StartApp.tapRow(list, 1);
            assertEquals(DashboardActivity.class.getName(), StartApp.awaitStart(computers).getComponent().getClassName());
            assertEquals(server.baseUrl() + "rs/", new RsInfoRepository(computers).getRsInfo().rs_url);

            // Disabled on another device since the list was loaded: access_edge_agent answers 103.
            otherDevice(server, FAY, FAY_PASSWORD, "enable_disable_edgedrive_agent", "email", FAY, "ag_name", "fay-home", "disable", true);
            StartApp.tapRow(list, 0);
            StartApp.settle(1000);
            assertEquals("Computer is offline.", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(computers).getNextStartedActivity());
        } finally {
            server.stop();
        }
    }

    @Test
    public void managesAComputerFromItsMoreButton() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            ComputerListActivity computers = StartApp.signIn(FAY, FAY_PASSWORD);
            RecyclerView list = layout(computers.findViewById(R.id.rec));

            // Rename: an empty name is refused; a new one is sent and shows in the row.
            choose(list, 0, "Rename");
            Dialog rename = ShadowDialog.getLatestDialog();
            EditText name = rename.findViewById(R.id.edt);
            name.setText("");
            rename.findViewById(R.id.save).performClick();
            assertEquals("Please fill out this field.", String.valueOf(name.getError()));
            name.setText("Fay's Den PC");
            rename.findViewById(R.id.save).performClick();
            StartApp.settle(1000);
            assertEquals("Fay's Den PC", row(layout(list), 0, R.id.machine_name));
            assertEquals("Fay's Den PC", computer(server, FAY, FAY_PASSWORD, "fay-home").get("display_name").getAsString());

            // Disable, once confirmed: the row shows it disabled.
            choose(list, 0, "Disable");
            confirm();
            assertEquals(View.VISIBLE, layout(list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.isDisable).getVisibility());
            assertEquals(1, computer(server, FAY, FAY_PASSWORD, "fay-home").get("IsDisabled").getAsInt());

            // Remove, once confirmed: the row goes.
            choose(list, 3, "Remove");
            confirm();
            assertEquals(3, list.getAdapter().getItemCount());
            assertNull(computer(server, FAY, FAY_PASSWORD, "fay-laptop"));
        } finally {
            server.stop();
        }
    }

    /** Taps a row's more button and the action of the sheet that opens. */
    static void choose(RecyclerView list, int position, String action) {
        layout(list).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.more_menu).performClick();
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), action));
    }

    /** Taps the positive button of the dialog on screen, and lets the server's answer arrive. */
    static void confirm() throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.settle(1000);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletOpensADriveInTheDashboard() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            Files.writeString(StartApp.computerFolder("sam-desktop").resolve("notes.txt"), "notes");
            DashboardActivity dashboard = StartApp.dashboard();
            ((BottomNavigationView) dashboard.findViewById(R.id.navigation)).setSelectedItemId(R.id.myfiles);
            StartApp.settle(1500);
            MyFilesFragment myFiles = (MyFilesFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.frame_container);
            tap(myFiles.getView(), "Root");
            StartApp.settle(1500);
            Fragment folder = dashboard.getSupportFragmentManager().findFragmentById(R.id.frame);
            assertTrue(folder instanceof MainFragment);
            // The folder is listed there: the drive's root, with the sample file.
            assertTrue(((MainFragment) folder).navStack.get(0).contents.stream().anyMatch(item -> item.name.equals("notes.txt")));
        } finally {
            server.stop();
        }
    }

    @Test
    public void relay403ReauthenticatesOnceAndRepeatsTheRequest() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            Files.writeString(StartApp.computerFolder("sam-desktop").resolve("notes.txt"), "notes");
            DashboardActivity dashboard = StartApp.dashboard();
            ((BottomNavigationView) dashboard.findViewById(R.id.navigation)).setSelectedItemId(R.id.myfiles);
            StartApp.settle(1500);
            // Disabled and enabled again on another device: the relay session of this one ended.
            otherDevice(server, SAM, SAM_PASSWORD, "enable_disable_edgedrive_agent", "email", SAM, "ag_name", "sam-desktop", "disable", true);
            otherDevice(server, SAM, SAM_PASSWORD, "enable_disable_edgedrive_agent", "email", SAM, "ag_name", "sam-desktop", "disable", false);
            String rsToken = new RsInfoRepository(dashboard).getRsInfo().rs_token;
            ShadowLog.clear();

            // The folder's list call gets HTTP 403: one re-authentication, then the list is asked again.
            tap(((MyFilesFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.frame_container)).getView(), "Root");
            ListFilesActivity folder = StartApp.open(shadowOf(dashboard).getNextStartedActivity());
            StartApp.settle(1500);
            assertNotEquals(rsToken, new RsInfoRepository(dashboard).getRsInfo().rs_token);
            assertEquals(1, ShadowLog.getLogsForTag(ReauthDialog.class.getName()).stream().filter(log -> log.msg.equals("set public RS")).count());
            assertTrue(folder.listFragment.navStack.get(0).contents.stream().anyMatch(item -> item.name.equals("notes.txt")));
        } finally {
            server.stop();
        }
    }

    @Test
    public void relay403ThroughAChangedRelayStaysInTheFolder() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            Files.writeString(StartApp.computerFolder("fay-home").resolve("notes.txt"), "notes");
            ComputerListActivity computers = StartApp.signIn(FAY, FAY_PASSWORD);
            StartApp.tapRow(computers.findViewById(R.id.rec), 0);
            DashboardActivity dashboard = StartApp.open(StartApp.awaitStart(computers));
            ((BottomNavigationView) dashboard.findViewById(R.id.navigation)).setSelectedItemId(R.id.myfiles);
            StartApp.settle(1500);
            otherDevice(server, FAY, FAY_PASSWORD, "enable_disable_edgedrive_agent", "email", FAY, "ag_name", "fay-home", "disable", true);
            otherDevice(server, FAY, FAY_PASSWORD, "enable_disable_edgedrive_agent", "email", FAY, "ag_name", "fay-home", "disable", false);
            // The public relay is the one in use: the re-authentication's ping of the local one changes it.
            RsInfo rs = new RsInfoRepository(dashboard).getRsInfo();
            rs.rs_id = "relay";
            rs.rs_url = server.baseUrl() + "rs/";
            new RsInfoRepository(dashboard).setRsInfo(rs);

            tap(((MyFilesFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.frame_container)).getView(), "Root");
            ListFilesActivity folder = StartApp.open(shadowOf(dashboard).getNextStartedActivity());
            StartApp.settle(1500);
            assertEquals("local", new RsInfoRepository(dashboard).getRsInfo().rs_id);
            assertNull(shadowOf(folder).getNextStartedActivity());
            assertTrue(folder.listFragment.navStack.get(0).contents.stream().anyMatch(item -> item.name.equals("notes.txt")));
        } finally {
            server.stop();
        }
    }

    @Test
    public void dashboardTabsPingAccessUpdatesAndSettings() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            ComputerListActivity computers = StartApp.signIn(FAY, FAY_PASSWORD);
            // As after a restart of the app: no client is built yet, and the pre-sign-in setting is
            // not the server that signed in. The app uses the addresses that server handed.
            RetrofitProvider.accountBaseUrl = "http://127.0.0.1:1/";
            RetrofitProvider.plainClient = null;
            StartApp.tapRow(computers.findViewById(R.id.rec), 0);
            ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class, StartApp.awaitStart(computers)).setup();
            DashboardActivity dashboard = controller.get();
            StartApp.settle(1500);
            assertEquals("1", computer(server, FAY, FAY_PASSWORD, "fay-home").get("BeingAccessStatus").getAsString());

            BottomNavigationView tabs = dashboard.findViewById(R.id.navigation);
            tabs.setSelectedItemId(R.id.fav);
            StartApp.settle(200);
            assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof FavoritesFragment);
            tabs.setSelectedItemId(R.id.myfiles);
            StartApp.settle(200);
            assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof MyFilesFragment);
            tabs.setSelectedItemId(R.id.dashboard);
            StartApp.settle(200);
            assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof DashboardFragment);
            tabs.setSelectedItemId(R.id.upload);
            assertTrue(StartApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Upload All Photos / Videos"));
            ShadowDialog.getLatestDialog().cancel();

            // Every 10 s the local relay is pinged again; it answers, so it stays in use.
            ShadowLog.clear();
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            StartApp.settle(1000);
            assertTrue(ShadowLog.getLogsForTag("DashboardActivity").stream().anyMatch(log -> log.msg.equals("onNext: getting same rs local")));

            dashboard.findViewById(R.id.optionSettings).performClick();
            assertEquals(SettingsActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

            controller.pause().stop().destroy();
            StartApp.settle(1000);
            assertEquals("0", computer(server, FAY, FAY_PASSWORD, "fay-home").get("BeingAccessStatus").getAsString());
        } finally {
            server.stop();
        }
    }

    /** A computer's row as another device of the account gets it (get_edgeAgent_states). */
    static JsonObject computer(StandInServer server, String email, String password, String agName) throws Exception {
        for (JsonElement row : otherDevice(server, email, password, "get_edgeAgent_states", "email", email).getAsJsonArray("ag_list")) {
            if (row.getAsJsonObject().get("ag_name").getAsString().equals(agName)) return row.getAsJsonObject();
        }
        return null;
    }

    /** Starts the stand-in server as StartApp.startServer does, on its sample data with one edit. */
    static StandInServer startServer(String from, String to) throws Exception {
        StartApp.startServer().stop();
        Path data = StartApp.dataDir.resolve("accounts.json");
        Files.writeString(data, Files.readString(data).replace(from, to));
        StandInServer server = StandInServer.start(StartApp.dataDir, 0);
        RetrofitProvider.accountBaseUrl = server.baseUrl();
        return server;
    }

    /** Taps the text as a user would: the nearest view around it that takes taps. Returns false when not shown. */
    static boolean tap(View root, String text) {
        View view = StartApp.find(root, text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view != null && view.performClick();
    }

    /** Measures and lays out a list as the screen would, so that its rows exist. */
    static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Lets the list's poll (every 3 s) run and its answer arrive. */
    static void poll() throws InterruptedException {
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        StartApp.settle(1000);
    }

    static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Another device of the same account: signs in on the stand-in server as the app does and makes
     * one account call with the body's key, value pairs; returns the answer.
     */
    static JsonObject otherDevice(StandInServer server, String email, String password, String call, Object... body) throws Exception {
        String challenge = post(server, "login_challenge", null, null).get("resp_data").getAsString();
        JsonObject login = post(server, "andr_login", null, null, "email", email, "password", base64(password),
                "c_value", new String(Base64.getDecoder().decode(challenge), StandardCharsets.UTF_8));
        return post(server, call, login.get("usr_token").getAsString(), login.get("td_token").getAsString(), body);
    }

    static JsonObject post(StandInServer server, String call, String token, String td, Object... body) throws Exception {
        Map<String, Object> json = new HashMap<>();
        for (int i = 0; i < body.length; i += 2) json.put((String) body[i], body[i + 1]);
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + call).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        if (token != null) http.setRequestProperty("Authorization", "bearer " + token);
        if (td != null) http.setRequestProperty("td_token", td);
        try (OutputStream out = http.getOutputStream()) {
            out.write(new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream()) {
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        }
    }
}
