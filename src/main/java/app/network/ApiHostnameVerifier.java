package app.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import app.shared.AppInfo;

/**
 * Uses the same host check as DriveHostnameVerifier. The session is checked by the default verifier.
 */
public final class ApiHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {

        return AppInfo.isAllowedServerUrl(hostname)
                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

}
