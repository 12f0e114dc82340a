// Stand-in for FirebaseUI's sign-in result (see AuthUI): read from the result intent, null when
// there is none (the user backed out), with the error code the intent carries under EXTRA_ERROR.
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {

    public static final String EXTRA_ERROR = "com.firebase.ui.auth.ERROR";

    private final FirebaseUiException mError;

    private IdpResponse(FirebaseUiException error) {
        mError = error;
    }

    public static IdpResponse fromResultIntent(Intent resultIntent) {
        if (resultIntent == null) {
            return null;
        }
        if (!resultIntent.hasExtra(EXTRA_ERROR)) {
            return new IdpResponse(null);
        }
        return new IdpResponse(new FirebaseUiException(
                resultIntent.getIntExtra(EXTRA_ERROR, ErrorCodes.UNKNOWN_ERROR)));
    }

    public FirebaseUiException getError() {
        return mError;
    }
}
