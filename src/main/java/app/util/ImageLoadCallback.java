package app.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.callback.FileLoadListener;
import app.player.ImageSliderFragment.BitmapCallback;

import java.io.File;
import java.io.FileNotFoundException;

public final class ImageLoadCallback implements s.q.a.b.r.a {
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
	public final void b(String imageUri, View view) {
		ProgressBar progressBar = this.progressBar;
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void a(String imageUri, View view, Bitmap imageResult) {
		if (imageResult != null) {
			try {
				s.q.a.b.d imageLoader = s.q.a.b.d.e();
				imageLoader.a();
				File file = imageLoader.a.o.a(imageUri);
				if (file == null) {
					return;
				}
				int rotation = ImageLoader.getExifRotation(file);
				if (rotation != 0) {
					Bitmap rotatedBitmap = ImageLoader.rotateBitmap(imageResult, rotation);
					if (rotatedBitmap != null) {
						listener.onImageLoaded(rotatedBitmap, imageUri, null);
						imageView.setImageBitmap(rotatedBitmap);
					} else {
						listener.onImageLoaded(imageResult, imageUri, null);
						imageView.setImageBitmap(imageResult);
					}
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
	public final void d(String imageUri, View view) {
		ProgressBar progressBar = this.progressBar;
		if (progressBar != null) {
			progressBar.setVisibility(8);
		}
	}

	@Override
	public final void c(final String imageUri, View view, s.q.a.b.m.b failReason) {
		try {
			Throwable cause = failReason.a;
			if ((cause instanceof FileNotFoundException) && callback != null) {
				callback.onLoadFailed(imageUri);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}
}
