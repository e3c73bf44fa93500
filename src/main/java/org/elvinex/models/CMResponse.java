/*
 * Standalone holder of result, error_code and desc, all strings, not derived from BaseAppResponse.
 */
package org.elvinex.models;

public class CMResponse  {

    public String result;
    public String error_code;
    public String desc;

}
