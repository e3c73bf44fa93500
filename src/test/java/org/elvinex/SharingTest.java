package org.elvinex;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.idrive.elvinex.R;

import org.elvinex.activities.DashboardActivity;
import org.elvinex.activities.FavSearchActivity;
import org.elvinex.activities.ImageSliderActivity;
import org.elvinex.activities.ListFilesActivity;
import org.elvinex.activities.NewFavoriteActivity;
import org.elvinex.activities.OfficeActivity;
import org.elvinex.activities.ShareScreenActivity;
import org.elvinex.activities.SharedScreenActivity;
import org.elvinex.models.Content;
import org.elvinex.models.Shortcuts;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.adapter.DriveAdapter;
import app.adapter.FileRecyclerAdapter;
import app.myfiles.FavoritesFragment;
import app.ui.holders.FileViewHolder;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a link, the shared items, sharing on a trial account, favourites: each from the screen that offers it. */
@RunWith(RobolectricTestRunner.class)
public class SharingTest {

    @Test
    public void shareALinkFromTheFolderList() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            DashboardActivity dashboard = StartApp.dashboard();
            Files.writeString(StartApp.computerFolder("sam-desktop").resolve("report.txt"), "quarterly numbers");
            ShareScreenActivity screen = shareFromFolderList(folderList(dashboard), "report.txt");
            String link = ((TextView) screen.findViewById(R.id.linkEdt)).getText().toString();
            assertTrue(link, link.startsWith(server.baseUrl() + "share/"));

            // Each address ended by a comma becomes a chip in front of the field; backspace in the
            // empty field takes the last one back.
            EditText recipient = screen.findViewById(R.id.etValue);
            recipient.setText("ann@example.com,");
            recipient.setText("bob@example.com,");
            assertEquals("[ann@example.com, bob@example.com]", StartApp.texts(screen.chipGroup).toString());
            assertEquals("", recipient.getHint().toString());
            recipient.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            assertEquals("[ann@example.com]", StartApp.texts(screen.chipGroup).toString());
            ((EditText) screen.findViewById(R.id.messageEdt)).setText("Numbers for Q3");

            // Expiry and access each send the settings at once.
            screen.findViewById(R.id.expireIn).performClick();
            StartApp.settle(100);
            screen.expirySheet.getView().findViewById(R.id.day7).performClick();
            StartApp.settle(1000);
            assertEquals("7 days", ((TextView) screen.findViewById(R.id.expireIn)).getText().toString());
            screen.findViewById(R.id.edit_dropdown).performClick();
            StartApp.settle(100);
            screen.accessSheet.getView().findViewById(R.id.canedit).performClick();
            StartApp.settle(1000);

            screen.findViewById(R.id.share).performClick();
            StartApp.settle(1000);
            assertEquals("Shared Successfully.", ShadowToast.getTextOfLatestToast());
            assertTrue(screen.isFinishing());
            List<String> mails = Files.readAllLines(outbox());
            assertEquals("ann@example.com\t" + link + "\twrite\t7 days\tNumbers for Q3", mails.get(mails.size() - 1));
            assertFalse(mails.toString(), mails.toString().contains("bob@"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void recipientFieldKeepsWhatIsNoAddress() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            DashboardActivity dashboard = StartApp.dashboard();
            Files.writeString(StartApp.computerFolder("sam-desktop").resolve("report.txt"), "quarterly numbers");
            ShareScreenActivity screen = shareFromFolderList(folderList(dashboard), "report.txt");
            EditText recipient = screen.findViewById(R.id.etValue);

            // An empty recipient makes no chip; the field keeps its hint.
            recipient.onEditorAction(EditorInfo.IME_ACTION_GO);
            assertEquals(1, screen.chipGroup.getChildCount());
            assertEquals("Email Address", recipient.getHint().toString());

            // A wrong address stays in the field, and Send sends nothing while it is there.
            recipient.setText("ann@example,");
            assertEquals("Invalid email", ShadowToast.getTextOfLatestToast());
            assertEquals("ann@example", recipient.getText().toString());
            screen.findViewById(R.id.shareBtn).performClick();
            StartApp.settle(1000);
            assertFalse(Files.exists(outbox()));

            recipient.setText("ann@example.com");
            screen.findViewById(R.id.shareBtn).performClick();
            StartApp.settle(1000);
            assertEquals("[ann@example.com]", StartApp.texts(screen.chipGroup).toString());
            assertTrue(Files.readString(outbox()).startsWith("ann@example.com\t"));
            assertFalse(screen.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void oneBackspaceInTheEmptyRecipientFieldRemovesOneChip() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            DashboardActivity dashboard = StartApp.dashboard();
            Files.writeString(StartApp.computerFolder("sam-desktop").resolve("report.txt"), "quarterly numbers");
            ShareScreenActivity screen = shareFromFolderList(folderList(dashboard), "report.txt");
            EditText recipient = screen.findViewById(R.id.etValue);
            recipient.setText("ann@example.com,");
            recipient.setText("bob@example.com,");
            int before = screen.chipGroup.getChildCount();

            // One press is a key down and a key up; together they take back only the newest chip.
            recipient.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            recipient.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            assertEquals(before - 1, screen.chipGroup.getChildCount());
            assertEquals("[ann@example.com]", StartApp.texts(screen.chipGroup).toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void closingWithoutSendingRemovesTheLink() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            DashboardActivity dashboard = StartApp.dashboard();
            Files.writeString(StartApp.computerFolder("sam-desktop").resolve("report.txt"), "quarterly numbers");
            ShareScreenActivity screen = shareFromFolderList(folderList(dashboard), "report.txt");
            screen.findViewById(R.id.closeBtn).performClick();
            StartApp.settle(1000);
            assertEquals("Share cancelled...", ShadowToast.getTextOfLatestToast());
            assertTrue(screen.isFinishing());
            assertEquals("0 items", pathText(sharedScreen(dashboard)));
        } finally {
            server.stop();
        }
    }

    @Test
    public void sharedFolderNamedAsItsParentOpensItself() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            DashboardActivity dashboard = StartApp.dashboard();
            Path inner = StartApp.computerFolder("sam-desktop").resolve("Q3/Q3");
            Files.createDirectories(inner);
            Files.writeString(inner.resolve("inner.txt"), "inside");
            ListFilesActivity list = folderList(dashboard);
            tapFile(list, "Q3");
            StartApp.settle(1000);
            ShareScreenActivity screen = shareFromFolderList(list, "Q3");
            // Access starts as view, and its icon says so.
            ImageView access = screen.findViewById(R.id.edit_dropdown);
            assertEquals(R.drawable.can_view_dropdown, shadowOf(access.getDrawable()).getCreatedFromResId());
            screen.findViewById(R.id.share).performClick();
            StartApp.settle(1000);
            SharedScreenActivity shared = sharedScreen(dashboard);
            row(shared.findViewById(R.id.rec), 0).performClick();
            Activity sharedFolder = StartApp.open(StartApp.awaitStart(shared));
            assertTrue(StartApp.texts(sharedFolder.getWindow().getDecorView()).contains("inner.txt"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void manageSharedItems() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            DashboardActivity dashboard = StartApp.dashboard();
            Path folder = StartApp.computerFolder("sam-desktop");
            Files.writeString(folder.resolve("Pictures").resolve("cat.jpg"), "not really a cat");
            Files.writeString(folder.resolve("photo.jpg"), "not really a photo");
            Files.writeString(folder.resolve("bundle.zip"), "not really a zip");
            ListFilesActivity list = folderList(dashboard);
            for (String name : new String[] {"Pictures", "photo.jpg", "bundle.zip"}) {
                ShareScreenActivity screen = shareFromFolderList(list, name);
                screen.findViewById(R.id.share).performClick();
                StartApp.settle(1000);
                list.onBackPressed(); // leaves selection mode
            }

            SharedScreenActivity shared = sharedScreen(dashboard);
            RecyclerView rows = shared.findViewById(R.id.rec);
            assertEquals("3 items", pathText(shared));

            // A folder opens in the folder list, a picture in its viewer, a file of a type with no viewer in nothing.
            row(rows, 0).performClick();
            Activity sharedFolder = StartApp.open(StartApp.awaitStart(shared));
            assertTrue(StartApp.texts(sharedFolder.getWindow().getDecorView()).contains("cat.jpg"));
            row(rows, 1).performClick();
            assertEquals(ImageSliderActivity.class.getName(), shadowOf(shared).getNextStartedActivity().getComponent().getClassName());
            row(rows, 2).performClick();
            StartApp.settle(200);
            assertNull(shadowOf(shared).getNextStartedActivity());

            // A long press copies the link.
            row(rows, 1).performLongClick();
            String link = ((ClipboardManager) shared.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
            assertTrue(link, link.startsWith(server.baseUrl() + "share/"));

            // Unshare one; pull to refresh lists what the server still shares.
            row(rows, 2).findViewById(R.id.unshare).performClick();
            tapInDialog("Yes");
            assertEquals("2 items", pathText(shared));
            pullToRefresh(shared.findViewById(R.id.swipe));
            assertEquals("2 items", pathText(shared));

            // Unshare all.
            shared.findViewById(R.id.optionMenu).performClick();
            tapInDialog("Unshare all");
            tapInDialog("Yes");
            assertEquals("0 items", pathText(shared));
            pullToRefresh(shared.findViewById(R.id.swipe));
            assertEquals("0 items", pathText(shared));
            assertEquals(View.VISIBLE, shared.findViewById(R.id.emptyView).getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void unsharingAnItemThatIsGone() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            DashboardActivity dashboard = StartApp.dashboard();
            Files.writeString(StartApp.computerFolder("sam-desktop").resolve("report.txt"), "quarterly numbers");
            ListFilesActivity list = folderList(dashboard);
            shareFromFolderList(list, "report.txt").findViewById(R.id.share).performClick();
            StartApp.settle(1000);
            SharedScreenActivity shared = sharedScreen(dashboard);
            assertEquals("1 items", pathText(shared));

            // Meanwhile the share is ended elsewhere: a share screen opened on the same file and closed.
            list.onBackPressed();
            shareFromFolderList(list, "report.txt").findViewById(R.id.closeBtn).performClick();
            StartApp.settle(1000);

            row(shared.findViewById(R.id.rec), 0).findViewById(R.id.unshare).performClick();
            tapInDialog("Yes");
            assertEquals("The share was not found.", ShadowToast.getTextOfLatestToast());
            assertEquals("1 items", pathText(shared));
        } finally {
            server.stop();
        }
    }

    @Test
    public void trialAccountIsAskedToUpgrade() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            DashboardActivity dashboard = dashboardOf("terry.trial@example.com", "trial-pass-7");
            Files.writeString(StartApp.computerFolder("terry-pc").resolve("report.txt"), "quarterly numbers");
            ShareScreenActivity screen = shareFromFolderList(folderList(dashboard), "report.txt");
            assertUpgradeDialog(screen);

            SharedScreenActivity shared = sharedScreen(dashboard);
            assertUpgradeDialog(shared);
        } finally {
            server.stop();
        }
    }

    @Test
    public void favourites() throws Exception {
        StandInServer server = StartApp.startServer();
        try {
            DashboardActivity dashboard = StartApp.dashboard();
            Path folder = StartApp.computerFolder("sam-desktop");
            Files.writeString(folder.resolve("report.txt"), "quarterly numbers");
            Files.writeString(folder.resolve("photo.jpg"), "not really a photo");
            Files.writeString(folder.resolve("bundle.zip"), "not really a zip");

            // Added from the folder list (a file's Properties sheet, its favourite button) ...
            ListFilesActivity list = folderList(dashboard);
            fileRow(list, "report.txt").performLongClick();
            list.findViewById(R.id.bottom_action_menu).findViewById(R.id.optionMenu).performClick();
            tapInDialog("Properties");
            list.findViewById(R.id.bottom_sheet_properties).findViewById(R.id.addFav).performClick();
            StartApp.settle(500);
            assertEquals("Successfully added to your favourite list.", ShadowToast.getTextOfLatestToast());
            // ... the drive list (long press) ...
            row(StartApp.recycler(dashboard.getWindow().getDecorView(), DriveAdapter.class), 0).performLongClick();
            tapInDialog("Add To Favorites");
            // ... the file-type view: Archives' Properties sheet, whose button then shows the icon
            // the sheet gives a stored favourite; Photos' selection options.
            dashboard.bottomNav.setSelectedItemId(R.id.dashboard);
            StartApp.settle(1000);
            dashboard.findViewById(R.id.lzip).performClick();
            Activity archives = StartApp.open(StartApp.awaitStart(dashboard));
            tapFile(archives, "bundle.zip");
            tapInDialog("Properties ");
            ImageView heart = archives.findViewById(R.id.bottom_sheet_properties).findViewById(R.id.addFav);
            assertEquals(R.drawable.ic_fav_blue, shadowOf(heart.getDrawable()).getCreatedFromResId());
            heart.performClick();
            StartApp.settle(1000);
            assertEquals(R.drawable.ic_favorite_black_24dp, shadowOf(heart.getDrawable()).getCreatedFromResId());
            dashboard.findViewById(R.id.limg).performClick();
            Activity photos = StartApp.open(StartApp.awaitStart(dashboard));
            row(photos.findViewById(R.id.rec), 1).performLongClick();
            photos.findViewById(R.id.bottom_action_menu).findViewById(R.id.optionMenu).performClick();
            tapInDialog("Add To Favorites");

            NewFavoriteActivity favourites = favourites(dashboard);
            assertEquals("[/, bundle.zip, photo.jpg, report.txt]", favouriteNames(favourites.favoritesFragment).toString());
            RecyclerView rows = favourites.findViewById(R.id.rec);

            // A folder opens in the folder list, a document in the office viewer, a picture in the
            // picture viewer; another file is downloaded.
            row(rows, favourite(favourites, "/")).performClick();
            Activity drive = StartApp.open(StartApp.awaitStart(favourites));
            assertTrue(StartApp.texts(drive.getWindow().getDecorView()).contains("7 items"));
            row(rows, favourite(favourites, "report.txt")).performClick();
            assertEquals(OfficeActivity.class.getName(), StartApp.awaitStart(favourites).getComponent().getClassName());
            row(rows, favourite(favourites, "photo.jpg")).performClick();
            assertEquals(ImageSliderActivity.class.getName(), StartApp.awaitStart(favourites).getComponent().getClassName());
            shadowOf(favourites.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            row(rows, favourite(favourites, "bundle.zip")).performClick();
            tapInDialog("Download");
            assertEquals("Downloading....", ShadowToast.getTextOfLatestToast());
            assertEquals(1, shadowOf((DownloadManager) favourites.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());

            // Search.
            favourites.findViewById(R.id.search_edt).performClick();
            FavSearchActivity search = StartApp.open(StartApp.awaitStart(favourites));
            ((EditText) search.findViewById(R.id.search_edt)).setText("port");
            StartApp.settle(200);
            assertEquals("[report.txt]", favouriteNames(search.favoritesFragment).toString());

            // Remove.
            View report = row(rows, favourite(favourites, "report.txt"));
            ((FileViewHolder) rows.getChildViewHolder(report)).moreButton.performClick();
            tapInDialog("Yes");
            assertEquals("[/, bundle.zip, photo.jpg]", favouriteNames(favourites.favoritesFragment).toString());
        } finally {
            server.stop();
        }
    }

    // ---- helpers ----

    /** From the dashboard's My Files tab, taps the first drive: the folder list at the drive's root. */
    static ListFilesActivity folderList(DashboardActivity dashboard) throws Exception {
        dashboard.bottomNav.setSelectedItemId(R.id.myfiles);
        StartApp.settle(1000);
        StartApp.tapRow(StartApp.recycler(dashboard.getWindow().getDecorView(), DriveAdapter.class), 0);
        return StartApp.open(StartApp.awaitStart(dashboard));
    }

    /** In the folder list, long-presses the item of that name and taps the selection bar's share button. */
    static ShareScreenActivity shareFromFolderList(ListFilesActivity list, String name) throws Exception {
        fileRow(list, name).performLongClick();
        list.findViewById(R.id.bottom_action_menu).findViewById(R.id.share).performClick();
        return StartApp.open(StartApp.awaitStart(list));
    }

    /** Taps the file of that name in the folder list or file-type view. */
    static void tapFile(Activity list, String name) throws InterruptedException {
        fileRow(list, name).performClick();
        StartApp.settle(200);
    }

    static View fileRow(Activity list, String name) {
        RecyclerView files = list.findViewById(R.id.rec);
        List<Content> items = ((FileRecyclerAdapter) files.getAdapter()).items;
        int position = 0;
        while (items.get(position).isHeader || !name.equals(items.get(position).name)) position++;
        return row(files, position);
    }

    /** The dashboard's menu, "Favorites". */
    static NewFavoriteActivity favourites(DashboardActivity dashboard) throws Exception {
        dashboard.findViewById(R.id.optionMenu).performClick();
        tapInDialog("Favorites");
        return StartApp.open(StartApp.awaitStart(dashboard));
    }

    static List<String> favouriteNames(FavoritesFragment favourites) {
        List<String> names = new ArrayList<>();
        for (Shortcuts s : favourites.adapter.items) names.add(s.name);
        Collections.sort(names);
        return names;
    }

    /** The position of the favourite of that name in the list. */
    static int favourite(NewFavoriteActivity favourites, String name) {
        List<Shortcuts> items = favourites.favoritesFragment.adapter.items;
        int position = 0;
        while (!items.get(position).name.equals(name)) position++;
        return position;
    }

    /** The dashboard's menu, "Shared Files / Folders". */
    static SharedScreenActivity sharedScreen(DashboardActivity dashboard) throws Exception {
        dashboard.findViewById(R.id.optionMenu).performClick();
        tapInDialog("Shared Files / Folders");
        return StartApp.open(StartApp.awaitStart(dashboard));
    }

    /** Signs in from the app's start and connects the first computer. */
    static DashboardActivity dashboardOf(String email, String password) throws Exception {
        Activity computers = StartApp.signIn(email, password);
        StartApp.tapRow(computers.findViewById(R.id.rec), 0);
        return StartApp.open(StartApp.awaitStart(computers));
    }

    static void assertUpgradeDialog(Activity activity) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = StartApp.texts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Upgrade to use share feature"));
        assertTrue(texts.toString(), texts.toString().contains("trial account"));
        tapInDialog("OK");
        assertTrue(activity.isFinishing());
    }

    static Path outbox() {
        return StartApp.dataDir.resolve("outbox.log");
    }

    static String pathText(SharedScreenActivity shared) {
        return ((TextView) shared.findViewById(R.id.pathname)).getText().toString();
    }

    /** Taps the entry with this text in the dialog or action sheet on screen. */
    static void tapInDialog(String text) throws InterruptedException {
        View entry = StartApp.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        entry.performClick();
        StartApp.settle(1000);
    }

    /** The row of a list at the position, the list laid out as on a phone screen. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The pull-down gesture's end: the layout tells its refresh listener. */
    static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        StartApp.settle(1000);
    }
}
