/*
 * Fills a file-or-folder properties view from an API result for one Content. The constructor calls
 * fragment.super() because ApiCallback is an inner class of ContentActionsFragment, so each
 * callback is tied to its MainFragment2. A result with code 105 or 402 shows the server message
 * instead of filling the views; any other code sets the name, path, size and both dates. A 403
 * error opens a reauthentication dialog whose result either reports the error and moves to the
 * computer list, or reopens the properties dialog to retry.
 */
package app.myfiles;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import app.handlers.BaseActivity;
import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.shared.AppInfo;
import app.util.HelperClass;

import app.reporting.UploadUtils;

import app.util.StringUtils;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.Content;
import org.elvinex.models.FileFolderProperty;
import org.elvinex.models.RsInfo;

public class PropertyCallback extends ContentActionsFragment.ApiCallback {

    public final LottieAnimationView animationView;
    public final LinearLayout contentLayout;
    public final Content content;
    public final TextView nameView, pathView, sizeView, createdView, accessedView;

    public final MainFragment2 fragment;
    public PropertyCallback(MainFragment2 fragment, LottieAnimationView animationView, LinearLayout contentLayout,
                             Content content, TextView nameView, TextView pathView, TextView sizeView, TextView createdView,
                             TextView accessedView) {
        fragment.super();
        this.fragment = fragment;

        this.animationView = animationView;
        this.contentLayout = contentLayout;
        this.content = content;
        this.nameView = nameView;
        this.pathView = pathView;
        this.sizeView = sizeView;
        this.createdView = createdView;
        this.accessedView = accessedView;
    }

    @Override
    public void onError(Throwable throwable) {
        super.onError(throwable);

        animationView.setVisibility(View.GONE);

        if (throwable instanceof HttpException) {
            throwable.printStackTrace();
            HttpException err = (HttpException) throwable;
            // Only status 403 leads anywhere; other HTTP codes and non-HTTP errors end after
            // super.onError and hiding the animation.
            if (err.code() == 403) {

                new ReauthDialog((BaseActivity) fragment.getActivity(), false, new ReauthCallback() {
                    @Override
                    public void onResult(boolean endSession, boolean isError, RsInfo info) {
                        // A reauth error, or a result that does not end the session, is reported
                        // under "search-property-" plus the content name and sends the user to
                        // ComputerListActivity; only a session end without error retries.
                        if (isError || !endSession) {
                            fragment.getActivity();
                            UploadUtils.reportError("search-property-"+content.name, throwable, isError);
                            BaseActivity.launch(fragment.getActivity(), ComputerListActivity.class);
                        } else {
                            /* | Re-trying the same. |*/
                            MainFragment2.showPropertiesDialog(fragment, content);
                        }
                    }
                });


            }
        }
    }

    @Override
    public void onSuccess(Object data) {
        FileFolderProperty propR = (FileFolderProperty) data;
        // With code 105 or 402 the views keep their earlier text, and onComplete still reveals the
        // layout.
        if (propR.resp_code == 105 || propR.resp_code == 402) {
            AppInfo.showMessage(fragment.getActivity(), propR.resp_msg);
        } else {
            nameView.setText(content.name);
            pathView.setText(propR.path);
            sizeView.setText(HelperClass.formatFileSizeShort(propR.size, false));
            StringUtils.formatDate(propR.created_date, fragment.requireActivity(), createdView);
            StringUtils.formatDate(propR.last_accessed_date, fragment.requireActivity(), accessedView);
        }
    }

    @Override
    public void onComplete() {
        // Hides the loading animation and reveals the content layout; onError hides only the
        // animation.
        animationView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }
}
