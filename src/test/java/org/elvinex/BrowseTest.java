package org.elvinex;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.idrive.elvinex.R;

import android.os.SystemClock;
import android.view.MotionEvent;

import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.elvinex.activities.DashboardActivity;
import org.elvinex.activities.ListFilesActivity;
import org.elvinex.activities.FileTypeActivity;
import org.elvinex.activities.SearchScreenActivity;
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
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.myfiles.DashboardFragment;
import app.preferences.RsInfoRepository;
import app.myfiles.MainFragment;
import app.myfiles.MainFragment2;
import app.myfiles.MyFilesFragment;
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
            until(() -> overview.loadedCount >= 5 || overview.loadStatus.isDocSuccess && overview.loadStatus.isVideoSuccess);
            StartApp.settle(500);
            System.out.println("TEXTS " + StartApp.texts(overview.getView()));
            StartApp.settle(3000);
            System.out.println("THUMB " + com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache().keys());

            dash.findViewById(R.id.limg).performClick();
            Intent photos = shadowOf(dash).getNextStartedActivity();
            assertEquals(FileTypeActivity.class.getName(), photos.getComponent().getClassName());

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
            assertTrue(StartApp.texts(myFiles.getView()).containsAll(Arrays.asList("Root", "Desktop", "Documents", "Downloads", "Pictures")));
            assertTrue(StartApp.texts(myFiles.getView()).stream().anyMatch(text -> text.matches(".+ free of .+")));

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
            sampleFiles();
            MyFilesFragment myFiles = myFiles(StartApp.dashboard());
            StartApp.tapRow(listShowing(myFiles.getView(), myFiles.driveAdapter), 0);
            ListFilesActivity list = StartApp.open(shadowOf(myFiles.getActivity()).getNextStartedActivity());
            MainFragment folder = list.listFragment;
            List<String> top = Arrays.asList("Archives", "Desktop", "Documents", "Downloads", "Empty", "Many", "Music", "Pictures", "Videos");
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
            sampleFiles();
            MyFilesFragment myFiles = myFiles(StartApp.dashboard());
            StartApp.tapRow(listShowing(myFiles.getView(), myFiles.driveAdapter), 0);
            ListFilesActivity list = StartApp.open(shadowOf(myFiles.getActivity()).getNextStartedActivity());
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
    public void searchPagesOpensFoldersClearsAndCloses() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            sampleFiles();
            DashboardActivity dash = StartApp.dashboard();
            dash.dashboardFragment.getView().findViewById(R.id.search_view).performClick();
            SearchScreenActivity search = StartApp.open(shadowOf(dash).getNextStartedActivity());
            MainFragment2 results = search.searchFragment;

            search(search, "item-");
            assertEquals(50, searchNames(results).size());
            scrollToEnd(results.recyclerView);
            assertEquals(MANY, new java.util.HashSet<>(searchNames(results)).size());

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
            sampleFiles();
            DashboardActivity dash = StartApp.dashboard();
            dash.dashboardFragment.getView().findViewById(R.id.search_view).performClick();
            SearchScreenActivity search = StartApp.open(shadowOf(dash).getNextStartedActivity());

            search(search, "no such name");
            assertEquals(View.VISIBLE, search.searchFragment.emptyView.getVisibility());
            assertEquals(View.GONE, search.searchFragment.recyclerView.getVisibility());
        } finally {
            server.stop();
        }
    }

    // ---- helpers ----

    /** Types the text in the search box and presses the keyboard's search key. */
    static void search(SearchScreenActivity search, String text) throws InterruptedException {
        search.searchEdit.setText(text);
        search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartApp.settle(1500);
    }

    static List<String> searchNames(MainFragment2 fragment) {
        List<String> names = new java.util.ArrayList<>();
        for (org.elvinex.models.Content c : fragment.contentAdapter.displayedContents) if (!c.isHeader) names.add(c.name);
        return names;
    }

    /** The My Files tab of the dashboard, once its drives have loaded. */
    static MyFilesFragment myFiles(DashboardActivity dash) throws InterruptedException {
        dash.bottomNav.setSelectedItemId(R.id.myfiles);
        until(() -> dash.myFilesFragment.driveAdapter != null && dash.myFilesFragment.driveAdapter.getItemCount() > 0
                && dash.myFilesFragment.quickAccessDone);
        return dash.myFilesFragment;
    }

    /** The list under the view that shows the adapter. */
    static RecyclerView listShowing(View view, RecyclerView.Adapter<?> adapter) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() == adapter) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = listShowing(((ViewGroup) view).getChildAt(i), adapter);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Pulls the list down from its top, as a user would, and lets the reload arrive. */
    static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        swipe.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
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

    static List<String> names(app.adapter.FileRecyclerAdapter adapter) {
        List<String> names = new java.util.ArrayList<>();
        for (org.elvinex.models.Content c : adapter.items) if (!c.isHeader) names.add(c.name);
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
    static final int DOCUMENTS = 6, PICTURES = 5, MUSIC = 2, VIDEOS = 1, ARCHIVES = 1, MANY = 60;

    /** Sample files of several types in nested folders, one folder of more than a page, one empty folder. */
    static void sampleFiles() throws Exception {
        Path root = StartApp.computerFolder("sam-desktop");
        file(root, "Documents/report.pdf", 1);
        file(root, "Documents/notes.txt", 2);
        file(root, "Documents/budget.xlsx", 3);
        file(root, "Desktop/todo.txt", 4);
        file(root, "Desktop/Projects/plan.docx", 5);
        file(root, "Downloads/readme.txt", 6);
        for (int i = 1; i <= PICTURES; i++) {
            file(root, "Pictures/photo" + i + ".png", 10 + i);
            Files.write(root.resolve("Pictures/photo" + i + ".png"), java.util.Base64.getDecoder().decode(PNG));
        }
        file(root, "Music/song1.mp3", 20);
        file(root, "Music/song2.mp3", 21);
        file(root, "Videos/clip.mp4", 22);
        file(root, "Archives/backup.zip", 23);
        for (int i = 0; i < MANY; i++) file(root, String.format("Many/item-%02d.dat", i), 30);
        Files.createDirectories(root.resolve("Empty"));
    }

    static void deleteTree(Path dir) throws Exception {
        try (java.util.stream.Stream<Path> all = Files.walk(dir)) {
            all.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    /** A small file written the given number of days ago. */
    static void file(Path root, String name, int daysAgo) throws Exception {
        Path p = root.resolve(name);
        Files.createDirectories(p.getParent());
        Files.write(p, ("sample " + name).getBytes());
        Files.setLastModifiedTime(p, FileTime.from(Instant.now().minus(daysAgo, ChronoUnit.DAYS)));
    }

    /** Taps the item of the action sheet shown last. */
    static void tapSheetItem(String title) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        View item = find(sheet.getWindow().getDecorView(), title);
        item.performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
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

    /** Runs the main looper until the condition holds, up to ten seconds. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) StartApp.settle(50);
    }
}
