package org.elvinex;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.idrive.elvinex.R;

import org.elvinex.activities.DashboardActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import app.recentfiles.dao.AppDatabase;
import app.recentfiles.dao.UploadDao;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Transfers: uploads (chosen files, all photos and videos, the queue), downloads, network changes. */
@RunWith(RobolectricTestRunner.class)
public class TransfersTest {

    @Test
    public void uploadChosenFilesFromTheDashboard() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            DashboardActivity dashboard = StartApp.dashboard();
            File[] photos = new File[5];
            for (int i = 0; i < photos.length; i++) photos[i] = localFile("beach" + i + ".jpg", "sand " + i);
            dashboard.bottomNav.setSelectedItemId(R.id.upload);
            tapText(ShadowDialog.getLatestDialog(), "Upload Select Photos / Videos");
            pick(dashboard, photos);
            Activity destination = StartApp.open(StartApp.awaitStart(dashboard));
            StartApp.tapRow(destination.findViewById(R.id.rec), 0);
            ShadowActivity.IntentForResult folder = shadowOf(destination).getNextStartedActivityForResult();
            Activity folderScreen = StartApp.open(folder.intent);
            folderScreen.findViewById(R.id.copy).performClick();
            // Over cellular data it asks first.
            tapText(ShadowDialog.getLatestDialog(), "Upload");
            assertEquals(Activity.RESULT_OK, shadowOf(folderScreen).getResultCode());
            shadowOf(destination).receiveResult(folder.intent, shadowOf(folderScreen).getResultCode(), null);
            assertTrue(destination.isFinishing());
            runStartedServices();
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
            runStartedServices();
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

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static UploadDao uploads() {
        return (UploadDao) AppDatabase.getInstance(app()).database.uploadDao();
    }

    /** A file on the phone's storage, as the picker would offer it. */
    static File localFile(String name, String text) throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = new File(app().getExternalFilesDir(null), "DCIM");
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Taps the view (or its clickable parent) that shows the text. */
    static void tapText(Dialog dialog, String text) throws InterruptedException {
        View view = find(dialog.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        StartApp.settle(100);
    }

    static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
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

    /** Creates and starts the services the app asked Android to start, as Android would, and lists them as running. */
    static List<Service> runStartedServices() throws Exception {
        List<Service> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create().startCommand(0, 1);
            started.add(controller.get());
        }
        StartApp.settle(200);
        return started;
    }

    static void awaitFile(Path path) throws InterruptedException {
        for (int i = 0; i < 100 && !Files.exists(path); i++) StartApp.settle(100);
        assertTrue("not uploaded: " + path, Files.exists(path));
    }
}
