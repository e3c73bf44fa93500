package org.elvinex.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.idrive.elvinex.R;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import app.auth.ReauthDialog;
import app.dialog.ActionItem;
import app.dialog.ActionSheetDialog;
import app.handlers.BaseActivity;
import app.handlers.OfficeDeleteCallback;
import app.handlers.OfficeSheetCallback;
import app.handlers.ViewerRecords;
import app.preferences.RsInfoRepository;
import app.shared.AppInfo;
import app.shared.DateFormatter;
import app.util.HelperClass;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

import org.elvinex.models.Content;
import org.elvinex.models.FileFolderProperty;

/**
 * Opens a document ("key_data", a Content) in the office editor web page, with a details sheet
 * and delete, download, share and favourite actions. The document is recorded as recent.
 */
public class OfficeActivity extends BaseActivity {

    public Content currentContent;
    /**
     * Set once the details have been asked for, so reopening the sheet does not ask again.
     */
    public boolean infoLoaded = false;
    public ProgressDialog progressDialog;
    public RsInfoRepository userSession;
    public WebView webView;
    public ProgressBar progressBar;
    public SwipeRefreshLayout swipeRefresh;
    public View bottomSheetView;
    public BottomSheetBehavior bottomSheetBehavior;
    public ImageView favButton;
    public ImageView sheetFavButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Lock to portrait unless running on a tablet.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office);

        userSession = new RsInfoRepository(this);
        currentContent = getIntent().getParcelableExtra("key_data");
        if (currentContent == null) {
            Toasty.error(this, "Error Please try again...", 0).show();
            finish();
            return;
        }

        bottomSheetView = findViewById(R.id.bottom_sheet_properties);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
        bottomSheetBehavior.setFitToContents(false);
        bottomSheetBehavior.setHalfExpandedRatio(0.6f);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehavior.addBottomSheetCallback(new OfficeSheetCallback(this));

        ((TextView) findViewById(R.id.title)).setText(currentContent.name);
        webView = findViewById(R.id.wv_home);
        progressBar = findViewById(R.id.progress);
        swipeRefresh = findViewById(R.id.swipe);
        swipeRefresh.setOnRefreshListener(this::loadWebContent);
        findViewById(R.id.back_arrow).setOnClickListener(v -> finish());
        findViewById(R.id.info).setOnClickListener(v -> bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED));
        findViewById(R.id.delete).setOnClickListener(v -> confirmDelete(currentContent));
        findViewById(R.id.download).setOnClickListener(v -> downloadContent(currentContent));
        findViewById(R.id.share).setOnClickListener(v -> {
            Intent intent = new Intent(this, ShareScreenActivity.class);
            intent.putExtra("key_data", currentContent);
            startActivity(intent);
        });
        findViewById(R.id.bg).setOnClickListener(v -> collapseSheet());
        favButton = findViewById(R.id.addFav);
        sheetFavButton = bottomSheetView.findViewById(R.id.addFav);
        favButton.setOnClickListener(v -> toggleFavorite());
        sheetFavButton.setOnClickListener(v -> toggleFavorite());
        ViewerRecords.showFavorite(ViewerRecords.isFavorite(this, currentContent), favButton, sheetFavButton);
        ViewerRecords.addRecent(this, currentContent);
        loadWebContent();
    }

    /**
     * Loads the editor page for the document; the refresh gesture loads it again.
     */
    public void loadWebContent() {
        String url = HelperClass.getOfficeEditorUrl(this, currentContent.path, currentContent.name, userSession.getUserInfo().email);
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
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Links stay inside the viewer.
                view.loadUrl(link);
                return false;
            }
        });
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    /**
     * Adds the document to the favourites, or removes it when it is one.
     */
    public void toggleFavorite() {
        ViewerRecords.showFavorite(ViewerRecords.toggleFavorite(this, currentContent), favButton, sheetFavButton);
    }

    /**
     * Hides the details sheet; false when it was already hidden.
     */
    public boolean collapseSheet() {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            return false;
        }
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        return true;
    }

    @Override
    public void onBackPressed() {
        if (!collapseSheet()) {
            super.onBackPressed();
        }
    }

    /**
     * Fills the details sheet for content from the server's properties.
     */
    public void fetchFileInfo(Content content) {
        LottieAnimationView loader = bottomSheetView.findViewById(R.id.loader);
        TextView nameView = bottomSheetView.findViewById(R.id.name);
        TextView typeSizeView = bottomSheetView.findViewById(R.id.type_size);
        TextView kindView = bottomSheetView.findViewById(R.id.kind);
        TextView sizeView = bottomSheetView.findViewById(R.id.Size);
        TextView createdView = bottomSheetView.findViewById(R.id.taken_on);
        TextView pathView = bottomSheetView.findViewById(R.id.l_path);
        View container = bottomSheetView.findViewById(R.id.container);
        bottomSheetView.findViewById(R.id.delete).setOnClickListener(v -> confirmDelete(content));
        bottomSheetView.findViewById(R.id.download).setOnClickListener(v -> downloadContent(content));
        nameView.setText(content.name);
        loader.setVisibility(View.VISIBLE);
        container.setVisibility(View.GONE);

        HashMap<String, Object> params = new HashMap<>();
        params.put("Path", content.path + "/" + content.name);
        params.put("trans_id", AppInfo.nextTransactionId(this));
        executeRequest(getApiInterface().getProperties(AppInfo.getAuthToken(this), params), new ApiCallback<FileFolderProperty>() {
            @Override
            public void onComplete() {
                loader.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable error) {
                loader.setVisibility(View.GONE);
                // Asked again the next time the sheet opens.
                infoLoaded = false;
                if (error instanceof HttpException && ((HttpException) error).code() == 403) {
                    new ReauthDialog(OfficeActivity.this, false, (success, reselect, rsInfo) -> {
                        if (!reselect && success) {
                            fetchFileInfo(content);
                        } else {
                            startFreshActivity(OfficeActivity.this, ComputerListActivity.class);
                        }
                    });
                    return;
                }
                super.onError(error);
            }

            @Override
            public void onSuccess(FileFolderProperty property) {
                if (property.resp_code == 105 || property.resp_code == 402) {
                    AppInfo.showMessageDialog(OfficeActivity.this, property.resp_msg);
                    return;
                }
                String fileType = property.file_type;
                try {
                    // "application/pdf" shows as "PDF".
                    fileType = fileType.substring(fileType.indexOf("/") + 1).toUpperCase();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                kindView.setText(fileType + " document");
                nameView.setText(content.name);
                pathView.setText(property.path);
                sizeView.setText(HelperClass.formatFileSizeShort(property.size, false));
                createdView.setText(DateFormatter.relativeTime(OfficeActivity.this,
                        DateFormatter.dateToMillis(DateFormatter.isoToLocalIso(property.created_date).split("T")[0])));
                typeSizeView.setText(fileType + " document - " + HelperClass.formatFileSizeShort(property.size, false));
            }
        });
    }

    public final void confirmDelete(Content content) {
        ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.addSheetItem(new ActionItem("Delete", Color.parseColor("#FF3B30")));
        dialog.setTitle("Are you sure you want to delete " + content.name, Color.parseColor("#8F8F8F"), 13, false);
        dialog.setItemClickListener((item, position) -> {
            // Item 0 is the red "Delete" entry; Cancel is a separate button.
            if (position == 0) {
                deleteFile(this, content);
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelText("Cancel", Color.parseColor("#007AFF"), 18, false);
        AppInfo.applyTabletDialogStyle(this, dialog);
        dialog.show();
    }

    /**
     * Sends the delete for content; OfficeDeleteCallback closes the screen when it succeeds.
     */
    public static void deleteFile(OfficeActivity activity, Content content) {
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setTitle("Please wait...");
        activity.progressDialog.setMessage("Deleting....");
        activity.progressDialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("path", content.path + "/" + content.name);
        params.put("trans_id", AppInfo.nextTransactionId(activity));
        activity.executeRequest(activity.getApiInterface().delete(AppInfo.getAuthToken(activity), params),
                new OfficeDeleteCallback(activity, content));
    }

    /**
     * Called when the document has been deleted, before the screen closes: the details sheet is
     * put away.
     */
    public static void onFileDeleted(OfficeActivity activity) {
        activity.collapseSheet();
    }
}
