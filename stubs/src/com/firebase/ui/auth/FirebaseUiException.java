// Stand-in for FirebaseUI's sign-in error (see AuthUI): carries one of ErrorCodes.
package com.firebase.ui.auth;

public class FirebaseUiException extends Exception {

    private final int mErrorCode;

    public FirebaseUiException(int errorCode) {
        super("Sign-in error " + errorCode);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
