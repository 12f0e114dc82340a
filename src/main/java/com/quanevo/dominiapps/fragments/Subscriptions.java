/*
 * Shows a subscription offer: a tall background image sized to the screen, with two subscribe and
 * two restore buttons placed over it at fractions of the image size. All four buttons are enabled
 * only when the billing client reports subscription support. With a Firebase user signed in,
 * subscribe goes straight to the purchase. Otherwise an info dialog is shown with this fragment as
 * its completion callback, and onCompleteCallback starts FirebaseUI sign-in, whose result returns
 * through onActivityResult. There, success continues to the purchase and failure shows a toast.
 */
package com.quanevo.dominiapps.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.opengl.GLES10;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.quanevo.dominiapps.App;
import com.quanevo.dominiapps.R;
import com.quanevo.dominiapps.helperClasses.ActivityHelper;
import com.quanevo.dominiapps.helperClasses.DominiBillingClient;
import com.quanevo.dominiapps.helperClasses.PicassoHelper;
import com.quanevo.dominiapps.interfaces.OnCompleteCallback;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.ErrorCodes;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.Arrays;

public class Subscriptions extends Fragment implements OnCompleteCallback
{
    /**
     * Request code that links the sign-in activity started in onCompleteCallback to its result in
     * onActivityResult.
     */
    private static final int RC_SIGN_IN = 123;
    protected View v;

    private void onSubscribeBtnClicked()
    {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if( user == null )
        {
            ActivityHelper.showModalInfoDialog(R.string.token_auth_before_subscr, this );
        }
        else
        {
            DominiBillingClient.purchaseSubscription();
        }
    }

    public void onCompleteCallback()
    {
        // Offers Google, Facebook and email sign-in; the outcome comes back to onActivityResult
        // under RC_SIGN_IN.
        startActivityForResult(
                AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setAvailableProviders(Arrays.asList(new AuthUI.IdpConfig[]{
                                new AuthUI.IdpConfig.GoogleBuilder().build(),
                                new AuthUI.IdpConfig.FacebookBuilder().build(),
                                new AuthUI.IdpConfig.EmailBuilder().build()
                        }))
                        .build(),
                RC_SIGN_IN );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for any other request code get only the superclass handling.
        if( requestCode == RC_SIGN_IN )
        {
            IdpResponse response = IdpResponse.fromResultIntent( data );

            if( resultCode == Activity.RESULT_OK )
            {
               onAuthorizationSuccess( response );
            }
            else
            {
               onAuthorizationFail( response );
            }
        }
    }

    private void onAuthorizationSuccess( IdpResponse response )
    {
        // After a successful sign-in, the purchase the user asked for goes ahead without a second
        // tap.
        DominiBillingClient.purchaseSubscription();
    }

    private void onAuthorizationFail(IdpResponse response)
    {
        // Sign in failed. If response is null the user canceled the
        // sign-in flow using the back button. Otherwise check
        // response.getError().getErrorCode() and handle the error.
        if( response == null )
        {
            Toast.makeText( getContext(), getString(R.string.token_sign_in_cancelled),
                    Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Only a missing network gets its own message; every other error code shows the
            // generic one.
            if ( response.getError().getErrorCode() == ErrorCodes.NO_NETWORK )
            {
                Toast.makeText( getContext(), getString(R.string.token_error_internet_short),
                        Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText( getContext(), getString(R.string.token_unknown_error),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)
    {
        v = inflater.inflate(R.layout.fragment_subscriptions, container, false);

        // Read once per view creation and applied to the enabled state of all four buttons.
        boolean isSupported = DominiBillingClient.isSubscriptionsSupported();

        // ============================== Set image =================================
        ImageView imageView = v.findViewById( R.id.subscriptionsBack );

        String imageLink = getString( R.string.link_subscribe_img );

        Display display = App.getApp().getAppActivity().getWindowManager().getDefaultDisplay();
        Point displaySize = new Point();
        display.getSize(displaySize);

        int displayWidth = displaySize.x;
        float currWidth = (float)displayWidth;
        // For a 1080 px wide screen this gives 3931.2 px, which is under a 4096 limit, so no
        // capping happens.
        float currHeight = currWidth * 3.64f; // Image height-to-width ratio.
        int[] maxTextureArray = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureArray, 0);
        // The maximum GL texture size limits the decoded image height. When the query yields no
        // positive value, such as with no current GL context on this thread, 4096 is used.
        int max = maxTextureArray[0] > 0 ? maxTextureArray[0] : 4096;
        // Capping keeps the 3.64 ratio: a 1440 px screen would need 5241.6 px, so the height
        // becomes the limit of 4096 and the width about 1125 px.
        if( currHeight > (float)max )
        {
            currHeight = (float)max;
            currWidth = currHeight / 3.64f;
        }

        // From here displayWidth is the horizontal centre of the screen and is used to place the
        // buttons. Button sizes follow currWidth instead, and the two differ only once the image
        // has been capped.
        displayWidth /= 2;

        PicassoHelper.get()
                .load(imageLink)
                .placeholder(ContextCompat.getDrawable(v.getContext(),
                        R.drawable.ic_empty_image ))
                .error(ContextCompat.getDrawable(v.getContext(),
                        R.drawable.ic_empty_image ))
                .resize( (int)currWidth, (int)currHeight )
                .into( imageView );

        // With currWidth 1080, subscribe buttons are 432 x 129 px (432 / 3.34 truncated) and
        // restore buttons 216 x 43 px.
        int latestWidth = (int)((int)currWidth * 0.4f);
        int latestHeight = (int)(latestWidth / 3.34f);
        int restoreWidth = (int)(latestWidth * 0.5f);
        int restoreHeight = (int)(0.2f * restoreWidth);

        // ============== Set Subscribe button #1 ================
        Button subscribeBtn = v.findViewById(R.id.subscribeBtn1);
        subscribeBtn.setWidth( latestWidth );
        subscribeBtn.setHeight( latestHeight );
        // Centres the button on the screen: 540 - 432 / 2 = 324 px.
        float latestX = (int)(displayWidth - (float)latestWidth / 2.0f );
        subscribeBtn.setX(latestX);
        // Placed at 16% of the image height, about 629 px for a 3931 px image.
        subscribeBtn.setY(0.16f * (int)currHeight);
        // setTextSize takes scaled pixels, so 20% of the button's pixel height (25 for 129 px) is
        // used as an sp size.
        subscribeBtn.setTextSize((int)(latestHeight * 0.2f));
        subscribeBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onSubscribeBtnClicked();
            }
        });

        subscribeBtn.setEnabled( isSupported );

        // ============== Set Restore button #1 ================
        Button restoreBtn = v.findViewById(R.id.restoreBtn1);
        restoreBtn.setWidth( restoreWidth );
        restoreBtn.setHeight( restoreHeight );
        // At 1.4 times the screen centre, i.e. 70% of the screen width from the left edge (756 px
        // on a 1080 px screen); the second restore button uses the same X.
        restoreBtn.setX((int)(displayWidth * 1.4f));
        // Sits just below the first subscribe button, at 1.2 times its Y.
        restoreBtn.setY(subscribeBtn.getY() * 1.2f);
        restoreBtn.setEnabled( isSupported );

        // ============== Set Subscribe button #2 ================
        subscribeBtn = v.findViewById(R.id.subscribeBtn2);
        subscribeBtn.setWidth( latestWidth );
        subscribeBtn.setHeight( latestHeight );
        subscribeBtn.setX(latestX);
        // At 84.9% of the image height, with the same size, centring and text size as the first
        // subscribe button.
        subscribeBtn.setY((int)currHeight * 0.849f);
        subscribeBtn.setTextSize((int)(latestHeight * 0.2f));
        subscribeBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onSubscribeBtnClicked();
            }
        });

        subscribeBtn.setEnabled( isSupported );

        // ============== Set Restore button #2 ================
        restoreBtn = v.findViewById(R.id.restoreBtn2);
        restoreBtn.setWidth( restoreWidth );
        restoreBtn.setHeight( restoreHeight );
        restoreBtn.setX((int)(displayWidth * 1.4f));
        // At 1.039 times the second subscribe button's Y, so about 3337 px becomes about 3468 px.
        restoreBtn.setY(subscribeBtn.getY() * 1.039f);
        restoreBtn.setEnabled( isSupported );

        return v;
    }
}
