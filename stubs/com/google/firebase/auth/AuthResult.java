// Stand-in for Firebase Auth (not served by any registry): only the members this app calls.
package com.google.firebase.auth;

public interface AuthResult {

    FirebaseUser getUser();
}
