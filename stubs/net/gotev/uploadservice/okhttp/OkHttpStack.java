// Stand-in for gotev upload service 4.x net.gotev.uploadservice.okhttp.OkHttpStack: uploads are sent with the given OkHttpClient.
package net.gotev.uploadservice.okhttp;

import net.gotev.uploadservice.network.HttpStack;

import okhttp3.OkHttpClient;

public class OkHttpStack implements HttpStack {
    private final OkHttpClient client;

    public OkHttpStack() {
        this(new OkHttpClient());
    }

    public OkHttpStack(OkHttpClient client) {
        this.client = client;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
