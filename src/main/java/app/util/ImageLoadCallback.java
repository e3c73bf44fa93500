/*
 * Listens to Universal Image Loader requests, keeping an optional progress bar visible while an
 * image loads and handing the finished bitmap to a BitmapCallback. After a load it reads the EXIF
 * orientation of the disk-cached copy. When that angle is not zero, it rotates the bitmap and sets
 * it on the ImageView itself. A failure caused by FileNotFoundException is reported to the
 * FileLoadListener.
 */
package app.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.callback.FileLoadListener;
import app.player.ImageSliderFragment.BitmapCallback;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;

public final class ImageLoadCallback implements ImageLoadingListener {
	public final ProgressBar progressBar;
	public final FileLoadListener callback;
	public final BitmapCallback listener;
	public final ImageView imageView;

	public ImageLoadCallback(final ProgressBar progressBar, final FileLoadListener fileLoadListener,
	                               final BitmapCallback listener, final ImageView imageView) {
		this.progressBar = progressBar;
		this.callback = fileLoadListener;
		this.listener = listener;
		this.imageView = imageView;
	}

	@Override
	public final void onLoadingStarted(String imageUri, View view) {
		ProgressBar progressBar = this.progressBar;
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap imageResult) {
		if (imageResult != null) {
			try {
				com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
				// The rotation comes from the disk-cached file, not from the bitmap. With no
				// cached file the listener is never called, and only the progress bar is hidden.
				File file = imageLoader.getDiskCache().get(imageUri);
				if (file == null) {
					if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}
					return;
				}
				// For a file tagged ROTATE_90, a 400×300 bitmap is replaced by a 300×400 one
				// before the listener sees it.
				int rotation = ImageLoader.getExifRotation(file);
				if (rotation != 0) {
					Bitmap rotatedBitmap = ImageLoader.rotateBitmap(imageResult, rotation);
					if (rotatedBitmap != null) {
						listener.onBitmapLoaded(rotatedBitmap, imageUri, null);
						imageView.setImageBitmap(rotatedBitmap);
					} else {
						listener.onBitmapLoaded(imageResult, imageUri, null);
						imageView.setImageBitmap(imageResult);
					}
				} else {
					// With no rotation the bitmap is only passed on, and the view keeps what the
					// loader displayed.
					listener.onBitmapLoaded(imageResult, imageUri, null);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		final ProgressBar progressBar = this.progressBar;
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onLoadingCancelled(String imageUri, View view) {
		ProgressBar progressBar = this.progressBar;
		if (progressBar != null) {
			// 8 is the value of View.GONE.
			progressBar.setVisibility(8);
		}
	}

	@Override
	public final void onLoadingFailed(final String imageUri, View view, FailReason failReason) {
		try {
			Throwable cause = failReason.getCause();
			// Only a missing file reaches the FileLoadListener; any other failure just hides the
			// progress bar.
			if ((cause instanceof FileNotFoundException) && callback != null) {
				callback.onSuccess(imageUri);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}
}
