/*
 * Login result holding token, endpoint, lic_ and bandwidth fields, usr_info and an ag_list of
 * MachineModel entries, parcelable so it can pass between Android components. Only part of it is
 * parcelled: userId, validation_token, resp_td_token, user_disabled_ts, disable_ip_addr,
 * is_sub_usr, bes_active, usr_info, resp_status and the inherited fields are not written, so a
 * rebuilt copy has them null, zero or false.
 */
package org.elvinex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LoginResponse extends BaseAppResponse implements Parcelable{
    public ArrayList<MachineModel> ag_list;
    public String usr_token;
    public String ref_token;
    public String userId;
    public String validation_token;
    public String es_dns;
    public String es_port;
    public String lic_rem_days;
    public String td_token;
    public String es_ag_url;
    public String es_http_url;
    public String resp_td_token;
    public String resp_temp_token;
    public int lic_code;
    public String user_disabled_ts;
    public String disable_ip_addr;
    public int is_sub_usr;
    public boolean bes_active;
    public UserInfo usr_info;
    public int resp_status;
    public int FreeAccount;
    public int trial_account;
    public long MaxBandwidth;
    public long Bandwidth;

    public LoginResponse(Parcel in) {
        usr_token = in.readString();
        ref_token = in.readString();
        es_dns = in.readString();
        es_port = in.readString();
        lic_rem_days = in.readString();
        td_token = in.readString();
        resp_temp_token = in.readString();
        es_ag_url = in.readString();
        es_http_url = in.readString();
        trial_account = in.readInt();
        lic_code = in.readInt();
        FreeAccount = in.readInt();
        Bandwidth = in.readLong();
        MaxBandwidth = in.readLong();
        // ag_list is read last, through MachineModel.CREATOR, matching writeTypedList at the end
        // of writeToParcel.
        ag_list = in.createTypedArrayList(MachineModel.CREATOR);
    }

    public LoginResponse() {}

    public static final Creator<LoginResponse> CREATOR = new Creator<LoginResponse>() {
        @Override
        public LoginResponse createFromParcel(Parcel in) {
            return new LoginResponse(in);
        }

        @Override
        public LoginResponse[] newArray(int size) {
            return new LoginResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order here is the contract with the Parcel constructor: nine strings, three ints, Bandwidth
     * then MaxBandwidth, then ag_list; swapping two writes silently swaps the values read back.
     */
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
        dest.writeInt(trial_account);
        dest.writeInt(lic_code);
        dest.writeInt(FreeAccount);
        dest.writeLong(Bandwidth);
        dest.writeLong(MaxBandwidth);
        dest.writeTypedList(ag_list);
    }
}
