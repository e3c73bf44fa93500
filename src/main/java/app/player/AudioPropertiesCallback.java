/*
 * Fills a properties panel of an AudioPlayerFragment from a FileFolderProperty response for one
 * Content item. onStart swaps the loading animation for the content view as soon as the request
 * begins. onError hides the animation and, on a 403 HttpException, runs a ReauthDialog that either
 * logs and starts ComputerListActivity or calls AudioPlayerFragment.bindDetails again. A
 * successful response with resp_code 105 or 402 only shows its message. Otherwise the six text
 * views are filled and owner.isFavoriteChecked is set, which VideoSheetStateListener reads so that
 * later sheet expansions skip bindDetails.
 */
package app.player;

import android.view.View;
import android.widget.TextView;

import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.handlers.BaseActivity;
import app.myfiles.ContentActionsFragment;
import app.shared.AppInfo;
import app.util.HelperClass;

import app.util.StringUtils;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.Content;
import org.elvinex.models.FileFolderProperty;
import org.elvinex.models.RsInfo;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import app.reporting.UploadUtils;

public class AudioPropertiesCallback extends ContentActionsFragment.RequestObserver2 {
    public final AudioPlayerFragment owner;
    public final com.airbnb.lottie.LottieAnimationView loadingView;
    public final View contentView;
    public final Content content;
    public final TextView typeView;
    public final TextView nameView;
    public final TextView pathView;
    public final TextView sizeView;
    public final TextView dateView;
    public final TextView detailsView;

    public AudioPropertiesCallback(AudioPlayerFragment owner, com.airbnb.lottie.LottieAnimationView loadingView, View contentView, Content content, TextView typeView, TextView nameView, TextView pathView, TextView sizeView, TextView dateView, TextView detailsView) {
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
        // Runs when the request starts, so the content view becomes visible before any of its text
        // views are filled.
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(Throwable error)  {
        // isFavoriteChecked is not touched on error, so if it is still false, a later sheet
        // expansion calls bindDetails again.
        super.onError(error);
        loadingView.setVisibility(View.GONE);
        if(error instanceof HttpException) {
            error.printStackTrace();
            if (((HttpException) error).code() == 403) {
                new ReauthDialog((BaseActivity)owner.U(), false, new ReauthCallback() {
                    @Override
                    public void onResult(boolean success, boolean shouldContinue, RsInfo rsInfo) {
                        // Retries bindDetails only when success is true and shouldContinue is
                        // false.
                        if(shouldContinue || !success){
                            owner.U();
                            UploadUtils.logFailure("audio-" + content.name, error, shouldContinue);
                            BaseActivity.startFreshActivity(owner.U(), ComputerListActivity.class);
                        }
                        else {
                            AudioPlayerFragment.bindDetails(owner, content);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onSuccess(Object response)  {

        FileFolderProperty fileFolderProperty = (FileFolderProperty) response;

        if(fileFolderProperty.resp_code == 105 || fileFolderProperty.resp_code == 402)
        {
            AppInfo.showMessageDialog(owner.U(), fileFolderProperty.resp_msg);
        }
        else
        {
            // Set only on this path; a 105 or 402 response leaves it unchanged, so the next
            // expansion requests the properties again.
            owner.isFavoriteChecked = true;
            typeView.setText(fileFolderProperty.file_type);
            nameView.setText(content.name);
            pathView.setText(fileFolderProperty.path);
            sizeView.setText(HelperClass.formatFileSizeShort(fileFolderProperty.size, false));
            StringUtils.formatDate(fileFolderProperty.created_date, owner.U(), dateView);
            // The details prefix is the raw file_type plus " - ", e.g. "audio/mpeg - ", handed to
            // setSizeText with the size.
            StringUtils.setSizeText(fileFolderProperty.size, false, new StringBuilder().append(fileFolderProperty.file_type).append(" - "),detailsView);
        }
    }
}
