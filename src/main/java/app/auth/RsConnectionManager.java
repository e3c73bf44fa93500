/*
 * Runs the same access and server-selection flow as ReauthDialog, but with no dialog and for a
 * Context rather than an activity. It builds its own Retrofit clients from stored preferences and
 * subscribes requests itself, so every callback arrives on the main thread. The access call can
 * lead to a session-token refresh through ManagerRefreshCallback or TokenRefreshCallback2, or to
 * pings of local servers through ManagerPingCallback. Those callbacks use this instance's
 * agentStore, publicRs, listener and logTag, and the outcome reaches the listener.
 */
package app.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.idrive.elvinex.R;

import app.handlers.BaseActivity;
import app.network.AccountApi;
import app.network.RetrofitProvider;
import app.preferences.RsInfoRepository;
import app.shared.AppInfo;
import app.util.HelperClass;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.elvinex.models.AccessEdgeAgentResponse;
import org.elvinex.models.AuthTokens;
import org.elvinex.models.ConfigSettings;
import org.elvinex.models.RsInfo;
import org.elvinex.models.UserInfo;
import org.elvinex.models.UserInfoResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.google.gson.Gson;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import es.dmoral.toasty.Toasty;
import app.reporting.UploadUtils;

public class RsConnectionManager {


    public String logTag = RsConnectionManager.class.getName();
    public Context context;
    public RsInfo publicRs;

    public ReauthCallback listener;

    /**
     * Allows one session-token retry per instance after a failed access call; nothing resets it.
     */
    public boolean retryPending = false;

    /**
     * api is rebuilt by every createApi call; pingApi is built on first use and reused after that.
     */
    public AccountApi api, pingApi;
    public RsInfoRepository agentStore;


    public RsConnectionManager(Context context, ReauthCallback onDialog) {
        this.context = context;
        this.listener = onDialog;
        retryPending = false;
        agentStore = new RsInfoRepository(context);
        // Creating the manager starts the access request at once.
        refreshAccess();

    }


    /**
     * Builds a JSON client from the stored es_http_url and the token whose email matches the
     * stored user's; with no match the token is empty. Gson yields null for the empty defaults, so
     * missing values become empty objects.
     */
    public AccountApi createApi() {
        SharedPreferences sp = context.getSharedPreferences("my_app", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        Gson gson = new Gson();

        UserInfo userInfo = gson.fromJson(sp.getString("USER_INFO", ""), UserInfo.class);
        if (userInfo == null)
            userInfo = new UserInfo();
        String email = userInfo.email;

        String shardedHttpUrl = "";
        SharedPreferences sh = context.getSharedPreferences("my_app", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit2 = sh.edit();
        Gson gson2 = new Gson();

        ConfigSettings model = gson2.fromJson(sh.getString("CONFIG_MODEL", ""), ConfigSettings.class);
        if (model == null)
            model = new ConfigSettings();

        shardedHttpUrl = model.es_http_url;


        String tokenn = "";
        // The first matching token wins; later entries for the same email are ignored.
        for (AuthTokens tk : new RsInfoRepository(context).getAuthTokens()) {
            if (tk.email.equals(email)) {
                tokenn = tk.token;


                break;
            }
        }

        api = RetrofitProvider.createJsonClient(shardedHttpUrl, tokenn).create(AccountApi.class);
        return api;


    }


    public <T> void subscribeRequest(Observable<T> dataObservable, BaseActivity.ApiCallback<T> apiCallback) {
        // Without a network only a toast is shown. The request is still subscribed, and its
        // failure arrives through the callback.
        if (!HelperClass.isNetworkAvailable(context)) {
            Toasty.info(context, context.getString(R.string.no_internet), Toast.LENGTH_LONG).show();

        }
        // The work runs on an io thread and results come back on the main thread, so callbacks can
        // show dialogs and toasts directly.
        dataObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(apiCallback);
    }


    public final void refreshAccess() {

        HashMap<String, Object> map = new HashMap<>();
        map.put("usrname", agentStore.getConfigSettings().userName);
        map.put("ag_name", agentStore.getConfigSettings().ag_name);
        map.put("trans_id", AppInfo.nextTransactionId(context));

        subscribeRequest(createApi().accessEdgeAgent(AppInfo.getAuthToken(context), map, "bearer " + agentStore.getConfigSettings().usr_token), new BaseActivity.ApiCallback() {
            @Override
            public void a() {
            }

            @Override
            public void c(Throwable e) {
                e.printStackTrace();


                // The first failure sets retryPending and asks for a session token.
                // ManagerRefreshCallback saves the token and calls refreshAccess again; a failure
                // of that call is then reported and gives the listener false.
                if (retryPending == false) {
                    retryPending = true;
                    RsInfoRepository store = new RsInfoRepository(context);
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("email", store.getUserInfo().email);
                    map.put("ref_token", store.getConfigSettings().ref_token);
                    map.put("trans_id", AppInfo.nextTransactionId(context));
                    subscribeRequest(createApi().getUserSessionToken(AppInfo.getAuthToken(context), map),
                            new ManagerRefreshCallback(RsConnectionManager.this, store));
                } else {
                    String exceptionMessage = "";
                    try {
                        if (e instanceof HttpException) {
                            HttpException ex = ((HttpException) e);
                            // Reading the error body can throw; the catch then records that
                            // throwable's message.
                            exceptionMessage = ex.response().errorBody().string();

                        } else if (e instanceof SocketTimeoutException) {
                            exceptionMessage = ((SocketTimeoutException) (e)).getLocalizedMessage();

                        } else{
                            // A Throwable that is not an Exception fails this cast, and the catch
                            // records the cast failure.
                            exceptionMessage = ((Exception) e).getLocalizedMessage();
                        }

                    } catch (Throwable te) {
                        exceptionMessage = te.getLocalizedMessage();
                        te.printStackTrace();
                    }


                    UploadUtils.reportApiError(context, "Refresh Token", "access_edge_agent," + agentStore.getConfigSettings().userName + "," + agentStore.getConfigSettings().ag_name, exceptionMessage);
                    notifyListener(RsConnectionManager.this, false, false);
                }
            }

            @Override
            public void d(Object o) {
                AccessEdgeAgentResponse model = (AccessEdgeAgentResponse) o;
                // 105 and 402 only show the message. Like any unlisted code, they leave the
                // listener uncalled.
                if (model.resp_code == 105 || model.resp_code == 402) {
                    AppInfo.showMessageDialog(context, model.resp_msg);

                } else if (model.resp_code == 200) {
                    RetrofitProvider.reset();
                    agentStore.setAccessEdgeAgentResponse(model);
                    AccessEdgeAgentResponse access = agentStore.getAccessEdgeAgentResponse();
                    // Example: entries for a local A and a public B make A pinged and B kept as
                    // publicRs. The loop finishes before any ping answer, because answers are
                    // delivered on this same main thread. An empty list does nothing.
                    if (access.rs_info.size() > 1) {
                        // Local servers are pinged; the public one is kept as fallback.
                        for (int i = 0; i < access.rs_info.size(); i++) {
                            RsInfo rs = access.rs_info.get(i);
                            if (rs.rs_id.equalsIgnoreCase("local")) {
                                Log.d(logTag, "pingEach: " + rs.rs_url);
                                if (pingApi == null) {
                                    SharedPreferences sh = context.getSharedPreferences("my_app", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor edit2 = sh.edit();
                                    Gson gson2 = new Gson();

                                    ConfigSettings model1 = gson2.fromJson(sh.getString("CONFIG_MODEL", ""), ConfigSettings.class);
                                    if (model1 == null)
                                        model1 = new ConfigSettings();

                                    // Each request below passes the server's own URL with ping
                                    // appended, reusing this client for every local server.
                                    pingApi = RetrofitProvider.createSslClient("https://api.storage.example").create(AccountApi.class);
                                }
                                // Several answering locals each store themselves and notify the
                                // listener, so the last answer decides the stored server.
                                subscribeRequest(pingApi.ping(rs.rs_url + "ping"), new ManagerPingCallback(RsConnectionManager.this, rs));
                            } else {
                                // With several non-local entries, the last one listed is the
                                // fallback.
                                publicRs = rs;
                            }
                        }
                    } else if (access.rs_info.size() == 1) {
                        RsInfo rs = access.rs_info.get(0);
                        // A single entry is stored without a ping, whatever its rs_id.
                        agentStore.setRsInfo(access.rs_info.get(0));
                        Log.d(logTag, "set public RS");
                        sendAccessUpdate();
                        listener.onResult(true, false, agentStore.getRsInfo());

                    }
                } else if (model.resp_code == 103) {
                    sendAccessUpdate();
                    // Reports failure with the second flag set; unlike ReauthDialog, no toast is
                    // shown.
                    notifyListener(RsConnectionManager.this, false, true);

                } else if (model.resp_code == 403) {
                    // This refresh is not limited by retryPending.
                    refreshToken();


                }

            }
        });
    }


    /**
     * Tells the server that access is granted for the user and agent. Its result never reaches the
     * listener: failures are only printed, and 105 or 402 only show a message.
     */
    public final void sendAccessUpdate() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("email", agentStore.getConfigSettings().userName);
        map.put("ag_name", agentStore.getConfigSettings().ag_name);
        map.put("b_access", true);
        map.put("trans_id", AppInfo.nextTransactionId(context));

        subscribeRequest(createApi().accessEdgedriveAgent(AppInfo.getAuthToken(context), map, "bearer " + agentStore.getConfigSettings().usr_token), new BaseActivity.ApiCallback() {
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
     * Asks for a session token using the usrname saved from the last access response, and hands
     * the answer to TokenRefreshCallback2.
     */
    private void refreshToken() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("email", agentStore.getAccessEdgeAgentResponse().usrname);
        map.put("ref_token", agentStore.getConfigSettings().ref_token);
        map.put("trans_id", AppInfo.nextTransactionId(context));
        subscribeRequest(createApi().getUserSessionToken(AppInfo.getAuthToken(context), map),
                new TokenRefreshCallback2(RsConnectionManager.this));
    }

    /**
     * Reads the stored server at call time, so a failure reports whichever server was stored last,
     * if any.
     */
    public static void notifyListener(RsConnectionManager manager, boolean result, boolean newToken) {
        manager.listener.onResult(result, newToken, manager.agentStore.getRsInfo());
    }

    public static void checkRs(RsConnectionManager manager, RsInfo rs) {
        // The server info is accepted as is.
    }


}
