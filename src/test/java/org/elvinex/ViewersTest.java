package org.elvinex;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.idrive.elvinex.R;

import org.elvinex.activities.DashboardActivity;
import org.elvinex.activities.FileTypeActivity;
import org.elvinex.activities.ImageSliderActivity;
import org.elvinex.activities.ListFilesActivity;
import org.elvinex.activities.ShareScreenActivity;
import org.elvinex.models.Content;
import org.elvinex.models.RecentFilesModel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import app.myfiles.FileTypeFragment;
import app.preferences.RsInfoRepository;
import app.recentfiles.dao.AppDatabase;
import app.shared.AppState;
import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The viewers and players (issue 12), each opened from a list that offers it, as a user opens it,
 * on files the stand-in relay serves.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewersTest {

    @Test
    public void picturesFromThePhotosView() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            Path pictures = StartApp.computerFolder("sam-desktop").resolve("Pictures");
            Files.write(pictures.resolve("beach.jpg"), new byte[] {1, 2, 3});
            Files.write(pictures.resolve("hills.png"), new byte[] {4, 5});
            DashboardActivity dashboard = StartApp.dashboard();
            dashboard.findViewById(R.id.limg).performClick();
            FileTypeActivity photos = StartApp.open(StartApp.awaitStart(dashboard));
            FileTypeFragment list = photos.fileTypeFragment;
            tap(list.recyclerView, position(list.adapter.items, "beach.jpg"));
            ImageSliderActivity slider = StartApp.open(StartApp.awaitStart(photos));

            // Each page shows the relay's original of its image.
            assertEquals(2, slider.images.size());
            for (int i = 0; i < 2; i++) {
                String name = slider.listContent.contents.get(i).name;
                assertTrue(slider.images.get(i).uri.contains("/v1/thumb/"));
                assertArrayEquals(Files.readAllBytes(pictures.resolve(name)), fetchBytes(slider.images.get(i).uri));
            }
            int beach = slider.pager.getCurrentItem();
            assertEquals("beach.jpg", slider.titleView.getText().toString());
            assertEquals("beach.jpg", recentNames(slider).get(0));

            // A swipe to the other image, its properties from the relay, and the favourite.
            slider.pager.setCurrentItem(1 - beach);
            assertEquals("hills.png", slider.titleView.getText().toString());
            assertEquals((2 - beach) + " of 2", slider.counterView.getText().toString());
            slider.findViewById(R.id.info).performClick();
            StartApp.settle(1500);
            assertTrue(StartApp.texts(slider.bottomSheetView).toString(), StartApp.texts(slider.bottomSheetView).contains("/Pictures/hills.png"));
            slider.favButton.performClick();
            assertTrue(isFavorite(slider, "/Pictures/hills.png"));

            // Share and download act on the image shown.
            slider.findViewById(R.id.share).performClick();
            Intent share = shadowOf(slider).getNextStartedActivity();
            assertEquals(ShareScreenActivity.class.getName(), share.getComponent().getClassName());
            assertEquals("hills.png", share.<Content>getParcelableExtra("key_data").name);
            slider.findViewById(R.id.download).performClick();
            clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Download");
            assertArrayEquals(Files.readAllBytes(pictures.resolve("hills.png")), fetchBytes(AppState.INSTANCE.downloads.get(0).getUri()));

            // Delete asks first, then the relay deletes the file and the page goes.
            slider.findViewById(R.id.delete).performClick();
            clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete");
            StartApp.settle(1500);
            assertFalse(Files.exists(pictures.resolve("hills.png")));
            assertEquals(1, slider.images.size());
            assertEquals("beach.jpg", slider.titleView.getText().toString());
        } finally {
            server.stop();
        }
    }

    // ---- helpers ----

    /** Taps the row at the position of a list, scrolled into view first. */
    static void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        StartApp.tapRow(list, position);
    }

    static int position(List<Content> items, String name) {
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isHeader && name.equals(items.get(i).name)) return i;
        }
        throw new AssertionError(name + " is not listed");
    }

    /** Clicks the text view under root that shows the text. */
    static void clickText(View root, String text) {
        View found = find(root, text);
        assertNotNull(text, found);
        found.performClick();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** GETs the URL as the players and image loader do; fails unless the answer is 200. */
    static byte[] fetchBytes(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }

    static String fetchText(String url) throws Exception {
        return new String(fetchBytes(url), StandardCharsets.UTF_8);
    }

    /** The names in the recent-files table of the signed-in user and computer, newest first. */
    static List<String> recentNames(Context context) {
        RsInfoRepository settings = new RsInfoRepository(context);
        List<String> names = new ArrayList<>();
        for (RecentFilesModel recent : AppDatabase.getInstance(context).database.getContentDao()
                .getAllByMachineAndUser(settings.getConfigSettings().ag_name, settings.getConfigSettings().userName)) {
            names.add(recent.name);
        }
        return names;
    }

    static boolean isFavorite(Context context, String fullPath) {
        RsInfoRepository settings = new RsInfoRepository(context);
        return AppDatabase.getInstance(context).database.favoritesDao()
                .findByFullPathMachineUser(fullPath, settings.getConfigSettings().ag_name, settings.getConfigSettings().userName) != null;
    }
}
