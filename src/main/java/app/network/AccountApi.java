/*
 * Declares the account server's Retrofit endpoints, each returning an RxJava Observable that sends
 * its request only when subscribed. Paths are resolved against the Retrofit instance's base URL,
 * except fetchRawUrl, whose @Url argument replaces it when absolute. Bodies are plain maps turned
 * into JSON by the instance's converter, which RetrofitProvider sets to Gson. Most post-sign-in
 * calls take td_token and Authorization as explicit header arguments, while the login calls take a
 * User-Agent argument instead.
 */
package app.network;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

import java.util.HashMap;

import org.elvinex.models.AccessEdgeAgentResponse;
import org.elvinex.models.AppChallengeResponse;
import org.elvinex.models.BaseAppResponse;
import org.elvinex.models.CheckUserNameResponse;
import org.elvinex.models.LoginResponse;
import org.elvinex.models.ShareContentResp;
import org.elvinex.models.ShareContentUrl;
import org.elvinex.models.SharedContentListResponse;
import org.elvinex.models.UserInfoResponse;

import io.reactivex.Observable;

public interface AccountApi {
    @GET
    Observable<ResponseBody> fetchRawUrl(@Url String path);

    /** The name the relay pingers use for fetchRawUrl. */
    default Observable<ResponseBody> ping(String path) {
        // Adds no headers or body, so the reply is the raw body of that GET.
        return fetchRawUrl(path);
    }

    @POST("andr_social_login")
    Observable<LoginResponse> andrSocialLogin(@Body HashMap<String, Object> map);

    @POST("andr_login")
    Observable<LoginResponse> andrLogin(@Body HashMap<String, Object> map, @Header("User-Agent") String userAgent);

    @POST("usr_2fa_login")
    Observable<LoginResponse> usr2faLogin(@Header("td_token") String td_token, @Body HashMap<String, Object> map, @Header("User-Agent") String userAgent);

    /**
     * The path string is what the server receives and must keep its spelling, which differs from
     * the method name.
     */
    @POST("check_username_avaliablity")
    Observable<CheckUserNameResponse> checkUsernameAvailability(@Header("td_token") String authorization, @Body HashMap<String, Object> map);

    @POST("login_challenge")
    Observable<AppChallengeResponse> loginChallenge(@Body HashMap<String, Object> map, @Header("User-Agent") String userAgent);

    @POST("get_user_info")
    Observable<UserInfoResponse> getUserInfo(@Header("td_token") String td_token, @Body HashMap<String, Object> map, @Header("Authorization") String authorization);

    @POST("change_password")
    Observable<LoginResponse> changePassword(@Header("td_token") String td_token, @Body HashMap<String, Object> map, @Header("Authorization") String authorization);

    @POST("send_new_password_link")
    Observable<LoginResponse> sendNewPasswordLink(@Header("td_token") String td_token, @Body HashMap<String, Object> map);

    @POST("list_shared_content")
    Observable<SharedContentListResponse> listSharedContent(@Header("td_token") String td_token, @Body HashMap<String, Object> map, @Header("Authorization") String authorization);

    @POST("create_shared_content_url")
    Observable<ShareContentUrl> createSharedContentUrl(@Header("td_token") String td_token, @Body HashMap<String, Object> map, @Header("Authorization") String authorization);

    @POST("update_shared_content_settings")
    Observable<ShareContentResp> updateSharedContentSettings(@Header("td_token") String td_token, @Body HashMap<String, Object> map, @Header("Authorization") String authorization);

    @POST("remove_shared_content")
    Observable<BaseAppResponse> removeSharedContent(@Header("td_token") String td_token, @Body HashMap<String, Object> map, @Header("Authorization") String authorization);

    /**
     * Unlike its neighbours, Authorization comes before the body here; both headers are Strings,
     * so a swapped argument order still compiles and sends the values under the wrong names.
     */
    @POST("edgedrive_feedback")
    Observable<LoginResponse> edgedriveFeedback(@Header("td_token") String td_token, @Header("Authorization") String authorization, @Body HashMap<String, Object> map);

    /**
     * Not the same path as access_edgedrive_agent below, which returns UserInfoResponse instead.
     */
    @POST("access_edge_agent")
    Observable<AccessEdgeAgentResponse> accessEdgeAgent(@Header("td_token") String td_token, @Body HashMap<String, Object> map, @Header("Authorization") String authorization);

    @POST("remove_edge_drive_agent")
    Observable<AccessEdgeAgentResponse> removeEdgeDriveAgent(@Header("td_token") String td_token, @Body HashMap<String, Object> map, @Header("Authorization") String authorization);

    @POST("edgedrive_agent_rename")
    Observable<AccessEdgeAgentResponse> edgedriveAgentRename(@Header("td_token") String td_token, @Body HashMap<String, Object> map, @Header("Authorization") String authorization);

    @POST("enable_disable_edgedrive_agent")
    Observable<AccessEdgeAgentResponse> enableDisableEdgedriveAgent(@Header("td_token") String td_token, @Body HashMap<String, Object> map, @Header("Authorization") String authorization);

    /**
     * Answers with the same model as list_shared_content.
     */
    @POST("clear_user_shared_content")
    Observable<SharedContentListResponse> clearUserSharedContent(@Header("td_token") String td_token, @Body HashMap<String, Object> map, @Header("Authorization") String authorization);

    /**
     * Like send_new_password_link, this sends td_token but no Authorization header.
     */
    @POST("get_user_session_token")
    Observable<LoginResponse> getUserSessionToken(@Header("td_token") String td_token, @Body HashMap<String, Object> map);

    @POST("access_edgedrive_agent")
    Observable<UserInfoResponse> accessEdgedriveAgent(@Header("td_token") String td_token, @Body HashMap<String, Object> map, @Header("Authorization") String authorization);

    /**
     * Retrofit sends the mixed-case path exactly as written.
     */
    @POST("get_edgeAgent_states")
    Observable<LoginResponse> getEdgeAgentStates(@Header("td_token") String td_token, @Body HashMap<String, Object> map, @Header("Authorization") String authorization);
}
