package app.player;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.handlers.BaseActivity;
import app.myfiles.ContentActionsFragment;
import app.shared.AppInfo;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.BaseResponse;
import org.elvinex.models.Content;
import org.elvinex.models.RsInfo;

import s.k.a.a.a.c;

/**
 * Handles a delete started from an AudioPlayerFragment. A 403 leads to reauthentication and, on
 * success, a repeated delete.
 */
public class AudioDeleteCallback2 extends ContentActionsFragment.RequestObserver2 {
    public final AudioPlayerFragment owner;
    public final Content content;

    public AudioDeleteCallback2(AudioPlayerFragment owner, Content content) {
        owner.super();
        this.owner = owner;
        this.content = content;
    }

    @Override
    public void onStart() {
        // Guarded because the dialog may be null or already dismissed.
        if(owner.progressDialog != null && owner.progressDialog.isShowing())
            owner.progressDialog.cancel();
    }

    @Override
    public void onError(Throwable error) {
        super.onError(error);
        if(owner.progressDialog != null && owner.progressDialog.isShowing())
            owner.progressDialog.cancel();
        if(error instanceof c) {
            error.printStackTrace();
            if (((c) error).e == 403) {
                new ReauthDialog((BaseActivity)owner.U(), false, new ReauthCallback() {
                    @Override
                    public void onResult(boolean success, boolean shouldContinue, RsInfo rsInfo) {
                        // A failed or continued reauth logs under "audio-" plus the name and
                        // restarts at ComputerListActivity.
                        if(shouldContinue || !success){
                            owner.U();
                            y.a.a.f.c.X("audio-" + content.name, error, shouldContinue);
                            BaseActivity.startFreshActivity(owner.U(), ComputerListActivity.class);
                        }
                        else {
                            AudioPlayerFragment.deleteFile(owner, content);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onSuccess(Object response) {
        BaseResponse baseResponse = (BaseResponse) response;

        // Codes 105 and 402 show resp_msg. Otherwise only httpStatusCode 200 counts as deleted,
        // and any other status shows errorMsg after "Error :".
        if(baseResponse.resp_code == 105 || baseResponse.resp_code == 402)
        {
            AppInfo.showMessageDialog(owner.U(), baseResponse.resp_msg);
        }
        else
        {
            if (baseResponse.httpStatusCode == 200) {
                s.e.a.a.a.J("upload_file_refresh_filetype", r.t.a.a.a(owner.U()));
                final boolean isFolder = content.path.endsWith("/");
                s.e.a.a.a.P(new StringBuilder(), content.name, " has been deleted.", owner.U(), 1);
                // The sheet is set to STATE_HIDDEN only when x does not already equal it.
                if(owner.bottomSheetBehavior.x!=BottomSheetBehavior.STATE_HIDDEN){
                    owner.bottomSheetBehavior.O(BottomSheetBehavior.STATE_HIDDEN);
                }
            } else {
                v.a.a.e.c(owner.U(), s.e.a.a.a.y("Error :").append(baseResponse.errorMsg).toString(), 0).show();
            }
        }
    }
}
