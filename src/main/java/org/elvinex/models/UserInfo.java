package org.elvinex.models;

/**
 * Account profile sent by the server as usr_info (login) and resp_data (get_user_info). Field
 * names are the JSON names.
 */
public class UserInfo {
    public String email;
    public String usrname;
    public int trial_account;
    public int onTrial;
    public String licDescription;
}
