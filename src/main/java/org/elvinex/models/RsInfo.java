/*
 * Pairs an rs_id with its rs_token and rs_url.
 */
package org.elvinex.models;

public class RsInfo  {
    public String rs_id;
    public String rs_token;
    public String rs_url;
}
