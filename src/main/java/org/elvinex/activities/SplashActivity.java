/*
 * Launch screen that, after one second, opens ComputerListActivity when the LOGIN_LOGOUT
 * preference is true and the login flow otherwise, then finishes itself. Before that, onCreate
 * drops a duplicate launcher start, clears the image caches when the stored APP_VERSION is below
 * DownloadFlags.appVersion, and stores the default WebView user agent.
 */
package org.elvinex.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.idrive.elvinex.R;

import app.shared.AppInfo;
import app.state.DownloadFlags;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

public class SplashActivity extends AppCompatActivity {

	public void openNextScreen() {
		SharedPreferences sharedPreferences = getSharedPreferences("my_app", MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		if (sharedPreferences.getBoolean("LOGIN_LOGOUT", false)) {
			Intent intent = new Intent(SplashActivity.this, ComputerListActivity.class);
			startActivity(intent);
		} else {
			AppInfo.redirectToLogin(this, false);
		}
		// Finishing after either branch removes the splash screen from the back stack.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// A MAIN/LAUNCHER start that is not the task root means the app's task already exists, so
		// this copy closes at once and the existing screen stays in front.
		if (!isTaskRoot()) {
			final Intent intent = getIntent();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_MAIN)) {
				finish();
				return;
			}
		}
		setContentView(R.layout.activity_splash);
		SharedPreferences sharedPreferences = getSharedPreferences("my_app", MODE_PRIVATE);
		SharedPreferences.Editor myEdit = sharedPreferences.edit();
		// A missing APP_VERSION reads as 69. When the stored value is lower, a fixed value is
		// written back synchronously and both ImageLoader caches are cleared.
		Integer currentVersion = sharedPreferences.getInt("APP_VERSION", 69);

		if (currentVersion < DownloadFlags.appVersion) {
			myEdit.putInt("APP_VERSION", 82);
			myEdit.commit();
			ImageLoader dataManager = ImageLoader.getInstance();
			dataManager.getMemoryCache().clear();
			ImageLoader dataManager2 = ImageLoader.getInstance();
			dataManager2.getDiskCache().clear();
		}

		// Stored in DownloadFlags.userAgent for other code to read.
		DownloadFlags.userAgent = WebSettings.getDefaultUserAgent(this);

		// The delay runs on this thread's looper, the main thread here, so openNextScreen runs on
		// the UI thread after 1000 ms.
		new Handler().postDelayed(this::openNextScreen, 1000);
	}
}
