/*
 * Response holder whose getPublicRS scans rs_info for the entry with rs_id "local", case ignored,
 * and returns null if none matches.
 */
package org.elvinex.models;

import java.util.List;

public class AccessEdgeAgentResponse extends BaseAppResponse  {
    public String rs_id;
    public List<RsInfo> rs_info;
    public String usrname;
    public long marker2;
    public long msg_type;
    public long marker1;
    public String rs_token;
    public String rs_dns;
    public String rs_port;

    public RsInfo getPublicRS() {
        for (RsInfo info : rs_info) {
            if (info.rs_id.equalsIgnoreCase("local")) {
                // Edits the stored entry in place, swapping "44340" for "8080" and "https" for
                // "http"; a second call finds nothing left to swap.
                info.rs_url = info.rs_url.replace("44340","8080").replace("https","http");
                return info;
            }
        }
        return null;
    }
}
