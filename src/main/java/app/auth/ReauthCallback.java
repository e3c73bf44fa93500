/*
 * Receives SessionManager's result; notifyListener always passes rsInfo as null.
 */
package app.auth;

import org.elvinex.models.RsInfo;

public interface ReauthCallback {
    void onResult(boolean isSuccessful, boolean isFromAuth, RsInfo rsInfo);
}
