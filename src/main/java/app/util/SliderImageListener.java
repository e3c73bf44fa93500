/*
 * Works like ImageLoadCallback, but the finished bitmap goes to the slider's ImageLoadListener,
 * and a missing file first triggers a details request to the server before the FileLoadListener is
 * told. ImageLoader.fetchInProgress lets only one such request run at a time. The Retrofit client
 * is built once and kept in UploadUtils.apiClient for reuse.
 */
package app.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.api.ApiService;
import app.callback.FileLoadListener;
import app.reporting.UploadUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;
import org.elvinex.activities.ImageSliderActivity.ImageLoadListener;

public final class SliderImageListener implements ImageLoadingListener {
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
				File file = imageLoader.getDiskCache().get(imageUri);
				// With no cached file the method ends here, so sliderCallback is not called and
				// the progress bar keeps its state.
				if (file == null) {
					return;
				}
				// A non-zero EXIF angle gives a rotated bitmap that is also set on the view; zero
				// passes the loader's bitmap through untouched.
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
				} else {
					sliderCallback.onImageLoaded(imageResult, imageUri, null);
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
			progressBar.setVisibility(8);
		}
	}

	@Override
	public final void onLoadingFailed(final String imageUri, View view, FailReason failReason) {
		try {
			Throwable cause = failReason.getCause();

			// The flag is set before the request is sent. A later FileNotFoundException that
			// arrives while the fetch is pending falls to the else branch and only hides the
			// progress bar.
			if ((cause instanceof FileNotFoundException) && !ImageLoader.fetchInProgress) {
				ImageLoader.fetchInProgress = true;
				// The client is created lazily and stored on UploadUtils so later failures reuse
				// it, with Gson converting the response body.
				if (UploadUtils.apiClient == null) {
					Retrofit.Builder builder = new Retrofit.Builder();
					builder.baseUrl("https://api.files.example");
					GsonConverterFactory converterFactory = GsonConverterFactory.create();
					builder.addConverterFactory(converterFactory);
					UploadUtils.apiClient = builder.build();
				}

				ApiService apiService = UploadUtils.apiClient.create(ApiService.class);
				// enqueue runs the request asynchronously, and Retrofit on Android delivers the
				// callbacks on the main thread, which lets them change the progress bar.
				apiService.fetchDetails(imageUri).enqueue(new Callback<JSONObject>() {
					@Override
					public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
						// The flag is cleared first, so a later missing file can start a new fetch
						// whatever this response holds.
						ImageLoader.fetchInProgress = false;
						ProgressBar progressBar = SliderImageListener.this.progressBar;
						if (progressBar != null) {
							progressBar.setVisibility(View.GONE);
						}
						// A 403 is reported as onResult(true); every other status, success or
						// error, is reported as onSuccess with the image URI.
						if (response.code() == 403) {
							FileLoadListener fileLoadListener = callback;
							if (fileLoadListener != null) {
								fileLoadListener.onResult(true);
							}
						} else {
							FileLoadListener fileLoadListener = callback;
							if (fileLoadListener != null) {
								fileLoadListener.onSuccess(imageUri);
							}
						}
					}

					@Override
					public void onFailure(Call<JSONObject> call, Throwable t) {
						// A network failure is reported the same way as a non-403 response.
						ImageLoader.fetchInProgress = false;
						ProgressBar progressBar = SliderImageListener.this.progressBar;
						if (progressBar != null) {
							progressBar.setVisibility(View.GONE);
						}
						FileLoadListener fileLoadListener = callback;
						if (fileLoadListener != null) {
							fileLoadListener.onSuccess(imageUri);
						}
					}
				});
			} else if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
