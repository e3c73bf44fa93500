package org.elvinex;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.idrive.elvinex.R;

import org.elvinex.activities.AudioPlayerActivity;
import org.elvinex.activities.DashboardActivity;
import org.elvinex.activities.FileTypeActivity;
import org.elvinex.activities.ImageSliderActivity;
import org.elvinex.activities.ListFilesActivity;
import org.elvinex.activities.OfficeActivity;
import org.elvinex.activities.ShareScreenActivity;
import org.elvinex.activities.SingleAudioPlayerActivity;
import org.elvinex.activities.VideoPlayerActivity;
import org.elvinex.activities.ViewAllRecent;
import org.elvinex.models.Content;
import org.elvinex.models.RecentFilesModel;
import org.elvinex.models.RsInfo;
import org.elvinex.services.MusicPlayerService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import app.myfiles.FavoritesFragment;
import app.myfiles.FileTypeFragment;
import app.myfiles.RecentFilesFragment;
import app.player.VideoPlayerFragment;
import app.preferences.RsInfoRepository;
import app.recentfiles.dao.AppDatabase;
import app.shared.AppState;
import app.state.DownloadFlags;
import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The viewers and players, each opened from a list that offers it, as a user opens it,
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

    @Test
    public void picturePropertiesShowItsTypeAndSizeInPixels() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            Path dunes = StartApp.computerFolder("sam-desktop").resolve("Pictures").resolve("dunes.jpg");
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", dunes.toFile());
            DashboardActivity dashboard = StartApp.dashboard();
            dashboard.findViewById(R.id.limg).performClick();
            FileTypeActivity photos = StartApp.open(StartApp.awaitStart(dashboard));
            tap(photos.fileTypeFragment.recyclerView, position(photos.fileTypeFragment.adapter.items, "dunes.jpg"));
            ImageSliderActivity slider = StartApp.open(StartApp.awaitStart(photos));
            slider.findViewById(R.id.info).performClick();
            StartApp.settle(1500);
            assertEquals("JPEG image", ((TextView) slider.bottomSheetView.findViewById(R.id.kind)).getText().toString());
            String pixels = ((TextView) slider.bottomSheetView.findViewById(R.id.Size)).getText().toString();
            assertTrue(pixels, pixels.startsWith("40 x 30 "));
        } finally {
            server.stop();
        }
    }

    @Test
    public void videoFromTheFolderList() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            Path movies = Files.createDirectories(StartApp.computerFolder("sam-desktop").resolve("Movies"));
            Files.writeString(movies.resolve("a-notes.txt"), "notes");
            Files.write(movies.resolve("clip1.mp4"), new byte[] {1, 2});
            Files.write(movies.resolve("clip2.mp4"), new byte[] {3, 4, 5});
            Files.write(movies.resolve("z-cover.jpg"), new byte[] {6});
            ListFilesActivity list = folder(StartApp.dashboard(), "Movies");

            // Another file comes before the videos whichever way the list is sorted; the second
            // video in list order is tapped and is the second entry of the player's playlist.
            List<String> videos = new ArrayList<>();
            for (Content item : list.listFragment.adapter.items) if (item.name.endsWith(".mp4")) videos.add(item.name);
            tap(list.listFragment.recycler, position(list.listFragment.adapter.items, videos.get(1)));
            VideoPlayerActivity player = StartApp.open(StartApp.awaitStart(list));
            assertEquals(1, player.playlistIndex);
            assertEquals(videos.get(0), DownloadFlags.videoPlaylist.get(0).name);
            assertPlays(player, movies, videos.get(1));
            assertEquals(videos.get(1), recentNames(player).get(0));

            // A swipe to the right plays the previous video, one to the left the next again.
            swipe(player.playerView, 1);
            assertPlays(player, movies, videos.get(0));
            swipe(player.playerView, -1);
            assertPlays(player, movies, videos.get(1));

            player.toolbarFavIcon.performClick();
            StartApp.settle(500);
            assertTrue(isFavorite(player, "/Movies/" + videos.get(1)));
        } finally {
            server.stop();
        }
    }

    @Test
    public void videoPlayerHoldsTheScreenAwakeOnlyWhileInFront() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            Path movies = Files.createDirectories(StartApp.computerFolder("sam-desktop").resolve("Movies"));
            Files.write(movies.resolve("clip1.mp4"), new byte[] {1, 2});
            ListFilesActivity list = folder(StartApp.dashboard(), "Movies");
            tap(list.listFragment.recycler, position(list.listFragment.adapter.items, "clip1.mp4"));
            ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, StartApp.awaitStart(list)).setup();
            StartApp.settle(1500);
            PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
            assertTrue(lock.isHeld());

            // Another app comes in front: the screen may sleep; back in front, it is kept awake again.
            player.pause().stop();
            assertFalse(lock.isHeld());
            player.restart().resume();
            assertTrue(lock.isHeld());
            player.pause().stop().destroy();
            assertFalse(lock.isHeld());
        } finally {
            server.stop();
        }
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void videoFromTheFavouritesInTheTabletPane() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            Path movies = Files.createDirectories(StartApp.computerFolder("sam-desktop").resolve("Movies"));
            Files.write(movies.resolve("clip.mp4"), new byte[] {1, 2});
            DashboardActivity dashboard = StartApp.dashboard();
            // The favourites tab: the video plays in the pane beside the list, from the relay's stream.
            VideoPlayerFragment pane = favouriteVideoInThePane(dashboard, "clip.mp4");
            assertEquals(pane.videoUrl, pane.player.getCurrentMediaItem().playbackProperties.uri.toString());
            assertTrue(pane.videoUrl, pane.videoUrl.startsWith(rsUrl(dashboard) + "/") && pane.videoUrl.endsWith("/v1/streaming//Movies/clip.mp4"));
            assertArrayEquals(Files.readAllBytes(movies.resolve("clip.mp4")), fetchBytes(pane.videoUrl));
        } finally {
            server.stop();
        }
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void favouriteVideoWithAHashInItsNameStreamsInTheTabletPane() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            Path movies = Files.createDirectories(StartApp.computerFolder("sam-desktop").resolve("Movies"));
            Files.write(movies.resolve("clip #1.mp4"), new byte[] {1, 2, 3});
            // The '#' and the space are sent encoded, so the relay serves this very file.
            VideoPlayerFragment pane = favouriteVideoInThePane(StartApp.dashboard(), "clip #1.mp4");
            assertTrue(pane.videoUrl, pane.videoUrl.endsWith("/v1/streaming//Movies/clip%20%231.mp4"));
            assertArrayEquals(Files.readAllBytes(movies.resolve("clip #1.mp4")), fetchBytes(pane.videoUrl));
        } finally {
            server.stop();
        }
    }

    /** Adds the video to favourites from the Videos view, then taps it in the favourites tab of a tablet. */
    static VideoPlayerFragment favouriteVideoInThePane(DashboardActivity dashboard, String name) throws Exception {
        dashboard.findViewById(R.id.lvideos).performClick();
        FileTypeActivity videos = StartApp.open(StartApp.awaitStart(dashboard));
        FileTypeFragment list = videos.fileTypeFragment;
        int row = position(list.adapter.items, name);
        list.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.recyclerView.layout(0, 0, 1080, 4000);
        list.recyclerView.findViewHolderForAdapterPosition(row).itemView.performLongClick();
        list.bottomActionMenu.findViewById(R.id.optionMenu).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Add To Favorites");
        StartApp.settle(1000);
        videos.finish();

        dashboard.bottomNav.setSelectedItemId(R.id.fav);
        StartApp.settle(1500);
        FavoritesFragment favourites = (FavoritesFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        tap(favourites.recyclerView, 0);
        StartApp.settle(500);
        return (VideoPlayerFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.frame_container_detail);
    }

    @Test
    public void videoStreamRefusedOrMissing() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            Path movies = Files.createDirectories(StartApp.computerFolder("sam-desktop").resolve("Movies"));
            Files.write(movies.resolve("clip1.mp4"), new byte[] {1, 2});
            Files.write(movies.resolve("clip2.mp4"), new byte[] {3, 4, 5});
            ListFilesActivity list = folder(StartApp.dashboard(), "Movies");
            String first = list.listFragment.adapter.items.get(0).name, second = list.listFragment.adapter.items.get(1).name;

            // The relay no longer accepts the token the app holds: it answers the stream 403, the
            // player signs in to the computer again and plays from the URL with the new token.
            RsInfoRepository settings = new RsInfoRepository(list);
            RsInfo held = settings.getRsInfo();
            held.rs_token = "expired" + held.rs_token;
            settings.setRsInfo(held);
            tap(list.listFragment.recycler, 0);
            VideoPlayerActivity player = StartApp.open(StartApp.awaitStart(list));
            pass(5);
            StartApp.settle(1500);
            assertFalse(player.mediaUrl.contains(held.rs_token));
            assertPlays(player, movies, first);

            // A video gone from the computer: the relay answers 404 and the player says so.
            Files.delete(movies.resolve(second));
            swipe(player.playerView, -1);
            pass(5);
            assertEquals(second, ((TextView) player.findViewById(R.id.title)).getText().toString());
            assertTrue(StartApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("File not found on disk."));
        } finally {
            server.stop();
        }
    }

    @Test
    public void documentFromTheFolderList() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            Files.writeString(StartApp.computerFolder("sam-desktop").resolve("Documents/trip plan.txt"), "Day 1: <beach>");
            ListFilesActivity list = folder(StartApp.dashboard(), "Documents");
            tap(list.listFragment.recycler, position(list.listFragment.adapter.items, "trip plan.txt"));
            OfficeActivity office = StartApp.open(StartApp.awaitStart(list));

            // The viewer opens the document server's page for the file, with the relay token and
            // the user's access token; the stand-in's page names the file and shows its text.
            assertEquals("trip plan.txt", ((TextView) office.findViewById(R.id.title)).getText().toString());
            String page = fetchText(shadowOf(office.webView).getLastLoadedUrl());
            assertTrue(page, page.contains("<h1>trip plan.txt</h1>") && page.contains("Day 1: &lt;beach&gt;"));
            assertEquals("trip plan.txt", recentNames(office).get(0));

            office.favButton.performClick();
            assertTrue(isFavorite(office, "/Documents/trip plan.txt"));
            office.favButton.performClick();
            assertFalse(isFavorite(office, "/Documents/trip plan.txt"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void musicFromTheFolderListWithItsServiceAndNotification() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            Path music = Files.createDirectories(StartApp.computerFolder("sam-desktop").resolve("Music"));
            Files.write(music.resolve("one.wav"), wav(20));
            Files.write(music.resolve("two.wav"), wav(20));
            ListFilesActivity list = folder(StartApp.dashboard(), "Music");
            String first = list.listFragment.adapter.items.get(0).name, second = list.listFragment.adapter.items.get(1).name;
            tap(list.listFragment.recycler, 0);
            AudioPlayerActivity screen = StartApp.open(StartApp.awaitStart(list));

            // The screen starts the music service with the relay's stream, as Android would.
            Intent start = shadowOf(screen).getNextStartedService();
            assertArrayEquals(Files.readAllBytes(music.resolve(first)), fetchBytes(start.getStringExtra("key_url")));
            ServiceController<MusicPlayerService> controller = Robolectric.buildService(MusicPlayerService.class, start);
            MusicPlayerService service = controller.create().startCommand(0, 1).get();
            ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
            running.service = new ComponentName(screen, MusicPlayerService.class);
            shadowOf((ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
            pass(2);
            assertShows(screen, first, true);

            // Next from the screen, previous from the notification.
            screen.findViewById(R.id.exo_ffwd).performClick();
            pass(2);
            assertShows(screen, second, true);
            notificationButton(screen, R.id.notificationFRewind).performClick();
            pass(2);
            assertShows(screen, first, true);

            // Pause and play again from the screen; a drag of the seek bar moves the track.
            screen.findViewById(R.id.exo_pause).performClick();
            pass(2);
            assertShows(screen, first, false);
            screen.findViewById(R.id.exo_play).performClick();
            pass(1);
            drag(screen.progressSeekBar, 180);
            pass(2);
            assertShows(screen, first, true);
            assertTrue(screen.progressSeekBar.getCurProcess() >= 10000);

            // With repeat on, the track starts again at its end instead of moving on.
            screen.findViewById(R.id.repeat).performClick();
            drag(screen.progressSeekBar, 350);
            pass(4);
            assertShows(screen, first, true);
            assertTrue(screen.progressSeekBar.getCurProcess() < 5000);
            screen.findViewById(R.id.repeat).performClick();

            // Close in the notification stops the service (which Android then ends) and takes the
            // notification away.
            notificationButton(screen, R.id.notificationStop).performClick();
            pass(1);
            assertTrue(shadowOf(service).isStoppedBySelf());
            controller.destroy();
            assertNull(shadowOf((NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(321));
        } finally {
            server.stop();
        }
    }

    @Test
    public void recentFilesListTheViewedFilesNewestFirstAndOpenThem() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            Path trip = Files.createDirectories(StartApp.computerFolder("sam-desktop").resolve("Trip"));
            Files.writeString(trip.resolve("plan.txt"), "Day 1");
            Files.write(trip.resolve("beach.jpg"), new byte[] {1, 2});
            Files.write(trip.resolve("waves.mp4"), new byte[] {3, 4});
            Files.write(trip.resolve("song.wav"), wav(20));
            DashboardActivity dashboard = StartApp.dashboard();
            ListFilesActivity list = folder(dashboard, "Trip");
            for (String name : new String[] {"plan.txt", "beach.jpg", "waves.mp4", "song.wav"}) {
                tap(list.listFragment.recycler, position(list.listFragment.adapter.items, name));
                StartApp.open(StartApp.awaitStart(list)).finish();
            }
            list.finish();

            // Back on the dashboard, its recent list and "see all" show them newest first.
            dashboard.bottomNav.setSelectedItemId(R.id.dashboard);
            StartApp.settle(1500);
            RecentFilesFragment embedded = (RecentFilesFragment) dashboard.dashboardFragment.getChildFragmentManager()
                    .findFragmentById(R.id.recentFrame);
            List<String> newestFirst = List.of("song.wav", "waves.mp4", "beach.jpg", "plan.txt");
            assertEquals(newestFirst, names(embedded.adapter.files));
            dashboard.findViewById(R.id.seeall).performClick();
            ViewAllRecent all = StartApp.open(StartApp.awaitStart(dashboard));
            RecentFilesFragment recent = (RecentFilesFragment) all.getSupportFragmentManager().findFragmentById(R.id.frame);
            assertEquals(newestFirst, names(recent.adapter.files));

            // Each row opens its viewer on the relay's file.
            tap(recent.recyclerView, 0);
            SingleAudioPlayerActivity song = StartApp.open(StartApp.awaitStart(all));
            assertEquals("song.wav", ((TextView) song.findViewById(R.id.title)).getText().toString());
            String songUrl = song.player.getCurrentMediaItem().playbackProperties.uri.toString();
            assertArrayEquals(Files.readAllBytes(trip.resolve("song.wav")), fetchBytes(songUrl));
            tap(recent.recyclerView, 1);
            Intent waves = StartApp.awaitStart(all);
            assertEquals(VideoPlayerActivity.class.getName(), waves.getComponent().getClassName());
            assertArrayEquals(Files.readAllBytes(trip.resolve("waves.mp4")), fetchBytes(waves.getStringExtra("key_url")));
            tap(recent.recyclerView, 2);
            ImageSliderActivity beach = StartApp.open(StartApp.awaitStart(all));
            assertEquals("beach.jpg", beach.titleView.getText().toString());
            assertArrayEquals(Files.readAllBytes(trip.resolve("beach.jpg")), fetchBytes(beach.images.get(0).uri));
            tap(recent.recyclerView, 3);
            OfficeActivity plan = StartApp.open(StartApp.awaitStart(all));
            assertTrue(fetchText(shadowOf(plan.webView).getLastLoadedUrl()).contains("Day 1"));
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

    /** Opens the folder of the first drive's root, as a user does from the My Files tab. */
    static ListFilesActivity folder(DashboardActivity dashboard, String name) throws Exception {
        dashboard.bottomNav.setSelectedItemId(R.id.myfiles);
        StartApp.settle(1500);
        tap(StartApp.listShowing(dashboard.myFilesFragment.getView(), dashboard.myFilesFragment.driveAdapter), 0);
        ListFilesActivity list = StartApp.open(StartApp.awaitStart(dashboard));
        tap(list.listFragment.recycler, position(list.listFragment.adapter.items, name));
        StartApp.settle(1500);
        return list;
    }

    /** A horizontal fling across the view: direction 1 to the right, -1 to the left. */
    static void swipe(View view, int direction) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        float x = direction > 0 ? 100 : 900;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 500, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + direction * 200 * i, 500, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + direction * 800, 500, 0));
        StartApp.settle(500);
    }

    /**
     * The player shows the video and streams it from the relay: the URL it hands the player
     * carries the current relay token, and the relay answers it with the file.
     */
    static void assertPlays(VideoPlayerActivity player, Path folder, String name) throws Exception {
        assertEquals(name, ((TextView) player.findViewById(R.id.title)).getText().toString());
        assertEquals(player.mediaUrl, player.player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertTrue(player.mediaUrl, player.mediaUrl.startsWith(rsUrl(player) + "/") && player.mediaUrl.endsWith("/v1/streaming//Movies/" + name));
        assertArrayEquals(Files.readAllBytes(folder.resolve(name)), fetchBytes(player.mediaUrl));
    }

    /** rs_url and rs_token of the relay the app uses now. */
    static String rsUrl(Context context) {
        RsInfo rs = new RsInfoRepository(context).getRsInfo();
        return rs.rs_url + rs.rs_token;
    }

    /**
     * Lets the seconds pass on the app's clock, in steps, so that the players' threads (their
     * retries after a failed request, their progress) move on with it.
     */
    static void pass(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 4; i++) {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /**
     * A WAV file of the given seconds of silence, in mu-law (8 kHz, mono). The player has no
     * decoder for it here, so it plays the track on its own clock, which the test moves on.
     */
    static byte[] wav(int seconds) {
        int size = seconds * 8000;
        ByteBuffer wav = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 7).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(size);
        while (wav.hasRemaining()) wav.put((byte) 0xFF);
        return wav.array();
    }

    /** The music screen shows the track, playing (pause button) or paused (play button). */
    static void assertShows(AudioPlayerActivity screen, String name, boolean playing) {
        assertEquals(name, screen.titleView.getText().toString());
        assertEquals(playing, screen.findViewById(R.id.exo_pause).getVisibility() == View.VISIBLE);
        assertEquals(!playing, screen.findViewById(R.id.exo_play).getVisibility() == View.VISIBLE);
        View notification = shadowOf((NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(321).contentView.apply(screen.getApplicationContext(), null);
        assertEquals(name, ((TextView) notification.findViewById(R.id.notificationSongName)).getText().toString());
    }

    /** A button of the music service's notification, as the system shows it. */
    static View notificationButton(Context context, int id) {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(321).contentView.apply(context.getApplicationContext(), null).findViewById(id);
    }

    /** Drags the circular seek bar's thumb to the angle, clockwise from the top. */
    static void drag(View seekBar, int degrees) {
        seekBar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        seekBar.layout(0, 0, 400, 400);
        float x = 200 + 150 * (float) Math.sin(Math.toRadians(degrees)), y = 200 - 150 * (float) Math.cos(Math.toRadians(degrees));
        long t = SystemClock.uptimeMillis();
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    static List<String> names(List<RecentFilesModel> rows) {
        List<String> names = new ArrayList<>();
        for (RecentFilesModel row : rows) names.add(row.name);
        return names;
    }

    /** Clicks the text view under root that shows the text. */
    static void clickText(View root, String text) {
        View found = StartApp.find(root, text);
        assertNotNull(text, found);
        found.performClick();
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
