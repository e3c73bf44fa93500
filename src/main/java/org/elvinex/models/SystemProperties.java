/*
 * Extends BaseResponse with system text fields, a daylight flag, host and domain names, working
 * set, processor count and a DriveInfo list.
 */
package org.elvinex.models;

import java.util.List;

public class SystemProperties extends BaseResponse{
    public String caption;
    public String version;
    public String servicePack;
    public String platform;
    public String currentTimeZone;
    public boolean daylightInEffect;
    public String userName;
    public String dNSHostName;
    public String domain;
    public long workingSet;
    public long numberOfProcessors;
    public List<DriveInfo> drivesInfo;
}
