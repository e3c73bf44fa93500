/*
 * Gives activities a common base for talking to the server: it builds Retrofit service clients
 * from JSON kept in the "my_app" shared preferences and from the tokens stored per email, runs
 * RxJava requests on the io scheduler with results on the main thread, and turns HTTP failures
 * into dialogs or toasts. A request goes through executeRequest with an ErrorHandlingObserver,
 * whose subscribe hook adds its Disposable to disposables2, and onDestroy disposes that set. The
 * api client is static and shared, while the three AccountApi clients are cached per activity
 * instance.
 */
package app.handlers;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.idrive.elvinex.R;

import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.network.AccountApi;
import app.network.ApiService;
import app.network.RetrofitProvider;
import app.preferences.RsInfoRepository;
import app.shared.AppInfo;
import app.util.HelperClass;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.AuthTokens;
import org.elvinex.models.BaseResponse;
import org.elvinex.models.ConfigSettings;
import org.elvinex.models.RsInfo;
import org.elvinex.models.UserInfo;

import com.google.gson.Gson;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import es.dmoral.toasty.Toasty;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ApiBaseActivity extends BaseActivity {
    /**
     * Holds the Disposables recorded by every ErrorHandlingObserver of this activity that keeps
     * the default b; disposeAll cancels and empties it, so a request left out of this set survives
     * onDestroy.
     */
    public final HashSet<Disposable> disposables2 = new HashSet<>();
    /**
     * Static, so one instance serves every activity in the process; getApiInterface rebuilds it
     * when it or RetrofitProvider.authClient is null, or when the auth client's base URL differs
     * from the stored rs_url.
     */
    public static ApiService apiService2;
    /**
     * These three clients are built lazily on first use and then kept for the life of this
     * instance, so later changes to the stored config or token do not reach them.
     */
    public AccountApi mainApiService;
    public AccountApi rawApiService;
    public AccountApi esApiService;
    public ProgressDialog progressDialog2;

    @Override
    public ApiService getApiInterface() {
        SharedPreferences pref = getSharedPreferences("my_app", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Gson gives null for empty or literal null JSON, so a missing USER_INFO falls back to an
        // empty UserInfo and the field reads below cannot hit a null object.
        UserInfo userInfo = new Gson().fromJson(pref.getString("USER_INFO", ""), UserInfo.class);

        if (userInfo == null) {
            userInfo = new UserInfo();
        }

        RsInfo rsInfo = new Gson().fromJson(pref.getString("RSINFO", ""), RsInfo.class);
        if (rsInfo == null) {
            rsInfo = new RsInfo();
        }

        String rs_protocol = rsInfo.rs_url;

        String loginEmail = userInfo.email;

        // The auth client's base URL is rs_url with "v1/" appended, and its credentials are
        // rs_token plus the token stored for the signed-in email.
        if (apiService2 == null || RetrofitProvider.authClient == null) {
            apiService2 = RetrofitProvider.createAuthClient(rs_protocol + "v1/", rsInfo.rs_token, getTokenForEmail(loginEmail)).create(ApiService.class);
        } else {
            // Only the base URL is compared, ignoring case; a change of rs_token or of the user
            // token alone leaves the cached service in place.
            String baseDomain = RetrofitProvider.authClient.baseUrl().toString();
            if (!baseDomain.equalsIgnoreCase(rsInfo.rs_url)) {
                // Base Domain is different
                RetrofitProvider.authClient = null;
                apiService2 = RetrofitProvider.createAuthClient(rs_protocol + "v1/", rsInfo.rs_token, getTokenForEmail(loginEmail)).create(ApiService.class);
                Log.d("BaseActivity", "getApiInterface: base domain has changed");
            }
        }
        return apiService2;
    }

    @Override
    public AccountApi getEsService() {
        if (esApiService == null) {
            SharedPreferences pref1 = getSharedPreferences("my_app", MODE_PRIVATE);
            SharedPreferences.Editor editor1 = pref1.edit();
            UserInfo userInfo = new Gson().fromJson(pref1.getString("USER_INFO", ""), UserInfo.class);

            if (userInfo == null) {
                userInfo = new UserInfo();
            }

            String loginEmail = userInfo.email;

            SharedPreferences pref = getSharedPreferences("my_app", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            ConfigSettings config = new Gson().fromJson(pref.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            if (config == null) {
                config = new ConfigSettings();
            }
            esApiService = RetrofitProvider.createJsonClient(config.es_http_url, getTokenForEmail(loginEmail)).create(AccountApi.class);
        }
        return esApiService;
    }

    @Override
    public AccountApi getElviNexService() {
        // Cached per instance and aimed at the server's es_http_url, with the token stored for the
        // signed-in email.
        if (mainApiService == null) {
            SharedPreferences pref1 = getSharedPreferences("my_app", MODE_PRIVATE);
            SharedPreferences.Editor editor1 = pref1.edit();
            UserInfo userInfo = new Gson().fromJson(pref1.getString("USER_INFO", ""), UserInfo.class);

            if (userInfo == null) {
                userInfo = new UserInfo();
            }

            String loginEmail = userInfo.email;

            SharedPreferences pref = getSharedPreferences("my_app", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            ConfigSettings config = new Gson().fromJson(pref.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            if (config == null) {
                config = new ConfigSettings();
            }
            mainApiService = RetrofitProvider.createJsonClient(config.es_http_url, getTokenForEmail(loginEmail)).create(AccountApi.class);
        }
        return mainApiService;
    }

    @Override
    public AccountApi getRemoteService() {
        if (rawApiService == null) {
            SharedPreferences pref = getSharedPreferences("my_app", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            ConfigSettings config = new Gson().fromJson(pref.getString("CONFIG_MODEL", ""), ConfigSettings.class);
            if (config == null) {
                config = new ConfigSettings();
            }
            // Built once against a fixed host through createSslClient and, unlike the other
            // AccountApi clients, without a user token.
            rawApiService = RetrofitProvider.createSslClient("https://api.fileservice.example").create(AccountApi.class);
        }
        return rawApiService;
    }

    @Override
    public void showFragment(Fragment fragment) {
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace removes whatever fragment sits in R.id.frame, and with no back-stack entry the
        // Back button does not bring it back; commit runs asynchronously and throws if the
        // activity state is already saved.
        ft.replace(R.id.frame, fragment, null);
        ft.commit();
    }

    /**
     * Handles long-running tasks.
     *
     * @param observable Task
     * @param observer Data observer
     * @param <T> Type
     */
    public <T> void executeRequest(Observable<T> observable, final ErrorHandlingObserver<T> observer) {
        // Being offline only produces a toast: the request is still subscribed below and its
        // failure then reaches the observer's error path.
        if (!HelperClass.isNetworkAvailable(this)) {
            Toast toast = Toasty.info(this, getString(R.string.no_internet), Toast.LENGTH_LONG);
            toast.show();
        }
        // subscribeOn puts the network call on an io thread wherever it sits in the chain, while
        // observeOn delivers every callback on the main thread so observers can touch views.
        observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(observer);
    }

    /**
     * Reads userName and ag_name from CONFIG_MODEL into the body with the access flag and a fresh
     * transaction id, then posts it through getElviNexService with two auth values,
     * AppInfo.getAuthToken and a bearer header. The result goes to SessionCallback, which reacts
     * only to codes 105 and 402.
     */
    public void sendAccessUpdate(boolean access) {
        SharedPreferences pref = getSharedPreferences("my_app", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        HashMap<String, Object> requestBody = new HashMap<>();
        ConfigSettings configModel = new Gson().fromJson(pref.getString("CONFIG_MODEL", ""), ConfigSettings.class);
        if (configModel == null) {
            configModel = new ConfigSettings();
        }
        requestBody.put("email", configModel.userName);

        configModel = new Gson().fromJson(pref.getString("CONFIG_MODEL", ""), ConfigSettings.class);
        if (configModel == null) {
            configModel = new ConfigSettings();
        }
        requestBody.put("ag_name", configModel.ag_name);
        requestBody.put("b_access", access);
        requestBody.put("trans_id", AppInfo.nextTransactionId(ApiBaseActivity.this));
        AccountApi accountApi = getElviNexService();
        configModel = new Gson().fromJson(pref.getString("CONFIG_MODEL", ""), ConfigSettings.class);
        if (configModel == null) {
            configModel = new ConfigSettings();
        }
        // The header value is "bearer " plus usr_token, so a token abc becomes "bearer abc"; a
        // missing usr_token gives "bearer null".
        executeRequest(accountApi.accessEdgedriveAgent(
                AppInfo.getAuthToken(ApiBaseActivity.this),
                requestBody,
                "bearer " + configModel.usr_token
        ), new SessionCallback(ApiBaseActivity.this));
    }

    /**
     * Inner, not static: each instance belongs to one ApiBaseActivity and is created through that
     * activity, as SessionCallback does with apiActivity.super(); its b and its error dialogs act
     * on that activity.
     */
    public abstract class ErrorHandlingObserver<T> implements Observer<T>, ShortObserver<T> {

        // RxJava calls these four; each hands over to its short name, so subclasses may override
        // either set.
        @Override
        public void onSubscribe(Disposable d) {
            b(d);
        }

        @Override
        public void onNext(T t) {
            d(t);
        }

        @Override
        public void onError(Throwable e) {
            c(e);
        }

        @Override
        public void onComplete() {
            a();
        }

        @Override
        public void a() {
        }

        @Override
        public void d(T t) {
        }

        @Override
        public void b(Disposable d) {
            // Recording the Disposable here is what lets onDestroy cancel the request; an override
            // of b that skips this leaves the request running after the activity is gone.
            disposables2.add(d);
        }

        @Override
        public void c(Throwable e) {
            // Only HttpException is handled; any other Throwable passes through with no feedback
            // to the user.
            if (e instanceof HttpException) {
                if (((HttpException) e).code() == 403) {
                    // Session Expired
                    new ReauthDialog(ApiBaseActivity.this, false, new ReauthCallback() {
                        @Override
                        public void onResult(boolean success, boolean dismissed, RsInfo rsInfo) {
                            // A failed or dismissed re-login restarts at ComputerListActivity
                            // through startFreshActivity; a successful one leaves the user in
                            // place and the failed request is not retried.
                            if (dismissed || !success) {
                                startFreshActivity(ApiBaseActivity.this, ComputerListActivity.class);
                            }
                        }
                    });

                } else if (((HttpException) e).code() == 404) {
                    Toast toast = Toasty.error(ApiBaseActivity.this, "File not found on disk.", Toast.LENGTH_LONG);
                    toast.show();
                } else if (((HttpException) e).code() == 420) {
                    // Un-trusted Device
                    AppInfo.showTrustDeviceDialog(ApiBaseActivity.this);
                } else {
                    // Other status codes are read from the error body as a BaseResponse:
                    // error_code 420 there opens the same trust-device dialog as HTTP 420, so a
                    // 500 carrying error_code 420 still opens it; otherwise errorMsg is toasted if
                    // present. Any failure reading or parsing the body is caught and only logged.
                    try {
                        BaseResponse baseResponse;
                        String bodyString = ((HttpException) e).response().errorBody().string();
                        baseResponse = new Gson().fromJson(bodyString, BaseResponse.class);
                        if (baseResponse.error_code == 420) {
                            AppInfo.showTrustDeviceDialog(ApiBaseActivity.this);
                        } else if (baseResponse.errorMsg != null) {
                            Toast toast = Toasty.error(ApiBaseActivity.this, "Error: " + baseResponse.errorMsg, Toast.LENGTH_LONG);
                            toast.show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void disposeAll() {
        for (Disposable disposable : disposables2) {
            disposable.dispose();
        }
        disposables2.clear();
    }

    @Override
    public String getTokenForEmail(String email) {
        // Scans the stored tokens in order and returns the first whose email matches exactly, case
        // included; with no match it returns an empty string, which callers pass on as the token.
        RsInfoRepository repository = new RsInfoRepository(this);
        List<AuthTokens> authTokenList = repository.getAuthTokens();
        for (AuthTokens tokens : authTokenList) {
            if (tokens.email.equals(email)) {
                return tokens.token;
            }
        }
        return "";
    }

    @Override
    public void showProgress(String title) {
        if (progressDialog2 == null) {
            progressDialog2 = new ProgressDialog(this);
        }
        progressDialog2.setTitle(title);
        // Not cancelable, so Back or an outside tap cannot close it; it stays up until dismissed
        // in code.
        progressDialog2.setCancelable(false);
        progressDialog2.show();
    }

    @Override
    public void onDestroy() {
        // Disposing before super.onDestroy stops pending results from being delivered to observers
        // of an activity being torn down.
        disposeAll();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
