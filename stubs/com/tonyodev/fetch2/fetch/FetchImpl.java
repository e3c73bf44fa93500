// Stand-in for Fetch2 com.tonyodev.fetch2.fetch.FetchImpl: the Fetch that Fetch.Impl.getInstance returns. Downloads run
// through OkHttp on pool threads (at most the configured number at once, higher priority first) into the request's file;
// listeners and enqueue callbacks are called on the main thread. Nothing is kept across instances or restarts.
package com.tonyodev.fetch2.fetch;

import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.exception.FetchException;
import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.Func;
import com.tonyodev.fetch2okhttp.OkHttpDownloader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FetchImpl implements Fetch {
    private enum State { QUEUED, DOWNLOADING, COMPLETED, FAILED, CANCELLED }

    private interface Event {
        void send(FetchListener listener);
    }

    private final FetchConfiguration configuration;
    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "Fetch");
        thread.setDaemon(true);
        return thread;
    });
    private final CopyOnWriteArraySet<FetchListener> listeners = new CopyOnWriteArraySet<>();
    private final Map<Integer, Job> jobs = new LinkedHashMap<>();
    private final List<Job> queue = new ArrayList<>();
    private int running;
    private volatile boolean closed;

    public FetchImpl(FetchConfiguration configuration) {
        this.configuration = configuration;
        this.client = configuration.getHttpDownloader() instanceof OkHttpDownloader
                ? ((OkHttpDownloader) configuration.getHttpDownloader()).getClient() : new OkHttpClient();
    }

    public String getNamespace() {
        return configuration.getNamespace();
    }

    @Override
    public Fetch enqueue(Request request, Func<Request> func, Func<Error> func2) {
        throwIfClosed();
        Job job = new Job(request);
        synchronized (this) {
            Job existing = jobs.get(request.getId());
            if (existing != null && (existing.state == State.QUEUED || existing.state == State.DOWNLOADING)) {
                job = null;
            } else {
                jobs.put(request.getId(), job);
                queue.add(job);
            }
        }
        if (job == null) {
            if (func2 != null) {
                mainHandler.post(() -> func2.call(Error.REQUEST_WITH_ID_ALREADY_EXIST));
            }
            return this;
        }
        if (func != null) {
            mainHandler.post(() -> func.call(request));
        }
        Download added = job.snapshot();
        dispatch(listener -> listener.onAdded(added));
        dispatch(listener -> listener.onQueued(added, false));
        schedule();
        return this;
    }

    @Override
    public Fetch cancel(int id) {
        throwIfClosed();
        Job job;
        boolean wasQueued;
        synchronized (this) {
            job = jobs.get(id);
            if (job == null || (job.state != State.QUEUED && job.state != State.DOWNLOADING)) {
                return this;
            }
            wasQueued = queue.remove(job);
            if (wasQueued) {
                job.state = State.CANCELLED;
            }
        }
        if (wasQueued) {
            Download cancelled = job.snapshot();
            dispatch(listener -> listener.onCancelled(cancelled));
        } else {
            job.stop(false);
        }
        return this;
    }

    @Override
    public Fetch remove(int id) {
        throwIfClosed();
        Job job;
        synchronized (this) {
            job = jobs.remove(id);
            if (job == null) {
                return this;
            }
            queue.remove(job);
        }
        if (job.state == State.DOWNLOADING) {
            job.stop(true);
        }
        Download removed = job.snapshot();
        dispatch(listener -> listener.onRemoved(removed));
        return this;
    }

    @Override
    public Fetch addListener(FetchListener listener) {
        throwIfClosed();
        listeners.add(listener);
        return this;
    }

    @Override
    public Fetch removeListener(FetchListener listener) {
        throwIfClosed();
        listeners.remove(listener);
        return this;
    }

    @Override
    public void close() {
        List<Job> all;
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
            all = new ArrayList<>(jobs.values());
            jobs.clear();
            queue.clear();
        }
        listeners.clear();
        for (Job job : all) {
            job.stop(true);
        }
        executor.shutdown();
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    private void throwIfClosed() {
        if (closed) {
            throw new FetchException("fetch instance " + configuration.getNamespace() + " already closed");
        }
    }

    private void schedule() {
        synchronized (this) {
            while (!closed && running < configuration.getConcurrentLimit() && !queue.isEmpty()) {
                Job next = queue.get(0);
                for (Job job : queue) {
                    if (job.request.getPriority().ordinal() > next.request.getPriority().ordinal()) {
                        next = job;
                    }
                }
                queue.remove(next);
                next.state = State.DOWNLOADING;
                running++;
                executor.execute(next);
            }
        }
    }

    private void dispatch(Event event) {
        mainHandler.post(() -> {
            for (FetchListener listener : listeners) {
                event.send(listener);
            }
        });
    }

    private final class Job implements Runnable {
        final Request request;
        volatile State state = State.QUEUED;
        volatile long total = -1;
        volatile long downloaded;
        private volatile boolean stopRequested;
        private volatile boolean silent;
        private volatile Call call;

        Job(Request request) {
            this.request = request;
        }

        void stop(boolean quietly) {
            silent = silent || quietly;
            stopRequested = true;
            Call current = call;
            if (current != null) {
                current.cancel();
            }
        }

        Download snapshot() {
            return new DownloadInfo(request, total, downloaded);
        }

        @Override
        public void run() {
            try {
                download();
            } catch (Exception e) {
                if (stopRequested) {
                    end(State.CANCELLED, null, null);
                } else {
                    end(State.FAILED, errorFor(e), e);
                }
            } finally {
                synchronized (FetchImpl.this) {
                    running--;
                }
                schedule();
            }
        }

        private void download() throws IOException {
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
            Call current = client.newCall(builder.build());
            call = current;
            if (stopRequested) {
                current.cancel();
            }
            try (Response response = current.execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    end(State.FAILED, response.code() == 404 ? Error.HTTP_NOT_FOUND : Error.REQUEST_NOT_SUCCESSFUL, null);
                    return;
                }
                total = body.contentLength();
                File file = new File(request.getFile());
                File parent = file.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    throw new FileNotFoundException("Cannot create " + parent);
                }
                Download started = snapshot();
                List<DownloadBlock> blocks = Collections.singletonList(new Block(request.getId(), 0, total, 0));
                dispatch(listener -> listener.onStarted(started, blocks, 1));
                long start = System.currentTimeMillis();
                long lastReport = start;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        if (stopRequested) {
                            throw new IOException("Download stopped");
                        }
                        out.write(buffer, 0, read);
                        downloaded += read;
                        long now = System.currentTimeMillis();
                        if (now - lastReport >= configuration.getProgressReportingIntervalMillis()) {
                            lastReport = now;
                            long bytesPerSecond = now > start ? downloaded * 1000 / (now - start) : 0;
                            long eta = total > 0 && bytesPerSecond > 0 ? (total - downloaded) * 1000 / bytesPerSecond : -1;
                            Download progress = snapshot();
                            dispatch(listener -> listener.onProgress(progress, eta, bytesPerSecond));
                        }
                    }
                }
                if (stopRequested) {
                    throw new IOException("Download stopped");
                }
                total = downloaded;
                end(State.COMPLETED, null, null);
            } finally {
                call = null;
            }
        }

        private Error errorFor(Exception e) {
            if (e instanceof SocketTimeoutException) {
                return Error.CONNECTION_TIMED_OUT;
            } else if (e instanceof UnknownHostException) {
                return Error.UNKNOWN_HOST;
            } else if (e instanceof FileNotFoundException) {
                return Error.FILE_NOT_CREATED;
            }
            return Error.UNKNOWN;
        }

        private void end(State endState, Error error, Throwable throwable) {
            state = endState;
            if (silent) {
                return;
            }
            Download download = snapshot();
            if (endState == State.COMPLETED) {
                dispatch(listener -> listener.onProgress(download, 0, 0));
                dispatch(listener -> listener.onCompleted(download));
            } else if (endState == State.CANCELLED) {
                dispatch(listener -> listener.onCancelled(download));
            } else {
                error.setThrowable(throwable);
                dispatch(listener -> listener.onError(download, error, throwable));
            }
        }
    }

    private static final class DownloadInfo implements Download {
        private final Request request;
        private final long total;
        private final long downloaded;

        DownloadInfo(Request request, long total, long downloaded) {
            this.request = request;
            this.total = total;
            this.downloaded = downloaded;
        }

        @Override
        public int getId() {
            return request.getId();
        }

        @Override
        public String getUrl() {
            return request.getUrl();
        }

        @Override
        public String getFile() {
            return request.getFile();
        }

        @Override
        public String getTag() {
            return request.getTag();
        }

        @Override
        public long getTotal() {
            return total;
        }

        @Override
        public long getDownloaded() {
            return downloaded;
        }

        @Override
        public int getProgress() {
            if (total <= 0) {
                return total == 0 ? 100 : -1;
            }
            return (int) (downloaded * 100 / total);
        }

        @Override
        public Request getRequest() {
            return request;
        }
    }

    private static final class Block implements DownloadBlock {
        private final int downloadId;
        private final int position;
        private final long endByte;
        private final long downloadedBytes;

        Block(int downloadId, int position, long endByte, long downloadedBytes) {
            this.downloadId = downloadId;
            this.position = position;
            this.endByte = endByte;
            this.downloadedBytes = downloadedBytes;
        }

        @Override
        public int getDownloadId() {
            return downloadId;
        }

        @Override
        public int getBlockPosition() {
            return position;
        }

        @Override
        public long getStartByte() {
            return 0;
        }

        @Override
        public long getEndByte() {
            return endByte;
        }

        @Override
        public long getDownloadedBytes() {
            return downloadedBytes;
        }

        @Override
        public int getProgress() {
            return endByte <= 0 ? -1 : (int) (downloadedBytes * 100 / endByte);
        }
    }
}
