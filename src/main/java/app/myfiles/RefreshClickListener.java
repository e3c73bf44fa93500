package app.myfiles;

import android.content.Intent;
import android.view.View;

import r.t.a.a;

public class RefreshClickListener implements View.OnClickListener {
    public final MainFragment fragment;

    public RefreshClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        // The refresh broadcast goes out first. The fragment then hides progress, rewinds
        // processIndex to 0 and closes the status dialog before calling q1.
        a.a(fragment.a1()).c(new Intent("upload_file_refresh_filetype"));
        fragment.showProgress(false);
        fragment.processIndex = 0;
        fragment.statusDialog.cancel();
        fragment.q1();

    }
}
