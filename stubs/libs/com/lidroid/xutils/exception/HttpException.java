// Stand-in for xUtils 2 (com.lidroid.xutils): the failure handed to RequestCallBack.onFailure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private final int exceptionCode;

    /** A reply with an HTTP error status; the code is that status. */
    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    /** A request that failed before a status arrived (connection, I/O); the code is 0. */
    public HttpException(Throwable throwable) {
        super(throwable);
        this.exceptionCode = 0;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
