/*
 * Shows the Subscriptions fragment in MainActivity and checks three things: the button layout, the
 * disabled buttons when subscriptions are unsupported, and the signed-out and signed-in paths of
 * Subscribe. dialog reads the texts of the RoundedDialog tagged dialogInfoMsg. signIn taps
 * Subscribe, confirms the info dialog, catches the sign-in intent started for result and feeds a
 * chosen result back through the shadow activity. Here the purchase ends in an SKU-not-found error
 * dialog, which is how the tests see that a purchase was attempted.
 */
package com.quanevo.dominiapps.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.ErrorCodes;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.quanevo.dominiapps.AppTestBase;
import com.quanevo.dominiapps.R;
import com.quanevo.dominiapps.activities.MainActivity;
import com.quanevo.dominiapps.dialogs.RoundedDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.RunApp;

public class SubscriptionsTest extends AppTestBase {

    private Subscriptions subscriptions;

    private void showSubscriptions() throws Exception {
        launchWith();
        subscriptions = new Subscriptions();
        activity.getSupportFragmentManager().beginTransaction().add(R.id.blankFragment, subscriptions).commitNow();
        // 100 ms of looper time lets layout and posted work finish, so positions and enabled
        // states are final.
        RunApp.idle(100);
    }

    private List<String> dialog() {
        RoundedDialog dialog = (RoundedDialog) activity.getSupportFragmentManager().findFragmentByTag("dialogInfoMsg");
        // Throws if no dialog with that tag is shown, since getView is called on the lookup
        // result.
        return RunApp.texts(dialog.getView());
    }

    /** Taps Subscribe; billing is unavailable here, so the button is disabled and only code can tap it. */
    private void subscribe() throws Exception {
        subscriptions.getView().findViewById(R.id.subscribeBtn1).performClick();
        RunApp.idle(100);
    }

    @Test
    public void buttonsArePlacedOnTheImageAndDisabledWithoutSubscriptionSupport() throws Exception {
        showSubscriptions();
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        Button subscribe = subscriptions.getView().findViewById(R.id.subscribeBtn1);
        // Y is 0.16 of an image height of width × 3.64 truncated to int; for a 720 px width that
        // is 0.16 × 2620 = 419.2.
        assertEquals(0.16f * (int) (width * 3.64f), subscribe.getY(), 0.01f);
        // The button is centred at 0.4 of the width, truncated; for 720 px, 360 − 288/2 = 216.
        assertEquals(width / 2 - (int) (width * 0.4f) / 2, subscribe.getX(), 0.01f);
        for (int id : new int[]{R.id.subscribeBtn1, R.id.restoreBtn1, R.id.subscribeBtn2, R.id.restoreBtn2}) {
            // All four subscribe and restore buttons stay disabled while subscriptions are
            // unsupported.
            assertFalse(subscriptions.getView().findViewById(id).isEnabled());
        }
    }

    /** Subscribe while signed out, OK on the info dialog, then the sign-in screen's result. */
    private void signIn(int resultCode, Intent result) throws Exception {
        subscribe();
        activity.getSupportFragmentManager().findFragmentByTag("dialogInfoMsg").getView()
                .findViewById(R.id.okBtn).performClick();
        // The OK tap must start the sign-in screen for result, carrying the AuthUI sign-in action.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AuthUI.ACTION_SIGN_IN, signIn.getAction());
        // Delivers the chosen code and intent as if the sign-in screen had finished.
        shadowOf(activity).receiveResult(signIn, resultCode, result);
        RunApp.idle(100);
    }

    @Test
    public void signedOutSubscribeAsksToSignInAndHandlesEachResult() throws Exception {
        showSubscriptions();
        subscribe();
        assertEquals("[Info, Please sign in before you subscribe., OK]", dialog().toString());

        // A cancel with no data reads as the user backing out; with an error extra, the toast
        // names the error instead.
        signIn(Activity.RESULT_CANCELED, null);
        assertEquals("Sign-in cancelled", ShadowToast.getTextOfLatestToast());
        signIn(Activity.RESULT_CANCELED, new Intent().putExtra(IdpResponse.EXTRA_ERROR, ErrorCodes.NO_NETWORK));
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        signIn(Activity.RESULT_CANCELED, new Intent().putExtra(IdpResponse.EXTRA_ERROR, ErrorCodes.UNKNOWN_ERROR));
        assertEquals("Unknown error", ShadowToast.getTextOfLatestToast());

        // RESULT_OK is enough to go on to the purchase, which ends in the SKU-not-found dialog.
        signIn(Activity.RESULT_OK, new Intent());
        assertEquals("[Error, SKU not found: com.quanevo.dominiapps.subscription, OK]", dialog().toString());
    }

    @Test
    public void theInfoDialogComesBackWhenTheActivityIsRecreated() throws Exception {
        showSubscriptions();
        subscribe();
        // The info dialog shown before recreation must come back with the same texts.
        controller.recreate();
        activity = (MainActivity) controller.get();
        RunApp.idle(100);
        assertEquals("[Info, Please sign in before you subscribe., OK]", dialog().toString());
    }

    @Test
    public void signedInSubscribeGoesStraightToThePurchase() throws Exception {
        showSubscriptions();
        // Signs a user in without the sign-in screen, so Subscribe skips the info dialog.
        FirebaseAuth.getInstance().setCurrentUserForTest(new FirebaseUser("user-subscribed"));
        subscribe();
        assertEquals("[Error, SKU not found: com.quanevo.dominiapps.subscription, OK]", dialog().toString());
    }
}
