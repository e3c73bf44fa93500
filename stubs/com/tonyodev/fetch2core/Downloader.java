// Stand-in for Fetch2 com.tonyodev.fetch2core.Downloader: the type of the HTTP downloader a FetchConfiguration takes (here only OkHttpDownloader).
package com.tonyodev.fetch2core;

public interface Downloader<T, R> {
}
