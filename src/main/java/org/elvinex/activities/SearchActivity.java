/*
 * Hosts SearchFragment, passes the launching intent's whole extras bundle as its arguments, and
 * posts the replace transaction to run after onCreate. Back is routed to the fragment's
 * navigateBack, and the activity does not finish itself on back.
 */
package org.elvinex.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;

import com.idrive.elvinex.R;

import app.myfiles.SearchFragment;

import androidx.appcompat.app.AppCompatActivity;

public class SearchActivity extends AppCompatActivity {

    public SearchFragment searchFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // enforce portrait orientation on phones
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        searchFragment = new SearchFragment();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // getExtras returns null when the intent carries no extras, and the fragment then has null
        // arguments.
        searchFragment.setArguments(bundle);
        new Handler().post(() -> getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame, searchFragment)
                .commit());
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so closing depends on the fragment.
        searchFragment.navigateBack();
    }
}
