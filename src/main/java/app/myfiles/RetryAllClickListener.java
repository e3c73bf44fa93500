/*
 * Retries the dashboard's failed loads. On click it shows the loading animation and hides the
 * retry button and the content view. It then calls the load method for each of the five
 * categories, archives, documents, images, music and videos, whose success flag in loadStatus is
 * still false. Categories that already loaded are not requested again.
 */
package app.myfiles;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;

import com.airbnb.lottie.LottieAnimationView;

public class RetryAllClickListener implements View.OnClickListener {
    public final DashboardFragment owner;
    public final LottieAnimationView animationView;
    public final Button button;
    public final View contentView;

    public RetryAllClickListener(DashboardFragment owner, LottieAnimationView animationView, Button button, View contentView) {
        this.owner = owner;
        this.animationView = animationView;
        this.button = button;
        this.contentView = contentView;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View view) {
        animationView.setVisibility(View.VISIBLE);
        button.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);

        DashboardFragment fragment = owner;
        if (!fragment.loadStatus.isArchiveSuccess)
            fragment.loadArchives();
        if (!fragment.loadStatus.isDocSuccess)
            fragment.loadDocuments();
        if (!fragment.loadStatus.isImgSuccess)
            fragment.loadImages();
        if (!fragment.loadStatus.isMusicSuccess) {
            fragment.loadMusic();
        }
        if (!fragment.loadStatus.isVideoSuccess) {
            fragment.loadVideos();
        }
    }
}
