// Stand-in for Fetch2 com.tonyodev.fetch2okhttp.OkHttpDownloader: downloads go through the given OkHttpClient.
package com.tonyodev.fetch2okhttp;

import com.tonyodev.fetch2core.Downloader;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpDownloader implements Downloader<OkHttpClient, Request> {
    private final OkHttpClient client;

    public OkHttpDownloader(OkHttpClient client) {
        this.client = client != null ? client : new OkHttpClient();
    }

    public OkHttpClient getClient() {
        return client;
    }
}
