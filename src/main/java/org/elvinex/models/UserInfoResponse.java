package org.elvinex.models;

/**
 * Reply of get_user_info and access_edgedrive_agent: resp_code and resp_msg, plus the profile in
 * resp_data.
 */
public class UserInfoResponse extends BaseAppResponse {
    public UserInfo resp_data;
}
