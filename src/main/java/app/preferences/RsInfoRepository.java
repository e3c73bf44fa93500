/*
 * Keeps app state in one private SharedPreferences file, with objects stored as Gson JSON strings
 * and flags as booleans under fixed keys, and reads it back with defaults. Single-object getters
 * return a new empty object when nothing is stored, while the relay-info map and the lookups by
 * admin id return null. One editor, made in the constructor, is shared by all writers; most of
 * them commit synchronously, but saveRsInfo uses apply. Each construction replaces the static
 * instance, and getInstance makes one on App.instance only when none exists yet. The methods near
 * the end are plain aliases for the members above them.
 */
package app.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.elvinex.models.AccessEdgeAgentResponse;
import org.elvinex.models.AuthTokens;
import org.elvinex.models.ConfigSettings;
import org.elvinex.models.RsInfo;
import org.elvinex.models.UserInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.elvinex.appController.App;

public class RsInfoRepository {
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public String prefsName="my_app";

    public String configKey="CONFIG_MODEL";

    public String userInfoKey="USER_INFO";

    public String accessAgentKey="ACCESS_AGENT_MODEL";

    public String itemViewKey="ITEM_VIEW";

    public String tokensKey="TD_TOKENcom.idrive.elvinex";

    public String loginLogoutKey="LOGIN_LOGOUT";

    public String rsInfoKey="RSINFO";

    public String transactionIdKey="TRANSACTION_ID_INT";

    public String rsInfoRelayKey="RSINFORelay";

    public String downloadRememberKey="DOWNLOAD_REMEMBER";

    public String overwriteKey="OVERWRITE";

    public String uploadRememberKey="UPLOAD_REMEMBER";

    public String allPhotoVideoKey="ALL_PHOTO_VIDEO";

    public String appVersionKey="APP_VERSION";

    public String rsInfoMapKey = "RS_INFO_HASHMAP";

    public String internetConnectedKey = "INTERNET_CONNECTED";

    public String uploadPausedKey = "UPLOAD_PAUSED";

    /**
     * The repository made last (set by the constructor).
     */
    public static RsInfoRepository instance;

    /**
     * The repository made last, or a new one on the application context when none was made yet.
     */
    public static RsInfoRepository getInstance() {
        if (instance == null) {
            instance = new RsInfoRepository(App.instance);
        }
        return instance;
    }

    public RsInfoRepository(Context context) {
        // Each new repository replaces the shared instance, so getInstance afterwards returns the
        // one made last.
        instance = this;
        // Every instance opens the same file, so all repositories see the same stored values.
        preferences = context.getSharedPreferences("my_app",Context.MODE_PRIVATE);
        // The editor lives as long as the object, so puts made by any method are written out by
        // the next commit or apply.
        editor = preferences.edit();
    }

    public HashMap<String, RsInfo> getRsInfoMap() {
        // The empty default means nothing was ever saved; a missing value, and a stored map that
        // parses to null or to no entries such as "{}", all return null.
        String json = preferences.getString(rsInfoMapKey, "");
        if (json != null && !json.equalsIgnoreCase("")) {
            Gson gson = new Gson();
            Type hashMapType = new TypeToken<HashMap<String, RsInfo>>() {}.getType();
            HashMap<String, RsInfo> obj = gson.fromJson(json, hashMapType);
            if (obj != null && obj.size() > 0)
                return obj;
        }
        return null;
    }

    public List<AuthTokens> getAuthTokens() {
        String json = preferences.getString(tokensKey, "");
        Type listType = new TypeToken<ArrayList<AuthTokens>>() {}.getType();
        // Gson gives null for an empty string, so a missing key ends in a new empty list; callers
        // always get a list back.
        List<AuthTokens> list = new Gson().fromJson(json, listType);
        if (list != null && list.size() > 0) {
            return list;
        } else {
            list = new ArrayList<>();
            return list;
        }
    }

    public void saveRsInfo(String adminId, RsInfo rsInfo) {
        // Read-modify-write of the whole map: the admin's entry is added or replaced, and the full
        // map is serialized again. apply writes in the background, unlike the commits elsewhere.
        HashMap<String, RsInfo> map = getRsInfoMap();
        if (map == null) map = new HashMap<>();
        map.put(adminId, rsInfo);
        String json = new Gson().toJson(map);
        editor.putString(rsInfoMapKey, json);
        editor.apply();
    }

    public AccessEdgeAgentResponse getAccessEdgeAgentResponse() {
        Gson gson = new Gson();
        String header = preferences.getString(accessAgentKey, "");
        // With the empty default, Gson returns null, so a missing value yields a new, empty
        // response instead of null.
        AccessEdgeAgentResponse obj = gson.fromJson(header, AccessEdgeAgentResponse.class);
        if (obj != null) {
            return obj;
        }
        return new AccessEdgeAgentResponse();
    }

    public boolean isAllPhotoVideo() {
        return preferences.getBoolean(allPhotoVideoKey,false);
    }

    public ConfigSettings getConfigSettings() {
        Gson gson = new Gson();
        String header = preferences.getString(configKey, "");
        // Same pattern as above: missing settings give a new ConfigSettings, so callers never
        // receive null.
        ConfigSettings obj = gson.fromJson(header, ConfigSettings.class);
        if (obj != null) {
            return obj;
        }
        return new ConfigSettings();
    }

    public boolean isDownloadRemember() {
        return preferences.getBoolean(downloadRememberKey, false);
    }

    public boolean isItemView() {
        // Defaults to true, unlike the other flags here, so the item view is on until it is set to
        // false.
        return preferences.getBoolean(itemViewKey, true);
    }

    public RsInfo getRsInfo() {
        Gson gson = new Gson();
        String header = preferences.getString(rsInfoKey, "");
        // The single relay info under rsInfoKey, kept separately from the per-admin map; when it
        // is missing, an empty RsInfo is returned.
        RsInfo rsInfo = gson.fromJson(header, RsInfo.class);
        if (rsInfo != null) {
            return rsInfo;
        }
        return new RsInfo();
    }

    public RsInfo getRsInfoFor(String pAdminID) {
        // A null or empty id returns null before the map is read; an id that has no entry also
        // gives null.
        if (pAdminID == null || pAdminID.equalsIgnoreCase("")) return null;
        HashMap<String, RsInfo> rsInfoHashMap = getRsInfoMap();
        if (rsInfoHashMap == null) rsInfoHashMap = new HashMap<>();
        if (rsInfoHashMap.containsKey(pAdminID)) return rsInfoHashMap.get(pAdminID);
        return null;
    }

    public UserInfo getUserInfo() {
        Gson gson = new Gson();
        String header = preferences.getString(userInfoKey, "");
        UserInfo obj = gson.fromJson(header, UserInfo.class);
        if (obj != null) {
            return obj;
        }
        return new UserInfo();
    }

    public boolean isLoggedIn() {
        return preferences.getBoolean(loginLogoutKey, false);
    }

    public void markLoggedIn() {
        editor.putBoolean(loginLogoutKey, true);
        // commit writes synchronously, so the flag is on disk by the time this method returns.
        editor.commit();
    }

    public void setAccessEdgeAgentResponse(AccessEdgeAgentResponse accessEdgeAgentResponse) {
        Gson gson = new Gson();
        String header = gson.toJson(accessEdgeAgentResponse);
        editor.putString(accessAgentKey, header);
        editor.commit();
    }

    public void setAllPhotoVideo(boolean isAll) {
        editor.putBoolean(allPhotoVideoKey, isAll);
        editor.commit();
    }

    public void setConfigSettings(ConfigSettings configSettings) {
        Gson gson = new Gson();
        String header = gson.toJson(configSettings);
        editor.putString(configKey, header);
        editor.commit();
    }

    public void setItemView(boolean isItemView) {
        editor.putBoolean(itemViewKey, isItemView);
        editor.commit();
    }

    public void setOverwrite(boolean isOverwrite) {
        editor.putBoolean(overwriteKey, isOverwrite);
        editor.commit();
    }

    public void setRsInfo(RsInfo rsInfo) {
        Gson gson = new Gson();
        String header = gson.toJson(rsInfo);
        editor.putString(rsInfoKey, header);
        editor.commit();
    }

    public void setRsInfoRelay(RsInfo rsInfo) {
        if (rsInfo != null) {
            Gson gson = new Gson();
            String header = gson.toJson(rsInfo);
            editor.putString(rsInfoRelayKey, header);
        } else {
            // A null relay info stores an empty string instead of removing the key.
            editor.putString(rsInfoRelayKey, "");
        }
        editor.commit();
    }

    public void setUserInfo(UserInfo userInfo) {
        Gson gson = new Gson();
        String header = gson.toJson(userInfo);
        editor.putString(userInfoKey, header);
        editor.commit();
    }

    /**
     * Reads the stored relay info, as getRsInfo does.
     */
    public RsInfo loadInfo() {
        return getRsInfo();
    }

    /**
     * Reads the stored relay info, as getRsInfo does.
     */
    public RsInfo prepare() {
        return getRsInfo();
    }

    /**
     * Toasts about transfers are shown only while the device is online (as last recorded by
     * NetworkChangeReceiver); going offline has its own message.
     */
    public boolean canShowToast() {
        // A missing key counts as online, so toasts are shown until an offline state has been
        // recorded.
        return preferences.getBoolean(internetConnectedKey, true);
    }

    /**
     * Drops the signed-in user's stored user info, settings and relay info. The trusted-device
     * tokens, the view and transfer preferences stay.
     */
    public void clearSession() {
        // The removals collect on the shared editor and are all written together by the single
        // commit below.
        editor.remove(userInfoKey);
        editor.remove(configKey);
        editor.remove(accessAgentKey);
        editor.remove(rsInfoKey);
        editor.remove(rsInfoRelayKey);
        editor.remove(rsInfoMapKey);
        editor.commit();
    }

    public void setUploadPaused(boolean paused) {
        editor.putBoolean(uploadPausedKey, paused);
        editor.commit();
    }

    // Other names the callers use for the members above.

    public ConfigSettings getConfig() {
        return getConfigSettings();
    }

    public ConfigSettings getSettings() {
        return getConfigSettings();
    }

    public RsInfo ensureRsInfo() {
        return getRsInfo();
    }

    public RsInfo getRsUrl() {
        return getRsInfo();
    }

    public void saveUserInfo(UserInfo userInfo) {
        setUserInfo(userInfo);
    }

    public UserInfo getUserProfile() {
        return getUserInfo();
    }

    /**
     * Unlike getRsInfo() with no argument, this overload reads the per-admin map and returns null
     * for an unknown or empty name.
     */
    public RsInfo getRsInfo(String machineName) {
        return getRsInfoFor(machineName);
    }

    public RsInfo getDefaultRsInfo() {
        return getRsInfo();
    }

    /** True in the upload-all-photos-and-videos mode, where a finished batch scans for more files. */
    public boolean isStorageReady() {
        return isAllPhotoVideo();
    }
}
