/*
 * Handles the result of a file-property request for one image. On success it stores the
 * FileFolderProperty on the fragment, sets pageSelected and fills the type, name, path,
 * resolution, date and size labels. On error it hides the spinner, clears pageSelected and, for
 * HTTP 403, offers reauthentication that either retries or restarts at ComputerListActivity.
 */
package app.player;

import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import app.handlers.BaseActivity;
import app.myfiles.BaseFragment;
import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.shared.AppInfo;
import app.shared.DateFormatter;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.Content;
import org.elvinex.models.FileFolderProperty;
import org.elvinex.models.RsInfo;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import app.util.StringUtils;
import app.reporting.UploadUtils;

public class ImagePropertyCallback extends BaseFragment.ApiCallback {

    public final ImageSliderFragment owner;
    public final LottieAnimationView loadingView;
    public final View contentView;
    public final Content content;
    public final TextView typeLabel;
    public final TextView nameLabel;
    public final TextView pathLabel;
    public final TextView resolutionLabel;
    public final TextView dateLabel;
    public final TextView sizeLabel;

    public ImagePropertyCallback(ImageSliderFragment owner, LottieAnimationView loadingView, View contentView,
                                 Content content, TextView typeLabel, TextView nameLabel, TextView pathLabel,
                                 TextView resolutionLabel, TextView dateLabel, TextView sizeLabel) {
        // ApiCallback is an inner class of BaseFragment, so this qualified super call makes owner
        // its enclosing instance.
        owner.super();
        this.owner = owner;
        this.loadingView = loadingView;
        this.contentView = contentView;
        this.content = content;
        this.typeLabel = typeLabel;
        this.nameLabel = nameLabel;
        this.pathLabel = pathLabel;
        this.resolutionLabel = resolutionLabel;
        this.dateLabel = dateLabel;
        this.sizeLabel = sizeLabel;
    }

    @Override
    public void onComplete() {
        this.loadingView.setVisibility(View.GONE);
        this.contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(Throwable ex) {
        super.onError(ex);
        loadingView.setVisibility(View.GONE);
        // Clearing the flag lets SheetStateCallback request the details again the next time the
        // sheet expands.
        owner.pageSelected = false;
        if (ex instanceof HttpException) {
            ex.printStackTrace();
            // Forbidden: ask the user to authenticate again
            if (((HttpException) ex).code() == 403) {
                new ReauthDialog((BaseActivity) owner.U(), false, new ReauthCallback() {
                    @Override
                    public void onResult(boolean reauth, boolean cancelled, RsInfo rs) {
                        // Cancelling or declining reports the error under a key built from the
                        // file name and restarts at the computer list; success repeats the
                        // request.
                        if (cancelled || !reauth) {
                            owner.U();
                            UploadUtils.reportError("images-properties-" + content.name, ex, cancelled);
                            BaseActivity.startFreshActivity(owner.U(), ComputerListActivity.class);
                        } else {
                            ImageSliderFragment.bindContentInfo(owner, content);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onSuccess(Object object) {
        FileFolderProperty property = (FileFolderProperty) object;
        // For resp_code 105 or 402 the server message is shown in a dialog, and no label, flag or
        // fileProperty is updated.
        if (property.resp_code == 105 || property.resp_code == 402) {
            AppInfo.showMessageDialog(owner.U(), property.resp_msg);
        } else {
            owner.pageSelected = true;
            String type = property.file_type;
            try {
                // Keeps the part after the first slash, uppercased: "image/png" becomes "PNG";
                // with no slash, indexOf gives -1 and the whole string is kept; a null type
                // throws, is caught, and stays null.
                type = type.substring(type.indexOf("/") + 1).toUpperCase();
            } catch (Exception e) {
                e.printStackTrace();
            }

            owner.fileProperty = property;
            typeLabel.setText(type + " image");
            nameLabel.setText(content.name);
            pathLabel.setText(property.path);

            // The resolution plus a space is the prefix for the size text written to
            // resolutionLabel.
            StringUtils.setSizeText(property.size, false, new StringBuilder().append(property.resolution).append(" "), resolutionLabel);

            // created_date is shifted to local ISO form, cut at "T" to keep the date part, turned
            // into milliseconds and shown as relative time.
            dateLabel.setText(DateFormatter.relativeTime(owner.U(),
                    DateFormatter.dateToMillis(DateFormatter.isoToLocalIso(property.created_date)
                            .split("T")[0])));

            StringUtils.setSizeText(property.size, false, StringUtils
                    .concatBuilder(type, " image - "), sizeLabel);
        }
    }
}
