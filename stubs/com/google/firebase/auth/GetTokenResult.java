// Stand-in for Firebase Auth (not served by any registry): only the members this app calls.
package com.google.firebase.auth;

import java.util.Map;

public class GetTokenResult {

    private final String token;
    private final Map<String, Object> claims;

    public GetTokenResult(String token, Map<String, Object> claims) {
        this.token = token;
        this.claims = claims;
    }

    public String getToken() {
        return token;
    }

    public Map<String, Object> getClaims() {
        return claims;
    }
}
