/*
 * Two-string holder pairing a date with a viewall text.
 */
package org.elvinex.models;

public class HeaderModel  {
    public String date;
    public String viewall;
}
