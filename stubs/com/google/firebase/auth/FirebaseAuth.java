// Stand-in for Firebase Auth (not served by any registry): only the members this app calls.
// Firebase sign-in is a remote service and is not rebuilt here. A sign-in (any provider) signs in the
// account that one setting names, `account` (system property firebase.auth.account, "<user id> <email>
// [name]", the user id being the account's id at the provider); with no account named it fails saying the service
// is not available. The signed-in user hands an ID token that the stand-in server accepts (SignedInUser).
package com.google.firebase.auth;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    /** The account a sign-in signs in, "<user id> <email> [name]"; null: sign-in fails. */
    public static String account = System.getProperty("firebase.auth.account");

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The user the last sign-in signed in, until signOut; else null. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /** Always null: no sign-in flow is ever left pending. */
    public Task<AuthResult> getPendingAuthResult() {
        return null;
    }

    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, FederatedAuthProvider provider) {
        String[] named = account == null ? new String[0] : account.trim().split("\\s+", 3);
        if (named.length < 2) {
            return Tasks.forException(notAvailable());
        }
        FirebaseUser user = currentUser = new SignedInUser(named[0], named[1], named.length > 2 ? named[2] : null, provider.getProviderId());
        return Tasks.forResult(() -> user);
    }

    static FirebaseException notAvailable() {
        return new FirebaseException("Firebase Auth sign-in is not available in this build");
    }
}
