/*
 * Shows a swipeable gallery of one listing's images, with a properties sheet and favorite,
 * recent-file, share, download and delete actions for the picture on screen. q0 takes the
 * ListContent left in AppState, builds the ImgModel list from it and calls setupPager. The pager's
 * adapter loads each page's image, and its page listener refreshes the title, counter, sheet
 * properties and favorite icon. Favorite and recent-file rows are read and written through
 * AppDatabase DAOs inside AsyncTask subclasses, whose onPostExecute swaps the star icons. images,
 * listContent.contents and the pager share one index, so every action acts on the item at
 * viewPager.getCurrentItem().
 */
package app.player;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.idrive.elvinex.R;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import app.myfiles.ContentActionsFragment;
import app.recentfiles.dao.AppDatabase;
import app.recentfiles.dao.RecentFilesMarker;
import app.util.HelperClass;
import app.util.ImageDisplayOptions;
import app.util.ImageLoadCallback;
import app.util.ImageLoader;
import app.callback.FileLoadListener;
import app.preferences.RsInfoRepository;
import app.shared.AppInfo;
import app.shared.AppState;
import app.shared.DateFormatter;
import app.widget.CustomViewPager;
import app.dialog.ActionItem;
import app.dialog.ActionSheetDialog;
import app.dialog.ItemClickCallback;
import app.upload.UploadConstants;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.elvinex.activities.DashboardActivity;
import org.elvinex.activities.ImageSliderActivity;
import org.elvinex.activities.ShareScreenActivity;
import org.elvinex.models.ConfigSettings;
import org.elvinex.models.Content;
import org.elvinex.models.FileFolderProperty;
import org.elvinex.models.ImgModel;
import org.elvinex.models.ListContent;
import org.elvinex.models.RecentFilesModel;
import org.elvinex.models.Shortcuts;

/**
 * q0 reads rootView, which only T0 assigns, so T0 must run before q0 or the view lookups there
 * throw.
 */
public class ImageSliderFragment extends ContentActionsFragment {

    public RsInfoRepository configHelper;
    public ConfigSettings settings;
    public ListContent listContent;
    public ImagePagerAdapter pagerAdapter;

    /**
     * Filled from listContent in q0 and kept in the same order as listContent.contents; the
     * adapter's page count is this list's size.
     */
    public List<ImgModel> images = new ArrayList<>();

    public TextView counterText;
    public TextView titleText;
    public CustomViewPager viewPager;
    public View rootView;
    public ImageView infoButton;
    public ImageView favButton;
    public BottomSheetBehavior bottomSheet;
    public View bottomSheetView;
    public ProgressDialog progressDialog;
    public boolean isFavorite = false;
    public ImageView sheetFavButton;
    public FileFolderProperty fileProperty;

    /**
     * keyPath and fileName locate the picture to open first, and setupPager matches them against
     * images. The paging values below are only passed on to the full-screen screen in
     * openFullScreen.
     */
    public String keyPath;
    public String fileName;
    public int curPage = -1;
    public int totalItemsToLoad = -1;
    public String chunkPath;
    public int totalItems;

    /**
     * Only when arguments are present does q0 build the pager, so a fragment created without them
     * shows no pages.
     */
    public Bundle arguments = null;
    public boolean isSearchableChunk = false;
    /**
     * When true, opening a picture does not start a RecentFileTask, so the recent-files table is
     * left alone.
     */
    public boolean addRecent = false;

    /**
     * Receives load results from ImageLoadCallback. onSuccess shows the file-not-found alert only
     * if the reported uri matches the current page's uri (ignoring case), so a result for an
     * off-screen page is just logged.
     */
    public FileLoadListener loadListener = new FileLoadListener() {
        @Override
        public void onSuccess(Object uri) {
            Log.d("ImageSliderActivity", "onFileNotFound: current uri is "+images.get(viewPager.getCurrentItem()).uri);
            Log.d("ImageSliderActivity", "onFileNotFound: loaded uri is "+uri);
            if (images.get(viewPager.getCurrentItem()).uri.equalsIgnoreCase((String) uri)){
                Log.d("ImageSliderActivity", "onFileNotFound: match uri is "+uri);
                Content content = listContent.contents.get(viewPager.getCurrentItem());
                showFileNotFoundAlert();
            }else {
                Log.d("ImageSliderActivity", "onFileNotFound: not match");
            }
        }

        @Override
        public void onResult(boolean status) {

        }


    };

    @Override
    public void w0(Bundle savedInstanceState) {
        super.w0(savedInstanceState);
        g1(true);
    }

    @Override
    public View A0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_image_slider,container,false);
    }

    /**
     * Keeps the inflated layout for q0, which finds every view through it.
     */
    @Override
    public void T0(View view, Bundle savedInstanceState) {
        rootView = view;
    }

    @Override
    public void u0(Fragment childFragment) {
        childFragment.getContext();
    }

    @Override
    public boolean J0(MenuItem item) {
        item.getItemId();
        return false;
    }

    /**
     * Rebuilds the adapter with forceLandscape true, which skips selectPageByUri and keeps the
     * page the user was on instead of jumping back to the first file opened.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int orientation = newConfig.orientation;

        setupPager(true, viewPager.getCurrentItem());
    }

    /**
     * Wires the sheet, buttons and pager, then consumes the handed-over listing and shows the
     * requested picture.
     */
    @Override
    public void q0(Bundle savedInstanceState) {
        super.q0(savedInstanceState);


        AppState appState = AppState.INSTANCE;
        bottomSheetView  = rootView.findViewById(R.id.bottom_sheet_properties);
        bottomSheet = BottomSheetBehavior.from(bottomSheetView);
        // Half-expanded is only a distinct stop when fitToContents is off, so this must precede
        // the ratio and the expandBottomSheet calls. 0.6 means the sheet covers 60% of the
        // parent's height.
        bottomSheet.setFitToContents(false);
        bottomSheet.setHalfExpandedRatio(0.6f);
        // The sheet starts hidden; SheetStateCallback gets this fragment and follows later state
        // changes.
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        SheetStateCallback callbackListener = new SheetStateCallback(this);
        bottomSheet.addBottomSheetCallback(callbackListener);

        configHelper = new RsInfoRepository(U());
        settings = configHelper.getConfig();

        viewPager = rootView.findViewById(R.id.pager);
        // Keeps up to five pages on each side of the current one, so their image views and loads
        // are not destroyed while the user swipes nearby.
        viewPager.setOffscreenPageLimit(5);
        favButton = rootView.findViewById(R.id.addFav);
        // The toolbar star is hidden only when U() is a DashboardActivity with hideFavorite set;
        // in every other case it is shown.
        if((U()instanceof DashboardActivity)&& ((DashboardActivity)U()).hideFavorite){
            favButton.setVisibility(View.GONE);
        }else{
            favButton.setVisibility(View.VISIBLE);
        }
        counterText = rootView.findViewById(R.id.tv_counter);
        titleText = rootView.findViewById(R.id.title);
        infoButton = rootView.findViewById(R.id.info);

        // Each button checks that the current index is within contents before reading it. That
        // guards against an empty or shorter list; it does not guard against listContent itself
        // being null.
        infoButton.setOnClickListener(view -> {
            if(listContent.contents != null && listContent.contents.size() > viewPager.getCurrentItem()) {

                Content content = listContent.contents.get(viewPager.getCurrentItem());
                expandBottomSheet();
            }
        });

        rootView.findViewById(R.id.delete).setOnClickListener(view -> {
            if(listContent.contents != null && listContent.contents.size() > viewPager.getCurrentItem()) {
                confirmDelete(listContent.contents.get(viewPager.getCurrentItem()));
            }
        });

        rootView.findViewById(R.id.download).setOnClickListener(view -> {
            if(listContent.contents != null && listContent.contents.size() > viewPager.getCurrentItem()) {
                Content content = listContent.contents.get(viewPager.getCurrentItem());
                String urlString = HelperClass.getDownloadUrl(listContent.contents.get(viewPager.getCurrentItem()), U());

                downloadContent(content);
            }
        });

        // The toolbar star toggles through AddFavoriteTask; see that task for how one tap adds or
        // removes.
        favButton.setOnClickListener(this::toggleFavoriteFromToolbar);
        // The share tap reads contents at the current index without the size check the other
        // buttons make.
        rootView.findViewById(R.id.share).setOnClickListener(view -> {
            Intent intent = new Intent(U(), ShareScreenActivity.class);
            intent.putExtra("key_data", (Content) listContent.contents.get(viewPager.getCurrentItem()));
            o1(intent);

        });
        rootView.findViewById(R.id.back_arrow).setVisibility(View.INVISIBLE);
        // AppState.INSTANCE carries the listing between screens, and it is cleared right after
        // reading, so the handoff is used once. A second q0 without a new handoff keeps whatever
        // listContent this fragment already had.
        boolean isNull = appState.listContent == null;
        if (!isNull) {
            ListContent tmp = appState.listContent;
            appState.listContent = null;
            listContent = tmp;
        }
        arguments = getArguments();

        if(arguments!=null){
            addRecent = arguments.getBoolean("ADD_RECENT", false);
            keyPath = arguments.getString("KEY_PATH");
            chunkPath = arguments.getString("CHUNK_PATH");
            fileName = arguments.getString("KEY_NAME");

            curPage = arguments.getInt("CUR_PAGE", -1);
            totalItemsToLoad = arguments.getInt("TOTAL_ITEMS_TO_LOAD", -1);
            totalItems = arguments.getInt("TOTAL_ITEMS", -1);
            isSearchableChunk = arguments.getBoolean("IS_SEARCHABLE_CHUNK", false);

            // Without a listing there is nothing to page through, so the pager is never set up and
            // the sheet's container click is not wired.
            if (listContent != null) {
                boolean isTablet = f0().getBoolean(R.bool.isTablet);

                // The query string is appended to each image link. selectPageByUri later compares
                // against a thumbnail URL built with the same suffix, so the two must stay the
                // same for the first page to be found.
                images = HelperClass.extractImageLinks(U(), "?return_original=true", listContent);

                // Passing false makes setupPager look the start page up by keyPath and fileName;
                // the 0 is then replaced.
                setupPager(false, 0);

                pagerAdapter.notifyDataSetChanged();
                rootView.findViewById(R.id.container).setOnClickListener(this::hideBottomSheet);
            }
        }


    }

    /**
     * Decides whether content is already a favorite by looking up its full path, machine name and
     * user in the RecentFilesMarker table. A non-null result means not found, that is, not a
     * favorite.
     */
    public class CheckFavoriteTask extends AsyncTask<Void, Void, Shortcuts> {

        public Content content;

        @Override
        protected Shortcuts doInBackground(Void... voids) {
            Shortcuts shortcuts = new Shortcuts();
            shortcuts.attributes = content.attributes;
            shortcuts.creationTime = content.creationTime;
            shortcuts.isFolder = content.isFolder;
            shortcuts.lastAccessTime = content.lastAccessTime;
            shortcuts.lastWriteTime = content.lastWriteTime;
            shortcuts.name = content.name;
            shortcuts.size = content.size;
            // fullPath gets a slash only when the path lacks one. For example, path "/Photos" and
            // name "a.jpg" become "/Photos/a.jpg", and "/Photos/" gives the same result.
            shortcuts.path = shortcuts.fullPath = content.path;
            shortcuts.machineName = configHelper.getConfig().ag_name;
            if (!shortcuts.fullPath.endsWith("/")) {
                shortcuts.fullPath = shortcuts.fullPath + "/";
            }
            shortcuts.fullPath = shortcuts.fullPath + content.name;
            shortcuts.user = configHelper.getConfig().userName;
            RecentFilesMarker recentFilesMarker = AppDatabase.getInstance(U()).database.getRecentFilesMarker();
            Shortcuts shortcuts1 = recentFilesMarker.findByFullPathMachineAndUser(shortcuts.fullPath, configHelper.getConfig().ag_name, configHelper.getConfig().userName);
            // The built Shortcuts is used only as a non-null flag; onPostExecute never reads its
            // fields.
            if (shortcuts1 == null) {
                return shortcuts;
            } else {
                return null;
            }
        }

        /**
         * Sets isFavorite, which bindContentInfo reads when it next fills the sheet, and swaps
         * both stars. The sheet star is updated only after bindContentInfo has found it at least
         * once.
         */
        @Override
        protected void onPostExecute(Shortcuts shortcuts) {
            super.onPostExecute(shortcuts);
            if (shortcuts != null){
                favButton.setImageResource(R.drawable.ic_ed_addfev_icon_new);
                if (sheetFavButton != null) {
                    sheetFavButton.setImageResource(R.drawable.ic_fav_blue);
                }
                isFavorite = false;
            }else {
                isFavorite = true;
                favButton.setImageResource(R.drawable.ic_fav_new_add);
                if (sheetFavButton != null) {
                    sheetFavButton.setImageResource(R.drawable.ic_favorite_black_24dp);
                }
            }

        }
    }

    /**
     * Same as the toolbar handler; bindContentInfo attaches this one to the sheet's star.
     */
    public void toggleFavorite(View view){
        ImageSliderFragment.AddFavoriteTask task = new ImageSliderFragment.AddFavoriteTask();
        task.content = listContent.contents.get(viewPager.getCurrentItem());
        task.execute();
    }
    public void toggleFavoriteFromToolbar(View view){
        ImageSliderFragment.AddFavoriteTask task = new ImageSliderFragment.AddFavoriteTask();
        task.content = listContent.contents.get(viewPager.getCurrentItem());
        task.execute();
    }

    /**
     * Clicks on the page container close the sheet; a hidden sheet is left as it is.
     */
    public void hideBottomSheet(View view) {
        if (bottomSheet.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    /**
     * Half-expanded opens the sheet to the 0.6 ratio set in q0 rather than full height.
     */
    public final void expandBottomSheet() {
        bottomSheet.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
    }

    /**
     * Replaces the adapter on every call, so pages are rebuilt from images. With forceLandscape
     * true the given position is used as is; with false it is replaced by the index of the first
     * file.
     */
    public final void setupPager(boolean forceLandscape, int position) {
        pagerAdapter = new ImagePagerAdapter(U());
        viewPager.setAdapter(pagerAdapter);

        // Runs on each page change. It refills the sheet for the new item, writes "position+1 of
        // count" (page index 2 of 5 shows "3 of 5"), updates the title and starts a favorite check
        // for that item.
        viewPager.setOnPageChangeListener(new CustomViewPager.PageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                pageSelected = false;
                Content content = listContent.contents.get(viewPager.getCurrentItem());
                bindContentInfo(ImageSliderFragment.this, content);
                counterText.setText((position + 1) +" of "+viewPager.getAdapter().getCount());
                titleText.setText(listContent.contents.get(position).name);

                new CheckFavoriteTask() {{
                    content = listContent.contents.get(position);
                }}.execute();
                Log.d("ImageSliderActivity", "onPageSelected: "+content.name);
            }
        });

        // The start page comes from matching the thumbnail URL of keyPath and fileName against
        // images. selectPageByUri also sets the title and counter and starts the favorite and
        // recent tasks for that page.
        if (!forceLandscape) {

            boolean isTablet = f0().getBoolean(R.bool.isTablet);
            String machineName = settings.machineName;
            position = selectPageByUri(
                    HelperClass.getThumbnailUrl(U(), keyPath, fileName, "?return_original=true"));

        }
        viewPager.setCurrentItem(position);

        // For a one-item listing, the favorite check and the recent-file update run for item 0
        // here as well.
        if (listContent.contents.size() == 1) {
            new CheckFavoriteTask() {{
                content = listContent.contents.get(0);
            }}.execute();

            if (!addRecent) {
                new RecentFileTask() {{
                    content = listContent.contents.get(0);
                }}.execute();
            }
        }
    }

    /**
     * Returns the first index whose uri equals the given one ignoring case, or 0 when none match
     * or images is empty. It needs the adapter already set, and an empty contents list makes the
     * title lookup throw.
     */
    public final int selectPageByUri(String uri) {

        int pos = 0;

        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).uri.equalsIgnoreCase(uri)) {
                pos = i;
                break;
            }
        }
        // The counter always starts at "1 of" the count, whatever pos was found.
        titleText.setText(listContent.contents.get(pos).name);
        counterText.setText("1 of "+viewPager.getAdapter().getCount());

        CheckFavoriteTask checkTask = new CheckFavoriteTask();
        checkTask.content = listContent.contents.get(pos);
        checkTask.execute();
        // addRecent works the other way round: false records the opened file in recent files, true
        // skips it.
        if (!addRecent) {
            RecentFileTask recentTask = new RecentFileTask();
            recentTask.content = listContent.contents.get(pos);
            recentTask.execute();
        }


        return pos;
    }

    /**
     * Creates one page per entry in images. The inflated page layout is both the key returned by
     * instantiateItem and the view, which isViewFromObject relies on.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        public LayoutInflater inflater;

        public ImagePagerAdapter(Context context) {
            inflater = (LayoutInflater) U()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {

            View imageLayout = inflater.inflate(R.layout.pager_gallery_item, view, false);
            ProgressBar pb = imageLayout.findViewById(R.id.progress);

            // The page must be added to the container before it is returned, as PagerAdapter
            // requires of instantiateItem.
            view.addView(imageLayout);

            ImageView imageView = imageLayout.findViewById(R.id.image);
            imageView.setOnClickListener(this::openFullScreen);
            // A touch is consumed only when it hides a showing sheet. Otherwise the view's click
            // listener receives the touch.
            imageView.setOnTouchListener((view1, event) -> {
                return toggleBottomSheet(ImageSliderFragment.this);
            });
            ImgModel img = images.get(position);
            // Still images go through Universal Image Loader with ImageLoadCallback, which also
            // gets the progress bar, loadListener and bitmapCallback. GIFs take the
            // ImageLoader.loadWithGlide path instead, so those callbacks do not apply to them.
            if(!img.isGIF) {
                U();
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(img.uri,
                        new ImageViewAware(imageView), ImageDisplayOptions.BASE_OPTIONS,
                        new ImageLoadCallback(pb, loadListener, bitmapCallback, imageView), null);
            }else{
                ImageLoader.loadWithGlide(U(), imageView, img.uri);
            }

            return imageLayout;
        }

        /**
         * Hides the sheet if it is showing, then starts ImageSliderActivity with the same extras
         * this fragment read in q0.
         */
        public void openFullScreen(View view){
            toggleBottomSheet(ImageSliderFragment.this);
            Intent intent = new Intent(U(), ImageSliderActivity.class);
            intent.putExtra("KEY_NAME", fileName);
            intent.putExtra("CHUNK_PATH", chunkPath);
            intent.putExtra("KEY_PATH", keyPath);
            intent.putExtra("CUR_PAGE", curPage);
            intent.putExtra("TOTAL_ITEMS_TO_LOAD", totalItemsToLoad);
            intent.putExtra("TOTAL_ITEMS", totalItems);
            intent.putExtra("IS_SEARCHABLE_CHUNK", isSearchableChunk);

            // The listing goes through AppState instead of the intent, and it is the same handoff
            // q0 reads and clears.
            ListContent holder = ImageSliderFragment.this.listContent;
            AppState appState = AppState.INSTANCE;

            appState.listContent = holder;
            ImageSliderFragment.this.o1(intent);



        }

        /**
         * Removes the view that instantiateItem added, matched by the object it returned.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }
    }

    // Hides the properties sheet; returns true if it was showing.
    public static boolean toggleBottomSheet(ImageSliderFragment that) {
        if (that.bottomSheet.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            return false;
        } else {
            that.bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            return true;
        }
    }

    /**
     * Set to false on every page change; nothing in this class reads it.
     */
    public boolean pageSelected = false;
    /**
     * Stores a loaded bitmap on the first image whose uri matches ignoring case and drops its
     * drawable. Later matches with the same uri are left unchanged.
     */
    public BitmapCallback bitmapCallback = new BitmapCallback() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, String uri, Drawable drawable) {
            for (int i = 0; i<images.size();i++){
                ImgModel img = images.get(i);
                if(img.uri.equalsIgnoreCase(uri)) {
                    img.bitmap = bitmap;
                    img.drawable = null;
                    images.set(i, img);
                    break;
                }
            }
        }
    };

    /**
     * Fills the properties sheet for one item. It sets the name and builds the request map, shows
     * the loader and hides the details container, then subscribes to getProperties;
     * ImagePropertyCallback receives the views to fill once the response arrives.
     */
    public static void bindContentInfo(ImageSliderFragment that, Content content) {
        LottieAnimationView loader = that.bottomSheetView.findViewById(R.id.loader);
        TextView name = that.bottomSheetView.findViewById(R.id.name);
        TextView type_size = that.bottomSheetView.findViewById(R.id.type_size);
        TextView kind = that.bottomSheetView.findViewById(R.id.kind);
        TextView Size = that.bottomSheetView.findViewById(R.id.Size);
        TextView taken_on = that.bottomSheetView.findViewById(R.id.taken_on);
        TextView l_path = that.bottomSheetView.findViewById(R.id.l_path);
        TextView f_info = that.bottomSheetView.findViewById(R.id.f_info);
        ImageView download = that.bottomSheetView.findViewById(R.id.download);
        // Refreshes the sheetFavButton field each time, and the fav tasks check that field for
        // null before using it. The button is then hidden, so it is wired but not visible.
        that.sheetFavButton = that.bottomSheetView.findViewById(R.id.addFav);
        that.sheetFavButton.setVisibility(View.GONE);
        ImageView delete = that.bottomSheetView.findViewById(R.id.delete);
        View container = that.bottomSheetView.findViewById(R.id.container);
        name.setText(content.name);
        // The map returned for the file name gets "Path" and "trans_id" added before it is sent.
        HashMap fileInfo = StringUtils.setTextAndMap(f_info, content.name);

        fileInfo.put("Path", content.path+"/"+content.name);

        // The sheet's delete and download act on the item current at tap time, not on the content
        // this method was given.
        delete.setOnClickListener(v->{
            that.confirmDelete(that.listContent.contents.get(that.viewPager.getCurrentItem()));
        });
        download.setOnClickListener(v->{
            Content content1 = that.listContent.contents.get(that.viewPager.getCurrentItem());
            String urlString = HelperClass.getDownloadUrl(that.listContent.contents.get(that.viewPager.getCurrentItem()), that.U());
            that.downloadContent(content1);
        });
        that.sheetFavButton.setOnClickListener(that::toggleFavorite);
        // Only the filled icon is set here. When isFavorite is false, the icon already on the
        // button stays until a fav task changes it.
        if (that.isFavorite) {
            that.sheetFavButton.setImageResource(R.drawable.ic_favorite_black_24dp);
        }

        loader.setVisibility(View.VISIBLE);
        container.setVisibility(View.GONE);
        fileInfo.put("trans_id", AppInfo.getTransId(that.U()));

        that.subscribe(that.getApiService().getProperties(AppInfo.getAuthToken(that.U()), fileInfo),

                new ImagePropertyCallback(that, loader, container, content, kind, name, l_path, Size, taken_on, type_size));
    }


    /**
     * On API 23 and above, both external storage permissions must be granted. If either is
     * missing, permissions are requested and nothing downloads; the user has to tap again
     * afterwards.
     */
    public final void downloadContent(Content content){
        boolean isPermissionGranted = false;
        if (Build.VERSION.SDK_INT >= 23) {

            if (U().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    ||
                    U().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED

            ) {
                isPermissionGranted = false;
            } else {
                isPermissionGranted = true;
            }
        } else {
            isPermissionGranted = true;
        }

        if (isPermissionGranted) {

            // When HelperClass.isConnected returns true, a cellular-data warning with the file
            // size comes first. Only "Download" goes on to downloadFile; "Later On WiFi" just
            // closes the dialog.
            if (HelperClass.isConnected(U())) {

                AlertDialog.Builder c = new AlertDialog.Builder(U(), R.style.MyAlertDialogStyle);
                c.setTitle("Download 'Files/Folders' Using Cellular Data?");
                c.setIcon(R.drawable.ic_warning_24dp);
                c.setMessage("The file size " + HelperClass.formatFileSizeShort(content.size, false) + " is Using data over a cellular network may incur additional fees.");

                c.setPositiveButton("Download", (dialog, i) -> {
                    dialog.dismiss();
                    downloadFile(content);
                });

                c.setNegativeButton("Later On WiFi", (dialog, i) -> {
                    dialog.dismiss();
                });

                c.show();
            } else {
                downloadFile(content);
            }
        } else {
            UploadConstants.requestPermissions(U());
        }
    }

    /**
     * Not cancelable, so the user has to press OK to dismiss it.
     */
    public final void showFileNotFoundAlert(){
        AlertDialog.Builder c = new  AlertDialog.Builder(U(), R.style.MyAlertDialogStyle);
        c.setTitle("Alert!");

        c.setIcon(R.drawable.ic_warning_24dp);
        c.setCancelable(false);
        c.setMessage("File not found on disk.");
        c.setPositiveButton("OK", (dialog, i) -> {
            dialog.dismiss();
        });
        c.show();
    }


    /**
     * The action sheet's first item is the red Delete action, so position 0 is the only choice
     * that deletes. The cancel button set below does nothing else.
     */
    public final void confirmDelete(Content content) {

        ActionSheetDialog dialog = new ActionSheetDialog(b1());

        dialog.setTitle(StringUtils.appendWithAction(dialog,
                new ActionItem("Delete", Color.parseColor("#FF3B30")),
                "Are you sure you want to delete ").append(content.name).toString(), Color.parseColor("#8F8F8F"), 13, false);

        dialog.itemClickCallback = new ItemClickCallback() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                if (position == 0) {
                    deleteContent(ImageSliderFragment.this, content);

                }
            }
        };
        StringUtils.setCancelButton(dialog, true, "#007AFF", "Cancel", 18, false);

        AppInfo.applyTabletDialogStyle(U(), dialog);
        dialog.show();
    }

    /**
     * Shows a progress dialog and stores it on the fragment, which DeleteCallback receives along
     * with the content. It then sends a delete request for path "/" name with a fresh trans_id.
     */
    public static void deleteContent(ImageSliderFragment that, Content content) {

        that.progressDialog = new ProgressDialog(that.U());

        that.progressDialog.setTitle("Please wait...");
        that.progressDialog.setMessage("Deleting....");

        that.progressDialog.show();

        // The server path is joined with a plain "/", unlike the slash check used in the local
        // tasks.
        HashMap params = new HashMap<>();
        params.put("path", content.path+"/"+content.name);
        params.put("trans_id", AppInfo.getTransId(that.U()));

        that.subscribe(that.getApiService().delete(AppInfo.getAuthToken(that.U()), params),

                new DeleteCallback(that, content));
    }

    /**
     * Moves content to the top of recent files. An existing row for the same full path, machine
     * and user is deleted and a fresh one is inserted, with lastAccessTime set to the current
     * time.
     */
    public class RecentFileTask extends AsyncTask<Void, Void, RecentFilesModel> {

        public Content content;

        @Override
        protected RecentFilesModel doInBackground(Void... voids) {
            RecentFilesModel model = new RecentFilesModel();
            model.attributes = content.attributes;
            model.creationTime = content.creationTime;
            model.isFolder = content.isFolder;
            model.lastAccessTime = DateFormatter.now();
            model.lastWriteTime = content.lastWriteTime;
            model.name = content.name;
            model.size = content.size;
            model.fullPath = model.path = content.path;
            model.machineName = configHelper.getConfig().ag_name;
            if (!model.fullPath.endsWith("/")) {
                model.fullPath = model.fullPath + "/";
            }
            model.fileType = content.fileType;
            model.fullPath = model.fullPath + content.name;
            model.user = configHelper.getConfig().userName;
            RecentFilesModel recentFilesModel = AppDatabase.getInstance(U()).database.getContentDao().findByFullPathMachineAndUser(model.fullPath, configHelper.getConfig().ag_name, configHelper.getConfig().userName);
            // Returns the model for a new row and null for a replaced one, but onPostExecute does
            // nothing with either.
            if (recentFilesModel == null) {
                AppDatabase.getInstance(U()).database.getContentDao().insertModel(model);
                return model;
            } else {
                AppDatabase.getInstance(U()).database.getContentDao().deleteModel(recentFilesModel);
                AppDatabase.getInstance(U()).database.getContentDao().insertModel(model);
                return null;
            }
        }

        @Override
        protected void onPostExecute(RecentFilesModel Shortcuts) {
            super.onPostExecute(Shortcuts);
        }
    }

    /**
     * First half of the favorite toggle. If no row matches the full path, machine and user, it
     * inserts shortcut through getFileItemDao and returns it, which fills the stars. If a row
     * exists, it returns null and onPostExecute starts RemoveFavoriteTask with shortcut.
     */
    public class AddFavoriteTask extends AsyncTask<Void, Void, Shortcuts> {

        public Shortcuts shortcut;
        public Content content;

        @Override
        protected Shortcuts doInBackground(Void... voids) {
            if (content != null) {
                shortcut = new Shortcuts();
                shortcut.attributes = content.attributes;
                shortcut.creationTime = content.creationTime;
                shortcut.isFolder = content.isFolder;
                shortcut.lastAccessTime = content.lastAccessTime;
                shortcut.lastWriteTime = content.lastWriteTime;
                shortcut.name = content.name;
                shortcut.size = content.size;
                shortcut.path = shortcut.fullPath = content.path;
                shortcut.machineName = configHelper.getConfig().ag_name;
                if (!shortcut.fullPath.endsWith("/")) {
                    shortcut.fullPath = shortcut.fullPath + "/";
                }
                shortcut.fullPath = shortcut.fullPath + content.name;
                shortcut.user = configHelper.getConfig().userName;
                RecentFilesMarker recentFilesMarker = AppDatabase.getInstance(U()).database.getRecentFilesMarker();
                Shortcuts shortcuts = recentFilesMarker.findByFullPathMachineAndUser(shortcut.fullPath, configHelper.getConfig().ag_name, configHelper.getConfig().userName);
                shortcut.fileType = content.fileType;
                if (shortcuts != null) {
                    return null;
                }
            } else {
                RecentFilesMarker recentFilesMarker = AppDatabase.getInstance(U()).database.getRecentFilesMarker();
                Shortcuts shortcuts = recentFilesMarker.findByFullPathMachineAndUser(shortcut.fullPath, configHelper.getConfig().ag_name, configHelper.getConfig().userName);
                if (shortcuts != null) {
                    return null;
                }
            }
            // Stored through getFileItemDao, while the lookups above use getRecentFilesMarker.
            AppDatabase.getInstance(U()).database.getFileItemDao().insert(shortcut);
            return shortcut;
        }

        @Override
        protected void onPostExecute(Shortcuts Shortcuts) {
            super.onPostExecute(Shortcuts);
            if (Shortcuts != null) {
                favButton.setImageResource(R.drawable.ic_fav_new_add);
                if (sheetFavButton != null) {
                    sheetFavButton.setImageResource(R.drawable.ic_favorite_black_24dp);
                }
            }else {
                // shortcut is still set when null is returned for an existing favorite, so removal
                // gets the path built above.
                new RemoveFavoriteTask().execute(shortcut);
            }
        }
    }

    /**
     * Second half of the toggle. If a row for the full path exists, it is deleted by full path and
     * the stars are emptied; if none exists, AddFavoriteTask runs again with the same shortcut.
     */
    public class RemoveFavoriteTask extends AsyncTask<Shortcuts, Void, Shortcuts> {

        public boolean favorited = false;


        @Override
        protected Shortcuts doInBackground(Shortcuts... shortcuts) {
            Shortcuts shortcut = shortcuts[0];
            SharedPreferences mSettings = U().getSharedPreferences("my_app", Context.MODE_PRIVATE);
            SharedPreferences.Editor mEditor = mSettings.edit();
            RecentFilesMarker recentFilesMarker = AppDatabase.getInstance(U()).database.getRecentFilesMarker();
            // Machine and user names come from the CONFIG_MODEL JSON in the "my_app" preferences
            // rather than configHelper. If parsing gives null, a new ConfigSettings is used in its
            // place.
            ConfigSettings agSettings = new Gson().fromJson(mSettings.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            ConfigSettings userSettings = new Gson().fromJson(mSettings.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            Shortcuts shortcutItem = recentFilesMarker.findByFullPathMachineAndUser(shortcut.fullPath, (agSettings == null ? new ConfigSettings() : agSettings).ag_name, (userSettings == null ? new ConfigSettings() : userSettings).userName);
            if (shortcutItem != null) {
                AppDatabase.getInstance(U()).database.getRecentFilesMarker().deleteByFullPath(shortcuts[0].fullPath);
                favorited = true;
            } else {
                favorited = false;
            }
            return shortcuts[0];
        }

        @Override
        protected void onPostExecute(Shortcuts result) {
            super.onPostExecute(result);
            if (favorited) {
                favButton.setImageResource(R.drawable.ic_ed_addfev_icon_new);
                if (sheetFavButton != null) {
                    sheetFavButton.setImageResource(R.drawable.ic_fav_blue);
                }
            }else{
                // The anonymous subclass sets shortcut and leaves content null, so AddFavoriteTask
                // takes its prebuilt-shortcut branch.
                new AddFavoriteTask() {{
                    shortcut = result;
                }}.execute();
            }
        }
    }

    /**
     * Implemented by bitmapCallback and passed to ImageLoadCallback for every still image the
     * pager loads.
     */
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap, String uri, Drawable drawable);
    }
}
