package app.myfiles;

import android.content.Context;
import android.util.Log;

import b0.a.a.h.f;
import b0.a.a.h.g;
import b0.a.a.l.d;
import b0.a.a.m.a.i;

import es.dmoral.toasty.Toasty;

/**
 * Counts finished uploads and shows a single summary toast once every upload in the batch has
 * reported.
 */
public class UploadListener implements i {
    public final MainFragment2 fragment;

    public UploadListener(MainFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void c(Context context, g result, Throwable t) {
        Log.d("MainFragment", "onError: "+result.e);
    }

    @Override
    public void a(Context context, g result) {
        Log.d("MainFragment", "onCompleted: "+result.e);

        // A result with no items is not counted, so completedUploads may never reach totalUploads,
        // and then no toast is shown.
        if(result.j.size() > 0){
            fragment.completedUploads = (fragment.completedUploads + 1);
            f item = result.j.get(0);
            // An upload is marked as an error only when the flag is missing entirely; a value
            // other than "true" neither reloads nor counts as an error.
            if(item.g.get("successful_upload")!=null) {
                if (item.g.get("successful_upload").equalsIgnoreCase("true")){
                    fragment.reloadContents();
                }
            }else {
                fragment.hasUploadErrors = true;
            }
        }

        // Equality means the toast appears once, when the last upload finishes.
        if (fragment.completedUploads == fragment.totalUploads) {
            e toast = fragment.hasUploadErrors ? Toasty.error(context, "Upload Completed with Errors", 0) : Toasty.success(context, "Upload Completed Successfully", 0);
            toast.show();
        }
    }

    @Override
    public void b(Context context, g result) {
        Log.d("MainFragment", "onProgress: "+result.b());
    }

    @Override
    public void e(Context context, g result, d progressInfo) {
        Log.d("MainFragment", "onSuccess: "+result.e);

    }

    @Override
    public void d() {
        fragment.reloadContents();
    }
}
