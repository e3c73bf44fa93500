/*
 * Same fields as ShareContentResp: a uid plus a content_public_path string.
 */
package org.elvinex.models;

public class ShareContentUrl extends BaseAppResponse {

    public String uid;
    public String content_public_path;
}
