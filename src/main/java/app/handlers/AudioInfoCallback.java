/*
 * Fills the details sheet of AudioPlayerActivity from a FileFolderProperty result, using the
 * loading animation, content view and six text views handed in by the caller. a swaps the
 * animation for the content view. c hides the animation, and on HTTP 403 it opens ReauthDialog,
 * whose result reruns bindDetails or restarts at ComputerListActivity. d writes type, name, path,
 * size and creation time into the views.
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

import org.elvinex.activities.AudioPlayerActivity;
import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.Content;
import org.elvinex.models.FileFolderProperty;
import org.elvinex.models.RsInfo;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

public class AudioInfoCallback extends BaseActivity.ApiCallback {
    public final AudioPlayerActivity activity;
    public final Content content;
    public final LottieAnimationView animationView;
    public final View contentView;
    /**
     * Views written by d; summaryView gets the file type and the formatted size joined by " - ".
     */
    public final TextView typeView, nameView, pathView, sizeView, dateView, summaryView;

    public AudioInfoCallback(AudioPlayerActivity activity, LottieAnimationView animationView, View contentView, Content content, TextView typeView, TextView nameView, TextView pathView, TextView sizeView, TextView dateView, TextView summaryView) {
        this.activity = activity;
        this.animationView = animationView;
        this.contentView = contentView;
        this.content = content;
        this.typeView = typeView;
        this.nameView = nameView;
        this.pathView = pathView;
        this.sizeView = sizeView;
        this.dateView = dateView;
        this.summaryView = summaryView;
    }

    @Override
    public void a() {
        animationView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void c(Throwable error) {
        super.c(error);
        animationView.setVisibility(View.GONE);
        if (error instanceof HttpException) {
            error.printStackTrace();
            if (((HttpException) error).code() == 403) {
                new ReauthDialog(activity, false, new ReauthCallback() {
                    @Override
                    public void onResult(boolean success, boolean reselectComputer, RsInfo rsInfo) {
                        // A failed ReauthDialog result or a request to pick another computer
                        // restarts at ComputerListActivity; otherwise the details are requested
                        // again.
                        if (reselectComputer || !success) {
                            BaseActivity.startFreshActivity(activity, ComputerListActivity.class);
                        } else {
                            AudioPlayerActivity.bindDetails(activity, content);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void d(Object obj) {
        FileFolderProperty property = (FileFolderProperty) obj;
        // Codes 105 and 402 show resp_msg and leave infoLoaded untouched, so if it was false,
        // AudioSheetCallback asks for the details again on the next opening.
        if (property.resp_code == 105 || property.resp_code == 402) {
            AppInfo.showMessageDialog(activity, property.resp_msg);
            return;
        } else {
            // Once this is true, AudioSheetCallback stops calling bindDetails when the sheet
            // opens.
            activity.infoLoaded = true;
            typeView.setText(property.file_type);
            // The name comes from the Content passed in, not from the response.
            nameView.setText(content.name);
            pathView.setText(property.path);
            sizeView.setText(HelperClass.formatFileSizeShort(property.size, false));
            // created_date goes through isoMinuteToMillis to get milliseconds, which relativeTime
            // then formats.
            dateView.setText(DateFormatter.relativeTime(activity, DateFormatter.isoMinuteToMillis(property.created_date)));
            summaryView.setText(new StringBuilder().append(property.file_type).append(" - ").append(HelperClass.formatFileSizeShort(property.size, false)).toString());
            return;
        }
    }
}
