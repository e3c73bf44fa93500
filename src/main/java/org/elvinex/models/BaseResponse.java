/*
 * Extends BaseAppResponse with request id, timing, HTTP status, error code, error text and
 * description fields.
 */
package org.elvinex.models;

public class BaseResponse extends BaseAppResponse {

    public String requestId;
    public String requestTime;
    public double timeElapsedMs;
    public int httpStatusCode;
    public int error_code;
    public String errorMsg;
    public String desc;

    public int responseType;
}
