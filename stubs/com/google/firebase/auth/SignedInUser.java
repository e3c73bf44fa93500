// Stand-in for Firebase Auth (not served by any registry): the user that FirebaseAuth's sign-in signs in.
// Its ID token is an unsigned JWT ("header.claims." in base64url) with the claims sub (the user id at the
// provider), email, sign_in_provider, iat and exp (an hour on), which the stand-in server checks against
// its accounts.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

final class SignedInUser extends FirebaseUser {

    private final String uid, email, displayName, signInProvider;

    SignedInUser(String uid, String email, String displayName, String signInProvider) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.signInProvider = signInProvider;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getPhoneNumber() {
        return null;
    }

    @Override
    public String getProviderId() {
        return "firebase";
    }

    @Override
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> claims = new HashMap<>();
        claims.put("sub", uid);
        claims.put("email", email);
        claims.put("sign_in_provider", signInProvider);
        claims.put("iat", now);
        claims.put("exp", now + 3600);
        try {
            String token = part(new JSONObject().put("alg", "none").put("typ", "JWT")) + "." + part(new JSONObject(claims)) + ".";
            return Tasks.forResult(new GetTokenResult(token, claims));
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
    }

    private static String part(JSONObject json) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(json.toString().getBytes(StandardCharsets.UTF_8));
    }
}
