/*
 * Response adding a uid and a content_public_path string.
 */
package org.elvinex.models;

public class ShareContentResp extends BaseAppResponse {
    public String uid;
    public String content_public_path;
}
