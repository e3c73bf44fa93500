/*
 * Extends BaseResponse with a list of DriveInfo entries.
 */
package org.elvinex.models;

import java.util.List;

public class ListDrive extends BaseResponse {
    /**
     * Public and never initialized here, so it stays null until assigned.
     */
    public List<DriveInfo> drivesInfo;
}
