package org.elvinex.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.idrive.elvinex.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.callback.FileLoadListener;
import app.dialog.ActionItem;
import app.dialog.ActionSheetDialog;
import app.handlers.BaseActivity;
import app.handlers.ImageCancelListener;
import app.handlers.ImageDeleteCallback;
import app.handlers.ImageInfoCallback;
import app.handlers.SheetStateCallback;
import app.handlers.ViewerRecords;
import app.shared.AppInfo;
import app.shared.AppState;
import app.util.HelperClass;
import app.util.ImageDisplayOptions;
import app.util.SliderImageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.elvinex.models.Content;
import org.elvinex.models.FileFolderProperty;
import org.elvinex.models.ImgModel;
import org.elvinex.models.ListContent;

/**
 * Full-screen pager over the images of one folder listing. The listing arrives through AppState
 * (the list adapters put it there before starting this screen), the opened file through KEY_PATH
 * and KEY_NAME. images and listContent.contents are indexed in parallel: page i shows images[i]
 * and acts on contents[i]. The opened file is recorded as recent, and each page shows whether its
 * file is a favourite. The result of the screen comes back to its caller under 10000.
 */
public class ImageSliderActivity extends BaseActivity {

    /**
     * Told about each decoded bitmap with the uri it was loaded from.
     */
    public interface ImageLoadListener {
        void onImageLoaded(Bitmap bitmap, String uri, Drawable drawable);
    }

    public ListContent listContent;
    public List<ImgModel> images = new ArrayList<>();
    public ViewPager pager;
    public PagerAdapter adapter;
    public TextView titleView;
    public TextView counterView;
    public ImageView favButton;
    public ImageView sheetFavButton;
    public View bottomSheetView;
    public BottomSheetBehavior bottomSheet;
    public ProgressDialog progressDialog;
    public FileFolderProperty fileProperty;
    /**
     * Set once the details of the current page have been asked for, so reopening the sheet does
     * not ask again; cleared when the page changes or the request fails.
     */
    public boolean isPageSwitching = false;

    /**
     * A failed load reports its uri; only the page on screen shows the not-found alert.
     */
    public FileLoadListener loadListener = new FileLoadListener() {
        @Override
        public void onResult(boolean isSuccess) {
        }

        @Override
        public void onSuccess(Object uri) {
            if (images.size() > pager.getCurrentItem() && images.get(pager.getCurrentItem()).uri.equalsIgnoreCase((String) uri)) {
                showFileNotFoundAlert();
            }
        }
    };

    /**
     * Keeps each decoded bitmap on its image entry, matched by uri.
     */
    public ImageLoadListener imageLoadListener = new ImageLoadListener() {
        @Override
        public void onImageLoaded(Bitmap bitmap, String uri, Drawable drawable) {
            for (ImgModel img : images) {
                if (img.uri.equalsIgnoreCase(uri)) {
                    img.bitmap = bitmap;
                    img.drawable = drawable;
                    break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Lock to portrait unless running on a tablet.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_slider);

        bottomSheetView = findViewById(R.id.bottom_sheet_properties);
        bottomSheet = BottomSheetBehavior.from(bottomSheetView);
        bottomSheet.setFitToContents(false);
        bottomSheet.setHalfExpandedRatio(0.6f);
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheet.addBottomSheetCallback(new SheetStateCallback(this));

        pager = findViewById(R.id.pager);
        pager.setOffscreenPageLimit(5);
        titleView = findViewById(R.id.title);
        counterView = findViewById(R.id.tv_counter);
        findViewById(R.id.back_arrow).setOnClickListener(v -> finish());
        findViewById(R.id.info).setOnClickListener(v -> {
            if (hasCurrentContent()) {
                bottomSheet.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
            }
        });
        findViewById(R.id.delete).setOnClickListener(v -> {
            if (hasCurrentContent()) {
                confirmDelete(currentContent());
            }
        });
        findViewById(R.id.download).setOnClickListener(v -> {
            if (hasCurrentContent()) {
                downloadContent(currentContent());
            }
        });
        findViewById(R.id.share).setOnClickListener(v -> {
            if (hasCurrentContent()) {
                Intent intent = new Intent(this, ShareScreenActivity.class);
                intent.putExtra("key_data", currentContent());
                startActivity(intent);
            }
        });
        findViewById(R.id.container).setOnClickListener(v -> collapseSheetIfOpen());
        favButton = findViewById(R.id.addFav);
        sheetFavButton = bottomSheetView.findViewById(R.id.addFav);
        favButton.setOnClickListener(v -> toggleFavorite());
        sheetFavButton.setOnClickListener(v -> toggleFavorite());

        // The listing is handed over once through AppState and cleared there.
        listContent = AppState.takeListContent();
        if (listContent == null) {
            listContent = AppState.INSTANCE.nextListContent;
            AppState.INSTANCE.nextListContent = null;
        }
        if (listContent == null) {
            finish();
            return;
        }
        images = HelperClass.extractImageLinks(this, "?return_original=true", listContent);
        adapter = new ImagePagerAdapter();
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                collapseSheetIfOpen();
                isPageSwitching = false;
                showPageInfo(position);
            }
        });

        // Opens on the page of the file that was tapped, or on the first one.
        String uri = HelperClass.getThumbnailUrl(this, getIntent().getStringExtra("KEY_PATH"),
                getIntent().getStringExtra("KEY_NAME"), "?return_original=true");
        int position = 0;
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).uri.equalsIgnoreCase(uri)) {
                position = i;
                break;
            }
        }
        pager.setCurrentItem(position);
        showPageInfo(position);
        if (hasCurrentContent()) {
            ViewerRecords.addRecent(this, currentContent());
        }
    }

    public final boolean hasCurrentContent() {
        return listContent != null && listContent.contents != null && listContent.contents.size() > pager.getCurrentItem();
    }

    public final Content currentContent() {
        return listContent.contents.get(pager.getCurrentItem());
    }

    /**
     * Title, "n of N" counter and favourite state for the page at position.
     */
    public final void showPageInfo(int position) {
        if (listContent.contents.size() > position) {
            titleView.setText(listContent.contents.get(position).name);
            ViewerRecords.showFavorite(ViewerRecords.isFavorite(this, listContent.contents.get(position)), favButton, sheetFavButton);
        }
        counterView.setText((position + 1) + " of " + adapter.getCount());
    }

    /**
     * Adds the current page's file to the favourites, or removes it when it is one.
     */
    public void toggleFavorite() {
        if (hasCurrentContent()) {
            ViewerRecords.showFavorite(ViewerRecords.toggleFavorite(this, currentContent()), favButton, sheetFavButton);
        }
    }

    /**
     * Hides the details sheet when it is showing.
     */
    public void collapseSheetIfOpen() {
        if (bottomSheet.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    @Override
    public void onBackPressed() {
        if (bottomSheet != null && bottomSheet.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            collapseSheetIfOpen();
        } else {
            super.onBackPressed();
        }
    }

    public void showFileNotFoundAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        builder.setTitle("Alert!");
        builder.setIcon(R.drawable.ic_warning_24dp);
        builder.setCancelable(false);
        builder.setMessage("File not found on disk.");
        builder.setPositiveButton("OK", new ImageCancelListener(this));
        builder.show();
    }

    public final void confirmDelete(Content content) {
        ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.addSheetItem(new ActionItem("Delete", Color.parseColor("#FF3B30")));
        dialog.setTitle("Are you sure you want to delete " + content.name, Color.parseColor("#8F8F8F"), 13, false);
        dialog.setItemClickListener((item, position) -> {
            // Item 0 is the red "Delete" entry; Cancel is a separate button.
            if (position == 0) {
                deleteContent(this, content);
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelText("Cancel", Color.parseColor("#007AFF"), 18, false);
        AppInfo.applyTabletDialogStyle(this, dialog);
        dialog.show();
    }

    /**
     * Sends the delete for content; ImageDeleteCallback drops the page when it succeeds.
     */
    public static void deleteContent(ImageSliderActivity activity, Content content) {
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setTitle("Please wait...");
        activity.progressDialog.setMessage("Deleting....");
        activity.progressDialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("path", content.path + "/" + content.name);
        params.put("trans_id", AppInfo.nextTransactionId(activity));
        activity.executeRequest(activity.getApiInterface().delete(AppInfo.getAuthToken(activity), params),
                new ImageDeleteCallback(activity, content));
    }

    public static void dismissProgress(ImageSliderActivity activity) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.cancel();
        }
    }

    /**
     * Fills the details sheet for content and asks the server for its properties; the loader
     * stays up until ImageInfoCallback has the answer.
     */
    public static void loadDetails(ImageSliderActivity activity, Content content) {
        View sheet = activity.bottomSheetView;
        LottieAnimationView loader = sheet.findViewById(R.id.loader);
        TextView name = sheet.findViewById(R.id.name);
        TextView typeSize = sheet.findViewById(R.id.type_size);
        TextView kind = sheet.findViewById(R.id.kind);
        TextView size = sheet.findViewById(R.id.Size);
        TextView takenOn = sheet.findViewById(R.id.taken_on);
        TextView path = sheet.findViewById(R.id.l_path);
        View container = sheet.findViewById(R.id.container);
        sheet.findViewById(R.id.delete).setOnClickListener(v -> activity.confirmDelete(activity.currentContent()));
        sheet.findViewById(R.id.download).setOnClickListener(v -> activity.downloadContent(activity.currentContent()));
        name.setText(content.name);
        loader.setVisibility(View.VISIBLE);
        container.setVisibility(View.GONE);

        HashMap<String, Object> fileInfo = new HashMap<>();
        fileInfo.put("Path", content.path + "/" + content.name);
        fileInfo.put("trans_id", AppInfo.nextTransactionId(activity));
        activity.executeRequest(activity.getApiInterface().getProperties(AppInfo.getAuthToken(activity), fileInfo),
                new ImageInfoCallback(activity, loader, container, content, kind, name, path, size, takenOn, typeSize));
    }

    public class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = LayoutInflater.from(ImageSliderActivity.this).inflate(R.layout.pager_gallery_item, container, false);
            ProgressBar progress = page.findViewById(R.id.progress);
            ImageView imageView = page.findViewById(R.id.image);
            imageView.setOnClickListener(v -> collapseSheetIfOpen());
            container.addView(page);

            ImgModel img = images.get(position);
            if (img.isGIF) {
                app.util.ImageLoader.loadWithGlide(ImageSliderActivity.this, imageView, img.uri);
            } else {
                ImageLoader.getInstance().displayImage(img.uri, imageView, ImageDisplayOptions.BASE_OPTIONS,
                        new SliderImageListener(progress, loadListener, imageLoadListener, imageView));
            }
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt after a delete shifts the list.
            return POSITION_NONE;
        }
    }
}
