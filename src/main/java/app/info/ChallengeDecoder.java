package app.info;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Turns the login challenge that the server sends (login_challenge's resp_data, Base64 text) into
 * the c_value that the login requests send back.
 */
public class ChallengeDecoder {
    public static ChallengeDecoder instance;

    public String decode(String challenge) {
        if (challenge == null) {
            return "";
        }
        return new String(Base64.decode(challenge, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
