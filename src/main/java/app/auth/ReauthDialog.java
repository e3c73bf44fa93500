/*
 * Runs the access request for the stored user and agent behind a loader dialog, picks a server
 * from the answer and reports the outcome to a ReauthCallback. The access call can lead to a
 * session-token refresh through SessionRefreshCallback or RetryRefreshCallback, which save a new
 * token and call refreshAccess again. It can also lead to pings of each local server through
 * RsPingCallback, which store the chosen server. Those callbacks reach back into this instance's
 * agentStore, dialog, publicRs and listener. Every result goes through listener, which also
 * forwards it to the callbacks that joined the flow.
 */
package app.auth;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.idrive.elvinex.R;

import app.handlers.BaseActivity;
import app.network.AccountApi;
import app.network.RetrofitProvider;
import app.preferences.RsInfoRepository;
import app.shared.AppInfo;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.elvinex.models.AccessEdgeAgentResponse;
import org.elvinex.models.ConfigSettings;
import org.elvinex.models.RsInfo;
import org.elvinex.models.UserInfo;
import org.elvinex.models.UserInfoResponse;

import com.google.gson.Gson;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import es.dmoral.toasty.Toasty;
import app.reporting.UploadUtils;

public class ReauthDialog {


    public String logTag = ReauthDialog.class.getName();
    public Context context;
    public RsInfo publicRs;
    public boolean showDialog;
    public BaseActivity activity;
    public RsInfoRepository agentStore;

    public ReauthCallback listener;
    public Dialog dialog;
    /**
     * Allows one session-token retry per instance after a failed access call. refreshAccess never
     * clears it, so a second failure is reported rather than retried.
     */
    public boolean retryPending = false;


    /**
     * The flow started while the main thread handles the current message. A 403 reaches the base
     * observer and the callback that extends it in that one message, and each opens a ReauthDialog:
     * the second joins the first, so one 403 gives one flow, whose result reaches both callbacks.
     */
    public static ReauthDialog current;
    public final List<ReauthCallback> joined = new ArrayList<>();

    public ReauthDialog(BaseActivity activity, boolean showDialog, ReauthCallback onDialog) {
        // A joining instance only adds its callback to the running flow; it sets no other field
        // and sends no request.
        if (current != null) {
            current.joined.add(onDialog);
            return;
        }
        current = this;
        // Clearing is posted rather than done now, so instances built later in the same
        // main-thread message still join, while one built after that message starts a new flow.
        new Handler(Looper.getMainLooper()).post(() -> current = null);
        this.activity = activity;
        this.context = activity;
        this.showDialog = showDialog;
        this.listener = onDialog;
        // This wrapper replaces the plain callback, so every result goes first to onDialog and
        // then to each joined callback in the order they joined. joined is read when the result
        // fires, so callbacks added after this constructor returns are included.
        this.listener = (success, fromAuth, rsInfo) -> {
            onDialog.onResult(success, fromAuth, rsInfo);
            for (ReauthCallback other : joined) other.onResult(success, fromAuth, rsInfo);
        };
        retryPending = false;
        agentStore = new RsInfoRepository(activity);
        // The request starts from the constructor, so creating an instance is what begins the
        // flow.
        refreshAccess();
    }

    public final void refreshAccess() {
        // The loader is shown first and stays up until a result path dismisses it. With showDialog
        // false the loader is built but never shown.
        showLoader();
        HashMap<String, Object> map = new HashMap<>();
        map.put("usrname", agentStore.getConfigSettings().userName);
        map.put("ag_name", agentStore.getConfigSettings().ag_name);
        map.put("trans_id", AppInfo.nextTransactionId(context));

        SharedPreferences sp = activity.getSharedPreferences("my_app", Context.MODE_PRIVATE);
        sp.edit();
        // Gson returns null for the empty default, so a missing stored value falls back to an
        // empty object instead of failing.
        UserInfo userInfo = new Gson().fromJson(sp.getString("USER_INFO", ""), UserInfo.class);
        if (userInfo == null)
            userInfo = new UserInfo();
        SharedPreferences sh = activity.getSharedPreferences("my_app", Context.MODE_PRIVATE);
        sh.edit();
        ConfigSettings settings = new Gson().fromJson(sh.getString("CONFIG_MODEL", ""), ConfigSettings.class);
        if (settings == null)
            settings = new ConfigSettings();

        // Replaces the activity's esService with a client built from the stored es_http_url and
        // the token saved for the user's email, before the access call is sent.
        activity.esService = RetrofitProvider.createJsonClient(
                settings.es_http_url,
                activity.getTokenForEmail(userInfo.email)
        ).create(AccountApi.class);

        activity.executeRequest(activity.getEsService().accessEdgeAgent(AppInfo.getAuthToken(context), map, "bearer " + agentStore.getConfigSettings().usr_token),
                new BaseActivity.ApiCallback() {
                    @Override
                    public void c(Throwable e) {
                        dismissDialog();
                        e.printStackTrace();
                        // The first failure sets retryPending and asks for a session token. If
                        // SessionRefreshCallback saves one, it calls refreshAccess again; a
                        // failure of that call lands in the else branch, which reports the error
                        // and gives the listener false.
                        if (retryPending == false) {
                            retryPending = true;
                            RsInfoRepository store = new RsInfoRepository(context);
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("email", store.getUserInfo().email);
                            map.put("ref_token", store.getConfigSettings().ref_token);
                            map.put("trans_id", AppInfo.nextTransactionId(context));
                            activity.executeRequest(activity.getEsService().getUserSessionToken(AppInfo.getAuthToken(context), map),
                                    new SessionRefreshCallback(ReauthDialog.this, store));
                        } else {
                            String exceptionMessage = "";
                            try {
                                if (e instanceof HttpException) {
                                    HttpException ex = ((HttpException) e);
                                    // Reading the error body can itself throw; the catch below
                                    // then uses that throwable's message instead.
                                    exceptionMessage = ex.response().errorBody().string();
                                    Toasty.error(activity, "Error while refreshing:Please try again...", Toast.LENGTH_LONG).show();

                                } else if (e instanceof SocketTimeoutException) {
                                    exceptionMessage = ((SocketTimeoutException) (e)).getLocalizedMessage();
                                    Toasty.error(activity, "Error while refreshing:Please try again...", Toast.LENGTH_LONG).show();

                                } else{
                                    // A Throwable that is not an Exception fails this cast, and
                                    // the catch below records the cast failure's message.
                                    exceptionMessage = ((Exception) e).getLocalizedMessage();
                                }

                            } catch (Throwable te) {
                                exceptionMessage = te.getLocalizedMessage();
                                te.printStackTrace();
                            }


                            UploadUtils.reportApiError(activity, "Refresh Token", "access_edge_agent," + agentStore.getConfigSettings().userName + "," + agentStore.getConfigSettings().ag_name, exceptionMessage);
                            notifyListener(ReauthDialog.this, false, false);
                        }
                    }

                    @Override
                    public void a() {

                    }

                    @Override
                    public void d(Object o) {
                        AccessEdgeAgentResponse model = (AccessEdgeAgentResponse) o;
                        if (model.resp_code == 200) {
                            RetrofitProvider.reset();
                            agentStore.setAccessEdgeAgentResponse(model);
                            AccessEdgeAgentResponse access = agentStore.getAccessEdgeAgentResponse();
                            // Example: entries for a local A and a public B make A pinged and B
                            // kept as publicRs; A answering stores A, and A failing stores B. An
                            // empty list matches neither branch, so the loader stays up and the
                            // listener is never called.
                            if (access.rs_info.size() > 1) {
                                // Local servers are pinged; the public one is kept as fallback.
                                for (int i = 0; i < access.rs_info.size(); i++) {
                                    RsInfo rs = access.rs_info.get(i);
                                    if (rs.rs_id.equalsIgnoreCase("local")) {
                                        Log.d(logTag, "pingEach: " + rs.rs_url);
                                        AccountApi localApi = activity.getRemoteService();
                                        // Each local server gets its own ping and callback.
                                        // Several answering locals each store themselves and each
                                        // notify the listener, so the last answer decides the
                                        // stored server.
                                        activity.executeRequest(localApi.fetchRawUrl(rs.rs_url + "ping"), new RsPingCallback(ReauthDialog.this, rs));
                                    } else {
                                        // With several non-local entries, the last one listed
                                        // becomes the fallback.
                                        publicRs = rs;
                                    }
                                }
                            } else if (access.rs_info.size() == 1) {
                                RsInfo rs = access.rs_info.get(0);
                                // A single entry is stored without a ping, whatever its rs_id.
                                agentStore.setRsInfo(access.rs_info.get(0));
                                Log.d(logTag, "set public RS");
                                dismissDialog();
                                sendAccessUpdate();
                                listener.onResult(true, false, agentStore.getRsInfo());

                            }
                        } else if (model.resp_code == 103) {
                            Toasty.info(activity, "Computer is offline.", Toast.LENGTH_LONG).show();

                            dismissDialog();
                            sendAccessUpdate();
                            // Reports failure with the second flag set, after the access update
                            // has been sent.
                            notifyListener(ReauthDialog.this, false, true);

                        } else if (model.resp_code == 403) {
                            dismissDialog();
                            // The loader is shown again for the token retry that follows.
                            showLoader();
                            HashMap<String, Object> map = new HashMap<>();
                            // Uses the usrname saved from the access response, not the stored user
                            // info email that the first-failure retry uses.
                            map.put("email", agentStore.getAccessEdgeAgentResponse().usrname);
                            map.put("ref_token", agentStore.getConfigSettings().ref_token);
                            map.put("trans_id", AppInfo.nextTransactionId(context));
                            activity.executeRequest(activity.getEsService().getUserSessionToken(AppInfo.getAuthToken(context), map),
                                    new RetryRefreshCallback(ReauthDialog.this));

                        } else if (model.resp_code == 105 || model.resp_code == 402) {
                            // In this branch and the one below, the listener is not called, so
                            // neither the caller nor the joined callbacks get a result.
                            dismissDialog();
                            AppInfo.showMessageDialog(context, model.resp_msg);

                        } else {
                            Toasty.error(activity, model.resp_msg, Toast.LENGTH_LONG).show();
                            dismissDialog();
                        }
                    }
                });
    }


    /**
     * Does nothing when the loader was never built or is already closed, so every result path can
     * call it.
     */
    public void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.cancel();
            }
        }
    }

    /**
     * Tells the server that access is granted for the user and agent. Its outcome never reaches
     * the listener: failures are only printed, and 105 or 402 only show a message.
     */
    public final void sendAccessUpdate() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("email", agentStore.getConfigSettings().userName);
        map.put("ag_name", agentStore.getConfigSettings().ag_name);
        map.put("b_access", true);
        map.put("trans_id", AppInfo.nextTransactionId(context));

        activity.executeRequest(activity.getEsService().accessEdgedriveAgent(AppInfo.getAuthToken(context), map, "bearer " + agentStore.getConfigSettings().usr_token), new BaseActivity.ApiCallback() {
            @Override
            public void c(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void a() {
            }

            @Override
            public void d(Object o) {
                UserInfoResponse model = (UserInfoResponse) o;
                if (model.resp_code == 105 || model.resp_code == 402) {
                    AppInfo.showMessageDialog(context, model.resp_msg);

                }
            }
        });
    }


    /**
     * The dialog is built once and reused, so showing it again after dismissDialog brings back the
     * same loader. The user can never cancel it.
     */
    public void showLoader() {
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.setContentView(R.layout.loader_layout);
        }
        dialog.setCancelable(false);
        dialog.findViewById(R.id.loader).setVisibility(View.VISIBLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        if (showDialog)
            dialog.show();


    }

    /**
     * Reads the stored server at call time, so a failure reports whichever server was stored last,
     * if any.
     */
    public static void notifyListener(ReauthDialog manager, boolean result, boolean newToken) {
        manager.listener.onResult(result, newToken, manager.agentStore.getRsInfo());
    }

    public static void checkRs(ReauthDialog manager, RsInfo rs) {
        // The server info is accepted as is.
    }


}
