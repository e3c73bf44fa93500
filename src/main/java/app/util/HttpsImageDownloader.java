package app.util;

import android.content.Context;

import app.shared.AppInfo;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HttpsImageDownloader extends s.q.a.b.p.a {
	public static final HostnameVerifier HOSTNAME_VERIFIER = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return AppInfo.isAllowedServerUrl(hostname)
					&& HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};

	public HttpsImageDownloader(Context context, int connectTimeout, int readTimeout) {
		super(context, connectTimeout, readTimeout);
	}

	@Override
	public InputStream c(String imageUri, Object extra) throws IOException {
		URL url = null;
		try {
			url = new URL(imageUri);
		} catch (MalformedURLException e) {
		}

		HttpURLConnection conn;
		//NOTE -- HTTPS CONNECTIONS USE THE PLATFORM'S DEFAULT CERTIFICATE VALIDATION
		if (s.q.a.b.p.b.a.g(imageUri) == s.q.a.b.p.b.a.HTTPS) {

			HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
			conn = httpsConn;
			httpsConn.setHostnameVerifier(HOSTNAME_VERIFIER);

			// connect after certificate trust status
			httpsConn.connect();
		} else {
			conn = (HttpURLConnection) url.openConnection();
		}
		conn.setConnectTimeout(b_3);
		conn.setReadTimeout(c);
		return new s.q.a.b.m.c(new BufferedInputStream(conn.getInputStream()));
	}
}
