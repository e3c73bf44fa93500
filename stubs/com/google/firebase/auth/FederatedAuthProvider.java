// Stand-in for Firebase Auth (not served by any registry): only the members this app calls.
package com.google.firebase.auth;

public abstract class FederatedAuthProvider {

    public abstract String getProviderId();
}
