package app.api;

import g0.b;
import g0.k0.e;
import g0.k0.u_2;

import org.json.JSONObject;

/**
 * A single call that takes the request payload as one pre-encoded string.
 */
public interface ApiService {
    @e
    b<JSONObject> fetchDetails(@u_2 String encodedBase64EncryptedRequestData);
}
