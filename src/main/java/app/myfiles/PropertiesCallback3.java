/*
 * Handles the reply to a properties request for one Content item shown in MoveCopyFragment. On
 * success it fills the name, path, size, created and accessed views. onComplete hides the Lottie
 * animation and reveals the container. An HTTP 403 failure opens reauthentication, which on
 * success runs MoveCopyFragment.showProperties again for the same content.
 */
package app.myfiles;

import app.util.StringUtils;

import app.reporting.UploadUtils;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import app.handlers.BaseActivity;
import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.shared.AppInfo;
import app.util.HelperClass;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.Content;
import org.elvinex.models.FileFolderProperty;
import org.elvinex.models.RsInfo;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

public class PropertiesCallback3 extends ContentActionsFragment.RequestObserver2 {
    public final MoveCopyFragment owner;
    public final LottieAnimationView animation;
    public final LinearLayout container;
    public final Content content;
    public final TextView nameView, pathView, sizeView, createdView, accessedView;

    public PropertiesCallback3(MoveCopyFragment moveCopyFragment, LottieAnimationView animation, LinearLayout containerView, Content content, TextView nameView, TextView pathView, TextView sizeView, TextView createdView, TextView accessedView) {
        // RequestObserver2 is an inner class of ContentActionsFragment, so the fragment is passed
        // in as its enclosing instance.
        moveCopyFragment.super();
        this.owner = moveCopyFragment;
        this.animation = animation;
        this.container = containerView;
        this.content = content;
        this.nameView = nameView;
        this.pathView = pathView;
        this.sizeView = sizeView;
        this.createdView = createdView;
        this.accessedView = accessedView;
    }

    @Override
    public void onComplete() {
        animation.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(Object data) {

        FileFolderProperty properties = (FileFolderProperty) data;
        int respCode = properties.resp_code;
        // Codes 105 and 402 only show resp_msg and leave every view unfilled; any other code is
        // treated as data.
        switch (respCode) {
            case 105:
            case 402:
                AppInfo.showMessage(owner.U(), properties.resp_msg);
                break;
            default:
                // The name comes from the Content passed in, not from the response; path, size and
                // dates come from the response.
                nameView.setText(content.name);
                pathView.setText(properties.path);
                sizeView.setText(HelperClass.formatFileSizeShort(properties.size,false));
                // StringUtils.formatDate writes the formatted date into the given view itself.
                StringUtils.formatDate(properties.created_date, owner.a1(), createdView);
                StringUtils.formatDate(properties.last_accessed_date, owner.a1(), accessedView);
                break;
        }
    }

    @Override
    public void onFailure(final Throwable error) {
        super.onFailure(error);
        // A failure hides the animation here but does not reveal the container.
        animation.setVisibility(View.GONE);

        if (error instanceof HttpException) {
            error.printStackTrace(); int id = ((HttpException) error).code();
            if (id == 403) {
                // If reauthentication is refused or errors, the failure is logged, tagged with the
                // content name, and ComputerListActivity is opened.
                new ReauthDialog((BaseActivity) owner.U(), false, new ReauthCallback() {
                    @Override
                    public void onResult(boolean isSuccess, boolean isError, RsInfo rsInfo) {
                        if (!isError && isSuccess) {
                            MoveCopyFragment.showProperties(owner, content);
                        } else {
                            owner.U();
                            UploadUtils.logFailure("dashboard-properties-"+content.name, error, isError);
                            BaseActivity.launchActivity(owner.U(), ComputerListActivity.class);
                        }
                    }
                });
            }
        }
    }
}
