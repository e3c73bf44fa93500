/*
 * Fills a video's properties panel from a FileFolderProperty reply. The constructor takes the
 * panel's text views, a loading animation and a content view, and onDone swaps the animation for
 * the content. A normal reply fills in the type, name, path, size, creation date and a combined
 * info line, while codes 105 and 402 show the server message instead. An HTTP 403 opens
 * reauthentication, which either rebinds the panel for the same content or logs the failure and
 * restarts at ComputerListActivity.
 */
package app.player;

import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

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

public class PropertiesCallback extends ContentActionsFragment.RequestObserver2 {

    public final VideoPlayerFragment fragment;
    public final Content content;

    public final TextView fileTypeView;
    public final TextView nameView;
    public final TextView pathView;
    public final TextView sizeView;
    public final TextView createdView;
    public final TextView infoView;

    public final LottieAnimationView loadingView;
    public final View contentView;

    public PropertiesCallback(VideoPlayerFragment fragment, LottieAnimationView loadingView, View contentView, Content content, TextView fileTypeView, TextView nameView, TextView pathView, TextView sizeView, TextView createdView, TextView infoView) {
        // RequestObserver2 is an inner class of ContentActionsFragment, so this qualified super
        // call supplies the fragment as its enclosing instance.
        fragment.super();
        this.fragment = fragment;
        this.loadingView = loadingView;
        this.contentView = contentView;

        this.content = content;
        this.fileTypeView = fileTypeView;
        this.nameView = nameView;
        this.pathView = pathView;
        this.sizeView = sizeView;
        this.createdView = createdView;
        this.infoView = infoView;
    }

    @Override
    public void onDone() {
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(Object o) {
        FileFolderProperty response = (FileFolderProperty) o;
        if (response.resp_code != 105 && response.resp_code != 402) {
            // hasStarted is set only on a normal reply, not on the 105/402 path or on errors.
            fragment.hasStarted = true;
            fileTypeView.setText(response.file_type);
            // The name comes from the local Content, while the path and type come from the server
            // reply.
            nameView.setText(content.name);
            pathView.setText(response.path);
            sizeView.setText(HelperClass.formatFileSizeShort(response.size, false));
            StringUtils.formatDate(response.created_date, fragment.U(), createdView);
            // The info line begins as the file type followed by " - ", and it is passed to
            // setSizeText together with the size and infoView.
            StringUtils.setSizeText(response.size, false, new StringBuilder().append(response.file_type)
                    .append(" - "), infoView);
        } else {
           AppInfo.showMessageDialog(fragment.U(), response.resp_msg);
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // On error only the loading animation is hidden; contentView keeps whatever visibility it
        // had.
        loadingView.setVisibility(View.GONE);
        if (e instanceof HttpException) {
            e.printStackTrace();
            if (((HttpException) e).code() == 403) {
                new ReauthDialog((BaseActivity) fragment.U(), false, new ReauthCallback() {
                    @Override
                    public void onResult(boolean retry, boolean finished, RsInfo errorMsg) {
                        // If reauthentication finished or was declined, the failure is logged
                        // under "video-properties-" plus the file name and the user is sent to
                        // ComputerListActivity. A retry calls bindContentViews again for the same
                        // content.
                        if (finished || !retry) {
                            String errorVal = "video-properties-" + content.name;
                            fragment.U();
                            UploadUtils.logFailure(errorVal, e, finished);
                            BaseActivity.startFreshActivity(fragment.U(), ComputerListActivity.class);
                            return;
                        }

                        VideoPlayerFragment.bindContentViews(fragment, content);

                    }
                });
            }
        }
    }
}
