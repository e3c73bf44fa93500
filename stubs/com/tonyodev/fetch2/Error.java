// Stand-in for Fetch2 com.tonyodev.fetch2.Error: why a download or an enqueue failed; getThrowable() is the cause, if any.
package com.tonyodev.fetch2;

public enum Error {
    UNKNOWN(-1),
    NONE(0),
    FILE_NOT_CREATED(1),
    CONNECTION_TIMED_OUT(2),
    UNKNOWN_HOST(3),
    HTTP_NOT_FOUND(4),
    REQUEST_NOT_SUCCESSFUL(12),
    REQUEST_WITH_ID_ALREADY_EXIST(18),
    FETCH_ALREADY_CLOSED(20),
    NO_NETWORK_CONNECTION(22);

    private final int value;
    private volatile Throwable throwable;

    Error(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
}
