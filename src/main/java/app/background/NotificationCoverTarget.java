package app.background;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.idrive.elvinex.R;

import org.elvinex.services.MusicPlayerService;

import s.f.a.q.i.g;
import s.f.a.q.i.h;

/**
 * Puts the loaded cover for songTitle into the notification's cover view. r logs a load failure
 * and, like s, shows ic_ed_music_big instead.
 */
public class NotificationCoverTarget implements h {
    public final MusicPlayerService service;
    public final String songTitle;

    public NotificationCoverTarget(MusicPlayerService service, String songTitle) {
        this.service = service;
        this.songTitle = songTitle;
    }

    @Override
    public void p(g callback) {

    }

    @Override
    public void a() {

    }

    @Override
    public void b() {

    }

    @Override
    public void c() {

    }

    @Override
    public void q(Object resource, s.f.a.q.j.b transition) {
        Bitmap image;
        // The resource is cast to Bitmap, so a load of any other type throws ClassCastException.
        image = (Bitmap) resource;
        service.notificationViews.setImageViewBitmap(R.id.notificationCover, image);
    }

    @Override
    public void r(Drawable errorDrawable) {
        Log.d("MusicPlayerService", "onLoadFailed: " + songTitle);
        Bitmap image;
        image = BitmapFactory.decodeResource(service.getResources(), R.drawable.ic_ed_music_big);
        service.notificationViews.setImageViewBitmap(R.id.notificationCover, image);
    }

    @Override
    public void s(Drawable placeholder) {
        Bitmap image;
        image = BitmapFactory.decodeResource(service.getResources(), R.drawable.ic_ed_music_big);
        service.notificationViews.setImageViewBitmap(R.id.notificationCover, image);
    }

    @Override
    public void t(Drawable placeholder) {

    }

    @Override
    public void u(g callback) {

    }

    @Override
    public void v(s.f.a.q.b request) {

    }

    /**
     * Always returns null. The value passed to v is not kept.
     */
    @Override
    public s.f.a.q.b o() {
        return null;
    }
}
