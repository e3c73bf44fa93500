/*
 * Rebuilds each outgoing request with a bearer Authorization made from accessToken, a User-Agent
 * of tablet or mobile taken from the isTablet resource, and td_token, then passes it down the
 * chain. Both tokens are fixed when the interceptor is made.
 */
package app.network;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.idrive.elvinex.R;

import java.io.IOException;

import org.elvinex.appController.App;

/**
 * Adds the authorization, user agent and td_token headers to each request.
 */
public final class AuthInterceptor implements Interceptor {

    public final String accessToken;
    public final String tdToken;

    public AuthInterceptor(String accessToken, String tdToken) {
        this.accessToken = accessToken;
        this.tdToken = tdToken;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        // rebuild the request with the extra headers
        HttpUrl url = request.url();
        Request.Builder headers = request.newBuilder();
        final String auth = "bearer " + accessToken;
        // addHeader appends, so an Authorization already on the request stays and both are sent;
        // the two header calls below replace any existing value instead.
        headers.addHeader("Authorization", auth);
        String agent;

        try {

            // Any failure here, including a null App.instance, falls back to mobile.
            agent = App.instance.getResources().getBoolean(R.bool.isTablet) ? "tablet" : "mobile";

        } catch (Exception e) {
            e.printStackTrace();
            agent = "mobile";
        }

        headers.header("User-Agent", agent);
        headers.header("td_token", tdToken);
        if (url == null) {
            throw new IllegalStateException("url == null");
        }
        return chain.proceed(headers.build());
    }

}
