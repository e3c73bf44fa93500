// Stand-in for Firebase Auth (not served by any registry): only the members this app calls.
// FirebaseAuth's sign-in makes the one implementation, SignedInUser.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public abstract class FirebaseUser {

    public abstract String getUid();

    public abstract String getDisplayName();

    public abstract String getEmail();

    public abstract String getPhoneNumber();

    public abstract String getProviderId();

    public abstract Task<GetTokenResult> getIdToken(boolean forceRefresh);
}
