/*
 * Holds connection settings and builds a base URL from userName and machineName.
 */
package org.elvinex.models;

public class ConfigSettings  {
    public String es_http_url;
    public String ag_name;
    public String usr_token;
    public String ref_token;
    public String machineName;
    public String userName;


    public ConfigSettings() {
        machineName = "machine name";
        userName = "user name";
    }

    /**
     * Leaves userName null; StringBuilder appends a null String as the text "null", so getBaseUrl
     * then puts "null" where the user segment goes.
     */
    public ConfigSettings(String name) {

        machineName = name;

    }
    public ConfigSettings(String machineName,String userName) {

        this.machineName = machineName;
        this.userName = userName;
    }

    /**
     * Result is the fixed prefix, userName, "/", machineName, "/"; e.g. "u" and "m" give a URL
     * ending "u/m/".
     */
    public String getBaseUrl(){
        return new StringBuilder().append("https://cloud.example/v1/").append(userName).append("/").append(machineName).append("/").toString();

    }
}
