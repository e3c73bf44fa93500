/*
 * Describes one shared item; size, times and expiry are all held as strings.
 */
package org.elvinex.models;

public class SharedContent  {
    public String ExpiresIn;
    public String fname;
    public String fsize;
    public String sid;
    public String share_uri;
    public String Path;
    public String SharedOn;
    public String ftype;
}
