/*
 * Displays one file in an embedded WebView and manages a bottom sheet for that file's properties,
 * along with delete, download, share, favourite and full-screen actions. q0 reads the Content
 * passed under "key_data". It then queues CheckFavoriteTask and RecentFileTask in the background
 * and loads the page URL built by HelperClass.getOfficeEditorUrl. q0 finds its views through the
 * rootView stored by T0, so T0 must run first. Favourite state lives in isFavorite and in the
 * icons on favButton and sheetFavButton. AddFavoriteTask and RemoveFavoriteTask hand work to each
 * other so that one tap either adds or removes the Shortcuts row.
 */
package app.player;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.idrive.elvinex.R;

import app.shared.AppInfo;
import app.shared.DateFormatter;
import app.dialog.ActionItem;
import app.dialog.ActionSheetDialog;
import app.dialog.ItemClickCallback;
import app.myfiles.ContentActionsFragment;
import app.recentfiles.dao.AppDatabase;
import app.preferences.RsInfoRepository;
import app.upload.UploadConstants;
import app.util.HelperClass;
import app.util.StringUtils;

import java.util.HashMap;

import org.elvinex.activities.DashboardActivity;
import org.elvinex.activities.OfficeActivity;
import org.elvinex.activities.ShareScreenActivity;
import org.elvinex.models.ConfigSettings;
import org.elvinex.models.Content;
import org.elvinex.models.FileFolderProperty;
import org.elvinex.models.RecentFilesModel;
import org.elvinex.models.Shortcuts;

import es.dmoral.toasty.Toasty;

public class FilePropertiesFragment extends ContentActionsFragment {

    public TextView titleView;
    public ImageView infoButton, favButton, sheetFavButton;
    public ProgressDialog progressDialog;
    public WebView webView;
    public View rootView;
    public ProgressBar progressBar;
    public SwipeRefreshLayout swipeRefresh;
    public View bottomSheetView;
    /**
     * Stays null until q0 copies getArguments() into it.
     */
    public Bundle arguments = null;
    public FileFolderProperty fileProperty;
    public BottomSheetBehavior bottomSheetBehavior;
    public RsInfoRepository userSession;
    public Content content;
    /**
     * Set only by CheckFavoriteTask.onPostExecute; bindDetails reads it to choose the sheet's
     * favourite icon.
     */
    public boolean isFavorite = false;
    public boolean isLoading = false;

    /**
     * Fills the properties bottom sheet for dto and starts the properties request. While the
     * request is pending, the loader shows and the summary is hidden. The label views are handed
     * to PropertiesLoadCallback, which receives the response. The "Path" parameter joins path and
     * name: path "/docs" with name "a.pdf" sends "/docs/a.pdf".
     */
    public static void bindDetails(FilePropertiesFragment mList, Content dto) {
        LottieAnimationView loaderView = mList.bottomSheetView.findViewById(R.id.loader);
        TextView nameView = mList.bottomSheetView.findViewById(R.id.name);
        TextView typeSizeView = mList.bottomSheetView.findViewById(R.id.type_size);
        TextView kindView = mList.bottomSheetView.findViewById(R.id.kind);
        TextView sizeView = mList.bottomSheetView.findViewById(R.id.Size);
        TextView created = mList.bottomSheetView.findViewById(R.id.taken_on);
        TextView info = mList.bottomSheetView.findViewById(R.id.f_info);
        TextView path = mList.bottomSheetView.findViewById(R.id.l_path);

        ImageView download = mList.bottomSheetView.findViewById(R.id.download);
        // Kept on the fragment rather than in a local so the favourite tasks can repaint it later.
        // Those tasks null-check it because it is only set once bindDetails has run.
        mList.sheetFavButton = mList.bottomSheetView.findViewById(R.id.addFav);
        mList.sheetFavButton.setVisibility(View.GONE);
        ImageView delete = mList.bottomSheetView.findViewById(R.id.delete);
        View summaryContainer = mList.bottomSheetView.findViewById(R.id.container);
        nameView.setText(dto.name);
        info.setText(dto.name);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("Path", dto.path + "/" + dto.name);
        // The sheet's delete button opens the confirmation sheet; it does not delete directly.
        delete.setOnClickListener(l -> mList.showInfoMMModal(dto));
        // Download goes through downloadFile2, so the permission check and the data-usage prompt
        // apply here as well.
        download.setOnClickListener(l -> {
            HelperClass.getDownloadUrl(dto, mList.U());
            mList.downloadFile2(dto);
        });
        mList.sheetFavButton.setOnClickListener(t -> {
            mList.addToFavorites(dto, t);
        });

        // Only the favourite case changes the icon; otherwise the layout's default image stays.
        if (mList.isFavorite) {
            mList.sheetFavButton.setImageResource(R.drawable.ic_favorite_black_24dp);
        }
        // Loader shown and summary hidden until the callback handles the response.
        loaderView.setVisibility(View.VISIBLE);
        summaryContainer.setVisibility(View.GONE);
        hashMap.put("trans_id", AppInfo.getTransactionId(mList.U()));

        mList.subscribe(mList.getApiService().getProperties(AppInfo.getAuthToken(mList.U()), hashMap),
                new PropertiesLoadCallback(mList, loaderView, summaryContainer, dto, kindView, nameView, path, sizeView, created, typeSizeView));
    }

    /**
     * Shows a blocking progress dialog, then sends a delete request for path + "/" + name with the
     * transaction id. The dialog is stored in progressDialog rather than a local, so it stays
     * reachable through the fragment that DeleteProgressCallback is given.
     */
    public static void deleteItem(FilePropertiesFragment mList, Content dto) {
        mList.progressDialog = new ProgressDialog(mList.U());
        mList.progressDialog.setTitle("Please wait...");
        mList.progressDialog.setMessage("Deleting....");
        mList.progressDialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("path", dto.path + "/" + dto.name);
        params.put("trans_id", AppInfo.getTransactionId(mList.U()));
        mList.subscribe(mList.getApiService().delete(AppInfo.getAuthToken(mList.U()), params), new DeleteProgressCallback(mList, dto));
    }

    @Override
    public void w0(Bundle savedInstanceState) {
        super.w0(savedInstanceState);
        g1(true);
    }

    /**
     * attachToRoot is false, so the inflated activity_office view is returned unattached; the
     * container adds it itself.
     */
    @Override
    public View A0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_office, container, false);
    }

    /**
     * Only stores the view; q0 looks up every child through rootView, so it depends on this having
     * run.
     */
    @Override
    public void T0(View view, Bundle savedInstanceState) {
        rootView = view;
    }

    /**
     * Wires up the bottom sheet, the toolbar buttons and the WebView, then loads the file passed
     * in the arguments. Click listeners read the content field when clicked, so they see the value
     * assigned further down.
     */
    @Override
    public void q0(Bundle savedInstanceState) {
        bottomSheetView = rootView.findViewById(R.id.bottom_sheet_properties);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
        // With fitToContents off, the half-expanded state is allowed; the ratio 0.6 puts it at 60%
        // of the parent height. The sheet starts hidden, so it appears only through expandSheet.
        bottomSheetBehavior.setFitToContents(false);
        bottomSheetBehavior.setHalfExpandedRatio((float) 0.6);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        BottomSheetStateListener sheetCallback = new BottomSheetStateListener(this);
        bottomSheetBehavior.addBottomSheetCallback(sheetCallback);

        userSession = new RsInfoRepository(U());
        userSession.getConfig();
        int orientation = f0().getConfiguration().orientation;
        favButton = rootView.findViewById(R.id.addFav);
        // The favourite button is hidden only when U() is a DashboardActivity whose hideFavorite
        // flag is set.
        if (U() instanceof DashboardActivity && ((DashboardActivity) U()).hideFavorite) {
            favButton.setVisibility(View.GONE);
        } else {
            favButton.setVisibility(View.VISIBLE);
        }

        titleView = rootView.findViewById(R.id.title);
        infoButton = rootView.findViewById(R.id.info);
        webView = rootView.findViewById(R.id.wv_home);
        progressBar = rootView.findViewById(R.id.progress);
        swipeRefresh = rootView.findViewById(R.id.swipe);
        infoButton.setOnClickListener(v -> expandSheet());
        View delete = rootView.findViewById(R.id.delete);
        delete.setOnClickListener(v -> showInfoMMModal(content));
        favButton.setOnClickListener(v -> {
            onFavoriteClick(favButton);
        });
        rootView.findViewById(R.id.download).setOnClickListener(v -> {
            HelperClass.getDownloadUrl(content, U());
            downloadFile2(content);
        });
        rootView.findViewById(R.id.share).setOnClickListener(v -> {
            Intent intent = new Intent(U(), ShareScreenActivity.class);
            intent.putExtra("key_data", content);
            o1(intent);
        });
        // Pull-to-refresh reloads the page; the spinner is cleared by onProgressChanged when
        // progress reaches 100.
        swipeRefresh.setOnRefreshListener(this::loadWebContent);
        View backBtn = rootView.findViewById(R.id.back_arrow);
        // INVISIBLE rather than GONE, so the arrow keeps its space in the toolbar layout.
        backBtn.setVisibility(View.INVISIBLE);
        arguments = getArguments();
        // Without arguments, content stays null and nothing is loaded; the buttons that use
        // content are still wired.
        if (arguments != null) {
            content = arguments.getParcelable("key_data");
            boolean isChunk = arguments.getBoolean("IS_SEARCHABLE_CHUNK", false);
            // A null parcel shows an error toast and returns early, skipping the title, the
            // background tasks, the page load and the sheet tap handlers.
            if (content == null) {
                Toasty.error(U(), "Error Please try again...", 0).show();
                return;
            }
            titleView.setText(content.name);
            if (content != null) {
                // execute() queues both tasks on AsyncTask's default serial executor. The
                // favourite check therefore runs before the recent-file record is written.
                CheckFavoriteTask task = new CheckFavoriteTask();
                task.content = content;
                task.execute();
                RecentFileTask rTask = new RecentFileTask();
                rTask.content = content;
                rTask.execute();
            }
            loadWebContent();

            // Tapping either the content container or the background hides the properties sheet.
            rootView.findViewById(R.id.container).setOnClickListener(v -> {
                toggleSheet(FilePropertiesFragment.this);
            });

            rootView.findViewById(R.id.full_screen).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.full_screen).setOnClickListener(this::openOffice);
            rootView.findViewById(R.id.bg).setOnClickListener(v -> {
                toggleSheet(FilePropertiesFragment.this);
            });
        }
    }

    /**
     * Despite the name, this never expands the sheet; it returns collapseSheet's result: true if
     * the sheet was hidden now, false if it was already hidden.
     */
    public static boolean toggleSheet(FilePropertiesFragment mList) {
        return mList.collapseSheet();
    }

    // Hides the bottom sheet; returns false when it was already hidden.
    public final boolean collapseSheet() {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            return false;
        } else {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            return true;
        }
    }

    /**
     * On API 23 and above, both storage permissions must be granted. If either is missing,
     * permissions are requested and the method returns without downloading, so the user has to tap
     * again. Below API 23, permissionStatus stays true. When HelperClass.isConnected reports true,
     * a cellular-data confirmation showing the size from formatFileSizeShort is shown first.
     * Otherwise downloadFile runs at once.
     */
    public final void downloadFile2(Content dto) {
        boolean permissionStatus = true;
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion >= Build.VERSION_CODES.M) {
            if (U().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    U().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                permissionStatus = true;
            } else {
                permissionStatus = false;
            }
        }

        if (!permissionStatus) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                UploadConstants.requestPermissions(U());
            }
        } else {
            if (HelperClass.isConnected(U())) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(U(), R.style.MyAlertDialogStyle);
                alertDialog.setTitle("Download 'Files/Folders' Using Cellular Data?");
                alertDialog.setIcon(R.drawable.ic_warning_24dp);
                String message = "The file size " + HelperClass.formatFileSizeShort(dto.size, false) + " is Using data over a cellular network may incur additional fees.";
                alertDialog.setMessage(message);
                alertDialog.setPositiveButton("Download", new CellularDownloadListener(this, dto));
                alertDialog.setNegativeButton("Later On WiFi", new CancelDialogListener(this));
                alertDialog.show();
            } else {
                downloadFile(dto);
            }
        }
    }

    /**
     * Builds the page URL from content's path and name and the session user's email, so content
     * must be non-null. Both clients are installed again on every call, replacing the ones set on
     * the previous load.
     */
    public void loadWebContent() {
        String encodedFileName = HelperClass.getOfficeEditorUrl(U(), content.path, content.name, userSession.getUserInfo().email);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progressVal) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progressVal);
                if (progressVal == 100) {
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                view.loadUrl(url);
                return false;
            }
        });

        // JavaScript and DOM storage are switched on before loadUrl, so the page gets them on this
        // load.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(encodedFileName);
    }

    /**
     * The view argument is ignored. Because AddFavoriteTask hands off to RemoveFavoriteTask when a
     * row already exists, this acts as a toggle for dto.
     */
    public void addToFavorites(Content dto, View view) {
        AddFavoriteTask addTask = new AddFavoriteTask();
        addTask.content = dto;
        addTask.execute();
    }

    /**
     * Same toggle as addToFavorites, for the fragment's current content; it does nothing until q0
     * has set content.
     */
    public void onFavoriteClick(View view) {
        if (content == null) {
            return;
        }
        AddFavoriteTask addTask = new AddFavoriteTask();
        addTask.content = content;
        addTask.execute();
    }

    /**
     * Opens the sheet to the half-expanded height configured in q0 (0.6 of the parent).
     */
    public final void expandSheet() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
    }

    /**
     * Builds a confirmation action sheet whose only item is a red "Delete". Its title is built by
     * StringUtils.appendWithAction from the prompt followed by dto.name. Only position 0, that
     * Delete item, calls deleteItem; Cancel just closes the sheet.
     */
    public final void showInfoMMModal(Content dto) {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(b1());
        ActionItem action1 = new ActionItem("Delete", Color.parseColor("#FF3B30"));
        String msg = "Are you sure you want to delete ";
        actionSheetDialog.setTitle(StringUtils.appendWithAction(actionSheetDialog, action1, msg).append(dto.name).toString(),
                Color.parseColor("#8F8F8F"), 13.0F, false);
        actionSheetDialog.itemClickCallback = new ItemClickCallback() {
            @Override
            public void onItemClick(ActionItem action, int position) {
                if (position == 0) {
                    deleteItem(FilePropertiesFragment.this, dto);
                }
            }
        };
        StringUtils.setCancelButton(actionSheetDialog, true, "#007AFF", "Cancel", 18.0F, false);
        AppInfo.applyTabletDialogStyle(U(), actionSheetDialog);
        actionSheetDialog.show();
    }

    // Add to favorites
    public class AddFavoriteTask extends AsyncTask<Void, Void, Shortcuts> {
        /**
         * Set by the caller for a fresh toggle. When it is null, doInBackground uses a shortcut
         * already placed in the field below, as RemoveFavoriteTask does.
         */
        public Content content;
        /**
         * Filled in doInBackground even when it returns null, so onPostExecute can pass it on to
         * RemoveFavoriteTask.
         */
        public Shortcuts shortcut;

        /**
         * Builds a Shortcuts row from content. fullPath gets a "/" only when the path lacks one:
         * "/docs" with "a.pdf" and "/docs/" with "a.pdf" both give "/docs/a.pdf". If a row with
         * that fullPath, machine and user already exists, it returns null to signal "already a
         * favourite". Otherwise it inserts the row and returns it.
         */
        @Override
        public Shortcuts doInBackground(Void... voids) {
            RsInfoRepository userSession = new RsInfoRepository(U());
            if (this.content != null) {
                shortcut = new Shortcuts();
                shortcut.attributes = this.content.attributes;
                shortcut.creationTime = this.content.creationTime;
                shortcut.isFolder = this.content.isFolder;
                shortcut.lastAccessTime = this.content.lastAccessTime;
                shortcut.lastWriteTime = this.content.lastWriteTime;
                shortcut.name = this.content.name;
                shortcut.size = this.content.size;
                shortcut.path = shortcut.fullPath = this.content.path;
                shortcut.machineName = userSession.getConfig().ag_name;
                if(!shortcut.fullPath.endsWith("/")){
                    shortcut.fullPath = shortcut.fullPath+"/";
                }
                shortcut.fullPath = shortcut.fullPath + this.content.name;
                shortcut.user = userSession.getConfig().userName;
                Shortcuts foundShortcut = AppDatabase.getInstance(U()).database.getFileItemDao().findByFullPathMachineUser(shortcut.fullPath, userSession.getConfigSettings().ag_name, userSession.getConfigSettings().userName);
                shortcut.fileType = this.content.fileType;
                if (foundShortcut != null) {
                    return null;
                }
            } else {
                // Hand-off path from RemoveFavoriteTask: content is null and shortcut was preset
                // by the caller.
                Shortcuts foundShortcut = AppDatabase.getInstance(U()).database.getFileItemDao().findByFullPathMachineUser(shortcut.fullPath, userSession.getConfigSettings().ag_name, userSession.getConfigSettings().userName);
                if (foundShortcut != null) {
                    return null;
                }
            }
            AppDatabase.getInstance(U()).database.getFileItemDao().insert(shortcut);
            return shortcut;
        }

        /**
         * A null result means the row already existed, so the same shortcut is passed to
         * RemoveFavoriteTask to remove it. A non-null result means the row was inserted, so the
         * filled favourite icons are shown.
         */
        @Override
        public void onPostExecute(Shortcuts rf) {
            super.onPostExecute(rf);
            if (rf == null) {
                new RemoveFavoriteTask().execute(shortcut);
            } else {
                favButton.setImageResource(R.drawable.ic_fav_new_add);
                if (sheetFavButton != null)
                    sheetFavButton.setImageResource(R.drawable.ic_favorite_black_24dp);
            }
        }
    }

    // Remove from favorites
    public class RemoveFavoriteTask extends AsyncTask<Shortcuts, Void, Shortcuts> {
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on
         * the main thread.
         */
        public boolean removed = false;

        /**
         * Machine and user names are parsed from the "CONFIG_MODEL" JSON in the "my_app"
         * preferences. When parsing yields null, a new ConfigSettings supplies the fields. The
         * lookup matches fullPath, machine and user, while the delete is by fullPath alone. The
         * task always returns the shortcut it received.
         */
        @Override
        public Shortcuts doInBackground(Shortcuts... shortcuts) {
            SharedPreferences sharedPreferences = U().getSharedPreferences("my_app", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            ConfigSettings config = new Gson().fromJson(sharedPreferences.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            String machineName = (config == null ? new ConfigSettings() : config).ag_name;
            ConfigSettings config1 = new Gson().fromJson(sharedPreferences.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            String userName = (config1 == null ? new ConfigSettings() : config1).userName;
            Shortcuts rf = AppDatabase.getInstance(U()).database.getFileItemDao().findByFullPathMachineUser(shortcuts[0].fullPath, machineName, userName);
            if (rf != null) {
                AppDatabase.getInstance(U()).database.getFileItemDao().deleteByFullPath(shortcuts[0].fullPath);
                removed = true;
            } else {
                removed = false;
            }
            return shortcuts[0];
        }

        /**
         * On removal, the outline icons are restored. If no row was found, the shortcut goes to a
         * new AddFavoriteTask with content left null, so that task takes its preset-shortcut
         * branch and inserts it.
         */
        @Override
        public void onPostExecute(Shortcuts result) {
            super.onPostExecute(result);
            if (removed) {
                favButton.setImageResource(R.drawable.ic_ed_addfev_icon_new);
                if (sheetFavButton != null)
                    sheetFavButton.setImageResource(R.drawable.ic_fav_blue);

            } else {
                AddFavoriteTask addFavoriteTask = new AddFavoriteTask();
                addFavoriteTask.shortcut = result;
                addFavoriteTask.execute();
            }
        }
    }

    /**
     * Reports whether the current file is already a favourite. The candidate row is built the same
     * way AddFavoriteTask builds it, so the fullPath values match.
     */
    public class CheckFavoriteTask extends AsyncTask<Void, Void, Shortcuts> {
        public Content content;

        @Override
        public Shortcuts doInBackground(Void... voids) {
            SharedPreferences sharedPreferences = U().getSharedPreferences("my_app", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Shortcuts rf = new Shortcuts();
            rf.attributes = content.attributes;
            rf.creationTime = content.creationTime;
            rf.isFolder = content.isFolder;
            rf.lastAccessTime = content.lastAccessTime;
            rf.lastWriteTime = content.lastWriteTime;
            rf.name = content.name;
            rf.size = content.size;
            rf.path = rf.fullPath = content.path;
            ConfigSettings config = new Gson().fromJson(sharedPreferences.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            rf.machineName = (config == null ? new ConfigSettings() : config).ag_name;
            if(!rf.fullPath.endsWith("/")){
                rf.fullPath = rf.fullPath+"/";
            }
            rf.fullPath = rf.fullPath + content.name;
            ConfigSettings config1 = new Gson().fromJson(sharedPreferences.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            rf.user = (config1 == null ? new ConfigSettings() : config1).userName;

            ConfigSettings config2 = new Gson().fromJson(sharedPreferences.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            String machineName = (config2 == null ? new ConfigSettings() : config2).ag_name;
            ConfigSettings config3 = new Gson().fromJson(sharedPreferences.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            String userName = (config3 == null ? new ConfigSettings() : config3).userName;
            Shortcuts foundStoredRf = AppDatabase.getInstance(U()).database.getFileItemDao().findByFullPathMachineUser(rf.fullPath, machineName, userName);
            // The result is inverted: it returns the unsaved candidate when no row is stored (not
            // a favourite) and null when one is stored (a favourite).
            return foundStoredRf == null ? rf : null;
        }

        /**
         * A non-null result means not a favourite: outline icons, isFavorite false. A null result
         * means a favourite: filled icons, isFavorite true.
         */
        @Override
        public void onPostExecute(Shortcuts result) {
            super.onPostExecute(result);
            if (result != null) {
                favButton.setImageResource(R.drawable.ic_ed_addfev_icon_new);
                if (sheetFavButton != null)
                    sheetFavButton.setImageResource(R.drawable.ic_fav_blue);
                isFavorite = false;
            } else {
                isFavorite = true;
                favButton.setImageResource(R.drawable.ic_fav_new_add);
                if (sheetFavButton != null)
                    sheetFavButton.setImageResource(R.drawable.ic_favorite_black_24dp);
            }
        }
    }

    /**
     * The View parameter lets this serve as a click listener through this::openOffice. The sheet
     * is hidden before OfficeActivity starts with the same "key_data" Content.
     */
    public void openOffice(View view) {
        collapseSheet();
        Intent intent = new Intent(U(), OfficeActivity.class);
        intent.putExtra("key_data", this.content);
        o1(intent);
    }

    /**
     * Records the opened file in the recent-files table, stamping lastAccessTime with
     * DateFormatter.now().
     */
    public class RecentFileTask extends AsyncTask<Void, Void, RecentFilesModel> {
        public Content content;

        @Override
        public RecentFilesModel doInBackground(Void... voids) {
            SharedPreferences sharedPreferences = U().getSharedPreferences("my_app", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            RecentFilesModel recentFile = new RecentFilesModel();
            recentFile.attributes = this.content.attributes;
            recentFile.creationTime = this.content.creationTime;
            recentFile.isFolder = this.content.isFolder;
            recentFile.lastAccessTime = DateFormatter.now();
            recentFile.lastWriteTime = this.content.lastWriteTime;
            recentFile.name = this.content.name;
            recentFile.size = this.content.size;
            recentFile.path = recentFile.fullPath = this.content.path;
            ConfigSettings config = new Gson().fromJson(sharedPreferences.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            recentFile.machineName = (config == null ? new ConfigSettings() : config).ag_name;
            if (!recentFile.fullPath.endsWith("/")) {
                recentFile.fullPath = recentFile.fullPath + "/";
            }
            recentFile.fileType = this.content.fileType;
            recentFile.fullPath = recentFile.fullPath + this.content.name;
            ConfigSettings config1 = new Gson().fromJson(sharedPreferences.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            recentFile.user = (config1 == null ? new ConfigSettings() : config1).userName;
            ConfigSettings config2 = new Gson().fromJson(sharedPreferences.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            String machineName = (config2 == null ? new ConfigSettings() : config2).ag_name;
            ConfigSettings config3 = new Gson().fromJson(sharedPreferences.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            String userName = (config3 == null ? new ConfigSettings() : config3).userName;
            // An existing row for the same fullPath, machine and user is deleted and re-inserted,
            // so the stored row carries the new access time. The model is returned only on a first
            // insert; a replacement returns null.
            RecentFilesModel foundRecentModel = AppDatabase.getInstance(U()).database.contentDao().findByFullPathMachineAndUser(recentFile.fullPath, machineName, userName);
            if (foundRecentModel == null) {
                AppDatabase.getInstance(U()).database.contentDao().insertModel(recentFile);
                return recentFile;
            } else {
                AppDatabase.getInstance(U()).database.contentDao().deleteModel(foundRecentModel);
                AppDatabase.getInstance(U()).database.contentDao().insertModel(recentFile);
            }
            return null;
        }

        /**
         * The result is not used; nothing on screen changes after recording.
         */
        @Override
        public void onPostExecute(RecentFilesModel result) {
            super.onPostExecute(result);
        }
    }
}
