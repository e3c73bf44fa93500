package org.elvinex;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.idrive.elvinex.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.elvinex.activities.DashboardActivity;
import org.elvinex.activities.FileTypeActivity;
import org.elvinex.activities.ListFilesActivity;
import org.elvinex.activities.SearchActivity;
import org.elvinex.activities.SearchScreenActivity;
import org.elvinex.models.Content;
import org.elvinex.models.HomeNavModel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import app.adapter.FileRecyclerAdapter;
import app.myfiles.DashboardFragment;
import app.myfiles.FileTypeFragment;
import app.myfiles.MainFragment;
import app.myfiles.MainFragment2;
import app.myfiles.MyFilesFragment;
import app.myfiles.SearchFragment;
import app.preferences.RsInfoRepository;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing from the dashboard: overview, drives and quick access, folder lists, search, file-type views. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Test
    public void dashboardCountsEachTypeAndOpensItsViews() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            sampleFiles();
            DashboardActivity dash = StartApp.dashboard();
            DashboardFragment overview = dash.dashboardFragment;
            until(() -> thumbnails(server).size() >= 5);
            assertEquals(Arrays.asList("(" + PICTURES + ")", "(" + VIDEOS + ")", "(" + MUSIC + ")", "(" + DOCUMENTS + ")",
                    "(" + ARCHIVES + ")"), Arrays.asList(text(overview, R.id.img_count), text(overview, R.id.vid_count),
                    text(overview, R.id.music_count), text(overview, R.id.doc_count), text(overview, R.id.ar_count)));
            // The four newest photos and the video, fetched from the relay's thumb call.
            List<String> thumbs = thumbnails(server);
            for (String name : Arrays.asList("Pictures/photo1.png", "Pictures/photo2.png", "Pictures/photo3.png",
                    "Pictures/photo4.png", "Videos/clip.mp4")) {
                assertTrue(name, thumbs.stream().anyMatch(url -> url.contains("/v1/thumb/") && url.contains(name)));
            }

            int[] tiles = {R.id.limg, R.id.lvideos, R.id.lmusic, R.id.ldoc, R.id.lzip};
            String[] types = {"image_only", "video_only", "audio_only", "document_only", "compressed_only"};
            for (int i = 0; i < tiles.length; i++) {
                dash.findViewById(tiles[i]).performClick();
                Intent view = shadowOf(dash).getNextStartedActivity();
                assertEquals(FileTypeActivity.class.getName(), view.getComponent().getClassName());
                assertEquals(types[i], ((HomeNavModel) view.getBundleExtra("key_data").getParcelable("key_data")).key);
            }

            dash.findViewById(R.id.filter).performClick();
            tapSheetItem("Documents");
            Intent search = shadowOf(dash).getNextStartedActivity();
            assertEquals(SearchScreenActivity.class.getName(), search.getComponent().getClassName());
            assertEquals("document_only", ((HomeNavModel) search.getParcelableExtra("key_data")).key);
        } finally {
            server.stop();
        }
    }

    @Test
    public void drivesShowSpaceAndQuickAccessOpensDesktop() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            sampleFiles();
            MyFilesFragment myFiles = myFiles(StartApp.dashboard());
            List<String> shown = StartApp.texts(myFiles.getView());
            assertTrue(shown.containsAll(Arrays.asList("Root", "Desktop", "Documents", "Downloads", "Pictures")));
            assertTrue(shown.stream().anyMatch(text -> text.matches(".+ free of .+")));

            myFiles.getView().findViewById(R.id.frame_desktop).performClick();
            ListFilesActivity desktop = StartApp.open(shadowOf(myFiles.getActivity()).getNextStartedActivity());
            assertEquals(Arrays.asList("Projects", "todo.txt"), names(desktop.listFragment.adapter));
        } finally {
            server.stop();
        }
    }

    @Test
    public void folderListPagesGoesUpAndRefreshes() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            ListFilesActivity list = rootFolder();
            MainFragment folder = list.listFragment;
            List<String> top = Arrays.asList("Archives", "Desktop", "Documents", "Downloads", "Empty", "Many", "Music",
                    "Pictures", "Videos");
            assertEquals(top, names(folder.adapter));

            file(StartApp.computerFolder("sam-desktop"), "Added.txt", 0);
            pullToRefresh(folder.swipeRefresh);
            assertEquals("Added.txt", names(folder.adapter).get(top.size()));

            StartApp.tapRow(folder.recycler, top.indexOf("Many"));
            StartApp.settle(1500);
            assertEquals(50, names(folder.adapter).size());
            scrollToEnd(folder.recycler);
            List<String> many = names(folder.adapter);
            assertEquals(MANY, many.size());
            assertEquals("item-00.dat", many.get(0));
            assertEquals("item-59.dat", many.get(MANY - 1));

            list.onBackPressed();
            assertEquals("Added.txt", names(folder.adapter).get(top.size()));

            folder.getView().findViewById(R.id.gridview).performClick();
            assertTrue(folder.recycler.getLayoutManager() instanceof GridLayoutManager);
            assertFalse(new RsInfoRepository(list).isItemView());
            folder.getView().findViewById(R.id.filter).performClick();
            tapSheetItem("Name (Z to A)");
            StartApp.settle(1500);
            assertEquals("Videos", names(folder.adapter).get(0));
        } finally {
            server.stop();
        }
    }

    @Test
    public void folderListShowsEmptyAndErrorViews() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            ListFilesActivity list = rootFolder();
            MainFragment folder = list.listFragment;

            StartApp.tapRow(folder.recycler, names(folder.adapter).indexOf("Empty"));
            StartApp.settle(1500);
            assertEquals(View.VISIBLE, folder.emptyView.getVisibility());
            assertEquals("No files", ((TextView) folder.emptyView.findViewById(R.id.no_files_tv)).getText().toString());

            list.onBackPressed();
            deleteTree(StartApp.computerFolder("sam-desktop").resolve("Music"));
            StartApp.tapRow(folder.recycler, names(folder.adapter).indexOf("Music"));
            StartApp.settle(1500);
            assertEquals(View.VISIBLE, folder.errorLayout.getVisibility());
            assertEquals("Folder not found.", ((TextView) folder.errorLayout.findViewById(R.id.errortv)).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void retryAndBackFromAGoneFolderKeepTheParent() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            ListFilesActivity list = rootFolder();
            MainFragment folder = list.listFragment;
            List<String> top = names(folder.adapter);
            deleteTree(StartApp.computerFolder("sam-desktop").resolve("Music"));
            StartApp.tapRow(folder.recycler, top.indexOf("Music"));
            StartApp.settle(1500);
            folder.errorLayout.findViewById(R.id.error_button_retry).performClick();
            StartApp.settle(1500);
            assertEquals(View.VISIBLE, folder.errorLayout.getVisibility());

            list.onBackPressed();
            assertFalse(list.isFinishing());
            assertEquals(top, names(folder.adapter));
            assertEquals(View.GONE, folder.errorLayout.getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void searchPagesOpensFoldersClearsAndCloses() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            SearchScreenActivity search = searchScreen();
            MainFragment2 results = search.searchFragment;

            search(search, "item-");
            assertEquals(50, searchNames(results).size());
            scrollToEnd(results.recyclerView);
            assertEquals(MANY, new HashSet<>(searchNames(results)).size());

            search.findViewById(R.id.clear_text).performClick();
            assertEquals("", search.searchEdit.getText().toString());
            search(search, "proj");
            assertEquals(Arrays.asList("Projects"), searchNames(results));
            StartApp.tapRow(results.recyclerView, 0);
            StartApp.settle(1500);
            assertEquals(Arrays.asList("plan.docx"), searchNames(results));

            search.onBackPressed();
            assertEquals(Arrays.asList("Projects"), searchNames(results));
            assertFalse(search.isFinishing());
            search.findViewById(R.id.cancel).performClick();
            assertTrue(search.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void searchWithoutResultsShowsEmptyView() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            SearchScreenActivity search = searchScreen();

            search(search, "no such name");
            assertEquals(View.VISIBLE, search.searchFragment.emptyView.getVisibility());
            assertEquals(View.GONE, search.searchFragment.recyclerView.getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void searchListPagesAndOpensFoldersFoundDeeperAtTheirOwnPath() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            file(StartApp.computerFolder("sam-desktop"), "Documents/Tide Logs/tide-march.txt", 1);
            file(StartApp.computerFolder("sam-desktop"), "Documents/Tide Pools/march.log", 1);
            SearchFragment results = searchList("item-");
            assertEquals(50, searchNames(results).size());
            scrollToEnd(results.recyclerView);
            assertEquals(MANY, searchNames(results).size());
            assertEquals(MANY, new HashSet<>(searchNames(results)).size());

            search(results, "tide");
            List<String> found = searchNames(results);
            StartApp.tapRow(results.recyclerView, found.indexOf("Tide Pools"));
            StartApp.settle(1500);
            assertEquals(View.VISIBLE, results.emptyView.getVisibility());
            results.requireActivity().onBackPressed();
            assertEquals(found, searchNames(results));
            assertEquals(View.VISIBLE, results.recyclerView.getVisibility());
            assertEquals(View.GONE, results.emptyView.getVisibility());
            StartApp.tapRow(results.recyclerView, found.indexOf("Tide Logs"));
            StartApp.settle(1500);
            assertEquals(Arrays.asList("tide-march.txt"), searchNames(results));
        } finally {
            server.stop();
        }
    }

    @Test
    public void searchListDeletesAResultAndHidesTheLoader() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            SearchFragment results = searchList("report");
            StartApp.tapRow(results.recyclerView, searchNames(results).indexOf("report.pdf"));
            tapSheetItem("Delete");
            StartApp.settle(1500);
            assertFalse(Files.exists(StartApp.computerFolder("sam-desktop").resolve("Documents/report.pdf")));
            assertFalse(searchNames(results).contains("report.pdf"));
            assertEquals(View.GONE, results.loaderView.getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void fileTypeViewsShowEachTypeWithDateHeadersAndPages() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            withCameraPictures();
            DashboardActivity dash = StartApp.dashboard();

            // Images: a gallery of four columns (ITEM_VIEW is list), date headers across it, pages of 100.
            FileTypeFragment photos = fileType(dash, R.id.limg);
            assertEquals(100, photos.adapter.allItems.size());
            GridLayoutManager gallery = (GridLayoutManager) photos.recyclerView.getLayoutManager();
            assertEquals(4, gallery.getSpanCount());
            assertTrue(photos.adapter.items.get(0).isHeader);
            assertEquals(4, gallery.getSpanSizeLookup().getSpanSize(0));
            assertEquals(1, gallery.getSpanSizeLookup().getSpanSize(1));
            scrollToEnd(photos.recyclerView);
            assertEquals(CAMERA + PICTURES, new HashSet<>(names(photos.adapter)).size());
            assertEquals(CAMERA + PICTURES, photos.adapter.allItems.size());

            // The grid, once chosen, is kept (ITEM_VIEW) for the next views.
            photos.getView().findViewById(R.id.gridview).performClick();
            assertFalse(new RsInfoRepository(dash).isItemView());
            FileTypeFragment videos = fileType(dash, R.id.lvideos);
            assertEquals(Arrays.asList("clip.mp4"), names(videos.adapter));
            GridLayoutManager grid = (GridLayoutManager) videos.recyclerView.getLayoutManager();
            assertEquals(2, grid.getSpanCount());
            assertEquals(2, grid.getSpanSizeLookup().getSpanSize(0));
            assertEquals(Arrays.asList("song1.mp3", "song2.mp3"), names(fileType(dash, R.id.lmusic).adapter));

            // Documents and archives are lists, newest first.
            FileTypeFragment documents = fileType(dash, R.id.ldoc);
            assertFalse(documents.recyclerView.getLayoutManager() instanceof GridLayoutManager);
            assertEquals(Arrays.asList("report.pdf", "notes.txt", "budget.xlsx", "todo.txt", "plan.docx", "readme.txt"),
                    names(documents.adapter));
            assertEquals(Arrays.asList("backup.zip"), names(fileType(dash, R.id.lzip).adapter));
        } finally {
            server.stop();
        }
    }

    @Test
    public void fileTypeViewDeletesTheSelection() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            Path root = withCameraPictures();
            FileTypeFragment photos = fileType(StartApp.dashboard(), R.id.limg);

            // Two photos of a long list are selected and deleted after the confirmation.
            List<Content> items = photos.adapter.items;
            int first = items.get(0).isHeader ? 1 : 0, second = items.get(first + 1).isHeader ? first + 2 : first + 1;
            List<String> chosen = Arrays.asList(items.get(first).name, items.get(second).name);
            row(photos.recyclerView, first).performLongClick();
            row(photos.recyclerView, second).performClick();
            photos.bottomActionMenu.findViewById(R.id.optionMenu).performClick();
            tapSheetItem("Delete");
            tapSheetItem("Delete");
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            until(() -> !photos.adapter.selectionMode);
            StartApp.settle(500);
            for (String name : chosen) assertFalse(name, Files.exists(root.resolve("Pictures").resolve(name)));
            assertFalse(names(photos.adapter).contains(chosen.get(0)));
        } finally {
            server.stop();
        }
    }

    // ---- helpers ----

    /** The text of a view of the dashboard. */
    static String text(DashboardFragment overview, int id) {
        return ((TextView) overview.getView().findViewById(id)).getText().toString();
    }

    /** The thumbnails that the image loader holds from this server. */
    static List<String> thumbnails(StandInServer server) {
        List<String> urls = new ArrayList<>();
        for (String key : ImageLoader.getInstance().getMemoryCache().keys()) {
            if (key.startsWith(server.baseUrl())) urls.add(key);
        }
        return urls;
    }

    /** Taps the dashboard's tile and returns the file-type view it opens, once its first page is in. */
    static FileTypeFragment fileType(DashboardActivity dash, int tile) throws Exception {
        dash.findViewById(tile).performClick();
        FileTypeActivity view = StartApp.open(shadowOf(dash).getNextStartedActivity());
        until(() -> view.fileTypeFragment.adapter.getItemCount() > 0);
        return view.fileTypeFragment;
    }

    /** Types the text in the search box and presses the keyboard's search key. */
    static void search(SearchScreenActivity search, String text) throws InterruptedException {
        search.searchEdit.setText(text);
        search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartApp.settle(1500);
    }

    /** The names of the items the search screen shows, header rows aside. */
    static List<String> searchNames(MainFragment2 fragment) {
        List<String> names = new ArrayList<>();
        for (Content c : fragment.contentAdapter.displayedContents) if (!c.isHeader) names.add(c.name);
        return names;
    }

    /** The names of the items the search list (SearchActivity) shows. */
    static List<String> searchNames(SearchFragment fragment) {
        List<String> names = new ArrayList<>();
        for (Content c : fragment.adapter.displayedContents) names.add(c.name);
        return names;
    }

    /** From the app's start, the search list opened on the computer's root, the text searched. */
    static SearchFragment searchList(String text) throws Exception {
        sampleFiles();
        SearchActivity search = StartApp.open(new Intent(StartApp.dashboard(), SearchActivity.class).putExtra("KEY_NAME", "/"));
        search(search.searchFragment, text);
        return search.searchFragment;
    }

    /** Types the text in the search list's box and presses the keyboard's search key. */
    static void search(SearchFragment results, String text) throws InterruptedException {
        TextView query = results.getView().findViewById(R.id.search_edt);
        query.setText(text);
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartApp.settle(1500);
    }

    /** From the app's start, the dashboard's My Files tab, its drive tapped: the list of the drive's top folder. */
    static ListFilesActivity rootFolder() throws Exception {
        sampleFiles();
        MyFilesFragment myFiles = myFiles(StartApp.dashboard());
        StartApp.tapRow(StartApp.listShowing(myFiles.getView(), myFiles.driveAdapter), 0);
        return StartApp.open(shadowOf(myFiles.getActivity()).getNextStartedActivity());
    }

    /** From the app's start, the search screen that the dashboard's search box opens. */
    static SearchScreenActivity searchScreen() throws Exception {
        sampleFiles();
        DashboardActivity dash = StartApp.dashboard();
        dash.dashboardFragment.getView().findViewById(R.id.search_view).performClick();
        return StartApp.open(shadowOf(dash).getNextStartedActivity());
    }

    /** The My Files tab of the dashboard, once its drives have loaded. */
    static MyFilesFragment myFiles(DashboardActivity dash) throws InterruptedException {
        dash.bottomNav.setSelectedItemId(R.id.myfiles);
        until(() -> dash.myFilesFragment.driveAdapter != null && dash.myFilesFragment.driveAdapter.getItemCount() > 0
                && dash.myFilesFragment.quickAccessDone);
        return dash.myFilesFragment;
    }

    /** The row at the position of a list, laid out as on a screen. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Pulls the list down from its top, as a user would, and lets the reload arrive. */
    static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        swipe.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        swipe.layout(0, 0, 1080, 1920);
        long now = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 100, 0));
        for (int y = 150; y <= 1500; y += 50) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 1600, MotionEvent.ACTION_UP, 500, 1500, 0));
        assertTrue(swipe.isRefreshing());
        // The spinner's animation ends as it is drawn, and its end tells the listener; nothing is
        // drawn here, so the listener is told as the animation's end would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        StartApp.settle(1500);
    }

    /** The names of the items a folder list or file-type view shows, header rows aside. */
    static List<String> names(FileRecyclerAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (Content c : adapter.items) if (!c.isHeader) names.add(c.name);
        return names;
    }

    /** Flings the list to its end, as a user would, and lets the next page arrive. */
    static void scrollToEnd(RecyclerView list) throws InterruptedException {
        for (int i = 0; i < 20 && list.canScrollVertically(1); i++) {
            list.fling(0, 50000);
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        }
        StartApp.settle(1500);
    }

    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";
    static final int CAMERA = 130, DOCUMENTS = 6, PICTURES = 5, MUSIC = 2, VIDEOS = 1, ARCHIVES = 1, MANY = 60;

    /** Sample files of several types in nested folders, one folder of more than a page, one empty folder. */
    static void sampleFiles() throws Exception {
        Path root = StartApp.computerFolder("sam-desktop");
        file(root, "Documents/report.pdf", 1);
        file(root, "Documents/notes.txt", 2);
        file(root, "Documents/budget.xlsx", 3);
        file(root, "Desktop/todo.txt", 4);
        file(root, "Desktop/Projects/plan.docx", 5);
        file(root, "Downloads/readme.txt", 6);
        for (int i = 1; i <= PICTURES; i++) picture(root, "Pictures/photo" + i + ".png", 10 + i);
        file(root, "Music/song1.mp3", 20);
        file(root, "Music/song2.mp3", 21);
        file(root, "Videos/clip.mp4", 22);
        file(root, "Archives/backup.zip", 23);
        for (int i = 0; i < MANY; i++) file(root, String.format("Many/item-%02d.dat", i), 30);
        Files.createDirectories(root.resolve("Empty"));
    }

    /** Deletes the folder and all it holds. */
    static void deleteTree(Path dir) throws Exception {
        try (Stream<Path> all = Files.walk(dir)) {
            all.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    /** The sample files and more pictures than a page holds, three a day; returns the computer's folder. */
    static Path withCameraPictures() throws Exception {
        sampleFiles();
        Path root = StartApp.computerFolder("sam-desktop");
        for (int i = 0; i < CAMERA; i++) picture(root, String.format("Camera/img-%03d.png", i), 40 + i / 3);
        return root;
    }

    /** A picture of one pixel taken the given number of days ago. */
    static void picture(Path root, String name, int daysAgo) throws Exception {
        write(root, name, Base64.getDecoder().decode(PNG), daysAgo);
    }

    /** A small file written the given number of days ago. */
    static void file(Path root, String name, int daysAgo) throws Exception {
        write(root, name, ("sample " + name).getBytes(), daysAgo);
    }

    static void write(Path root, String name, byte[] bytes, int daysAgo) throws Exception {
        Path p = root.resolve(name);
        Files.createDirectories(p.getParent());
        Files.write(p, bytes);
        Files.setLastModifiedTime(p, FileTime.from(Instant.now().minus(daysAgo, ChronoUnit.DAYS)));
    }

    /** Taps the item of the action sheet shown last. */
    static void tapSheetItem(String title) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        View item = StartApp.find(sheet.getWindow().getDecorView(), title);
        item.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds, up to ten seconds. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) StartApp.settle(50);
    }
}
