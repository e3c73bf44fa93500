/*
 * Lists the user's favorite shortcuts kept in the local database and lets the user filter them by
 * type, search them, remove them, open them and download them. onViewCreated builds the adapter
 * and starts LoadTask, which queries the DAO in the background and fills adapter.items on the main
 * thread. A swipe refresh sets refreshRequested, so that load then reapplies filterType and the
 * search text. Taps from the adapter reach itemListener, which hands off to static helpers that
 * either show a detail fragment or start an activity. DeleteTask removes a row and then reloads
 * the list. LoadTask, DeleteTask and the filter dialog all read and write adapter.items,
 * filterType, searchQuery and totalCount.
 */
package app.myfiles;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.ShortcutsAdapter;
import app.recentfiles.dao.AppDatabase;
import app.recentfiles.dao.RecentFilesMarker;
import app.player.FilePropertiesFragment;
import app.player.ImageSliderFragment;
import app.player.MediaPlayerFragment;
import app.player.VideoPlayerFragment;
import app.util.HelperClass;
import app.callback.ItemActionListener;
import app.preferences.RsInfoRepository;
import app.shared.AppInfo;
import app.shared.AppState;
import app.dialog.ActionItem;
import app.dialog.ActionSheetDialog;
import app.dialog.ItemClickCallback;
import app.upload.UploadConstants;

import com.idrive.elvinex.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.elvinex.activities.DashboardActivity;
import org.elvinex.activities.FavSearchActivity;
import org.elvinex.activities.ListFilesActivity;
import org.elvinex.activities.OfficeActivity;
import org.elvinex.models.ConfigSettings;
import org.elvinex.models.ListContent;
import org.elvinex.models.RsInfo;
import org.elvinex.models.Shortcuts;

import androidx.appcompat.app.AlertDialog;

public class FavoritesFragment extends ContentActionsFragment {

    /**
     * Shown in place of the list when there are no rows. It is assigned near the end of
     * onViewCreated.
     */
    public View emptyView;
    public SwipeRefreshLayout swipeLayout;
    public RecyclerView recyclerView;
    public ShortcutsAdapter adapter;
    public TextView countView;
    /**
     * Number of stored rows for the current machine and user pair. LoadTask sets it in the
     * background and shows it in countView, even when the list on screen is a filtered subset.
     */
    public int totalCount = 0;
    /**
     * Key read by filterByType. The filter dialog sets it and a swipe refresh reapplies it.
     * "all_files_folder" leaves the list unfiltered.
     */
    public String filterType = "all_files_folder";
    public EditText searchEdit;
    /**
     * Taken from the "is_search" argument. When true, the search box takes input directly. When
     * false, tapping the box opens FavSearchActivity.
     */
    public boolean searchMode = false;
    public RsInfoRepository settingsStore;

    /**
     * Receives the adapter's callbacks. The static helpers it calls cast U() to DashboardActivity,
     * so the preview and detail-pane paths expect that host.
     */
    public ItemActionListener itemListener = new ItemActionListener() {
        @Override
        public void onMenuItemClick(final int i, final Object o, int pos) {
            // Only the delete menu entry is handled; any other menu id is ignored.
            if (i == R.id.delete) {
                FavoritesFragment.confirmRemove(FavoritesFragment.this, o);
            }
        }

        @Override
        public void onPreviewClick(final Object o, int pos) {
            // Previews only images, videos and audio, with auto play left on. Other file types
            // fall through and nothing happens.
            Shortcuts s = (Shortcuts) o;
            if (HelperClass.isImageType(s.fileType)) {
                FavoritesFragment.openImageGallery(FavoritesFragment.this, s);
            } else if (HelperClass.isVideoType(s.fileType)) {
                FavoritesFragment.playVideo(FavoritesFragment.this, s, false);
            } else if (HelperClass.isAudioType(s.fileType)) {
                FavoritesFragment.playAudio(FavoritesFragment.this, s, false);
            }
        }

        @Override
        public void onItemClick(int pos, Object o) {
            Shortcuts shortcut = (Shortcuts) o;
            // With a detail pane, the folder replaces the main fragment in place. Otherwise
            // ListFilesActivity is started with the full path wrapped in a bundle under
            // "key_data".
            if (shortcut.isFolder) {
                // It's a folder — open it
                if (U() instanceof DashboardActivity && ((DashboardActivity) U()).hasDetailPane) {
                    FavoritesFragment.openFolder(FavoritesFragment.this, shortcut);
                } else {
                    Intent intent = new Intent(a1(), ListFilesActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_NAME", shortcut.fullPath);
                    bundle.putBoolean("KEY_SHORTCUT", true);
                    intent.putExtra("key_data", bundle);
                    startActivity(intent);
                }
                return;
            }
            String type = shortcut.fileType;
            // The type is matched against "document" ignoring case. Every other non-folder file
            // goes to the download confirmation below.
            if (type != null && type.equalsIgnoreCase("document")) {
                Intent intent;

                if (U() instanceof DashboardActivity) {
                    // A two-pane DashboardActivity shows the document's properties in the detail
                    // pane instead of opening OfficeActivity.
                    if (((DashboardActivity) U()).hasDetailPane) {
                        Bundle b = new Bundle();
                        b.putParcelable("key_data", HelperClass.shortcutToContent(shortcut));
                        Fragment fragment = new FilePropertiesFragment();
                        fragment.setArguments(b);
                        ((DashboardActivity) U()).showDetailFragment(fragment);
                    } else {
                        intent = new Intent(U(), OfficeActivity.class);
                        intent.putExtra("key_data", HelperClass.shortcutToContent(shortcut));
                        startActivity(intent);
                    }
                } else {
                    intent = new Intent(U(), OfficeActivity.class);
                    intent.putExtra("key_data", HelperClass.shortcutToContent(shortcut));
                    startActivity(intent);
                }
                return;
            }
            FavoritesFragment.confirmDownload(FavoritesFragment.this, shortcut);
        }

        @Override
        public void onRemoveClick(Object o, int i) {
            FavoritesFragment.confirmRemove(FavoritesFragment.this, o);
        }
    };
    public boolean refreshRequested = false;
    public String searchQuery = "";


    /**
     * Static so it can be called from the listener with the fragment passed in. The item must be a
     * Shortcuts, because the Yes button casts it before starting DeleteTask.
     */
    public static void confirmRemove(final FavoritesFragment context, final Object o) {
        AlertDialog.Builder p = new AlertDialog
                .Builder(context.a1(), R.style.MyAlertDialogStyle);
        p.setMessage("Do you want to remove the file/folder from favorites?");
        p.setPositiveButton(context.i0(R.string.yes), (dialog, which) -> context.new DeleteTask().execute((Shortcuts) o));
        p.setNegativeButton(context.i0(R.string.no), (dialog, which) -> dialog.cancel());
        p.show();
    }

    /**
     * Deletes the row in the background and returns the same object, so onPostExecute can remove
     * it from the adapter by equality.
     */
    public class DeleteTask extends AsyncTask<Shortcuts, Void, Shortcuts> {
        @Override
        public Shortcuts doInBackground(Shortcuts... params) {
            AppDatabase db = AppDatabase.getInstance(a1());
            db.database.getRecentFilesMarker().delete(params[0]);
            return params[0];
        }

        @Override
        public void onPostExecute(Shortcuts shortcut) {
            super.onPostExecute(shortcut);
            // Removing the item first updates the list at once. The LoadTask started below then
            // replaces it with fresh rows and recounts totalCount.
            adapter.items.remove(shortcut);
            adapter.notifyDataSetChanged();
            if (adapter.getItemCount() <= 0) {
                FavoritesFragment.this.recyclerView.setVisibility(View.GONE);
                FavoritesFragment.this.emptyView.setVisibility(View.VISIBLE);
            } else {
                FavoritesFragment.this.recyclerView.setVisibility(View.VISIBLE);
                FavoritesFragment.this.emptyView.setVisibility(View.GONE);
            }
            if (FavoritesFragment.this.swipeLayout != null) {
                // The spinner is set here and cleared by LoadTask's onPostExecute once the reload
                // finishes.
                FavoritesFragment.this.swipeLayout.setRefreshing(true);
            }
            // refreshRequested is not set, so this reload shows the unfiltered list unless a swipe
            // refresh is still pending.
            new FavoritesFragment.LoadTask().execute();
        }
    }

    /**
     * Gathers every image in the adapter, in list order, into a ListContent stored in
     * AppState.INSTANCE so the slider can page through them. The tapped image is identified by its
     * name and path in the bundle.
     */
    public static void openImageGallery(final FavoritesFragment context, Shortcuts item) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_NAME", item.name);
        bundle.putString("KEY_PATH", item.path);
        bundle.putBoolean("KEY_SHORTCUT", false);

        List imageList = new ArrayList<>();
        for (Shortcuts s : context.adapter.items) {
            if (HelperClass.isImageType(s.fileType)) {
                imageList.add(HelperClass.shortcutToContent(s));
            }
        }
        ListContent listContent = new ListContent();
        listContent.contents.addAll(imageList);
        AppState.INSTANCE.listContent = listContent;

        Fragment frag = new ImageSliderFragment();
        frag.setArguments(bundle);
        ((DashboardActivity) context.U()).showDetailFragment(frag);
    }

    /**
     * The stream URL comes from buildStreamUrl. fromSearch is stored as STOP_AUTO_PLAY; the
     * callers here pass false.
     */
    public static void playVideo(final FavoritesFragment context, Shortcuts s, boolean fromSearch) {
        Bundle bundle = new Bundle();
        String url = context.buildStreamUrl(s);
        bundle.putString("key_url", url);
        bundle.putParcelable("key_data", HelperClass.shortcutToContent(s));
        bundle.putBoolean("STOP_AUTO_PLAY", fromSearch);

        Fragment frag = new VideoPlayerFragment();
        frag.setArguments(bundle);
        ((DashboardActivity) context.U()).showDetailFragment(frag);
    }

    /**
     * Same flow as playVideo, but it shows MediaPlayerFragment.
     */
    public static void playAudio(final FavoritesFragment context, Shortcuts s, boolean fromSearch) {
        Bundle bundle = new Bundle();
        String url = context.buildStreamUrl(s);
        bundle.putString("key_url", url);
        bundle.putParcelable("key_data", HelperClass.shortcutToContent(s));
        bundle.putBoolean("STOP_AUTO_PLAY", fromSearch);

        Fragment frag = new MediaPlayerFragment();
        frag.setArguments(bundle);
        ((DashboardActivity) context.U()).showDetailFragment(frag);
    }

    /**
     * Opens the folder as a new MainFragment with the back button hidden.
     */
    public static void openFolder(final FavoritesFragment context, final Shortcuts sh) {
        Bundle b = new Bundle();
        b.putString("KEY_NAME", sh.fullPath);
        b.putBoolean("KEY_SHORTCUT", true);
        b.putBoolean("KEY_HIDE_BACK", true);

        Fragment fragment = new MainFragment();
        fragment.setArguments(b);

        ((DashboardActivity) context.U()).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        DashboardActivity activity = (DashboardActivity) context.U();
        activity.removeDetailFragment();
        // popBackStack is asynchronous. Posting to this thread's looper runs the replacement after
        // the queued pop and the detail removal, not before.
        new Handler().post(() -> activity.replaceMainFragment(fragment));
    }

    /**
     * The Download button hands the shortcut to startDownload; Cancel just closes the dialog.
     */
    public static void confirmDownload(final FavoritesFragment context, final Shortcuts sh) {
        AlertDialog.Builder p = new AlertDialog
                .Builder(context.a1(), R.style.MyAlertDialogStyle);
        p.setTitle("Download File?");
        p.setPositiveButton(context.i0(R.string.download), (dialog, which) -> context.startDownload(sh, dialog, which));
        p.setNegativeButton(context.i0(R.string.cancel), (dialog, which) -> dialog.cancel());
        p.show();
    }

    /**
     * On API 23 and above, both storage permissions must already be granted. If either is missing,
     * the permission request is made and the method returns without downloading, so the user has
     * to tap Download again.
     */
    public void startDownload(Shortcuts sh, DialogInterface dialog, int which) {
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasPermission = a1().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    a1().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
        if (!hasPermission) {
            UploadConstants.requestPermissions(U());
            return;
        }
        DownloadManager dm = (DownloadManager) a1().getSystemService(Context.DOWNLOAD_SERVICE);
        // The download URL is built by HelperClass from the shortcut.
        Uri uri = Uri.parse(HelperClass.getShortcutDownloadUrl(sh, b1()));
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI |
                DownloadManager.Request.NETWORK_MOBILE);
        request.setTitle("File Downloading");
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(1);
        // The file is saved in the public Downloads directory under the shortcut's name, and a
        // download may use Wi-Fi or mobile data.
        request.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS, sh.name);
        dm.enqueue(request);
        Toast.makeText(a1(), "Downloading....", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onViewCreated(View v, Bundle b) {
        if (getArguments() != null) {
            searchMode = getArguments().getBoolean("is_search", false);
        }
        countView = v.findViewById(R.id.count);
        // The adapter is told whether the host has a detail pane; any other host gets false.
        if (U() instanceof DashboardActivity) {
            adapter = new ShortcutsAdapter(b1(), itemListener, ((DashboardActivity) U()).hasDetailPane);
        } else {
            adapter = new ShortcutsAdapter(b1(), itemListener, false);
        }
        recyclerView = v.findViewById(R.id.rec);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(b1(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        new FavoritesFragment.LoadTask().execute();

        final View filter = v.findViewById(R.id.filter);
        final View cancel = v.findViewById(R.id.cancel);

        if (filter != null) {
            filter.setOnClickListener(v12 -> showFilterDialog());
        }

        if (cancel != null) {
            cancel.setOnClickListener(v1 -> U().finish());
        }

        searchEdit = v.findViewById(R.id.search_edt);
        swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe);
        // Setting refreshRequested makes that load's onPostExecute reapply the current filterType
        // and the search text.
        swipeLayout.setOnRefreshListener(() -> {
            refreshRequested = true;
            new FavoritesFragment.LoadTask().execute();
        });

        // In search mode the search box takes input directly
        if (searchMode) {
            filter.setVisibility(View.GONE);
            if (cancel != null) cancel.setVisibility(View.VISIBLE);
            setupSearch();
        } else {
            filter.setVisibility(View.VISIBLE);
            if (cancel != null) cancel.setVisibility(View.GONE);
            // Outside search mode the box cannot take focus. Tapping it or the surrounding
            // search_view opens FavSearchActivity instead.
            searchEdit.setClickable(true);
            searchEdit.setFocusable(false);
            searchEdit.setFocusableInTouchMode(false);
            searchEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(b1(), FavSearchActivity.class);
                    startActivity(intent);
                }
            });
            v.findViewById(R.id.search_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(b1(), FavSearchActivity.class);
                    startActivity(intent);
                }
            });
        }

        final View no_files_upload = v.findViewById(R.id.no_files_upload);
        final TextView no_files_tv = v.findViewById(R.id.no_files_tv);
        final ImageView no_files_img = v.findViewById(R.id.no_files_img);
        no_files_img.setImageResource(R.drawable.no_files_list_ic);
        no_files_tv.setText("No items to display");
        // Assigned here, after LoadTask has started, which is fine given the main-thread ordering
        // noted above.
        emptyView = (View) v.findViewById(R.id.emptyView);
        countView.setText("0 Items");
        no_files_upload.setVisibility(View.GONE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorite, container, false);
    }

    @Override
    public void P0() {
        super.P0();
    }

    @Override
    public void w0(Bundle savedInstanceState) {
        super.w0(savedInstanceState);
        g1(true);
        settingsStore = new RsInfoRepository(b1());
    }

    /**
     * Loads the favorite rows for the configured machine and user. The query runs in
     * doInBackground and the adapter is updated in onPostExecute.
     */
    public class LoadTask extends AsyncTask<Void, Void, List<Shortcuts>> {
        @Override
        public List<Shortcuts> doInBackground(Void... voids) {
            List<Shortcuts> shortcuts = new ArrayList<>();
            // If this check fails, the empty list is returned, and onPostExecute shows the empty
            // view.
            if (m0() && X() != null) {
                ConfigSettings configSettings = settingsStore.getSettings();
                totalCount = AppDatabase.getInstance(a1()).database.getRecentFilesMarker().countByMachineAndUser(configSettings.ag_name, configSettings.userName);
                RecentFilesMarker dao = AppDatabase.getInstance(a1()).database.getRecentFilesMarker();
                // The list query reads the stored config directly
                SharedPreferences prefs = a1().getSharedPreferences("my_app", Context.MODE_PRIVATE);
                prefs.edit();
                ConfigSettings savedSettings = new Gson()
                        .fromJson(prefs.getString("CONFIG_MODEL", ""), ConfigSettings.class);
                String agName = (savedSettings == null ? new ConfigSettings() : savedSettings).ag_name;
                SharedPreferences userPrefs = a1().getSharedPreferences("my_app", Context.MODE_PRIVATE);
                userPrefs.edit();
                ConfigSettings userSettings = new Gson()
                        .fromJson(userPrefs.getString("CONFIG_MODEL", ""), ConfigSettings.class);
                String userName = (userSettings == null ? new ConfigSettings() : userSettings).userName;
                shortcuts = dao.findByMachineAndUser(agName, userName);
            }
            return shortcuts;
        }

        @Override
        public void onPostExecute(List<Shortcuts> shortcuts) {
            super.onPostExecute(shortcuts);
            // Replaces the adapter contents with the loaded rows before any refresh filtering
            // below.
            FavoritesFragment.this.adapter.items.clear();
            FavoritesFragment.this.adapter.items.addAll(shortcuts);
            FavoritesFragment.this.adapter.notifyDataSetChanged();
            if (FavoritesFragment.this.swipeLayout != null) {
                FavoritesFragment.this.swipeLayout.setRefreshing(false);
            }
            if (shortcuts.size() > 0) {
                FavoritesFragment.this.recyclerView.setVisibility(View.VISIBLE);
                FavoritesFragment.this.emptyView.setVisibility(View.GONE);
                // Shows totalCount, not shortcuts.size(). When totalCount is zero the text is left
                // blank.
                countView.setText(totalCount > 0 ? totalCount + " Items" : "");
                // refreshRequested is consumed here, so only the load started by a swipe reapplies
                // the filter and search. The search box text is read again at this point.
                if (FavoritesFragment.this.refreshRequested) {
                    FavoritesFragment.this.refreshRequested = false;
                    FavoritesFragment.this.searchQuery = FavoritesFragment.this.searchEdit.getText().toString();
                    // With no search text, the full list for the machine and user is narrowed by
                    // filterType and set into the adapter with setItems.
                    if (FavoritesFragment.this.searchQuery.isEmpty()) {
                        List<Shortcuts> allFiles = AppDatabase.getInstance(a1()).database.getRecentFilesMarker().findByMachineAndUser(
                                settingsStore.getSettings().ag_name, settingsStore.getSettings().userName);
                        List<Shortcuts> filtered = filterByType(filterType, allFiles);
                        FavoritesFragment.this.adapter.setItems(filtered);
                        if (filtered.size() > 0) {
                            countView.setText(filtered.size() + " Items");
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            countView.setText("0 Item");
                        }
                    } else {
                        // Wrap the query for a LIKE match
                        FavoritesFragment.this.searchQuery = "%" + FavoritesFragment.this.searchQuery + "%";
                        List<Shortcuts> allShortcut = AppDatabase.getInstance(a1()).database.getRecentFilesMarker().searchByName(
                                FavoritesFragment.this.searchQuery,
                                settingsStore.getSettings().ag_name,
                                settingsStore.getSettings().userName);
                        List<Shortcuts> filtered = filterByType(filterType, allShortcut);
                        // The count here reflects the filtered rows, which may differ from the
                        // totalCount shown above.
                        if (filtered.size() > 0) {
                            countView.setText(filtered.size() + " Items");
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            countView.setText("0 Item");
                        }
                        FavoritesFragment.this.adapter.items.clear();
                        FavoritesFragment.this.adapter.items.addAll(filtered);
                        FavoritesFragment.this.adapter.notifyDataSetChanged();
                    }
                }


            } else {
                // With no rows the list is hidden. The count still shows totalCount when it is
                // positive, otherwise "0 Items".
                FavoritesFragment.this.recyclerView.setVisibility(View.GONE);
                FavoritesFragment.this.emptyView.setVisibility(View.VISIBLE);
                countView.setText(totalCount > 0 ? totalCount + " Items" : "0 Items");
            }
        }
    }


    /**
     * Offers six type filters. Their order matches the switch indexes 0 to 5 below.
     */
    public final void showFilterDialog() {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(b1());
        ActionItem all = new ActionItem("All Files / Folders", Color.parseColor("#007AFF"));
        ActionItem docs = new ActionItem("Documents", Color.parseColor("#007AFF"));
        ActionItem images = new ActionItem("Images", Color.parseColor("#007AFF"));
        ActionItem videos = new ActionItem("Videos", Color.parseColor("#007AFF"));
        ActionItem music = new ActionItem("Music", Color.parseColor("#007AFF"));
        ActionItem archives = new ActionItem("Archives", Color.parseColor("#007AFF"));
        actionSheetDialog.addSheetItem(all);
        actionSheetDialog.addSheetItem(docs);
        actionSheetDialog.addSheetItem(images);
        actionSheetDialog.addSheetItem(videos);
        actionSheetDialog.addSheetItem(music);
        actionSheetDialog.addSheetItem(archives);
        actionSheetDialog.setCanceledOnTouchOutside(true);
        actionSheetDialog.setCancelText("Cancel", Color.parseColor("#FF3B30"), 18f, false);

        // The DAO is looked up once and reused by every selection in this dialog.
        final RecentFilesMarker dao = AppDatabase.getInstance(a1()).database.getRecentFilesMarker();
        actionSheetDialog.itemClickCallback = new ItemClickCallback() {
            @Override
            public void onItemClick(ActionItem item, int index) {

                // Wrap the query for a LIKE match
                searchQuery = "%" + searchQuery + "%";
                List<Shortcuts> filtered;
                // Each case sets filterType to the key filterByType recognizes, then re-queries by
                // name and applies the matching filter. With no matches the count text is left
                // blank.
                switch (index) {
                    case 0:
                        filterType = "all_files_folder";
                        // "All" uses the name search result as is, without type filtering.
                        List<Shortcuts> allShortcuts = dao.searchByName(searchQuery,
                                settingsStore.getSettings().ag_name,
                                settingsStore.getSettings().userName);
                        if (allShortcuts.size() > 0) {
                            countView.setText(allShortcuts.size() + " Items");
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            countView.setText("");
                        }
                        FavoritesFragment.this.adapter.items.clear();
                        FavoritesFragment.this.adapter.items.addAll(allShortcuts);
                        break;
                    case 1:
                        filterType = "documents";
                        // Documents are filtered from the name search for the current machine and
                        // user.
                        filtered = filterDocuments(dao.searchByName(searchQuery,
                                settingsStore.getSettings().ag_name,
                                settingsStore.getSettings().userName));
                        if (filtered.size() > 0) {
                            countView.setText(filtered.size() + " Items");
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            countView.setText("");
                        }
                        FavoritesFragment.this.adapter.items.clear();
                        FavoritesFragment.this.adapter.items.addAll(filtered);
                        break;
                    case 2:
                        filterType = "imgs";
                        filtered = filterImages(dao.searchByName(searchQuery,
                                settingsStore.getSettings().ag_name,
                                settingsStore.getSettings().userName));
                        if (filtered.size() > 0) {
                            countView.setText(filtered.size() + " Items");
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            countView.setText("");
                        }
                        FavoritesFragment.this.adapter.items.clear();
                        FavoritesFragment.this.adapter.items.addAll(filtered);
                        break;
                    case 3:
                        filterType = "vids";
                        filtered = filterVideos(dao.searchByName(searchQuery,
                                settingsStore.getSettings().ag_name,
                                settingsStore.getSettings().userName));
                        if (filtered.size() > 0) {
                            countView.setText(filtered.size() + " Items");
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            countView.setText("");
                        }
                        FavoritesFragment.this.adapter.items.clear();
                        FavoritesFragment.this.adapter.items.addAll(filtered);
                        break;
                    case 4:
                        filterType = "music";
                        filtered = filterMusic(dao.searchByName(searchQuery,
                                settingsStore.getSettings().ag_name,
                                settingsStore.getSettings().userName));
                        if (filtered.size() > 0) {
                            countView.setText(filtered.size() + " Items");
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            countView.setText("");
                        }
                        FavoritesFragment.this.adapter.items.clear();
                        FavoritesFragment.this.adapter.items.addAll(filtered);
                        break;
                    case 5:
                        filterType = "archives";
                        filtered = filterArchives(dao.searchByName(searchQuery,
                                settingsStore.getSettings().ag_name,
                                settingsStore.getSettings().userName));
                        if (filtered.size() > 0) {
                            countView.setText(filtered.size() + " Items");
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            countView.setText("");
                        }
                        FavoritesFragment.this.adapter.items.clear();
                        FavoritesFragment.this.adapter.items.addAll(filtered);
                        break;
                    default:
                        // Any other index returns without changing filterType or the list.
                        return;
                }
                // One notifyDataSetChanged covers all six cases, since each one rewrites
                // adapter.items directly.
                FavoritesFragment.this.adapter.notifyDataSetChanged();
            }
        };
        actionSheetDialog.show();

    }

    /**
     * Maps a filterType key to its filter. "all_files" keeps only non-folders. "all_files_folder"
     * and any unknown key return the given list itself, not a copy.
     */
    public List<Shortcuts> filterByType(String type, List<Shortcuts> all) {
        switch (type) {
            case "imgs":
                return filterImages(all);
            case "documents":
                return filterDocuments(all);
            case "vids":
                return filterVideos(all);
            case "music":
                return filterMusic(all);
            case "archives":
                return filterArchives(all);
            case "all_files":
                List<Shortcuts> files = new ArrayList<>();
                for (Shortcuts s : all) {
                    if (!s.isFolder) {
                        files.add(s);
                    }
                }
                return files;
            case "all_files_folder":
            default:
                return all;
        }
    }

    /**
     * Keeps the rows whose fileType HelperClass reports as an image, in input order.
     */
    public final List<Shortcuts> filterImages(List<Shortcuts> all) {
        List<Shortcuts> images = new ArrayList<>();
        for (Shortcuts s : all) {
            if (HelperClass.isImageType(s.fileType)) {
                images.add(s);
            }
        }
        return images;
    }

    /**
     * Keeps every row that is not audio, video or image and whose name does not end in ".zip" or
     * ".rar". Folders are not tested separately. For example, "notes.txt" is kept and "backup.zip"
     * is dropped. The suffix check is case-sensitive, so "BACKUP.ZIP" stays in this list.
     */
    public final List<Shortcuts> filterDocuments(List<Shortcuts> all) {
        List<Shortcuts> docs = new ArrayList<>();
        for (Shortcuts s : all) {
            if (!(HelperClass.isAudioType(s.fileType) ||
                    HelperClass.isVideoType(s.fileType) ||
                    s.name.endsWith(".zip") || s.name.endsWith(".rar")) &&
                    !HelperClass.isImageType(s.fileType)) {
                docs.add(s);
            }
        }
        return docs;
    }

    /**
     * Keeps the rows whose fileType HelperClass reports as video, in input order.
     */
    public final List<Shortcuts> filterVideos(List<Shortcuts> all) {
        List<Shortcuts> videos = new ArrayList<>();
        for (Shortcuts s : all) {
            if (HelperClass.isVideoType(s.fileType)) {
                videos.add(s);
            }
        }
        return videos;
    }

    /**
     * Keeps the rows whose fileType HelperClass reports as audio, in input order.
     */
    public final List<Shortcuts> filterMusic(List<Shortcuts> all) {
        List<Shortcuts> music = new ArrayList<>();
        for (Shortcuts s : all) {
            if (HelperClass.isAudioType(s.fileType)) {
                music.add(s);
            }
        }
        return music;
    }

    /**
     * Archives are recognised only by a case-sensitive ".zip" or ".rar" name suffix. fileType is
     * not consulted.
     */
    public final List<Shortcuts> filterArchives(List<Shortcuts> all) {
        List<Shortcuts> archives = new ArrayList<>();
        for (Shortcuts s : all) {
            if (s.name.endsWith(".zip") || s.name.endsWith(".rar")) {
                archives.add(s);
            }
        }
        return archives;
    }

    /**
     * Joins rs_url and rs_token directly, then the app id, "/v1/streaming/", the path encoded with
     * "/" kept, and the encoded name. For path "Docs/My Files" and name "a b.mp4" the tail is
     * "/v1/streaming/Docs/My%20Files/a%20b.mp4".
     */
    public final String buildStreamUrl(Shortcuts s) {
        RsInfo rsInfo = settingsStore.getRsInfo();
        return rsInfo.rs_url + rsInfo.rs_token + "/" + AppInfo.getAppId(U()) + "/v1/streaming/" + Uri.encode(s.path, "/") + "/" + Uri.encode(s.name);
    }

    /**
     * Makes the box editable and focused, then posts ShowKeyboardRunnable 200 ms later.
     */
    public final void setupSearch() {
        searchEdit.setClickable(true);
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        searchEdit.postDelayed(new ShowKeyboardRunnable(this), 200);

        // On Enter, only the key-down event closes the keyboard and consumes the key; all other
        // keys pass through.
        searchEdit.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && keyCode == KeyEvent.KEYCODE_ENTER) {
                HelperClass.closeKeyboard(searchEdit, U());
                return true;
            }
            return false;
        });

        // Text changes are handled by SearchTextWatcher, which receives this fragment.
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
    }


}
