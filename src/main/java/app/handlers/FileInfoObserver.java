/*
 * Fills the audio player's file-properties sheet from a FileFolderProperty response. The loading
 * animation is hidden on completion or error, and the content view is shown on completion. A
 * successful response fills the type, name, path, size and relative-date text views. A 403 opens
 * the reauthentication dialog, which loads the properties again on success or restarts at
 * ComputerListActivity otherwise.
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

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.activities.SingleAudioPlayerActivity;
import org.elvinex.models.Content;
import org.elvinex.models.FileFolderProperty;
import org.elvinex.models.RsInfo;

public class FileInfoObserver extends BaseActivity.RequestObserver {
  public final SingleAudioPlayerActivity activity;
  public final LottieAnimationView animationView;
  public final View contentView;
  public final Content content;
  public final TextView typeText;
  public final TextView nameText;
  public final TextView pathText;
  public final TextView sizeText;
  public final TextView dateText;
  public final TextView sizeTypeText;

  public FileInfoObserver(SingleAudioPlayerActivity activity, LottieAnimationView animationView, View contentView, Content content, TextView typeText, TextView nameText, TextView pathText, TextView sizeText, TextView dateText, TextView sizeTypeText) {
    this.activity = activity;
    this.animationView = animationView;
    this.contentView = contentView;
    this.content = content;
    this.typeText = typeText;
    this.nameText = nameText;
    this.pathText = pathText;
    this.sizeText = sizeText;
    this.dateText = dateText;
    this.sizeTypeText = sizeTypeText;
  }

  @Override
  public void c(Throwable e) {
    // Runs the shared handleError first, then this class's own handling; the content view stays
    // hidden after an error.
    super.c(e);
    animationView.setVisibility(View.GONE);
    if (e instanceof HttpException) {
      e.printStackTrace();
      if (((HttpException) e).code() == 403) {
        new ReauthDialog(activity, false, new ReauthCallback() {
          @Override
          public void onResult(boolean b, boolean invalid, RsInfo rsInfo) {
            if (invalid || !b) {
              BaseActivity.startFreshActivity(activity, ComputerListActivity.class);
            } else
              SingleAudioPlayerActivity.populateProperties(activity, content);
          }
        });
      }
    }
  }

  @Override
  public void a() {
    animationView.setVisibility(View.GONE);
    contentView.setVisibility(View.VISIBLE);
  }

  @Override
  public void d(Object o) {
    FileFolderProperty response = (FileFolderProperty) o;
    // 105 and 402 get the server's message in a dialog instead of filled views, and isFavoriteBusy
    // stays unchanged.
    if (response.resp_code != 105 && response.resp_code != 402) {
      // Once this is set, AudioSheetCallback2 no longer reloads the properties when the sheet
      // opens.
      activity.isFavoriteBusy = true;
      typeText.setText(response.file_type);
      nameText.setText(content.name);
      pathText.setText(response.path);
      // created_date is parsed to epoch millis and shown relative to now; the size appears on its
      // own and also as "type - size" in the header line.
      long epoch = DateFormatter.isoMinuteToMillis(response.created_date);
      sizeTypeText.setText(new StringBuilder().append(response.file_type).append(" - ").append(HelperClass.formatFileSizeShort(response.size, false)).toString());
      sizeText.setText(HelperClass.formatFileSizeShort(response.size, false));
      dateText.setText(DateFormatter.relativeTime(activity, epoch));
    } else
      AppInfo.showMessageDialog(activity, response.resp_msg);


  }
}
