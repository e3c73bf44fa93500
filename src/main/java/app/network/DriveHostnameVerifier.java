package app.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import app.shared.AppInfo;

/**
 * Accepts a host only when AppInfo.isAllowedServerUrl allows it. The session certificate must also match the host name.
 */
public final class DriveHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return AppInfo.isAllowedServerUrl(hostname)
                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
