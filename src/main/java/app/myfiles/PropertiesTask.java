/*
 * Fills a properties sheet for one Content item from a FileFolderProperty response. a hides the
 * Lottie animation and shows the loading view. c hides the animation, and on HTTP 403 it
 * re-authenticates and calls PropertiesSheetFragment.showDetails again for the same item. d writes
 * type, name, path, size, date and a summary into six labels, and sets detailsLoaded, which
 * SheetStateCallback2 reads before fetching again.
 */
package app.myfiles;

import app.util.StringUtils;

import app.reporting.UploadUtils;

import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import app.handlers.BaseActivity;
import app.shared.AppInfo;
import app.shared.DateFormatter;
import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.util.HelperClass;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.Content;
import org.elvinex.models.FileFolderProperty;
import org.elvinex.models.RsInfo;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

public class PropertiesTask extends BaseFragment.ApiCallback {
    public final PropertiesSheetFragment fragment;
    public final LottieAnimationView animationView;
    public final View loadingView;
    public final Content content;
    public final TextView typeLabel;
    public final TextView nameLabel;
    public final TextView pathLabel;
    public final TextView sizeLabel;
    public final TextView dateLabel;
    public final TextView summaryLabel;

    public PropertiesTask(PropertiesSheetFragment fragment1, LottieAnimationView animationView1,
                   View loadingView1, Content content1, TextView typeLabel1,
                   TextView nameLabel1, TextView pathLabel1, TextView sizeLabel1,
                   TextView dateLabel1, TextView summaryLabel1) {
        // The sheet fragment becomes the enclosing BaseFragment instance of this inner
        // ApiCallback.
        fragment1.super();
        this.fragment = fragment1;
        this.animationView = animationView1;
        this.loadingView = loadingView1;
        this.content = content1;
        this.typeLabel = typeLabel1;
        this.nameLabel = nameLabel1;
        this.pathLabel = pathLabel1;
        this.sizeLabel = sizeLabel1;
        this.dateLabel = dateLabel1;
        this.summaryLabel = summaryLabel1;
    }

    @Override
    public void a() {
        animationView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void c(Throwable error) {
        super.c(error);
        animationView.setVisibility(View.GONE);
        if (error instanceof HttpException) {
            if (((HttpException) error).code() == 403) {
                // The retry runs only when the dialog reports failure false and signedOut true.
                // Any other result logs the failure under file-type-properties and opens
                // ComputerListActivity.
                new ReauthDialog((BaseActivity) fragment.U(), false, new ReauthCallback() {
                    @Override
                    public void onResult(boolean signedOut, boolean failure, RsInfo password) {
                        if (!failure && signedOut) {
                            PropertiesSheetFragment.showDetails(fragment, PropertiesTask.this.content);
                        } else {
                            fragment.U();
                            UploadUtils.logFailure("file-type-properties", error, failure);
                            BaseActivity.openActivity(fragment.U(), ComputerListActivity.class);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void d(Object response) {
        FileFolderProperty fileProps = (FileFolderProperty) response;

        // With resp_code 105 or 402 only resp_msg is shown, detailsLoaded stays false and the
        // labels keep their earlier text.
        if (fileProps.resp_code == 105 || fileProps.resp_code == 402) {
            AppInfo.showRespMessage(fragment.U(), fileProps.resp_msg);
        } else {
            this.fragment.detailsLoaded = true;
            typeLabel.setText(fileProps.file_type);
            // The name comes from the Content the sheet was opened for, while type, path, size and
            // date come from the response.
            nameLabel.setText(this.content.name);
            pathLabel.setText(fileProps.path);
            sizeLabel.setText(HelperClass.formatFileSizeShort(fileProps.size, false));
            // created_date is first converted to milliseconds by isoMinuteToMillis and then
            // formatted by DateFormatter.relativeTime.
            dateLabel.setText(DateFormatter.relativeTime(fragment.b1(), DateFormatter.isoMinuteToMillis(fileProps.created_date)));
            // The summary starts with the file type and a dash, e.g. a type of PDF gives text
            // beginning with "PDF - ", followed by whatever setSizeText produces for the size.
            StringUtils.setSizeText(fileProps.size, false, new StringBuilder().append(fileProps.file_type).append(" - "), summaryLabel);
        }
    }
}
