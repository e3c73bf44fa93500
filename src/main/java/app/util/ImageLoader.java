/*
 * Static helpers for showing images. GIFs go through Glide. The display methods go through the
 * shared Universal Image Loader instance, each with one ImageDisplayOptions set. The EXIF helpers
 * let the loading listeners turn a cached file's orientation into an upright bitmap.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.ImageView;

import com.idrive.elvinex.R;

import java.io.File;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;

public class ImageLoader {
	/**
	 * SliderImageListener sets this while its details fetch is pending and clears it in both
	 * callbacks, so only one fetch is started at a time.
	 */
	public static boolean fetchInProgress = false;

	public final static void loadWithGlide(Context context, ImageView imageView, String url) {
		RequestManager requestManager = Glide.with(context);
		if (requestManager == null) {
			throw null;
		} else {
			// asGif decodes the URL as an animated GIF, and the placeholder is shown until it
			// arrives.
			RequestBuilder<GifDrawable> request = requestManager.asGif();
			request = request.load(url);
			request.placeholder(R.drawable.placeholder).into(imageView);
		}
	}

	public static final void displayFade(ImageView imageView, String url) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, ImageDisplayOptions.FADE_OPTIONS);
	}

	public static final void displayMusic(ImageView imageView, String url) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, ImageDisplayOptions.MUSIC_OPTIONS);
	}

	public static final void displayMusicCover(ImageView imageView, String url) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, ImageDisplayOptions.MUSIC_COVER_OPTIONS);
	}

	public static final void displayVideo(ImageView imageView, String url) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, ImageDisplayOptions.VIDEO_OPTIONS);
	}

	/**
	 * Exif 정보에 따른 회전각 정보를 돌려줍니다.
	 *
	 * @param file image file object
	 * @return 회전각 0, 90, 180, 270
	 */
	public static final int getExifRotation(File file) {
		try {
			// A missing orientation tag makes parseInt throw, and the catch turns that, or an
			// unreadable file, into 0. Orientations other than the three rotations, such as flips,
			// also give 0.
			if (file.exists()) {
				ExifInterface exif = new ExifInterface(file.getAbsolutePath());
				String orientValue = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
				int exifOrientation = Integer.parseInt(orientValue);

				switch (exifOrientation) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						return 90;

					case ExifInterface.ORIENTATION_ROTATE_180:
						return 180;

					case ExifInterface.ORIENTATION_ROTATE_270:
						return 270;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 * 회전각만큼 회전된 이미지를 돌려줍니다.
	 *
	 * @param srcBitmap 이미지 정보
	 * @param rotation  회전각 -- 0, 90, 180, 270
	 * @return 회전된 이미지
	 */
	public static final Bitmap rotateBitmap(Bitmap srcBitmap, float rotation) {
		Matrix matrix = new Matrix();
		matrix.setRotate(rotation);

		// With filter set to true the rotated pixels are smoothed; for 90 or 270 degrees the width
		// and height swap.
		return Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
	}

	/**
	 * Plain load uses the music cover options.
	 */
	public static final void load(ImageView imageView, String url) {
		displayMusicCover(imageView, url);
	}
}
