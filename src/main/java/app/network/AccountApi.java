package app.network;

import c0.m0;

import g0.k0.a;
import g0.k0.e;
import g0.k0.h;
import g0.k0.l;
import g0.k0.u_2;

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

import x.a.d;

/**
 * Argument order differs between methods; for example, edgedriveFeedback takes authorization
 * before the map. Check each signature when passing arguments.
 */
public interface AccountApi {
    @e
    d<m0> fetchRawUrl(@u_2 String path);

    /**
     * The only call here with neither td_token nor User-Agent.
     */
    @l("andr_social_login")
    d<LoginResponse> andrSocialLogin(@a HashMap<String, Object> map);

    /**
     * Login and challenge take User-Agent from the caller rather than from a client-wide value.
     */
    @l("andr_login")
    d<LoginResponse> andrLogin(@a HashMap<String, Object> map, @h("User-Agent") String userAgent);

    @l("usr_2fa_login")
    d<LoginResponse> usr2faLogin(@h("td_token") String td_token, @a HashMap<String, Object> map, @h("User-Agent") String userAgent);

    /**
     * The path string must stay exactly as the server spells it, as with
     * check_username_avaliablity and get_edgeAgent_states.
     */
    @l("check_username_avaliablity")
    d<CheckUserNameResponse> checkUsernameAvailability(@h("td_token") String authorization, @a HashMap<String, Object> map);

    @l("login_challenge")
    d<AppChallengeResponse> loginChallenge(@a HashMap<String, Object> map, @h("User-Agent") String userAgent);

    @l("get_user_info")
    d<UserInfoResponse> getUserInfo(@h("td_token") String td_token, @a HashMap<String, Object> map, @h("Authorization") String authorization);

    @l("change_password")
    d<LoginResponse> changePassword(@h("td_token") String td_token, @a HashMap<String, Object> map, @h("Authorization") String authorization);

    /**
     * Takes no Authorization, unlike most of the account calls.
     */
    @l("send_new_password_link")
    d<LoginResponse> sendNewPasswordLink(@h("td_token") String td_token, @a HashMap<String, Object> map);

    @l("list_shared_content")
    d<SharedContentListResponse> listSharedContent(@h("td_token") String td_token, @a HashMap<String, Object> map, @h("Authorization") String authorization);

    @l("create_shared_content_url")
    d<ShareContentUrl> createSharedContentUrl(@h("td_token") String td_token, @a HashMap<String, Object> map, @h("Authorization") String authorization);

    @l("update_shared_content_settings")
    d<ShareContentResp> updateSharedContentSettings(@h("td_token") String td_token, @a HashMap<String, Object> map, @h("Authorization") String authorization);

    @l("remove_shared_content")
    d<BaseAppResponse> removeSharedContent(@h("td_token") String td_token, @a HashMap<String, Object> map, @h("Authorization") String authorization);

    @l("edgedrive_feedback")
    d<LoginResponse> edgedriveFeedback(@h("td_token") String td_token, @h("Authorization") String authorization, @a HashMap<String, Object> map);

    @l("access_edge_agent")
    d<AccessEdgeAgentResponse> accessEdgeAgent(@h("td_token") String td_token, @a HashMap<String, Object> map, @h("Authorization") String authorization);

    @l("remove_edge_drive_agent")
    d<AccessEdgeAgentResponse> removeEdgeDriveAgent(@h("td_token") String td_token, @a HashMap<String, Object> map, @h("Authorization") String authorization);

    @l("edgedrive_agent_rename")
    d<AccessEdgeAgentResponse> edgedriveAgentRename(@h("td_token") String td_token, @a HashMap<String, Object> map, @h("Authorization") String authorization);

    @l("enable_disable_edgedrive_agent")
    d<AccessEdgeAgentResponse> enableDisableEdgedriveAgent(@h("td_token") String td_token, @a HashMap<String, Object> map, @h("Authorization") String authorization);

    @l("clear_user_shared_content")
    d<SharedContentListResponse> clearUserSharedContent(@h("td_token") String td_token, @a HashMap<String, Object> map, @h("Authorization") String authorization);

    /**
     * Sends only td_token and the map, with no Authorization.
     */
    @l("get_user_session_token")
    d<LoginResponse> getUserSessionToken(@h("td_token") String td_token, @a HashMap<String, Object> map);

    @l("access_edgedrive_agent")
    d<UserInfoResponse> accessEdgedriveAgent(@h("td_token") String td_token, @a HashMap<String, Object> map, @h("Authorization") String authorization);

    @l("get_edgeAgent_states")
    d<LoginResponse> getEdgeAgentStates(@h("td_token") String td_token, @a HashMap<String, Object> map, @h("Authorization") String authorization);
}
