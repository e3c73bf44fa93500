/*
 * Fills the image-details panel of the slider with the file properties returned by the server.
 * onSuccess stores the FileFolderProperty on the activity and sets isPageSwitching to true. It
 * then writes the type, name, path, resolution with size, relative creation date and a
 * type-and-size line into the given text views. onFailure hides the loading animation and resets
 * isPageSwitching. On a 403 it offers re-authentication with a retry through
 * ImageSliderActivity.loadDetails; on a 404 it shows a file-not-found alert. Codes 105 and 402
 * only show the server's message.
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

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.activities.ImageSliderActivity;
import org.elvinex.models.Content;
import org.elvinex.models.FileFolderProperty;
import org.elvinex.models.RsInfo;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

public class ImageInfoCallback extends BaseActivity.RequestObserver {

    public final ImageSliderActivity activity;
    public final LottieAnimationView animationView;
    public final View contentView;
    public final Content content;
    public final TextView typeText;
    public final TextView nameText;
    public final TextView pathText;
    public final TextView resolutionText;
    public final TextView dateText;
    public final TextView sizeText;

    @Override
    public void onStart() {
        // onStart hides the animation and shows the content view before any data has arrived.
        animationView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure(Throwable e) {
        animationView.setVisibility(View.GONE);
        activity.isPageSwitching = false;
        if (e instanceof HttpException) {
            e.printStackTrace();
            // After the 403 dialog opens, execution continues to the 404 test and then to
            // super.onFailure, so the base handling also runs for a 403.
            if (((HttpException) e).code() == 403) {
                new ReauthDialog(activity, false, new ReauthCallback() {
                    @Override
                    public void onResult(boolean bResult, boolean bCancel, RsInfo rsInfo) {
                        if (!bCancel && bResult) {
                            ImageSliderActivity.loadDetails(activity, content);
                        } else {
                            BaseActivity.startFreshActivity(activity, ComputerListActivity.class);
                        }
                    }
                });
            }
            // A 404 returns early, so super.onFailure is skipped for that code only.
            if (((HttpException) e).code() == 404) {
                activity.showFileNotFoundAlert();
                return;
            }
        }
        super.onFailure(e);
    }

    @Override
    public void onSuccess(Object result) {
        FileFolderProperty fileProperty = (FileFolderProperty) result;

        switch (fileProperty.resp_code) {
            case 105:
            case 402:
                AppInfo.showMessageDialog(activity, fileProperty.resp_msg);
                return;
        }

        activity.isPageSwitching = true;

        String type = fileProperty.file_type;
        try {
            // Keeps the part after the first slash, in upper case; "image/png" becomes "PNG". A
            // type without a slash is kept whole but upper-cased, because indexOf returns -1 and
            // substring starts at 0. A null type throws, is caught and stays null, so the labels
            // read "null image".
            type = type.substring(type.indexOf("/") + 1).toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        activity.fileProperty = fileProperty;
        typeText.setText(type + " image");
        nameText.setText(content.name);
        pathText.setText(fileProperty.path);

        // The resolution and the short size are joined by a single space.
        StringBuilder resolutionBuilder = new StringBuilder().append(fileProperty.resolution).append(" ");
        resolutionText.setText(resolutionBuilder.append(HelperClass.formatFileSizeShort(fileProperty.size, false)).toString());

        // Only the date part before "T" of the timestamp converted to local time becomes
        // milliseconds, so the relative time ignores the time of day.
        String date = DateFormatter.isoToLocalIso(fileProperty.created_date);
        dateText.setText(DateFormatter.relativeTime(
                activity,
                DateFormatter.dateToMillis(date.split("T")[0])));
        StringBuilder sizeBuilder = new StringBuilder().append(type).append(" image - ");
        sizeText.setText(sizeBuilder.append(HelperClass.formatFileSizeShort(fileProperty.size, false)).toString());
    }

    public ImageInfoCallback(final ImageSliderActivity activity, final LottieAnimationView animationView, final View contentView, final Content content, TextView typeText, TextView nameText, TextView pathText, TextView resolutionText, TextView dateText, TextView sizeText) {
        this.activity = activity;
        this.animationView = animationView;
        this.contentView = contentView;
        this.content = content;
        this.typeText = typeText;
        this.nameText = nameText;
        this.pathText = pathText;
        this.resolutionText = resolutionText;
        this.dateText = dateText;
        this.sizeText = sizeText;
    }
}
