/*
 * Fills a properties panel for one search result from a FileFolderProperty response. The name
 * comes from the local Content, while path, size and the created and last accessed dates come from
 * the server. A Lottie animation shows while loading, and onFinish swaps it for contentLayout. A
 * 403 opens ReauthDialog, which either repeats SearchFragment.showProperties for the same content
 * or logs the failure and starts ComputerListActivity fresh.
 */
package app.myfiles;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import app.auth.ReauthDialog;
import app.handlers.BaseActivity;
import app.reporting.UploadUtils;
import app.shared.AppInfo;
import app.util.HelperClass;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.Content;
import org.elvinex.models.FileFolderProperty;

import app.util.StringUtils;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

public class PropertiesCallback extends BaseFragment.ApiCallback {
    public final SearchFragment parent;
    public final LottieAnimationView animationView;
    public final LinearLayout contentLayout;
    public final Content content;

    public final TextView nameView;
    public final TextView pathView;
    public final TextView sizeView;
    public final TextView createdView;
    public final TextView accessedView;

    public PropertiesCallback(SearchFragment parent, LottieAnimationView animationView, LinearLayout contentLayout, Content content, TextView nameView, TextView pathView, TextView sizeView, TextView createdView, TextView accessedView) {
        // Qualified superclass constructor call binding this ApiCallback inner instance to parent
        // as its enclosing BaseFragment.
        parent.super();
        this.parent = parent;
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
    public void onSuccess(Object data) {
        FileFolderProperty model = (FileFolderProperty) data;
        // For resp_code 105 or 402 only resp_msg is shown, and the text views keep whatever text
        // they had.
        if (model.resp_code == 105 || model.resp_code == 402) {
            AppInfo.showMessageDialog(parent.U(), model.resp_msg);
        } else {
            nameView.setText(content.name);
            pathView.setText(model.path);
            sizeView.setText(HelperClass.formatFileSizeShort(model.size, false));
            StringUtils.formatDate(model.created_date, parent.a1(), createdView);
            StringUtils.formatDate(model.last_accessed_date, parent.a1(), accessedView);
        }
    }

    @Override
    public void onError(Throwable t) {
        super.onError(t);

        // The animation is hidden for every error, but only a 403 gets further handling here.
        animationView.setVisibility(View.GONE);

        if (t instanceof HttpException) {
            t.printStackTrace();
            int status = ((HttpException) t).code();
            if (status == 403) {

                new ReauthDialog((BaseActivity) parent.U(), false, (shouldRetry, isJwtRefreshFail, rsInfo) -> {
                    if (isJwtRefreshFail || !shouldRetry) {
                        parent.U();
                        // The log tag includes the item's name, and the lambda captures t so the
                        // original error is what gets logged.
                        UploadUtils.logFailure("search-property-" + content.name, t, isJwtRefreshFail);
                        BaseActivity.startFreshActivity(parent.U(), ComputerListActivity.class);
                    } else {

                        SearchFragment.showProperties(parent, content);
                    }


                });
            }
        }
    }

    @Override
    public void onFinish() {
        animationView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }
}
