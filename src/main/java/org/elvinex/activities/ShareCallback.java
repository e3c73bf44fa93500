/*
 * Handles the server's answer to a share-settings request made by ShareScreenActivity.createShare,
 * reading and updating that screen's fields. Failures are routed by HTTP status to
 * re-authentication, a timeout exit, the upgrade dialog or an error toast. Successes branch on
 * resp_code, broadcasting a refresh and, when asked, closing the screen.
 */
package org.elvinex.activities;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.auth.ReauthDialog;
import app.handlers.BaseActivity;
import app.handlers.ShowKeyboardRunnable;
import app.shared.AppInfo;

import java.net.HttpURLConnection;

import org.elvinex.models.ShareContentResp;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import es.dmoral.toasty.Toasty;

public class ShareCallback extends BaseActivity.ApiCallback {

    public final ShareScreenActivity screen;
    /**
     * True only when createShare was started from the R.id.share click, or rerun by ReauthCallback
     * for such a request; decides whether a 200 reply closes the screen.
     */
    public final boolean closeOnSuccess;

    public ShareCallback(ShareScreenActivity screen, boolean closeOnSuccess) {
        this.screen = screen;
        this.closeOnSuccess = closeOnSuccess;
    }

    @Override
    public void onFinish() {
        screen.hideLoader();
        // give the pending field its focus back once the request is done
        if (screen.focusOnResume) {
            EditText fish = screen.focusTarget;
            if (fish != null) {
                fish.requestFocus();
                // The keyboard is requested 200 ms after the focus request, and clearing the flag
                // afterwards stops later completions from moving focus again.
                fish.postDelayed(new ShowKeyboardRunnable(screen), 200);
            }
            screen.focusOnResume = false;
        }
    }

    @Override
    public void onFailure(Throwable e) {
        super.onFailure(e);
        screen.hideLoader();
        if (e instanceof HttpException) {
            e.printStackTrace();
            int code = ((HttpException) e).code();
            if (code == 403) {
                // The dialog's result goes to ReauthCallback, which reruns createShare on success
                // or leaves for ComputerListActivity otherwise.
                new ReauthDialog(screen, false,  new ReauthCallback(this));
            } else if (code == HttpURLConnection.HTTP_GONE) {
                Toasty.error(screen, "Share Creation Timeout...", Toast.LENGTH_SHORT).show();
                screen.finish();
            }else{
                // notFoundCode starts at 404, so a 404 opens the upgrade dialog with its default
                // text; a 420 ends silently with no toast.
                if (code == screen.notFoundCode){
                    ShareScreenActivity.showUpgradeDialog(screen,"");
                } else if (code != 420) {
                    Toasty.error(screen, "Error: Please try again...", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toasty.error(screen, "Error: Please try again...", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(Object o) {
        ShareContentResp resp = (ShareContentResp) o;
        int respCode = resp.resp_code;
        if (respCode == 105 || respCode == 402) {
            AppInfo.showAccountError(screen, resp.resp_msg);
        } else if (respCode == 200) {
            // Local receivers of change_path_event get START_SEARCH=true on every 200, even when
            // the screen stays open.
            Intent intent = new Intent("change_path_event");
            intent.putExtra("START_SEARCH", true);
            LocalBroadcastManager.getInstance(screen)
                    .sendBroadcast(intent);
            if (closeOnSuccess) {
                screen.finish();
                Toasty.success(screen, "Shared Successfully.",
                        Toast.LENGTH_SHORT).show();
            }
        } else if (respCode == 503) {
            Toasty.error(screen, resp.resp_msg,
                    Toast.LENGTH_LONG).show();
            screen.finish();
        }else{
            if (respCode == screen.notFoundCode){
                ShareScreenActivity.showUpgradeDialog(screen,resp.resp_msg);
            }
        }
    }


}
