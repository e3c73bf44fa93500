package app.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.api.ApiService;
import app.callback.FileLoadListener;
import app.network.UploadUtils;

import g0.d0_2;
import g0.e0_2;
import g0.i0;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;
import org.elvinex.activities.ImageSliderActivity.ImageLoadListener;

public final class SliderImageListener implements s.q.a.b.r.a {
	public final ProgressBar progressBar;
	public final FileLoadListener callback;
	public final ImageLoadListener sliderCallback;
	public final ImageView imageView;

	public SliderImageListener(final ProgressBar progressBar, final FileLoadListener fileLoadListener,
	                           final ImageLoadListener listener, final ImageView imageView) {
		this.progressBar = progressBar;
		this.callback = fileLoadListener;
		this.sliderCallback = listener;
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
						sliderCallback.onImageLoaded(rotatedBitmap, imageUri, null);
						imageView.setImageBitmap(rotatedBitmap);
					} else {
						sliderCallback.onImageLoaded(imageResult, imageUri, null);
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

			if ((cause instanceof FileNotFoundException) && !ImageLoader.fetchInProgress) {
				ImageLoader.fetchInProgress = true;
				if (UploadUtils.apiClient == null) {
					e0_2.b builder = new e0_2.b();
					builder.a("https://api.files.example");
					g0.j0.a.a converterFactory = g0.j0.a.a.c();
					i0.b(converterFactory, "factory == null");
					builder.d.add(converterFactory);
					UploadUtils.apiClient = builder.b();
				}

				ApiService apiService = UploadUtils.apiClient.b(ApiService.class);
				apiService.checkImageUrl(imageUri).p1(new g0.d<JSONObject>() {
					@Override
					public void a(g0.b<JSONObject> call, d0_2<JSONObject> response) {
						ImageLoader.fetchInProgress = false;
						ProgressBar progressBar = SliderImageListener.this.progressBar;
						if (progressBar != null) {
							progressBar.setVisibility(View.GONE);
						}
						if (response.a.i == 403) {
							FileLoadListener fileLoadListener = callback;
							if (fileLoadListener != null) {
								fileLoadListener.onAccessDenied(true);
							}
						} else {
							FileLoadListener fileLoadListener = callback;
							if (fileLoadListener != null) {
								fileLoadListener.onLoadFailed(imageUri);
							}
						}
					}

					@Override
					public void b(g0.b<JSONObject> call, Throwable t) {
						ImageLoader.fetchInProgress = false;
						ProgressBar progressBar = SliderImageListener.this.progressBar;
						if (progressBar != null) {
							progressBar.setVisibility(View.GONE);
						}
						FileLoadListener fileLoadListener = callback;
						if (fileLoadListener != null) {
							fileLoadListener.onLoadFailed(imageUri);
						}
					}
				});
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
