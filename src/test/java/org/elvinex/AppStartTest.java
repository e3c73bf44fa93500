package org.elvinex;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.activities.LoginActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

/** The app's start, as the launcher runs it: the splash screen hands on by the sign-in state. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void signedOutUserLandsOnLogin() throws Exception {
        assertEquals(LoginActivity.class, StartApp.follow(StartApp.launcherIntent()).getClass());
    }

    @Test
    public void signedInUserLandsOnComputerList() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            // Signs in on the login screen against the stand-in account server.
            assertEquals(ComputerListActivity.class, StartApp.signIn("sam.sample@example.com", "sample-pass-42").getClass());

            // The next start goes straight to the computers.
            assertEquals(ComputerListActivity.class, StartApp.follow(StartApp.launcherIntent()).getClass());
        } finally {
            server.stop();
        }
    }
}
