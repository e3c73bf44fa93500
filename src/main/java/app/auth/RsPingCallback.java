/*
 * Handles the outcome of checking one RsInfo for a ReauthDialog and closes that dialog on every
 * path through d and c. When d is handed a response body, rs goes to checkRs and is saved in the
 * dialog's agentStore. The dialog is then dismissed, an access update is sent, and the listener is
 * notified with true, false. When c is handed a Throwable, publicRs follows that path if it is
 * non-null; otherwise the dialog is dismissed and the listener gets false, false.
 */
package app.auth;

import android.util.Log;


import app.handlers.BaseActivity;

import org.elvinex.appController.App;
import org.elvinex.models.RsInfo;

import okhttp3.ResponseBody;

public class RsPingCallback extends BaseActivity.ApiCallback {

    public final ReauthDialog manager;
    public final RsInfo rs;

    public RsPingCallback(ReauthDialog manager, RsInfo rs) {
        this.manager = manager;
        this.rs = rs;
    }

    @Override
    public void d(Object obj) {
        // The cast needs a ResponseBody, and rs1 must be non-null because its rs_url is compared
        // next.
        ResponseBody o = (ResponseBody) obj;
        RsInfo rs1 = manager.agentStore.getRsInfo();

        // Both branches do the same work, so the URL match only affects the log lines.
        if (rs.rs_url.equals(rs1.rs_url)) {
            ReauthDialog.checkRs(manager, rs);
            manager.agentStore.setRsInfo(rs);
            Log.d(manager.logTag, "onNext: getting same rs local");
            manager.dismissDialog();
            manager.sendAccessUpdate();
            ReauthDialog.notifyListener(manager, true, false);
        } else {
            Log.d(manager.logTag, "onNext: rs has changed local");
            ReauthDialog.checkRs(manager, rs);
            manager.agentStore.setRsInfo(rs);
            manager.dismissDialog();
            manager.sendAccessUpdate();
            ReauthDialog.notifyListener(manager, true, false);
            Log.d(manager.logTag, "onNext: ping " + rs.rs_url);
            Log.d(manager.logTag, "onNext: ping" + o.toString());

        }
    }

    @Override
    public void c(Throwable th) {
        Log.d(manager.logTag, "onError: ping" + rs.rs_url);
        if (manager.publicRs != null) {
            ReauthDialog.checkRs(manager, manager.publicRs);
            manager.agentStore.setRsInfo(manager.publicRs);
            Log.d(manager.logTag, "set public RS");
            manager.dismissDialog();
            manager.sendAccessUpdate();
            ReauthDialog.notifyListener(manager, true, false);
        } else {
            Log.d(manager.logTag, "onError: null public RS");
            // No access update is sent here, because there is no RsInfo to store.
            manager.dismissDialog();
            ReauthDialog.notifyListener(manager, false, false);

        }

    }

    @Override
    public void a() {
    }
}
