/*
 * Observer for a file or folder properties request made for FileListFragment2: a response fills
 * the name, path, size, creation and last-access views, and completion swaps the loading animation
 * for the content layout. Errors get the base handling first and then hide the animation. A 403
 * opens a reauthentication dialog that either retries through FileListFragment2.showProperties or
 * logs the failure and moves to ComputerListActivity.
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

public class PropertiesCallback2 extends ContentActionsFragment.RequestObserver2 {
    public final FileListFragment2 host;
    public final LottieAnimationView loadingView;
    public final LinearLayout contentLayout;
    public final Content content;
    public final TextView nameView;
    public final TextView pathView;
    public final TextView sizeView;
    public final TextView createdView;
    public final TextView accessedView;

    public PropertiesCallback2(FileListFragment2 f, LottieAnimationView loadingView, LinearLayout contentLayout,
                               Content content, TextView nameView, TextView pathView, TextView sizeView,
                               TextView createdView, TextView accessedView) {
        // Qualified superclass constructor call: the inner RequestObserver2 is bound to this
        // FileListFragment2 as its enclosing fragment, so subscriptions land in that fragment's
        // disposables and its context serves toasts and dialogs.
        f.super();
        this.host = f;
        this.loadingView = loadingView;
        this.contentLayout = contentLayout;
        this.content = content;
        this.nameView = nameView;
        this.pathView = pathView;
        this.sizeView = sizeView;
        this.createdView = createdView;
        this.accessedView = accessedView;
    }


    @Override
    public void c(Throwable e) {
        // super.c runs the shared handling first (toasts, trust-device dialog, its own 403
        // handling). The loading view is then hidden for any error, and because Rx sends no
        // onComplete after onError, a() does not run and the content layout stays hidden.
        super.c(e);
        loadingView.setVisibility(View.GONE);
        if (e instanceof HttpException)
        {
            e.printStackTrace();
            int responseCode = ((HttpException) e).code();
            if (responseCode == 403)
            {
                new ReauthDialog((BaseActivity) host.U(), false, new ReauthCallback() {
                    @Override
                    public void onResult(boolean success, boolean showError, RsInfo rsInfo) {
                        if (showError || !success)
                        {
                            host.U();
                            UploadUtils.logFailure("myfiles-properties"+content.name,e, showError);
                            BaseActivity.navigateTo(host.U(), ComputerListActivity.class);
                        }
                        else
                        {
                            // A successful reauth repeats the whole properties request for the
                            // same content.
                            FileListFragment2.showProperties(host, content);
                        }
                    }
                });
            }
        }
    }


    @Override
    public void d(Object o) {
        FileFolderProperty property = (FileFolderProperty) o;
        int respCode = property.resp_code;
        // Codes 105 and 402 show the server's resp_msg and leave the views unfilled; any other
        // code, including unexpected ones, fills them.
        if (respCode == 105 || respCode == 402 )
        {
            AppInfo.showMessage(host.U(), property.resp_msg);
        }
        else
        {
            nameView.setText(content.name);
            pathView.setText(property.path);
            sizeView.setText(HelperClass.formatFileSizeShort(property.size, false));
            // a1() requires the fragment to be attached and throws IllegalStateException
            // otherwise.
            StringUtils.formatDate(property.created_date, host.a1(), createdView);
            StringUtils.formatDate(property.last_accessed_date, host.a1(), accessedView);
        }
    }

    @Override
    public void a()
    {
        loadingView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }
}
