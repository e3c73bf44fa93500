/*
 * Drive name with free and total space as floats and a preset colour string.
 */
package org.elvinex.models;

public class DrivesModel   {


    public String name;
    public float freeSpace;
    public float totalSpace;
    public String color = "#A38ACE";

}
