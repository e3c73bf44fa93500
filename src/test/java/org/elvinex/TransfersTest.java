package org.elvinex;

import android.Manifest;
import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.idrive.elvinex.R;
import com.squareup.picasso.PicassoProvider;

import org.elvinex.activities.DashboardActivity;
import org.elvinex.activities.FileTypeActivity;
import org.elvinex.activities.SearchScreenActivity;
import org.elvinex.services.DownloadContentService;
import org.elvinex.services.UploadFileService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.auth.SessionManager;
import app.preferences.RsInfoRepository;
import app.recentfiles.dao.AppDatabase;
import app.recentfiles.dao.DownloadComponent;
import app.recentfiles.dao.UploadDao;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Transfers: uploads (chosen files, all photos and videos, the queue), downloads, network changes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TransfersTest.Device.class, TransfersTest.Running.class})
public class TransfersTest {

    /**
     * The user has let the app use the phone's storage; Android creates the providers that the
     * manifest declares, which Robolectric leaves to the test.
     */
    @Before
    public void setUpPhone() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(PicassoProvider.class, app().getPackageName() + ".com.squareup.picasso");
        // The app's database and transfer queues outlive a test in this process; each test starts
        // as a fresh install.
        uploads().deleteAll();
        ((DownloadComponent) AppDatabase.getInstance(app()).database.getDownloadsDao()).deleteAll();
        UploadFileService.uploadsList.clear();
        DownloadContentService.downloadQueue.clear();
    }

    @After
    public void stopServices() {
        Device.shutDown();
    }

    @Test
    public void uploadChosenFilesFromTheDashboard() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            DashboardActivity dashboard = StartApp.dashboard();
            File[] photos = new File[5];
            for (int i = 0; i < photos.length; i++) photos[i] = localFile("beach" + i + ".jpg", "sand " + i);
            uploadFromDashboard(dashboard, photos);
            Device.run();
            for (int i = 0; i < photos.length; i++) {
                Path landed = StartApp.computerFolder("sam-desktop").resolve("beach" + i + ".jpg");
                awaitFile(landed);
                assertEquals("sand " + i, Files.readString(landed));
            }
            StartApp.settle(500);
            assertEquals(0, uploads().countUploads());
        } finally {
            server.stop();
        }
    }

    @Test
    public void conflictOnUploadAnsweredWithOverwrite() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            DashboardActivity dashboard = StartApp.dashboard();
            Path onComputer = StartApp.computerFolder("sam-desktop").resolve("notes.txt");
            Files.writeString(onComputer, "written on the computer");
            uploadFromDashboard(dashboard, localFile("notes.txt", "written on the phone"));
            Device.run();
            awaitRow("Conflict");
            Activity queue = openQueue(dashboard, true);
            assertTrue(rows(queue).contains("File exists at destination path."));
            MenuItem overwrite = shadowOf(queue).getOptionsMenu().findItem(R.id.override_all);
            assertTrue(overwrite.isVisible());
            assertEquals("Overwrite All", overwrite.getTitle().toString());
            shadowOf(queue).clickMenuItem(R.id.override_all);
            Device.run();
            for (int i = 0; i < 100 && !Files.readString(onComputer).equals("written on the phone"); i++) StartApp.settle(100);
            assertEquals("written on the phone", Files.readString(onComputer));
            StartApp.settle(300);
            assertEquals(0, uploads().countUploads());
        } finally {
            server.stop();
        }
    }

    @Test
    public void failedUploadRetried() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            DashboardActivity dashboard = StartApp.dashboard();
            Path trip = Files.createDirectories(StartApp.computerFolder("sam-desktop").resolve("Trip"));
            uploadFromDashboard(dashboard, "Trip", localFile("peak.jpg", "snow"));
            // Meanwhile a file takes the folder's place on the computer: the relay can't write there.
            Files.delete(trip);
            Files.writeString(trip, "not a folder");
            Device.run();
            awaitRow("Error");
            Activity queue = openQueue(dashboard, true);
            assertEquals(List.of("peak.jpg", "Error"), rows(queue));
            assertEquals("Retry All", shadowOf(queue).getOptionsMenu().findItem(R.id.override_all).getTitle().toString());
            // The folder is back; the row's Retry sends the file again.
            Files.delete(trip);
            Files.createDirectories(trip);
            RecyclerView list = queue.findViewById(R.id.rec);
            list.getChildAt(0).findViewById(R.id.more_menu).performClick();
            tapMenuEntry("Retry");
            Device.run();
            awaitFile(trip.resolve("peak.jpg"));
            assertEquals("snow", Files.readString(trip.resolve("peak.jpg")));
            StartApp.settle(300);
            assertEquals(0, uploads().countUploads());
        } finally {
            server.stop();
        }
    }

    @Test
    public void refusedUploadsSessionTakesANewTokenWhenTheOldOneRanOut() throws Exception {
        StandInServer server = ComputersTest.startServer("\"token_ttl_seconds\": 3600", "\"token_ttl_seconds\": 2");
        try {
            DashboardActivity dashboard = StartApp.dashboard();
            Thread.sleep(2500);
            String token = new RsInfoRepository(dashboard).getConfigSettings().usr_token;
            // As the upload service does when the relay refuses an upload with 403.
            boolean[] connected = new boolean[1];
            new SessionManager(app(), "sam-desktop", (success, cancelled, rsInfo) -> connected[0] = success);
            for (int i = 0; i < 50 && !connected[0]; i++) StartApp.settle(100);
            assertTrue(connected[0]);
            assertFalse(token.equals(new RsInfoRepository(dashboard).getConfigSettings().usr_token));
        } finally {
            server.stop();
        }
    }

    @Test
    public void uploadQueueListsWaitingUploadsAndCancelsAll() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            DashboardActivity dashboard = StartApp.dashboard();
            File[] photos = new File[5];
            for (int i = 0; i < photos.length; i++) photos[i] = localFile("hill" + i + ".jpg", "grass " + i);
            uploadFromDashboard(dashboard, photos);
            // The phone is offline as the batch starts: the service keeps it queued and waits.
            setOnline(false);
            Device.run();
            assertEquals(5, uploads().countUploads());
            Activity queue = openQueue(dashboard, true);
            assertEquals(List.of("hill0.jpg", "Pending", "hill1.jpg", "Pending"), rows(queue).subList(0, 4));
            assertEquals(10, rows(queue).size());
            assertTrue(notificationShown(1));
            // A waiting upload's menu offers one Cancel, which takes it out of the queue.
            ((RecyclerView) queue.findViewById(R.id.rec)).getChildAt(0).findViewById(R.id.more_menu).performClick();
            ListView menu = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
            assertEquals(1, menu.getAdapter().getCount());
            assertEquals("Cancel", ((MenuItem) menu.getAdapter().getItem(0)).getTitle().toString());
            menu.performItemClick(null, 0, 0);
            StartApp.settle(300);
            assertEquals(4, uploads().countUploads());
            shadowOf(queue).clickMenuItem(R.id.cancel_all);
            tapText(ShadowDialog.getLatestDialog(), "Yes");
            runUntil(() -> rows(queue).isEmpty() && !Device.requests.isEmpty());
            Device.run();
            // The service stops, and its notification with it; nothing is left to upload.
            assertTrue(Device.live.isEmpty());
            assertTrue(!notificationShown(1));
            assertEquals(0, uploads().countUploads());
        } finally {
            setOnline(true);
            server.stop();
        }
    }

    @Test
    public void cancelAllFromTheUploadNotification() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            DashboardActivity dashboard = StartApp.dashboard();
            uploadFromDashboard(dashboard, localFile("lake.jpg", "water"));
            Device.start();
            Notification shown = ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()[0].getNotification();
            assertEquals("Cancel All", shown.actions[0].title.toString());
            shown.actions[0].actionIntent.send();
            Device.run();
            assertTrue(Device.live.isEmpty());
            assertTrue(!notificationShown(1));
            assertEquals(0, uploads().countUploads());
        } finally {
            server.stop();
        }
    }

    /** The folder list from My Files' Root, opened on the computer's empty Pictures folder. */
    static Activity emptyPicturesFolder(DashboardActivity dashboard) throws Exception {
        dashboard.bottomNav.setSelectedItemId(R.id.myfiles);
        StartApp.settle(1500);
        tapText(dashboard.myFilesFragment.getView(), "Root");
        Activity folders = StartApp.open(StartApp.awaitStart(dashboard));
        tapRowShowing(folders.findViewById(R.id.rec), "Pictures");
        StartApp.settle(1500);
        return folders;
    }

    @Test
    public void uploadFromAnEmptyFolderOfTheFolderList() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            Activity folders = emptyPicturesFolder(StartApp.dashboard());
            folders.findViewById(R.id.no_files_upload).performClick();
            pick(folders, localFile("ant.jpg", "a"), localFile("bee.jpg", "b"), localFile("fox.jpg", "red"));
            tapText(ShadowDialog.getLatestDialog(), "Upload");
            Device.run();
            awaitFile(StartApp.computerFolder("sam-desktop").resolve("Pictures/fox.jpg"));
            StartApp.settle(1500);
            assertEquals("Upload Completed Successfully", ShadowToast.getTextOfLatestToast());
            // The folder is listed once after the uploads, and back goes to its parent.
            List<String> shown = rows(folders);
            for (String name : List.of("ant.jpg", "bee.jpg", "fox.jpg")) assertEquals(1, Collections.frequency(shown, name));
            folders.onBackPressed();
            assertFalse(folders.isFinishing());
            assertTrue(rows(folders).contains("Pictures"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void uploadOnTopOfAFolderOfMoreThanAPageStaysAfterTheNextPage() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            Activity folders = emptyPicturesFolder(StartApp.dashboard());
            // Meanwhile the computer fills the folder with more than a page (50) of files.
            Path pictures = StartApp.computerFolder("sam-desktop").resolve("Pictures");
            for (int i = 0; i < 55; i++) Files.writeString(pictures.resolve(String.format("pic-%02d.jpg", i)), "p" + i);
            folders.findViewById(R.id.no_files_upload).performClick();
            // bee.jpg lands first and the list reloads (50 rows); the large aa.jpg lands after and is put on top.
            pick(folders, localFile("bee.jpg", "b"), localFile("aa.jpg", "a".repeat(40_000_000)));
            tapText(ShadowDialog.getLatestDialog(), "Upload");
            Device.run();
            awaitFile(pictures.resolve("aa.jpg"));
            StartApp.settle(1500);
            assertEquals(1, Collections.frequency(rows(folders), "aa.jpg"));
            // The list on the phone's screen is scrolled to its end: the next page arrives, and the
            // upload on top is still listed, once.
            RecyclerView list = folders.findViewById(R.id.rec);
            rowShowing(list, "aa.jpg");
            BrowseTest.scrollToEnd(list);
            assertEquals(1, Collections.frequency(rows(folders), "aa.jpg"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void uploadIntoAFolderFoundBySearch() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            Files.createDirectories(StartApp.computerFolder("sam-desktop").resolve("Trip"));
            DashboardActivity dashboard = StartApp.dashboard();
            dashboard.bottomNav.setSelectedItemId(R.id.myfiles);
            StartApp.settle(1500);
            dashboard.findViewById(R.id.search_view).performClick();
            SearchScreenActivity search = StartApp.open(StartApp.awaitStart(dashboard));
            ((EditText) search.findViewById(R.id.search_edt)).setText("Trip");
            search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            StartApp.settle(1500);
            tapRowShowing(search.findViewById(R.id.rec), "Trip");
            StartApp.settle(1500);
            // The folder's options sheet: upload photos and videos.
            File owl = localFile("owl.jpg", "hoot");
            search.searchFragment.requireView().findViewById(R.id.optionMenu).performClick();
            tapText(ShadowDialog.getLatestDialog(), "Upload Photos/Videos");
            pick(search, owl);
            tapText(ShadowDialog.getLatestDialog(), "Upload");
            Device.run();
            awaitFile(StartApp.computerFolder("sam-desktop").resolve("Trip/owl.jpg"));
            StartApp.settle(1500);
            assertEquals("Upload Completed Successfully", ShadowToast.getTextOfLatestToast());
            assertTrue(rows(search).contains("owl.jpg"));
            // Upload files: the document picker's files go up the same way.
            search.searchFragment.requireView().findViewById(R.id.optionMenu).performClick();
            tapText(ShadowDialog.getLatestDialog(), "Upload Files");
            pick(search, localFile("plan.pdf", "route"));
            tapText(ShadowDialog.getLatestDialog(), "Upload");
            Device.run();
            awaitFile(StartApp.computerFolder("sam-desktop").resolve("Trip/plan.pdf"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void downloadSeveralFilesFromAFileTypeScreen() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            DashboardActivity dashboard = StartApp.dashboard();
            Intent transfersScreen = downloadDocuments(dashboard, "a.pdf", "b.pdf", "c.pdf");
            Device.run();
            Activity transfers = StartApp.open(transfersScreen);
            Device.run();
            // Two at a time: the third waits until one of them is done.
            assertEquals(2, pendingDownloads().size());
            assertTrue(notificationShown(10));
            File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            for (int i = 0; i < 50 && !new File(downloads, "b.pdf").exists(); i++) {
                deliverDownloads();
                StartApp.settle(200);
            }
            for (String name : new String[] {"a.pdf", "b.pdf", "c.pdf"}) {
                assertEquals("text of " + name, Files.readString(new File(downloads, name).toPath()));
            }
            StartApp.settle(1000);
            Device.run();
            List<String> shown = rows(transfers);
            assertTrue(shown.containsAll(List.of("a.pdf", "b.pdf", "c.pdf")));
            assertEquals(3, java.util.Collections.frequency(shown, "SUCCESSFUL"));
            assertEquals(3, AppDatabase.getInstance(app()).database.getDownloadsDao().count());
            assertTrue(Device.live.isEmpty());
            assertTrue(!notificationShown(10));
        } finally {
            server.stop();
        }
    }

    @Test
    public void downloadAFolderAsZipAndAFileFromTheFolderList() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            Path root = StartApp.computerFolder("sam-desktop");
            Files.createDirectories(root.resolve("Trip"));
            Files.writeString(root.resolve("Trip/plan.txt"), "day one");
            Files.writeString(root.resolve("notes.txt"), "remember");
            DashboardActivity dashboard = StartApp.dashboard();
            dashboard.bottomNav.setSelectedItemId(R.id.myfiles);
            StartApp.settle(1500);
            tapText(dashboard.myFilesFragment.getView(), "Root");
            Activity folders = StartApp.open(StartApp.awaitStart(dashboard));
            RecyclerView list = folders.findViewById(R.id.rec);
            rowShowing(list, "Trip").performLongClick();
            rowShowing(list, "notes.txt").performClick();
            folders.findViewById(R.id.bottom_action_menu).findViewById(R.id.download).performClick();
            tapText(ShadowDialog.getLatestDialog(), "Download");
            Intent transfersScreen = StartApp.awaitStart(folders);
            Device.run();
            StartApp.open(transfersScreen);
            Device.run();
            assertEquals(2, pendingDownloads().size());
            for (int i = 0; i < 50 && !pendingDownloads().isEmpty(); i++) {
                deliverDownloads();
                StartApp.settle(200);
            }
            File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            assertEquals("remember", Files.readString(new File(downloads, "notes.txt").toPath()));
            Map<String, String> zipped = new HashMap<>();
            try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(new File(downloads, "Trip.zip").toPath()))) {
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) zipped.put(entry.getName(), new String(zip.readAllBytes(), StandardCharsets.UTF_8));
            }
            assertEquals("day one", zipped.get("Trip/plan.txt"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void cancelOneDownloadAndClearAll() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            DashboardActivity dashboard = StartApp.dashboard();
            Intent transfersScreen = downloadDocuments(dashboard, "a.pdf", "b.pdf");
            Device.run();
            startPendingDownloads();
            Activity transfers = StartApp.open(transfersScreen);
            Device.run();
            assertEquals(List.of("a.pdf", "RUNNING", "Cancel", "b.pdf", "RUNNING", "Cancel"), rows(transfers));
            // Cancel one: its download goes, and so does its row.
            RecyclerView list = transfers.findViewById(R.id.rec);
            list.getChildAt(0).findViewById(R.id.remove).performClick();
            StartApp.settle(1000);
            assertEquals(1, pendingDownloads().size());
            assertEquals(0, AppDatabase.getInstance(app()).database.getDownloadsDao().count());
            assertEquals(List.of("b.pdf", "RUNNING", "Cancel"), rows(transfers));
            // Clear all: the rest goes too, the services stop, and nothing comes back.
            shadowOf(transfers).clickMenuItem(R.id.cancel_clear_all);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Device.run();
            StartApp.settle(1000);
            assertEquals(0, pendingDownloads().size());
            assertEquals(0, AppDatabase.getInstance(app()).database.getDownloadsDao().count());
            assertTrue(Device.live.isEmpty());
            assertTrue(rows(transfers).isEmpty());
            assertTrue(!new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "a.pdf").exists());
        } finally {
            server.stop();
        }
    }

    @Test
    public void tappingAFinishedDownloadNoAppOpensSaysSo() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            DashboardActivity dashboard = StartApp.dashboard();
            Intent transfersScreen = downloadDocuments(dashboard, "a.pdf");
            Device.run();
            Activity transfers = StartApp.open(transfersScreen);
            Device.run();
            for (int i = 0; i < 50 && !pendingDownloads().isEmpty(); i++) {
                deliverDownloads();
                StartApp.settle(200);
            }
            StartApp.settle(1000);
            Device.run();
            assertEquals(List.of("a.pdf", "SUCCESSFUL"), rows(transfers).subList(0, 2));
            // No app on the phone opens a PDF: tapping the row says so instead of crashing.
            shadowOf(app()).checkActivities(true);
            ((RecyclerView) transfers.findViewById(R.id.rec)).getChildAt(0).performClick();
            StartApp.settle(300);
            assertEquals("No apps found to open this file.", ShadowToast.getTextOfLatestToast());
            assertFalse(transfers.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void downloadAFavouriteOutsideTheRoot() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            Files.writeString(StartApp.computerFolder("sam-desktop").resolve("Documents/pack.zip"), "zipped");
            DashboardActivity dashboard = StartApp.dashboard();
            dashboard.findViewById(R.id.lzip).performClick();
            FileTypeActivity archives = StartApp.open(StartApp.awaitStart(dashboard));
            rows(archives);
            ((RecyclerView) archives.findViewById(R.id.rec)).getChildAt(1).performLongClick();
            archives.fileTypeFragment.bottomActionMenu.findViewById(R.id.optionMenu).performClick();
            tapText(ShadowDialog.getLatestDialog(), "Add To Favorites");
            StartApp.settle(1000);
            dashboard.bottomNav.setSelectedItemId(R.id.fav);
            StartApp.settle(1500);
            tapText(dashboard.findViewById(R.id.frame_container), "pack.zip");
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            StartApp.settle(300);
            deliverDownloads();
            File downloaded = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "pack.zip");
            assertEquals("zipped", Files.readString(downloaded.toPath()));
        } finally {
            server.stop();
        }
    }

    @Test
    public void transfersStopWhenTheNetworkGoesAndRestartWhenItComesBack() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            DashboardActivity dashboard = StartApp.dashboard();
            downloadDocuments(dashboard, "a.pdf");
            Device.run();
            startPendingDownloads();
            uploadFromDashboard(dashboard, localFile("moon.jpg", "craters"));
            // The Wi-Fi goes as the upload starts: the download stops and is cleared, the upload waits.
            setOnline(false);
            wifiChanged(false);
            Device.run();
            StartApp.settle(1500);
            Device.run();
            assertTrue(ShadowToast.showedToast("Ongoing upload/download are cancelled. Will be resumed when network is connected"));
            assertTrue(!Device.live.containsKey(DownloadContentService.class.getName()));
            assertEquals(0, pendingDownloads().size());
            assertEquals(1, uploads().countByStatus("Pending"));
            Path moon = StartApp.computerFolder("sam-desktop").resolve("moon.jpg");
            assertTrue(!Files.exists(moon));
            // The Wi-Fi comes back: the download starts again, the upload goes once its wait ends.
            setOnline(true);
            wifiChanged(true);
            Device.run();
            assertEquals(1, pendingDownloads().size());
            // The upload service checks the network again 30 s after it found none.
            for (int i = 0; i < 120 && !Files.exists(moon); i++) {
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                StartApp.settle(50);
            }
            awaitFile(moon);
            File downloaded = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "a.pdf");
            for (int i = 0; i < 50 && !downloaded.exists(); i++) {
                deliverDownloads();
                StartApp.settle(200);
            }
            assertEquals("text of a.pdf", Files.readString(downloaded.toPath()));
        } finally {
            setOnline(true);
            server.stop();
        }
    }

    @Test
    public void uploadAllPhotosAndVideos() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            DashboardActivity dashboard = StartApp.dashboard();
            Gallery.images.add(localFile("cat.jpg", "meow").getPath());
            Gallery.videos.add(localFile("dog.mp4", "woof").getPath());
            Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
            dashboard.bottomNav.setSelectedItemId(R.id.upload);
            tapText(ShadowDialog.getLatestDialog(), "Upload All Photos / Videos");
            StartApp.settle(300);
            Activity destination = StartApp.open(StartApp.awaitStart(dashboard));
            StartApp.tapRow(destination.findViewById(R.id.rec), 0);
            Activity folderScreen = StartApp.open(shadowOf(destination).getNextStartedActivityForResult().intent);
            folderScreen.findViewById(R.id.copy).performClick();
            tapText(ShadowDialog.getLatestDialog(), "Upload");
            Device.run();
            awaitFile(StartApp.computerFolder("sam-desktop").resolve("cat.jpg"));
            awaitFile(StartApp.computerFolder("sam-desktop").resolve("dog.mp4"));
            assertEquals("woof", Files.readString(StartApp.computerFolder("sam-desktop").resolve("dog.mp4")));
        } finally {
            Gallery.images.clear();
            Gallery.videos.clear();
            server.stop();
        }
    }

    /** The phone's media store: the photos and videos a test put on the phone. */
    public static class Gallery extends ContentProvider {
        static final List<String> images = new ArrayList<>(), videos = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.MediaColumns.DATE_TAKEN, MediaStore.MediaColumns.DATE_ADDED});
            for (String path : uri.getPath().contains("video") ? videos : images) cursor.addRow(new Object[] {path, "DCIM", null, "1700000000"});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    // ---- helpers ----

    /**
     * From the dashboard's upload sheet: picks the files, chooses the computer's root as the
     * destination, taps Upload and accepts the cellular-data question; the destination screens
     * close with the result their callers wait for.
     */
    static void uploadFromDashboard(DashboardActivity dashboard, File... files) throws Exception {
        uploadFromDashboard(dashboard, null, files);
    }

    /** As above, into a folder of the computer's root. */
    static void uploadFromDashboard(DashboardActivity dashboard, String folderName, File... files) throws Exception {
        dashboard.bottomNav.setSelectedItemId(R.id.upload);
        tapText(ShadowDialog.getLatestDialog(), "Upload Select Photos / Videos");
        pick(dashboard, files);
        Activity destination = StartApp.open(StartApp.awaitStart(dashboard));
        StartApp.tapRow(destination.findViewById(R.id.rec), 0);
        ShadowActivity.IntentForResult folder = shadowOf(destination).getNextStartedActivityForResult();
        Activity folderScreen = StartApp.open(folder.intent);
        if (folderName != null) {
            tapRowShowing(folderScreen.findViewById(R.id.rec), folderName);
            StartApp.settle(1000);
        }
        folderScreen.findViewById(R.id.copy).performClick();
        tapText(ShadowDialog.getLatestDialog(), "Upload");
        assertEquals(Activity.RESULT_OK, shadowOf(folderScreen).getResultCode());
        shadowOf(destination).receiveResult(folder.intent, shadowOf(folderScreen).getResultCode(), null);
        assertTrue(destination.isFinishing());
    }

    /** The transfers screen, from the dashboard's menu; with runServices, the services do what it asked of them. */
    static Activity openQueue(DashboardActivity dashboard, boolean runServices) throws Exception {
        dashboard.findViewById(R.id.optionMenu).performClick();
        tapText(ShadowDialog.getLatestDialog(), "Upload / Download Status");
        Activity queue = StartApp.open(StartApp.awaitStart(dashboard));
        if (runServices) Device.run();
        return queue;
    }

    /** Runs the main looper one task at a time, as answers arrive, until the condition holds. */
    static void runUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            if (!main.isIdle()) main.runOneTask(); else Thread.sleep(10);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** The phone's connection comes and goes (Wi-Fi, as the app's receiver listens for it). */
    static void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** What Android tells the app when the Wi-Fi connection goes or comes back. */
    static void wifiChanged(boolean connected) throws InterruptedException {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        StartApp.settle(300);
    }

    static boolean notificationShown(int id) {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id) != null;
    }

    /** Taps the entry of the pop-up menu on screen. */
    static void tapMenuEntry(String title) throws InterruptedException {
        StartApp.settle(100);
        ListView entries = findList(shadowOf(app()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(((MenuItem) entries.getAdapter().getItem(i)).getTitle()))) {
                entries.performItemClick(null, i, entries.getAdapter().getItemId(i));
                StartApp.settle(100);
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the row of the list that shows the text (the list laid out as tapRow lays it out, no other row tapped). */
    static void tapRowShowing(RecyclerView list, String text) {
        rowShowing(list, text).performClick();
    }

    /** The row of the list that shows the text, the list laid out as tapRow lays it out. */
    static View rowShowing(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StartApp.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The texts of the rows the screen's list shows. */
    static List<String> rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.rec);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return StartApp.texts(list);
    }

    /**
     * From the dashboard's Documents: selects the files (put on the computer's Documents first),
     * taps download and accepts the cellular-data question; returns the transfers screen it opens
     * (for the test to show once the download service has started, as Android would).
     */
    static Intent downloadDocuments(DashboardActivity dashboard, String... names) throws Exception {
        Path docs = StartApp.computerFolder("sam-desktop").resolve("Documents");
        for (String name : names) Files.writeString(docs.resolve(name), "text of " + name);
        dashboard.findViewById(R.id.ldoc).performClick();
        FileTypeActivity documents = StartApp.open(StartApp.awaitStart(dashboard));
        RecyclerView list = documents.findViewById(R.id.rec);
        rows(documents);
        list.getChildAt(1).performLongClick();
        for (int i = 2; i <= names.length; i++) list.getChildAt(i).performClick();
        documents.fileTypeFragment.bottomActionMenu.findViewById(R.id.download).performClick();
        StartApp.settle(1000);
        tapText(ShadowDialog.getLatestDialog(), "Download");
        return StartApp.awaitStart(documents);
    }

    /** The downloads that Android's download manager holds and has not done yet. */
    static List<DownloadManager.Request> pendingDownloads() {
        ShadowDownloadManager manager = shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE));
        List<DownloadManager.Request> pending = new ArrayList<>();
        for (long id = 0; id < 1000; id++) {
            DownloadManager.Request request = manager.getRequest(id);
            int status = request == null ? DownloadManager.STATUS_SUCCESSFUL : shadowOf(request).getStatus();
            if (status != DownloadManager.STATUS_SUCCESSFUL && status != DownloadManager.STATUS_FAILED) pending.add(request);
        }
        return pending;
    }

    /** Android's download manager takes up what was enqueued: the downloads are running. */
    static void startPendingDownloads() {
        for (DownloadManager.Request request : pendingDownloads()) shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
    }

    /**
     * Android's part of a download, which Robolectric leaves to the test: fetches each pending
     * request's URL with its headers, writes the file where the request says, and marks it done.
     */
    static void deliverDownloads() throws Exception {
        for (DownloadManager.Request request : pendingDownloads()) {
            ShadowDownloadManager.ShadowRequest download = shadowOf(request);
            HttpURLConnection connection = (HttpURLConnection) new URL(download.getUri().toString()).openConnection();
            for (Pair<String, String> header : download.getRequestHeaders()) connection.setRequestProperty(header.first, header.second);
            if (connection.getResponseCode() != 200) {
                download.setStatus(DownloadManager.STATUS_FAILED);
                continue;
            }
            byte[] body;
            try (InputStream in = connection.getInputStream()) {
                body = in.readAllBytes();
            }
            File file = new File(download.getDestination().getPath());
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), body);
            download.setTotalSize(body.length);
            download.setBytesSoFar(body.length);
            download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        }
    }

    static void awaitRow(String status) throws Exception {
        for (int i = 0; i < 100 && uploads().countByStatus(status) == 0; i++) StartApp.settle(100);
        assertEquals(1, uploads().countByStatus(status));
        Device.run();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static UploadDao uploads() {
        return (UploadDao) AppDatabase.getInstance(app()).database.uploadDao();
    }

    /** A file on the phone's storage, as the picker would offer it. */
    static File localFile(String name, String text) throws Exception {
        File dir = new File(app().getExternalFilesDir(null), "DCIM");
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Taps the view (or its clickable parent) that shows the text. */
    static void tapText(Dialog dialog, String text) throws InterruptedException {
        tapText(dialog.getWindow().getDecorView(), text);
    }

    static void tapText(View root, String text) throws InterruptedException {
        View view = StartApp.find(root, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        StartApp.settle(100);
    }

    /** Runs the picker the caller started for a result, picks the files in the system picker and hands the result back. */
    static void pick(Activity caller, File... files) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class),
                request.intent).setup().get();
        Intent system = shadowOf(picker).getNextStartedActivity();
        Intent chosen = new Intent();
        if (files.length == 1) {
            chosen.setData(Uri.fromFile(files[0]));
        } else {
            android.content.ClipData clip = android.content.ClipData.newRawUri("", Uri.fromFile(files[0]));
            for (int i = 1; i < files.length; i++) clip.addItem(new android.content.ClipData.Item(Uri.fromFile(files[i])));
            chosen.setClipData(clip);
        }
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK, chosen);
        shadowOf(caller).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Android's part in running the app's services, which Robolectric leaves to the test. In the
     * order the app asked: a start creates the service (once) and hands it the start command, a
     * binding creates it and connects it; a service that was stopped (stopService or stopSelf) is
     * destroyed once nothing is bound to it. Android lists a service as running from its start.
     */
    @Implements(className = "android.app.ContextImpl")
    public static class Device extends ShadowContextImpl {
        static final Map<String, ServiceController<? extends Service>> live = new LinkedHashMap<>();
        static final Map<String, Set<ServiceConnection>> bindings = new HashMap<>();
        static final Set<String> stopped = new HashSet<>();
        static final Set<Service> selfStopsSeen = new HashSet<>();
        /** {name, intent, connection, kind} in the order the app asked. */
        static final List<Object[]> requests = new ArrayList<>();
        static final String START = "start", STOP = "stop", BIND = "bind", UNBIND = "unbind";

        static boolean ours(Intent intent) {
            return intent.getComponent() != null && intent.getComponent().getClassName().startsWith("org.elvinex.");
        }

        @Implementation
        protected ComponentName startService(Intent intent) {
            if (ours(intent)) requests.add(new Object[] {intent.getComponent().getClassName(), intent, null, START});
            return intent.getComponent();
        }

        @Implementation
        protected ComponentName startForegroundService(Intent intent) {
            return startService(intent);
        }

        @Implementation
        protected boolean stopService(Intent intent) {
            if (ours(intent)) requests.add(new Object[] {intent.getComponent().getClassName(), intent, null, STOP});
            return true;
        }

        @Implementation
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            if (ours(intent)) requests.add(new Object[] {intent.getComponent().getClassName(), intent, connection, BIND});
            return true;
        }

        @Implementation
        protected void unbindService(ServiceConnection connection) {
            requests.add(new Object[] {null, null, connection, UNBIND});
        }

        /** Whether Android would list the service as running now. */
        static boolean running(String name) {
            boolean running = live.containsKey(name);
            for (Object[] request : requests) {
                if (name.equals(request[0])) running = request[3] != STOP || !bindings.getOrDefault(name, Set.of()).isEmpty();
            }
            return running;
        }

        /** Runs what the app asked of its services, and lets their answers arrive, until it asks nothing more. */
        static void run() throws Exception {
            do {
                start();
                StartApp.settle(300);
                start();
            } while (!requests.isEmpty());
        }

        /** Runs what the app asked of its services so far. */
        static void start() throws Exception {
            while (!requests.isEmpty()) {
                Object[] request = requests.remove(0);
                String name = (String) request[0];
                Intent intent = (Intent) request[1];
                ServiceConnection connection = (ServiceConnection) request[2];
                if (request[3] == UNBIND) {
                    for (Set<ServiceConnection> set : bindings.values()) set.remove(connection);
                } else if (request[3] == STOP) {
                    stopped.add(name);
                } else {
                    ServiceController<? extends Service> service = live.get(name);
                    if (service == null) {
                        service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                        live.put(name, service);
                    }
                    if (request[3] == START) {
                        stopped.remove(name);
                        service.withIntent(intent).startCommand(0, 1);
                    } else if (bindings.computeIfAbsent(name, key -> new HashSet<>()).add(connection)) {
                        connection.onServiceConnected(intent.getComponent(), service.get().onBind(intent));
                    }
                }
                sweep();
            }
        }

        /** Destroys the stopped services that nothing is bound to. */
        static void sweep() {
            for (Map.Entry<String, ServiceController<? extends Service>> entry : live.entrySet()) {
                Service service = entry.getValue().get();
                if (shadowOf(service).isStoppedBySelf() && selfStopsSeen.add(service)) stopped.add(entry.getKey());
            }
            live.entrySet().removeIf(entry -> {
                if (!stopped.contains(entry.getKey()) || !bindings.getOrDefault(entry.getKey(), Set.of()).isEmpty()) return false;
                entry.getValue().destroy();
                stopped.remove(entry.getKey());
                return true;
            });
        }

        static void shutDown() {
            for (ServiceController<? extends Service> service : live.values()) service.destroy();
            live.clear();
            bindings.clear();
            stopped.clear();
            selfStopsSeen.clear();
            requests.clear();
        }
    }

    @Implements(ActivityManager.class)
    public static class Running extends ShadowActivityManager {
        @Implementation
        protected List<ActivityManager.RunningServiceInfo> getRunningServices(int max) {
            List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
            Set<String> names = new LinkedHashSet<>(Device.live.keySet());
            for (Object[] request : Device.requests) if (request[0] != null) names.add((String) request[0]);
            for (String name : names) {
                if (!Device.running(name)) continue;
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = new ComponentName(app(), name);
                list.add(info);
            }
            return list;
        }
    }

    static void awaitFile(Path path) throws InterruptedException {
        for (int i = 0; i < 100 && !Files.exists(path); i++) StartApp.settle(100);
        assertTrue("not uploaded: " + path, Files.exists(path));
    }
}
