/*
 * Receives the result of a properties request for one Content and fills a properties view with it.
 * showContent swaps the loading animation for the content view. onSuccess writes type, name, path,
 * size and relative creation date into the text views unless the response carries one of two
 * codes, in which case its message is shown in a dialog. onError hides the loader and, on an HTTP
 * 403, asks the user to authenticate again, calling MainFragment2.bindPropertiesDialog once more
 * when that succeeds.
 */
package app.myfiles;

import app.util.StringUtils;

import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.handlers.BaseActivity;
import app.shared.DateFormatter;
import app.shared.AppInfo;
import app.util.HelperClass;
import app.reporting.UploadUtils;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.Content;
import org.elvinex.models.FileFolderProperty;
import org.elvinex.models.RsInfo;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

public class FilePropertiesCallback extends BaseFragment.ApiCallback {
    public final Content content;
    public final TextView typeView, nameView, pathView, sizeView, dateView, detailView;
    public final View contentView;
    public final LottieAnimationView loadingView;
    public final MainFragment2 fragment;
    public FilePropertiesCallback(MainFragment2 fragment, LottieAnimationView loadingView, View contentView, Content content, TextView typeView, TextView nameView, TextView pathView, TextView sizeView, TextView dateView, TextView detailView) {
        // ApiCallback is an inner class of BaseFragment, so this qualified super call makes
        // fragment its enclosing instance; every field must be set here because all are final.
        fragment.super();
        this.fragment = fragment;
        this.loadingView = loadingView;
        this.contentView = contentView;
        this.content = content;
        this.typeView = typeView;
        this.nameView = nameView;
        this.pathView = pathView;
        this.sizeView = sizeView;
        this.dateView = dateView;
        this.detailView = detailView;
    }

    @Override
    public void showContent() {
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(Throwable error) {
        // The base handler runs first; the loader is then hidden for every error, while only HTTP
        // errors are printed and only a 403 opens the reauth dialog.
        super.onError(error);
        loadingView.setVisibility(View.GONE);
        if (error instanceof HttpException) {
            error.printStackTrace();
            if (((HttpException) error).code() == 403) {
                // forbidden: ask the user to authenticate again
                new ReauthDialog((BaseActivity) fragment.U(), false, new ReauthCallback() {
                    @Override
                    public void onResult(boolean success, boolean userCancelled, RsInfo info) {
                        // A cancelled or failed reauth logs under "search-property-" plus the
                        // content name, for example "search-property-notes.txt", and starts
                        // ComputerListActivity through startFreshActivity; a successful one binds
                        // the properties dialog for the same content again.
                        if (userCancelled || !success) {
                            fragment.U();
                            UploadUtils.logFailure("search-property-" + content.name, error, userCancelled);

                            BaseActivity.startFreshActivity(fragment.U(), ComputerListActivity.class);
                        }
                        else {
                            MainFragment2.bindPropertiesDialog(fragment, content);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onSuccess(Object data) {
        // data must be a FileFolderProperty; any other type makes this cast throw
        // ClassCastException.
        FileFolderProperty fileProperty = (FileFolderProperty) data;
        // Response codes 105 and 402 show resp_msg in a message dialog and leave every text view
        // unchanged.
        if (fileProperty.resp_code == 105 || fileProperty.resp_code == 402) {
            AppInfo.showMessageDialog(fragment.U(), fileProperty.resp_msg);
        }
        else {
            fragment.isSelectionMode = true;
            typeView.setText(fileProperty.file_type);
            nameView.setText(content.name);
            pathView.setText(fileProperty.path);
            sizeView.setText(HelperClass.formatFileSizeShort(fileProperty.size, false));
            // created_date is turned into milliseconds by isoMinuteToMillis and then into a
            // relative-time string for the date view.
            long timeInMillis = DateFormatter.isoMinuteToMillis(fileProperty.created_date);
            String relativeTime = DateFormatter.relativeTime(fragment.b1(), timeInMillis);
            dateView.setText(relativeTime);
            // The detail line gets a builder already holding the file type and a separator, such
            // as "PDF - ", along with the raw size and the detail view.
            StringUtils.setSizeText(fileProperty.size, false, new StringBuilder().append(fileProperty.file_type).append(" - "), detailView);
        }
    }
}
