/*
 * Holds the result of a social login (tokens, server address and port, licence details and user
 * info) and lets Android pass it between components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the fields in the same order.
 */
package org.elvinex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class SocialLoginResponse extends BaseAppResponse implements Parcelable {
    public String usr_token;
    public String ref_token;
    public String es_dns;
    public String es_port;
    public String lic_rem_days;
    public String td_token;
    public String es_ag_url;
    public String es_http_url;
    public String resp_temp_token;
    public String trial_account;
    public int lic_code;
    public UserInfo usr_info;

    /**
     * Reads in exactly the order writeToParcel writes, so resp_temp_token comes before es_ag_url
     * even though it is declared after es_http_url; any field change must be made in both methods.
     */
    public SocialLoginResponse(Parcel in) {
        usr_token = in.readString();
        ref_token = in.readString();
        es_dns = in.readString();
        es_port = in.readString();
        lic_rem_days = in.readString();
        td_token = in.readString();
        resp_temp_token = in.readString();
        es_ag_url = in.readString();
        es_http_url = in.readString();
        trial_account = in.readString();
        lic_code = in.readInt();
        // User info travels as a JSON string rather than a nested Parcelable, so UserInfo only
        // needs to be serializable by Gson.
        usr_info = new Gson().fromJson(in.readString(), UserInfo.class);
    }

    public SocialLoginResponse() {}

    /**
     * Android uses this factory to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<SocialLoginResponse> CREATOR = new Creator<SocialLoginResponse>() {
        @Override
        public SocialLoginResponse createFromParcel(Parcel in) {
            return new SocialLoginResponse(in);
        }

        @Override
        public SocialLoginResponse[] newArray(int size) {
            return new SocialLoginResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(usr_token);
        dest.writeString(ref_token);
        dest.writeString(es_dns);
        dest.writeString(es_port);
        dest.writeString(lic_rem_days);
        dest.writeString(td_token);
        dest.writeString(resp_temp_token);
        dest.writeString(es_ag_url);
        dest.writeString(es_http_url);
        dest.writeString(trial_account);
        dest.writeInt(lic_code);
        // Gson writes a null usr_info as the JSON text null, which the constructor reads back as
        // null.
        dest.writeString(new Gson().toJson(usr_info));
    }
}
