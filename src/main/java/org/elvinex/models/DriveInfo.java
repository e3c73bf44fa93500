/*
 * Describes one drive's name, label, format, type, readiness and space figures, with a preset
 * colour string.
 */
package org.elvinex.models;

public class DriveInfo   {

    public boolean isControlled;
    public String name;
    public String volumeLabel;
    public String driveFormat;
    public int driveType;
    public long availableFreeSpace;
    public boolean isReady;
    public long totalFreeSpace;
    public long totalSize;
    public String color = "#00BCD4";
}
