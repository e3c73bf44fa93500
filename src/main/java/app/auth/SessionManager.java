/*
 * Gains access to a named agent for the current user and then chooses which RS to use. The
 * constructor starts at once with fetchAccess. A 200 reply leads to pingEach, which pings local RS
 * entries through PingCallback or saves a single entry directly, and each successful branch ends
 * with syncAccess and a listener result. The first failed access request triggers requestToken
 * once, and its TokenRefreshCallback calls fetchAccess again; a 403 reply goes through
 * tokenRefresh and LoginRefreshCallback instead. Every request passes through executeRequest and
 * builds its client with createService.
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
import app.reporting.UploadUtils;
import app.util.HelperClass;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;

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

public class SessionManager {

    public String logTag = SessionManager.class.getName();
    /**
     * Holds the last non-local entry that pingEach saw, so with entries A(public), B(public) and
     * C(local) it ends as B. PingCallback falls back to it when a local ping fails, and it stays
     * null when every entry is local.
     */
    public RsInfo publicRs;
    public Context context;
    /**
     * apiService is rebuilt on every createService call. publicApi is built lazily in pingEach and
     * then reused for every ping.
     */
    public AccountApi apiService, publicApi;
    /**
     * Must be non-null: notifyListener and pingEach call it without a check.
     */
    public ReauthCallback listener;
    public String agentName;
    public RsInfoRepository tokenStore; //Data handling and fetching
    /**
     * Only the field initializer and the constructor set it to false, so once it is true, every
     * later access failure on this instance is reported instead of retried.
     */
    public boolean tokenRequested = false; //Set after the first failed access request so the token is refreshed only once

    public SessionManager(Context context, String agentName, ReauthCallback listener){

        this.context = context;
        this.listener = listener;
        this.agentName = agentName;
        tokenRequested = false; //resetting
        // Must exist before fetchAccess runs, because fetchAccess reads the config settings from
        // it.
        tokenStore = new RsInfoRepository(context);
        fetchAccess();
    }

    /**
     * Static so that the callback classes can report through the manager they hold.
     */
    public static void notifyListener(SessionManager manager, boolean isSuccessful, boolean isFromAuth) {
        manager.listener.onResult(isSuccessful, isFromAuth, null);
    }

    /**
     * Without a network, only a toast is shown; the request is still subscribed, so its failure
     * reaches the callback.
     */
    public <T> void executeRequest(Observable<T> observable, BaseActivity.ApiCallback<T> callback) {
        if (!HelperClass.isNetworkAvailable(context))
            Toasty.info(context, context.getString(R.string.no_internet), Toast.LENGTH_LONG).show();

        // The request runs on the io scheduler and results arrive on the main thread, where the
        // callbacks show dialogs and toasts.
        observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(callback);
    }

    /**
     * Builds a client for the stored es_http_url, with the auth token saved for the stored user's
     * email. If no entry's email matches, the token stays empty.
     */
    public AccountApi createService() {

        SharedPreferences sharedPreferences = context.getSharedPreferences("my_app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        // Gson parses an empty stored string to null, and the check below replaces that null with
        // a new UserInfo whose fields keep their defaults.
        UserInfo userInfo = gson.fromJson(sharedPreferences.getString("USER_INFO", ""), UserInfo.class);
        if (userInfo == null)
            userInfo = new UserInfo();

        String email = userInfo.email;

        SharedPreferences sharedPreferences2 = context.getSharedPreferences("my_app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = sharedPreferences2.edit();
        Gson gson2 = new Gson();
        ConfigSettings configSettings2 = gson2.fromJson(sharedPreferences2.getString("CONFIG_MODEL", ""), ConfigSettings.class);
        if (configSettings2 == null)
            configSettings2 = new ConfigSettings();

        String baseurl = configSettings2.es_http_url;

        List<AuthTokens> authTokens = new RsInfoRepository(context).getAuthTokens();
        String token = "";
        // The first entry with a matching email wins; break stops the search there.
        for (AuthTokens details : authTokens) {
            if (details.email.equals(email)) {
                token = details.token;
                break;
            }
        }
        // Assigns apiService as a side effect before returning it.
        return apiService = RetrofitProvider.createJsonClient(baseurl, token).create(AccountApi.class);
    }

    public final void fetchAccess() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("usrname", tokenStore.getConfigSettings().userName); //DS of RS in questions
        params.put("ag_name", agentName);
        params.put("trans_id", AppInfo.nextTransactionId(context));

        // Sends the agent access request with the user's usr_token as a bearer header; the
        // anonymous callback below handles the reply.
        executeRequest(createService().accessEdgeAgent(AppInfo.getAuthToken(context), params, "bearer " + tokenStore.getConfigSettings().usr_token), new BaseActivity.ApiCallback<AccessEdgeAgentResponse>() {
            @Override
            public void c(Throwable e) {
                e.printStackTrace();
                // On the first failure it sets the flag and asks for a new session token, and
                // TokenRefreshCallback then calls fetchAccess again. On a later failure it reports
                // the error and tells the listener that access failed.
                if (!tokenRequested) {
                    tokenRequested = true;
                    requestToken();
                } else {
                    String error = "";
                    try {
                        // Builds a readable message: the HTTP error body, or else the exception's
                        // localized message. If building it throws, that exception's own message
                        // is reported instead.
                        if (e instanceof HttpException) {
                            error = ((HttpException) e).response().errorBody().string();
                        } else if (e instanceof SocketTimeoutException) {
                            error = ((SocketTimeoutException) e).getLocalizedMessage();
                        } else {
                            error = ((Exception) e).getLocalizedMessage();
                        }
                    } catch (Throwable ex) {
                        error = ex.getLocalizedMessage();
                        ex.printStackTrace();
                    }
                    // The context string joins the endpoint name, the user name and the agent name
                    // with commas.
                    UploadUtils.reportApiError(context, "Refresh Token", "access_edge_agent,"
                            + tokenStore.getConfigSettings().userName + "," + agentName, error);
                    notifyListener(SessionManager.this, false, false);
                }
            }

            @Override
            public void d(AccessEdgeAgentResponse response) {
                // 200 calls RetrofitProvider.reset() and then pings the returned RS list. 103
                // syncs and reports isSuccessful false with isFromAuth true. 105 and 402 only show
                // the server message, and 403 refreshes the session token. Any other code does
                // nothing, and the listener is never called.
                switch (response.resp_code) {
                    case 200:
                        RetrofitProvider.reset();
                        pingEach(response.rs_info);
                        break;

                    case 103:
                        syncAccess();
                        notifyListener(SessionManager.this, false, true);
                        break;
                    case 402:
                    case 105:
                        AppInfo.showMessageDialog(context, response.resp_msg);
                        break;
                    case 403:
                        tokenRefresh();
                        break;
                }
            }

            @Override
            public void a() {

            }
        });
    }

    /**
     * Takes the email from the stored access response's usrname, unlike requestToken, which uses
     * the stored UserInfo email. It leaves tokenRequested unchanged.
     */
    private void tokenRefresh() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("email", tokenStore.getAccessEdgeAgentResponse().usrname);
        params.put("ref_token", tokenStore.getConfigSettings().ref_token);
        params.put("trans_id", AppInfo.nextTransactionId(context));

        executeRequest(createService().getUserSessionToken(AppInfo.getAuthToken(context), params), new LoginRefreshCallback(this));
    }


    private void requestToken() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("email", tokenStore.getUserInfo().email);
        params.put("ref_token", tokenStore.getConfigSettings().ref_token);
        params.put("trans_id", AppInfo.nextTransactionId(context));

        executeRequest(createService().getUserSessionToken(AppInfo.getAuthToken(context), params), new TokenRefreshCallback(this));
    }

    /**
     * With two or more entries, every entry whose rs_id equals "local" in any case is pinged, and
     * every other entry becomes publicRs. A single entry is saved directly without a ping. An
     * empty list does nothing, so the listener is never called.
     */
    private void pingEach(List<RsInfo> rsInfoList) {
        if (rsInfoList.size() > 1) {
            for (int i = 0; i < rsInfoList.size(); i++) {
                RsInfo rsInfo = rsInfoList.get(i);
                if (rsInfo.rs_id.equalsIgnoreCase("local")) {
                    Log.d(logTag, "pingEach: " + rsInfo.rs_url);

                    // Created on the first local ping and reused after that, since publicApi is a
                    // field.
                    if (publicApi == null) {
                        SharedPreferences sharedPreferences = context.getSharedPreferences("my_app", Context.MODE_PRIVATE);
                        sharedPreferences.edit();
                        Gson gson = new Gson();
                        ConfigSettings configSettings = gson.fromJson(sharedPreferences.getString("CONFIG_MODEL", ""), ConfigSettings.class);
                        if (configSettings == null)
                            configSettings = new ConfigSettings();

                        publicApi = RetrofitProvider.createSslClient("https://api.service.example").create(AccountApi.class);
                    }
                    // Appends "ping" to rs_url directly, so an rs_url ending in "/" gives
                    // ".../ping".
                    executeRequest(publicApi.fetchRawUrl(rsInfo.rs_url + "ping"), new PingCallback(this, rsInfo));

                } else {
                    publicRs = rsInfo;
                }
            }
        } else if (rsInfoList.size() == 1) {
            // a single RS is used directly as the public one
            tokenStore.saveRsInfo(agentName, rsInfoList.get(0));
            Log.d(logTag, "set public RS");
            syncAccess();
            // Has the same effect as notifyListener(this, true, false).
            listener.onResult(true, false, null);
        }
    }

    /**
     * Sends the access request with b_access set to true and the user name as email. Its reply
     * never reaches the listener: failures are only printed, and 105 and 402 show the server
     * message.
     */
    public final void syncAccess() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("email", tokenStore.getConfigSettings().userName);
        params.put("ag_name", agentName);
        params.put("b_access", true);
        params.put("trans_id", AppInfo.nextTransactionId(context));

        executeRequest(createService().accessEdgedriveAgent(AppInfo.getAuthToken(context), params, "bearer " + tokenStore.getConfigSettings().usr_token), new BaseActivity.ApiCallback<UserInfoResponse>() {
            @Override
            public void c(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void d(UserInfoResponse response) {
                switch (response.resp_code) {
                    case 200:
                        break;
                    case 105:
                    case 402:
                        AppInfo.showMessageDialog(context, response.resp_msg);
                        break;
                }
            }

            @Override
            public void a() {

            }
        });
    }


}
