package org.elvinex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.idrive.elvinex.R;

import org.elvinex.activities.DashboardActivity;
import org.elvinex.activities.FileTypeActivity;
import org.elvinex.activities.ListFilesActivity;
import org.elvinex.activities.MoveCopyActivity;
import org.elvinex.activities.MyfilesMoveCopyActivity;
import org.elvinex.activities.SearchScreenActivity;
import org.elvinex.database.AppDB;
import org.elvinex.models.Content;
import org.elvinex.models.RecentFilesModel;
import org.elvinex.models.Shortcuts;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import app.adapter.DriveAdapter;
import app.myfiles.FileListFragment2;
import app.myfiles.FileTypeFragment;
import app.myfiles.MainFragment;
import app.myfiles.MainFragment2;
import app.recentfiles.dao.AppDatabase;
import app.util.HelperClass;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** File operations from the folder list, the search results and the file-type view, against the relay. */
@RunWith(RobolectricTestRunner.class)
public class FileOpsTest {

    @Test
    public void createFolderInTheFolderListAndAnExistingName() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            View options = folderList(StartApp.dashboard()).listFragment.getView().findViewById(R.id.optionMenu);
            createFolder(options, "Reports");
            assertTrue(Files.isDirectory(StartApp.computerFolder("sam-desktop").resolve("Reports")));
            assertEquals("New folder has been created.", ShadowToast.getTextOfLatestToast());

            createFolder(options, "Documents");
            assertEquals("Error :An item with this name already exists.", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }

    @Test
    public void createFolderInsideASubFolder() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            Path root = StartApp.computerFolder("sam-desktop");
            Files.createDirectories(root.resolve("Tax Returns 2024"));
            MainFragment folders = folderList(StartApp.dashboard()).listFragment;
            row(folders.recycler, "Tax Returns 2024").performClick();
            StartApp.settle(1000);
            createFolder(folders.getView().findViewById(R.id.optionMenu), "Scans");
            assertTrue(Files.isDirectory(root.resolve("Tax Returns 2024").resolve("Scans")));
            assertFalse(Files.exists(root.resolve("Tax Returns 2024Scans")));
        } finally {
            server.stop();
        }
    }

    @Test
    public void renameAFileAndAFolderInTheSearchResults() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            Path root = StartApp.computerFolder("sam-desktop");
            Files.createDirectories(root.resolve("Documents").resolve("Reports"));
            Files.writeString(root.resolve("Documents").resolve("report.txt"), "q1");
            SearchScreenActivity search = searchResults(StartApp.dashboard(), "report");
            MainFragment2 results = search.searchFragment;

            // The file: Done stays off for the unchanged name; a "?" typed last is filtered out.
            renameInResults(results, "report.txt", "summary.txt?");
            assertTrue(Files.exists(root.resolve("Documents").resolve("summary.txt")));
            assertFalse(Files.exists(root.resolve("Documents").resolve("report.txt")));
            assertEquals("File renamed successfully.", ShadowToast.getTextOfLatestToast());

            renameInResults(results, "Reports", "Archive");
            assertTrue(Files.isDirectory(root.resolve("Documents").resolve("Archive")));
            assertFalse(Files.exists(root.resolve("Documents").resolve("Reports")));
        } finally {
            server.stop();
        }
    }

    @Test
    public void anEmptyNameIsRefusedOnRename() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            MainFragment folders = folderList(StartApp.dashboard()).listFragment;
            selectionOption(folders.recycler, "Pictures", folders.bottomActionMenu, "Rename");
            EditText name = latestDialog().findViewById(R.id.edt);
            name.setText("  ");
            assertEquals("Please fill out this field.", name.getError().toString());
            assertFalse(latestDialog().findViewById(R.id.save).isEnabled());
            assertTrue(Files.isDirectory(StartApp.computerFolder("sam-desktop").resolve("Pictures")));
        } finally {
            server.stop();
        }
    }

    @Test
    public void copySeveralAndMoveOne() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            Path root = StartApp.computerFolder("sam-desktop");
            for (String name : new String[]{"a.txt", "b.txt", "c.txt"}) Files.writeString(root.resolve(name), name);
            ListFilesActivity list = folderList(StartApp.dashboard());
            MainFragment folders = list.listFragment;

            // Copy a.txt and b.txt into a folder made in the move/copy target list.
            row(folders.recycler, "a.txt").performLongClick();
            row(folders.recycler, "b.txt").performClick();
            FileListFragment2 target = copyTarget(list, folders.bottomActionMenu.findViewById(R.id.copy));
            createFolder(target.getView().findViewById(R.id.bottom_action_menu).findViewById(R.id.optionMenu), "Target");
            row(target.recyclerView, "Target").performClick();
            StartApp.settle(1000);
            tap(target.getView().findViewById(R.id.copy), "");
            StartApp.settle(1500);
            assertTrue(target.getActivity().isFinishing());
            for (String name : new String[]{"a.txt", "b.txt"}) {
                assertEquals(name, Files.readString(root.resolve("Target").resolve(name)));
                assertTrue(Files.exists(root.resolve(name)));
            }

            // Move c.txt: Cut in the selection's options, then Paste in the folder.
            returnFromCopyTarget(list);
            selectionOption(folders.recycler, "c.txt", folders.bottomActionMenu, "Cut");
            row(folders.recycler, "Target").performClick();
            StartApp.settle(1000);
            tap(folders.getView().findViewById(R.id.optionMenu), "");
            tap(latestDialog(), "Paste");
            StartApp.settle(1000);
            assertEquals("c.txt", Files.readString(root.resolve("Target").resolve("c.txt")));
            assertFalse(Files.exists(root.resolve("c.txt")));
            assertEquals("Content moved successfully.", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aConflictAnsweredWithEachChoice() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            Path root = StartApp.computerFolder("sam-desktop");
            Files.createDirectories(root.resolve("Target"));
            Files.writeString(root.resolve("Target").resolve("a.txt"), "old");
            Files.writeString(root.resolve("a.txt"), "new");
            ListFilesActivity list = folderList(StartApp.dashboard());
            String[] choices = {"Skip", "Replace", "Keep both"};
            String[] afterwards = {"old", "new", "new"};
            for (int i = 0; i < choices.length; i++) {
                row(list.listFragment.recycler, "a.txt").performLongClick();
                FileListFragment2 target = copyTarget(list, list.listFragment.bottomActionMenu.findViewById(R.id.copy));
                row(target.recyclerView, "Target").performClick();
                StartApp.settle(1000);
                tap(target.getView().findViewById(R.id.copy), "");
                StartApp.settle(1000);
                View dialog = latestDialog();
                assertEquals("a.txt already exists in this folder.", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
                tap(dialog, choices[i]);
                tap(dialog, "Apply");
                StartApp.settle(1000);
                assertEquals(choices[i], afterwards[i], Files.readString(root.resolve("Target").resolve("a.txt")));
                returnFromCopyTarget(list);
            }
            assertEquals("new", Files.readString(root.resolve("Target").resolve("a (1).txt")));
        } finally {
            server.stop();
        }
    }

    @Test
    public void propertiesOfAFileAndAFolder() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            Path root = StartApp.computerFolder("sam-desktop");
            Files.writeString(root.resolve("backup.zip"), "0123456789");
            Files.writeString(root.resolve("Documents").resolve("notes.txt"), "hello");

            // A file, from the file-type view: the sheet of PropertiesTask.
            DashboardActivity dash = StartApp.dashboard();
            FileTypeActivity archives = fileTypeView(dash);
            FileTypeFragment view = archives.fileTypeFragment;
            row(view.getView().findViewById(R.id.rec), "backup.zip").performClick();
            tap(latestDialog(), "Properties ");
            StartApp.settle(1000);
            assertEquals(List.of("backup.zip", "application/zip - 10 B", "application/zip", "10 B"), StartApp.texts(view.sheetView).subList(0, 4));
            assertEquals("/backup.zip", ((TextView) view.sheetView.findViewById(R.id.l_path)).getText().toString());

            // A folder, from the folder list's selection: the sheet of MyFilesPropertiesCallback.
            MainFragment folders = folderList(dash).listFragment;
            selectionOption(folders.recycler, "Documents", folders.bottomActionMenu, "Properties");
            StartApp.settle(1000);
            assertEquals(List.of("Documents", "folder - 5 B", "folder", "5 B"), StartApp.texts(folders.sheetView).subList(0, 4));
            assertEquals("/Documents", ((TextView) folders.sheetView.findViewById(R.id.l_path)).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void theFileTypeViewsPropertiesTellTheAgeOfANewFile() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            Files.writeString(StartApp.computerFolder("sam-desktop").resolve("fresh.zip"), "new");
            FileTypeFragment view = fileTypeView(StartApp.dashboard()).fileTypeFragment;
            row(view.getView().findViewById(R.id.rec), "fresh.zip").performClick();
            tap(latestDialog(), "Properties ");
            StartApp.settle(1000);
            String age = ((TextView) view.sheetView.findViewById(R.id.taken_on)).getText().toString();
            assertTrue(age, age.matches("\\d+ seconds? ago|1 minute ago"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void deleteOneAndSeveral() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            Path root = StartApp.computerFolder("sam-desktop");
            for (String name : new String[]{"a.zip", "b.zip", "c.zip"}) Files.writeString(root.resolve(name), name);
            DashboardActivity dash = StartApp.dashboard();

            // One, in the folder list: the delete button of its properties sheet. a.zip is a
            // favourite and a recent file.
            ListFilesActivity list = folderList(dash);
            MainFragment folders = list.listFragment;
            Content a = folders.adapter.items.stream().filter(c -> c.name.equals("a.zip")).findFirst().get();
            AppDB db = AppDatabase.getInstance(list).database;
            Shortcuts favourite = HelperClass.toShortcuts(a, list);
            RecentFilesModel recent = HelperClass.toRecentFile(a, list);
            db.getFileItemDao().insert(favourite);
            db.getContentDao().insertModel(recent);
            row(folders.recycler, "a.zip").performClick();
            tap(latestDialog(), "Properties ");
            tap(folders.sheetView.findViewById(R.id.delete), "");
            tap(latestDialog(), "Delete");
            StartApp.settle(1000);
            assertFalse(Files.exists(root.resolve("a.zip")));
            assertEquals("a.zip has been deleted.", ShadowToast.getTextOfLatestToast());
            assertFalse(folders.progressDialog.isShowing());
            assertNull(db.getFileItemDao().findByFullPathMachineUser(favourite.fullPath, favourite.machineName, favourite.user));
            assertNull(db.getContentDao().findByFullPathMachineAndUser(recent.fullPath, recent.machineName, recent.user));

            // Several, in the file-type view: b.zip and c.zip through Delete in the selection's options.
            dash.bottomNav.setSelectedItemId(R.id.dashboard);
            StartApp.settle(1000);
            FileTypeFragment view = fileTypeView(dash).fileTypeFragment;
            RecyclerView files = view.getView().findViewById(R.id.rec);
            row(files, "b.zip").performLongClick();
            row(files, "c.zip").performClick();
            tap(view.bottomActionMenu.findViewById(R.id.optionMenu), "");
            tap(latestDialog(), "Delete");
            tap(latestDialog(), "Delete");
            StartApp.settle(1500);
            assertFalse(Files.exists(root.resolve("b.zip")));
            assertFalse(Files.exists(root.resolve("c.zip")));
            assertEquals("Deleting....2 of 2", view.statusTitle.getText().toString());
            assertFalse(view.statusDialog.isShowing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFailedDeleteShowsTheServersMessage() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            Path file = StartApp.computerFolder("sam-desktop").resolve("gone.zip");
            Files.writeString(file, "x");
            Files.writeString(file.resolveSibling("kept.zip"), "y");
            // The file-type view closes the progress of its delete (DeleteContentCallback).
            FileTypeFragment view = fileTypeView(StartApp.dashboard()).fileTypeFragment;
            row(view.getView().findViewById(R.id.rec), "gone.zip").performClick();
            tap(latestDialog(), "Properties ");
            // Removed on the computer meanwhile.
            Files.delete(file);
            tap(view.sheetView.findViewById(R.id.delete), "");
            tap(latestDialog(), "Delete");
            StartApp.settle(1000);
            assertEquals("Error :Not found.", ShadowToast.getTextOfLatestToast());
            assertFalse(view.progressDialog.isShowing());
            // The list is asked again.
            assertEquals(1, view.adapter.items.stream().filter(c -> c.name.equals("kept.zip") && !c.isHeader).count());
        } finally {
            server.stop();
        }
    }

    // ---- helpers ----

    static Intent copyIntent;

    /** The list gets the result of the move/copy screens that copyTarget opened, as Android hands it back. */
    static void returnFromCopyTarget(Activity list) throws InterruptedException {
        shadowOf(list).receiveResult(copyIntent, Activity.RESULT_CANCELED, null);
        StartApp.settle(1000);
    }

    /** Taps the copy or move button of a list's selection, then the drive: the move/copy target list. */
    static FileListFragment2 copyTarget(Activity list, View button) throws Exception {
        tap(button, "");
        copyIntent = StartApp.awaitStart(list);
        MyfilesMoveCopyActivity drives = StartApp.open(copyIntent);
        StartApp.tapRow(StartApp.recycler(drives.destinationFragment.getView(), DriveAdapter.class), 0);
        MoveCopyActivity target = StartApp.open(StartApp.awaitStart(drives));
        return target.destinationFragment;
    }

    /** Selects the row of the name with a long press and taps the option in the selection's options. */
    static void selectionOption(RecyclerView list, String name, View actionMenu, String option) throws InterruptedException {
        row(list, name).performLongClick();
        tap(actionMenu.findViewById(R.id.optionMenu), "");
        tap(latestDialog(), option);
    }

    /** Creates the folder through the options' Create New Folder; Create is off until a name is typed. */
    static void createFolder(View options, String name) throws InterruptedException {
        tap(options, "");
        tap(latestDialog(), "Create New Folder");
        View dialog = latestDialog();
        assertFalse(dialog.findViewById(R.id.save).isEnabled());
        ((EditText) dialog.findViewById(R.id.edt)).setText(name);
        tap(dialog.findViewById(R.id.save), "");
        StartApp.settle(1000);
    }

    /** Renames the item of the search results through the selection's options. */
    static void renameInResults(MainFragment2 results, String name, String newName) throws InterruptedException {
        selectionOption(results.recyclerView, name, results.getView().findViewById(R.id.bottom_action_menu), "Rename");
        View dialog = latestDialog();
        assertFalse(dialog.findViewById(R.id.save).isEnabled());
        ((EditText) dialog.findViewById(R.id.edt)).setText(newName);
        tap(dialog.findViewById(R.id.save), "");
        StartApp.settle(1000);
    }

    /** The search screen of the dashboard, after a search for the text. */
    static SearchScreenActivity searchResults(DashboardActivity dash, String text) throws Exception {
        dash.dashboardFragment.getView().findViewById(R.id.search_view).performClick();
        SearchScreenActivity search = StartApp.open(StartApp.awaitStart(dash));
        ((EditText) search.findViewById(R.id.search_edt)).setText(text);
        ((EditText) search.findViewById(R.id.search_edt)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartApp.settle(1000);
        return search;
    }

    /** The Archives view of the dashboard. */
    static FileTypeActivity fileTypeView(DashboardActivity dash) throws Exception {
        dash.dashboardFragment.getView().findViewById(R.id.lzip).performClick();
        return StartApp.open(StartApp.awaitStart(dash));
    }

    /** The folder list of the first computer's drive, opened as a user does: My Files, then the drive. */
    static ListFilesActivity folderList(DashboardActivity dash) throws Exception {
        dash.bottomNav.setSelectedItemId(R.id.myfiles);
        StartApp.settle(1500);
        StartApp.tapRow(StartApp.recycler(dash.myFilesFragment.getView(), DriveAdapter.class), 0);
        return StartApp.open(StartApp.awaitStart(dash));
    }

    /** The view of the latest dialog shown. */
    static View latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog.getWindow().getDecorView();
    }

    /** Taps the visible view under root that shows the text (root itself for ""). */
    static void tap(View root, String text) throws InterruptedException {
        View view = text.isEmpty() ? root : find(root, text);
        assertNotNull(text, view);
        view.performClick();
        StartApp.settle(300);
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row of the list that shows the name, scrolled into view. */
    static View row(RecyclerView list, String name) {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder != null && StartApp.texts(holder.itemView).contains(name)) return holder.itemView;
        }
        throw new AssertionError(name + " not in the list");
    }
}
