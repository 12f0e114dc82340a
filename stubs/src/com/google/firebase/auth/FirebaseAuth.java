// Stand-in for Firebase Authentication, which no registry here serves: the one signed-in user of
// the process, signed out unless a test's own call signs a user in.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth sInstance = new FirebaseAuth();

    private FirebaseUser mCurrentUser;

    public static FirebaseAuth getInstance() {
        return sInstance;
    }

    public FirebaseUser getCurrentUser() {
        return mCurrentUser;
    }

    /** For tests only: signs the given user in, or signs out with null. */
    public void setCurrentUserForTest(FirebaseUser user) {
        mCurrentUser = user;
    }
}
