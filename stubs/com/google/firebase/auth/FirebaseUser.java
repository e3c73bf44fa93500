// Stand-in for Firebase Auth (not served by any registry): only the members this app calls.
// FirebaseAuth.getCurrentUser() never returns one, so nothing makes an instance here.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public abstract class FirebaseUser {

    public abstract String getUid();

    public abstract String getDisplayName();

    public abstract String getEmail();

    public abstract String getPhoneNumber();

    public abstract String getProviderId();

    /** Fails: there is no token service in this build. */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forException(FirebaseAuth.notAvailable());
    }
}
