// Stand-in for Firebase Authentication's user (see FirebaseAuth): just its id.
package com.google.firebase.auth;

public class FirebaseUser {

    private final String mUid;

    public FirebaseUser(String uid) {
        mUid = uid;
    }

    public String getUid() {
        return mUid;
    }
}
