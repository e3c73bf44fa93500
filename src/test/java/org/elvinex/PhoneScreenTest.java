package org.elvinex;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.idrive.elvinex.R;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.activities.DashboardActivity;
import org.elvinex.activities.ListFilesActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;

import app.myfiles.MyFilesFragment;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens on a phone of 360 by 740 dp, drawn with native graphics: from the app's start, each step
 * touches a control where it shows, as a finger would, so a control that is 0 px, off the screen or
 * under another view fails the walk.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneScreenTest {

    @Test
    public void walkFromTheStartByTouch() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            BrowseTest.sampleFiles();
            Files.writeString(StartApp.computerFolder("sam-desktop").resolve("A name far too long for one line of a phone screen, so that it wraps.txt"), "x");

            // Login: the forgotten-password dialog, then the fields and the login button below the pager.
            Activity login = StartApp.follow(StartApp.launcherIntent());
            touch(login.findViewById(R.id.forgotPass));
            Dialog forgot = ShadowDialog.getLatestDialog();
            touch(forgot.findViewById(R.id.back_arrow));
            assertFalse(forgot.isShowing());
            touch(login.findViewById(R.id.user_name));
            ((EditText) login.findViewById(R.id.user_name)).setText("sam.sample@example.com");
            touch(login.findViewById(R.id.pass));
            ((EditText) login.findViewById(R.id.pass)).setText("sample-pass-42");
            touch(login.findViewById(R.id.loginBtn));
            ComputerListActivity computers = StartApp.open(StartApp.awaitStart(login));

            // A computer's more button, its sheet, and the rename dialog's buttons.
            RecyclerView list = computers.findViewById(R.id.rec);
            touch(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.more_menu));
            touch(StartApp.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Rename"));
            Dialog rename = ShadowDialog.getLatestDialog();
            touch(rename.findViewById(R.id.cancel));
            assertFalse(rename.isShowing());

            // The computer, its dashboard's tabs, the Root drive, and a row with a long name.
            touch(list.findViewHolderForAdapterPosition(0).itemView);
            DashboardActivity dashboard = StartApp.open(StartApp.awaitStart(computers));
            touch(dashboard.findViewById(R.id.fav));
            touch(dashboard.findViewById(R.id.myfiles));
            MyFilesFragment myFiles = BrowseTest.myFiles(dashboard);
            touch(StartApp.listShowing(myFiles.getView(), myFiles.driveAdapter).findViewHolderForAdapterPosition(0).itemView);
            ListFilesActivity root = StartApp.open(shadowOf(dashboard).getNextStartedActivity());
            RecyclerView files = root.listFragment.recycler;
            View longRow = files.findViewHolderForAdapterPosition(files.getAdapter().getItemCount() - 1).itemView;
            onScreen(longRow.findViewById(R.id.properties));

            // The folder's menu, and the new-folder dialog's buttons.
            touch(root.findViewById(R.id.optionMenu));
            touch(StartApp.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Create New Folder"));
            Dialog create = ShadowDialog.getLatestDialog();
            ((EditText) create.findViewById(R.id.edt)).setText("Made by touch");
            touch(create.findViewById(R.id.save));
            StartApp.settle(1000);
            assertTrue(Files.isDirectory(StartApp.computerFolder("sam-desktop").resolve("Made by touch")));
        } finally {
            server.stop();
        }
    }

    /** Fails unless the view has a size and its centre lies on the screen; returns the centre in its window. */
    static float[] onScreen(View view) {
        ShadowLooper.idleMainLooper();
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        assertTrue(view + " has no size", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(view + " is off the screen", x >= 0 && y >= 0 && x < view.getResources().getDisplayMetrics().widthPixels
                && y < view.getResources().getDisplayMetrics().heightPixels);
        int[] window = new int[2];
        view.getRootView().getLocationOnScreen(window);
        return new float[]{x - window[0], y - window[1]};
    }

    /** Touches the centre of the view through its window, and fails unless the touch reaches the view. */
    static void touch(View view) {
        float[] point = onScreen(view);
        View reached = touched(view.getRootView(), point[0], point[1]);
        View up = reached;
        while (up != view && up != null) up = up.getParent() instanceof View ? (View) up.getParent() : null;
        assertEquals(view + " is not reached; the touch goes to " + reached, view, up);
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point[0], point[1], 0));
        ShadowLooper.idleMainLooper();
    }

    /** The top-most clickable view at the point of the window, as touch dispatch picks it. */
    static View touched(View view, float x, float y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                int[] at = new int[2];
                child.getLocationInWindow(at);
                if (child.isShown() && x >= at[0] && x < at[0] + child.getWidth() && y >= at[1] && y < at[1] + child.getHeight()) {
                    View found = touched(child, x, y);
                    if (found != null) return found;
                }
            }
        }
        return view.isClickable() ? view : null;
    }
}
