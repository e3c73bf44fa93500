/*
 * Glide target that puts a song's cover art into the music player service's notification views. A
 * loaded bitmap becomes the cover image. When loading fails or is cleared, the bundled default
 * music icon is shown instead. The size, lifecycle and request hooks do nothing, and getRequest
 * returns null.
 */
package app.background;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.idrive.elvinex.R;

import org.elvinex.services.MusicPlayerService;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

public class NotificationCoverTarget implements Target {
    public final MusicPlayerService service;
    public final String songTitle;

    public NotificationCoverTarget(MusicPlayerService service, String songTitle) {
        this.service = service;
        this.songTitle = songTitle;
    }

    @Override
    public void getSize(SizeReadyCallback callback) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        Bitmap image;
        // The resource is cast straight to Bitmap, so the request must load a bitmap; any other
        // resource type throws ClassCastException.
        image = (Bitmap) resource;
        // Only notificationViews changes here; nothing in this class posts the notification again.
        service.notificationViews.setImageViewBitmap(R.id.notificationCover, image);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // The song title is logged so that a failed cover can be matched to its track.
        Log.d("MusicPlayerService", "onLoadFailed: " + songTitle);
        Bitmap image;
        image = BitmapFactory.decodeResource(service.getResources(), R.drawable.ic_ed_music_big);
        service.notificationViews.setImageViewBitmap(R.id.notificationCover, image);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        Bitmap image;
        // On clear, the previous bitmap may no longer be usable, so the views fall back to the
        // default icon rather than keep a cleared image.
        image = BitmapFactory.decodeResource(service.getResources(), R.drawable.ic_ed_music_big);
        service.notificationViews.setImageViewBitmap(R.id.notificationCover, image);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {

    }

    @Override
    public void removeCallback(SizeReadyCallback callback) {

    }

    @Override
    public void setRequest(Request request) {

    }

    @Override
    public Request getRequest() {
        return null;
    }
}
