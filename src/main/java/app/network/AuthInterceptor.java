package app.network;

import c0.a0_2;
import c0.b0_2;
import c0.g0_2;
import c0.k0;
import c0.l0;
import c0.p0.c;
import c0.z_2;

import com.idrive.elvinex.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.elvinex.appController.App;

/**
 * Adds the authorization, user agent and td_token headers to each request.
 */
public final class AuthInterceptor implements b0_2 {

    public final String accessToken;
    public final String tdToken;

    public AuthInterceptor(String accessToken, String tdToken) {
        this.accessToken = accessToken;
        this.tdToken = tdToken;
    }

    @Override
    public l0 intercept(b0_2.a chain) {
        g0_2 request = chain.h();

        // rebuild the request with the extra headers
        a0_2 url = request.b;
        String method = request.c_3;
        k0 body = request.e_2;
        // An empty tag set gets a fresh LinkedHashMap instead of being copied.
        Map tags = request.f_3.isEmpty() ? new LinkedHashMap<>() : a0.l.e.w(request.f_3);
        z_2.a headers = request.d.e();
        // Lower-case "bearer" prefix; a null accessToken yields "bearer null".
        final String auth = "bearer " + accessToken;
        headers.a("Authorization", auth);
        String agent;

        try {

            // Any failure here, such as App.instance not being set yet, falls back to "mobile".
            agent = App.instance.getResources().getBoolean(R.bool.isTablet) ? "tablet" : "mobile";

        } catch (Exception e) {
            e.printStackTrace();
            agent = "mobile";
        }

        headers.g("User-Agent", agent);
        headers.g("td_token", tdToken);
        // The url is checked before the rebuilt request is made.
        if (url == null) {
            throw new IllegalStateException("url == null");
        }
        return chain.a(new g0_2(url, method, headers.d(), body, c.E(tags)));
    }

}
