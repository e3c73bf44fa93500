package app.myfiles;

import android.view.View;

import r.t.a.a;

public class UploadRefreshClickListener2 implements View.OnClickListener {
    public final FileTypeFragment fragment;
    public UploadRefreshClickListener2(FileTypeFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View view) {
        s.e.a.a.a.J("upload_file_refresh_filetype", a.a(fragment.a1()));

        fragment.reloadFileTypes(false);
        // The page resets to 0 and the pending task is cancelled before reload(), so the reload
        // starts from the first page.
        fragment.currentPage = 0;
        fragment.pendingTask.cancel();
        fragment.reload();
    }
}
