/*
 * Fills the properties panel of a MediaPlayerFragment from a FileFolderProperty response for one
 * Content item. onStart swaps the loading animation for the content view when the request begins.
 * onError hides the animation and, on a 403 HttpException, runs a ReauthDialog that either logs
 * under "audio-properties-" plus the name and starts ComputerListActivity, or calls
 * MediaPlayerFragment.showProperties again. onSuccess sets owner.isReady, which
 * AudioSheetStateListener reads to stop reloading on later expansions, and fills the six text
 * views.
 */
package app.player;

import android.view.View;
import android.widget.TextView;

import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.handlers.BaseActivity;
import app.myfiles.ContentActionsFragment;
import app.util.HelperClass;

import app.util.StringUtils;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.Content;
import org.elvinex.models.FileFolderProperty;
import org.elvinex.models.RsInfo;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import app.reporting.UploadUtils;

public class VideoPropertiesCallback extends ContentActionsFragment.RequestObserver2 {
    public final MediaPlayerFragment owner;
    public final com.airbnb.lottie.LottieAnimationView loadingView;
    public final View contentView;
    public final Content content;
    public final TextView typeView;
    public final TextView nameView;
    public final TextView pathView;
    public final TextView sizeView;
    public final TextView dateView;
    public final TextView detailsView;

    public VideoPropertiesCallback(MediaPlayerFragment owner, com.airbnb.lottie.LottieAnimationView loadingView, View contentView, Content content, TextView typeView, TextView nameView, TextView pathView, TextView sizeView, TextView dateView, TextView detailsView) {
        // Passes owner as the enclosing ContentActionsFragment instance for the inner superclass.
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
    public void onError(Throwable error)  {
        // isReady is left as it was, so a later sheet expansion requests the properties again
        // while it is false.
        super.onError(error);
        loadingView.setVisibility(View.GONE);
        if(error instanceof HttpException) {
            error.printStackTrace();
            if (((HttpException) error).code() == 403) {
                new ReauthDialog((BaseActivity)owner.U(), false, new ReauthCallback() {
                    @Override
                    public void onResult(boolean success, boolean shouldContinue, RsInfo rsInfo) {
                        // Retries only on success with shouldContinue false.
                        if(shouldContinue || !success){
                            owner.U();
                            UploadUtils.logFailure("audio-properties-" + content.name, error, shouldContinue);
                            BaseActivity.startFreshActivity(owner.U(), ComputerListActivity.class);
                        }
                        else {
                            MediaPlayerFragment.showProperties(owner, content);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onSuccess(Object response)  {

        // The request must yield a FileFolderProperty; no resp_code check happens here, so every
        // response that arrives is written to the views.
        FileFolderProperty fileFolderProperty = (FileFolderProperty) response;

        // Set before the views are filled, so it is already true if a later line throws.
        owner.isReady = true;
        typeView.setText(fileFolderProperty.file_type);
        nameView.setText(content.name);
        pathView.setText(fileFolderProperty.path);
        sizeView.setText(HelperClass.formatFileSizeShort(fileFolderProperty.size, false));
        StringUtils.formatDate(fileFolderProperty.created_date, owner.U(), dateView);
        // The details prefix is the raw file_type plus " - ", e.g. "video/mp4 - ", passed with the
        // size to setSizeText.
        StringUtils.setSizeText(fileFolderProperty.size, false, new StringBuilder().append(fileFolderProperty.file_type).append(" - "),detailsView);
    }
}
