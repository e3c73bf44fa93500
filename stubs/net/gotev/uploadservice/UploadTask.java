// Part of the gotev upload service 4.x stand-in (net.gotev.uploadservice.UploadTask): runs one upload on a pool thread:
// sends the file with OkHttp, retries per the retry policy, and reports progress and the result on the main thread.
package net.gotev.uploadservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.gotev.uploadservice.data.RetryPolicyConfig;
import net.gotev.uploadservice.data.UploadFile;
import net.gotev.uploadservice.data.UploadInfo;
import net.gotev.uploadservice.data.UploadNotificationConfig;
import net.gotev.uploadservice.data.UploadStatus;
import net.gotev.uploadservice.exceptions.UploadError;
import net.gotev.uploadservice.exceptions.UserCancelledUploadException;
import net.gotev.uploadservice.network.HttpStack;
import net.gotev.uploadservice.network.ServerResponse;
import net.gotev.uploadservice.observer.request.BaseRequestObserver;
import net.gotev.uploadservice.observer.task.UploadTaskObserver;
import net.gotev.uploadservice.okhttp.OkHttpStack;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;

final class UploadTask implements Runnable {
    private static final long PROGRESS_INTERVAL_MILLIS = 166;
    private static Handler mainHandler;

    final String uploadId;
    private final String serverUrl;
    private final String method;
    private final List<String[]> headers;
    private final ArrayList<UploadFile> files;
    private final int maxRetries;
    private final UploadNotificationConfig notificationConfig;
    private final Object lock = new Object();
    private volatile boolean cancelled;
    private volatile Call call;
    private long startTime;
    private long uploadedBytes;
    private long totalBytes;
    private long lastProgressTime;
    private int retries;

    UploadTask(UploadRequest<?> request) {
        uploadId = request.uploadId;
        serverUrl = request.serverUrl;
        files = new ArrayList<>(request.files);
        maxRetries = request.maxRetries;
        if (request instanceof HttpUploadRequest) {
            method = ((HttpUploadRequest<?>) request).method;
            headers = new ArrayList<>(((HttpUploadRequest<?>) request).headers);
        } else {
            method = "POST";
            headers = new ArrayList<>();
        }
        Context context = request.context;
        notificationConfig = request.notificationConfig == null ? null : request.notificationConfig.invoke(context, uploadId);
    }

    void cancel() {
        cancelled = true;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    @Override
    public void run() {
        startTime = System.currentTimeMillis();
        UploadInfo startInfo = info();
        post(() -> {
            UploadTaskObserver handler = UploadService.notificationHandler();
            if (handler != null) {
                handler.onStart(startInfo, uploadId.hashCode(), notificationConfig);
            }
            BaseRequestObserver.deliver(UploadStatus.InProgress, startInfo, null, null);
        });
        while (true) {
            try {
                ServerResponse response = send();
                if (response.isSuccessful()) {
                    for (UploadFile file : files) {
                        file.setSuccessfullyUploaded(true);
                    }
                    finish(response, null);
                } else {
                    finish(response, new UploadError(response));
                }
                return;
            } catch (Exception e) {
                if (cancelled) {
                    finish(null, new UserCancelledUploadException());
                    return;
                }
                if (retries >= maxRetries) {
                    finish(null, e);
                    return;
                }
                retries++;
                waitBeforeRetry();
                if (cancelled) {
                    finish(null, new UserCancelledUploadException());
                    return;
                }
            }
        }
    }

    private ServerResponse send() throws IOException {
        HttpStack stack = UploadServiceConfig.getHttpStack();
        OkHttpClient client = stack instanceof OkHttpStack ? ((OkHttpStack) stack).getClient() : new OkHttpClient();
        final File file = new File(files.get(0).getPath());
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        totalBytes = file.length();
        Request.Builder builder = new Request.Builder().url(serverUrl);
        String contentType = null;
        for (String[] header : headers) {
            String name = header[0].trim();
            String value = header[1] == null ? "" : header[1].trim();
            if ("content-type".equalsIgnoreCase(name)) {
                contentType = value;
            }
            builder.addHeader(name, value);
        }
        final MediaType mediaType = contentType == null ? null : MediaType.parse(contentType);
        builder.method(method, new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() {
                return totalBytes;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                uploadedBytes = 0;
                byte[] buffer = new byte[UploadServiceConfig.getBufferSizeBytes()];
                try (InputStream in = new FileInputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        if (cancelled) {
                            throw new IOException("Upload cancelled");
                        }
                        sink.write(buffer, 0, read);
                        uploadedBytes += read;
                        progress(uploadedBytes == totalBytes);
                    }
                }
            }
        });
        Call current = client.newCall(builder.build());
        call = current;
        if (cancelled) {
            current.cancel();
        }
        try (Response response = current.execute()) {
            ResponseBody body = response.body();
            LinkedHashMap<String, String> responseHeaders = new LinkedHashMap<>();
            for (String name : response.headers().names()) {
                responseHeaders.put(name, response.header(name));
            }
            return new ServerResponse(response.code(), body == null ? new byte[0] : body.bytes(), responseHeaders);
        } finally {
            call = null;
        }
    }

    private void progress(boolean force) {
        long now = System.currentTimeMillis();
        if (!force && now - lastProgressTime < PROGRESS_INTERVAL_MILLIS) {
            return;
        }
        lastProgressTime = now;
        UploadInfo info = info();
        post(() -> {
            UploadTaskObserver handler = UploadService.notificationHandler();
            if (handler != null) {
                handler.onProgress(info, uploadId.hashCode(), notificationConfig);
            }
            BaseRequestObserver.deliver(UploadStatus.InProgress, info, null, null);
        });
    }

    /** Waits initialWait * multiplier^(retry - 1) seconds, at most maxWait; a stop request ends the wait. */
    private void waitBeforeRetry() {
        RetryPolicyConfig policy = UploadServiceConfig.getRetryPolicy();
        long seconds = policy.getInitialWaitTimeSeconds();
        for (int i = 1; i < retries && seconds < policy.getMaxWaitTimeSeconds(); i++) {
            seconds *= policy.getMultiplier();
        }
        seconds = Math.min(seconds, policy.getMaxWaitTimeSeconds());
        long end = System.currentTimeMillis() + seconds * 1000;
        synchronized (lock) {
            long left;
            while (!cancelled && (left = end - System.currentTimeMillis()) > 0) {
                try {
                    lock.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /** The task leaves the task list first, then onSuccess or onError and onCompleted are reported. */
    private void finish(ServerResponse response, Throwable error) {
        UploadService.finished(this);
        UploadInfo info = info();
        post(() -> {
            UploadTaskObserver handler = UploadService.notificationHandler();
            int notificationId = uploadId.hashCode();
            if (error == null) {
                if (handler != null) {
                    handler.onSuccess(info, notificationId, notificationConfig, response);
                }
                BaseRequestObserver.deliver(UploadStatus.Success, info, response, null);
            } else {
                if (handler != null) {
                    handler.onError(info, notificationId, notificationConfig, error);
                }
                BaseRequestObserver.deliver(UploadStatus.Error, info, null, error);
            }
            if (handler != null) {
                handler.onCompleted(info, notificationId, notificationConfig);
            }
            BaseRequestObserver.deliver(UploadStatus.Completed, info, null, null);
        });
    }

    private UploadInfo info() {
        return new UploadInfo(uploadId, startTime, uploadedBytes, totalBytes, retries, new ArrayList<>(files));
    }

    private static synchronized void post(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }
}
