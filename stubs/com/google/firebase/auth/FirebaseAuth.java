// Stand-in for Firebase Auth (not served by any registry): only the members this app calls.
// Firebase sign-in is a remote service and is not rebuilt here: there is never a signed-in user,
// and a sign-in attempt gives a Task that fails saying the service is not available in this build.
package com.google.firebase.auth;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Always null: nobody is signed in. */
    public FirebaseUser getCurrentUser() {
        return null;
    }

    public void signOut() {
    }

    /** Always null: no sign-in flow is ever left pending. */
    public Task<AuthResult> getPendingAuthResult() {
        return null;
    }

    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, FederatedAuthProvider provider) {
        return Tasks.forException(notAvailable());
    }

    static FirebaseException notAvailable() {
        return new FirebaseException("Firebase Auth sign-in is not available in this build");
    }
}
