/*
 * Opens the network stream for image URIs handed to Universal Image Loader. An HTTPS URI gets a
 * connection that uses HOSTNAME_VERIFIER for its hostname check and is connected at once; any
 * other URI gets a plain connection. Both connections then take the timeouts given to the
 * constructor, and their stream is wrapped in a BufferedInputStream and a FlushedInputStream.
 */
package app.util;

import android.content.Context;

import app.shared.AppInfo;

import com.nostra13.universalimageloader.core.assist.FlushedInputStream;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HttpsImageDownloader extends BaseImageDownloader {
	public static final HostnameVerifier HOSTNAME_VERIFIER = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			// A host passes only when AppInfo allows it and the platform's default verifier also
			// accepts the session, so either check failing rejects the connection.
			return AppInfo.isAllowedServerUrl(hostname)
					&& HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};

	public HttpsImageDownloader(Context context, int connectTimeout, int readTimeout) {
		super(context, connectTimeout, readTimeout);
	}

	@Override
	public InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
		URL url = null;
		try {
			url = new URL(imageUri);
		} catch (MalformedURLException e) {
		}

		HttpURLConnection conn;
		//NOTE -- HTTPS CONNECTIONS USE THE PLATFORM'S DEFAULT CERTIFICATE VALIDATION
		if (ImageDownloader.Scheme.ofUri(imageUri) == ImageDownloader.Scheme.HTTPS) {

			HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
			conn = httpsConn;
			httpsConn.setHostnameVerifier(HOSTNAME_VERIFIER);

			// connect after certificate trust status
			httpsConn.connect();
		} else {
			conn = (HttpURLConnection) url.openConnection();
		}
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		// For a plain HTTP connection, getInputStream is where the connection is actually opened,
		// because only the HTTPS branch calls connect itself.
		return new FlushedInputStream(new BufferedInputStream(conn.getInputStream()));
	}
}
