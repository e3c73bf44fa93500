/*
 * Fills the video player's properties panel from a file-property request. While the request runs,
 * the loading animation stands in for the content view; completion swaps the two, while an error
 * only hides the animation. A normal reply marks the player ready and writes the type, name, path,
 * size, relative creation time and a type-and-size summary into the given views. An HTTP 403 error
 * starts reauthentication instead.
 */
package app.handlers;

import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.shared.AppInfo;
import app.shared.DateFormatter;
import app.util.HelperClass;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.activities.VideoPlayerActivity;
import org.elvinex.models.Content;
import org.elvinex.models.FileFolderProperty;
import org.elvinex.models.RsInfo;

public class VideoPropertiesObserver extends BaseActivity.ApiCallback<FileFolderProperty> {
    private final VideoPlayerActivity videoActivity;
    private final LottieAnimationView loadingAnimation;
    private final View contentView;
    private final Content content;
    private final TextView fileTypeText;
    private final TextView nameText;
    private final TextView pathText;
    private final TextView sizeText;
    private final TextView dateText;
    private final TextView summaryText;

    public VideoPropertiesObserver(VideoPlayerActivity videoActivity,
                                   LottieAnimationView loadingAnimation,
                                   View contentView,
                                   Content content, TextView fileTypeText,
                                   TextView nameText, TextView pathText, TextView sizeText,
                                   TextView dateText, TextView summaryText) {
        this.videoActivity = videoActivity;
        this.loadingAnimation = loadingAnimation;
        this.contentView = contentView;
        this.content = content;
        this.fileTypeText = fileTypeText;
        this.nameText = nameText;
        this.pathText = pathText;
        this.sizeText = sizeText;
        this.dateText = dateText;
        this.summaryText = summaryText;
    }

    @Override
    public void onComplete() {
        loadingAnimation.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(Throwable e) {
        // After an error the content view stays hidden, since only onComplete makes it visible.
        super.onError(e);
        loadingAnimation.setVisibility(View.GONE);
        if (e instanceof HttpException httpException) {
            httpException.printStackTrace();
            if (httpException.code() == 403) {
                // If reauthentication is cancelled or not processed, the app restarts at the
                // computer list; otherwise bindDetails is called again for the same content.
                new ReauthDialog(videoActivity, false, new ReauthCallback() {
                    @Override
                    public void onResult(boolean isProcessed, boolean isCanceled, RsInfo rsInfo) {
                        if (isCanceled || !isProcessed) {
                            BaseActivity.startFreshActivity(videoActivity, ComputerListActivity.class);
                        } else {
                            VideoPlayerActivity.bindDetails(videoActivity, content);
                        }
                    }
                });

            }
        }


    }

    @Override
    public void onNext(FileFolderProperty fileFolderProperty) {
        // Codes 105 and 402 show resp_msg and leave isReady and the views unchanged.
        if (fileFolderProperty.resp_code == 105 || fileFolderProperty.resp_code == 402)
            AppInfo.showMessageDialog(videoActivity, fileFolderProperty.resp_msg);
        else {
            videoActivity.isReady = true;
            fileTypeText.setText(fileFolderProperty.file_type);
            // The name comes from the Content passed in, not from the reply.
            nameText.setText(content.name);
            pathText.setText(fileFolderProperty.path);
            sizeText.setText(HelperClass.formatFileSizeShort(fileFolderProperty.size, false));
            // created_date is converted by isoMinuteToMillis and then shown as a relative time
            // through relativeTime.
            dateText.setText(DateFormatter
                    .relativeTime(videoActivity, DateFormatter
                            .isoMinuteToMillis(fileFolderProperty.created_date)));
            // The summary repeats the type and the short size shown above, joined as type - size.
            summaryText.setText(fileFolderProperty.file_type + " - "
                    + HelperClass.formatFileSizeShort(fileFolderProperty.size, false));
        }

    }
}
