/*
 * Base for response types, holding a numeric resp_code and a resp_msg text.
 */
package org.elvinex.models;

public class BaseAppResponse  {
    public int resp_code;
    public String resp_msg;
}
