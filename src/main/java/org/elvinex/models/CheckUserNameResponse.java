/*
 * Response adding a single availability flag to the inherited code and message.
 */
package org.elvinex.models;

public class CheckUserNameResponse extends BaseAppResponse {
    public boolean available;
}
