/*
 * Fills a FilePropertiesFragment's properties panel from a FileFolderProperty response for one
 * Content item and keeps owner.isLoading in step with the outcome. onStart swaps the loading
 * animation for the content view. onError hides the animation and clears isLoading so that
 * BottomSheetStateListener loads again on the next expansion. On a 403 HttpException it runs a
 * ReauthDialog that either logs and starts ComputerListActivity or calls bindDetails again. On
 * success, resp_code 105 or 402 only shows its message; otherwise the response is stored on the
 * owner and the text views are filled using a shortened type name.
 */
package app.player;

import android.view.View;
import android.widget.TextView;

import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.handlers.BaseActivity;
import app.myfiles.ContentActionsFragment;
import app.shared.AppInfo;
import app.shared.DateFormatter;
import app.util.HelperClass;

import app.util.StringUtils;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.Content;
import org.elvinex.models.FileFolderProperty;
import org.elvinex.models.RsInfo;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import app.reporting.UploadUtils;

public class PropertiesLoadCallback extends ContentActionsFragment.RequestObserver2 {
    public final FilePropertiesFragment owner;
    public final com.airbnb.lottie.LottieAnimationView loadingView;
    public final View contentView;
    public final Content content;
    public final TextView typeView;
    public final TextView nameView;
    public final TextView pathView;
    public final TextView sizeView;
    public final TextView dateView;
    public final TextView detailsView;

    public PropertiesLoadCallback(FilePropertiesFragment owner, com.airbnb.lottie.LottieAnimationView loadingView, View contentView, Content content, TextView typeView, TextView nameView, TextView pathView, TextView sizeView, TextView dateView, TextView detailsView) {
        // Passes owner as the enclosing ContentActionsFragment instance for the inner superclass
        // RequestObserver2.
        owner.super();
        this.owner = owner;
        this.loadingView = loadingView;
        this.contentView = contentView;
        this.content = content;
        this.typeView = typeView;
        this.nameView = nameView;
        this.pathView = pathView;
        this.sizeView = sizeView;
        this.dateView = dateView;
        this.detailsView = detailsView;
    }

    @Override
    public void onStart() {
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onError(Throwable error) {
        super.onError(error);
        loadingView.setVisibility(View.GONE);
        owner.isLoading = false;
        if (error instanceof HttpException) {
            error.printStackTrace();
            if (((HttpException) error).code() == 403) {
                new ReauthDialog((BaseActivity) owner.U(), false, new ReauthCallback() {
                    @Override
                    public void onResult(boolean success, boolean shouldContinue, RsInfo rsInfo) {
                        // Retry happens only for success with shouldContinue false; logging uses
                        // "office-properties-" plus the name.
                        if (shouldContinue || !success) {
                            owner.U();
                            UploadUtils.logFailure("office-properties-" + content.name, error, shouldContinue);
                            BaseActivity.startFreshActivity(owner.U(), ComputerListActivity.class);
                        } else {
                            FilePropertiesFragment.bindDetails(owner, content);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onSuccess(Object response) {

        FileFolderProperty fileFolderProperty = (FileFolderProperty) response;

        if(fileFolderProperty.resp_code == 105 || fileFolderProperty.resp_code == 402)
        {
            AppInfo.showMessageDialog(owner.U(), fileFolderProperty.resp_msg);
        }
        else
        {
            // Marks the properties as loaded; a 105 or 402 response skips this line.
            owner.isLoading = true;
            String fileType = fileFolderProperty.file_type;
            try {
                // Keeps the text after the first slash and upper-cases it, so "application/pdf"
                // becomes "PDF". With no slash, indexOf gives -1, so the whole string is
                // upper-cased; a null file_type throws, the exception is caught and fileType stays
                // null.
                fileType = fileType.substring(fileType.indexOf("/") + 1).toUpperCase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            owner.fileProperty = fileFolderProperty;
            // With "PDF", this shows "PDF document", and the details line below starts with "PDF
            // document - ".
            typeView.setText(fileType + " document");
            nameView.setText(content.name);
            pathView.setText(fileFolderProperty.path);
            sizeView.setText(HelperClass.formatFileSizeShort(fileFolderProperty.size, false));
            // The converted timestamp is cut at the first "T" so that only its date part reaches
            // dateToMillis; without a "T", split returns the whole string.
            dateView.setText(DateFormatter.relativeTime(owner.U(),
                    DateFormatter.dateToMillis(DateFormatter.isoToLocalIso(fileFolderProperty.created_date).split("T")[0])));
            StringUtils.setSizeText(fileFolderProperty.size, false, StringUtils.concatBuilder(fileType, " document - "), detailsView);
        }
    }
}
