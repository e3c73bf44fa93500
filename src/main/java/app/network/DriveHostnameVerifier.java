package app.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import app.shared.AppInfo;

/**
 * Accepts a host only when AppInfo.isAllowedServerUrl allows it. The session is not examined.
 */
public final class DriveHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return AppInfo.isAllowedServerUrl(hostname);
    }
}
