// Stand-in for Fetch2 com.tonyodev.fetch2.Fetch: the download queue; Fetch.Impl.getInstance(configuration) makes one.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2.fetch.FetchImpl;
import com.tonyodev.fetch2core.Func;

public interface Fetch {
    /** Queues the request; success receives the request, error the reason (both on the main thread). */
    Fetch enqueue(Request request, Func<Request> func, Func<Error> func2);

    /** Stops a queued or running download; listeners get onCancelled. The file is kept. */
    Fetch cancel(int id);

    /** Forgets a download (stopping it first if it runs); listeners get onRemoved. The file is kept. */
    Fetch remove(int id);

    Fetch addListener(FetchListener listener);

    Fetch removeListener(FetchListener listener);

    /** Stops every download without further events and releases the threads. */
    void close();

    boolean isClosed();

    final class Impl {
        private Impl() {
        }

        public static Fetch getInstance(FetchConfiguration fetchConfiguration) {
            return new FetchImpl(fetchConfiguration);
        }
    }
}
