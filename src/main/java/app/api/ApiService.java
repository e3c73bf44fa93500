/*
 * Declares one Retrofit GET call that fetches JSON from a URL supplied by the caller.
 */
package app.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

import org.json.JSONObject;

public interface ApiService {
    @GET
    Call<JSONObject> fetchDetails(@Url String encodedBase64EncryptedRequestData);
}
