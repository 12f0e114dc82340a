/*
 * Shows a dimmed, dialog-like screen with an image loaded from a link held in a string resource
 * and a terms text built from HTML. Pressing OK records through ActivityHelper that the first
 * launch is done and closes only this screen. Cancel closes this activity and every one below it
 * in the task, so the app is left. MainActivity opens this screen when ActivityHelper reports a
 * first launch.
 */
package com.quanevo.dominiapps.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quanevo.dominiapps.R;
import com.quanevo.dominiapps.helperClasses.ActivityHelper;
import com.quanevo.dominiapps.helperClasses.MovementWithCheck;
import com.quanevo.dominiapps.helperClasses.PicassoHelper;

public class Advertisement extends Activity {

    private static String TAG = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_advertisement);

        TAG = getLocalClassName();

        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        // dimAmount 0.75 darkens the content behind the window by 75%; the value only takes effect
        // together with FLAG_DIM_BEHIND, which is added after it.
        layoutParams.dimAmount=0.75f;
        this.getWindow().setAttributes(layoutParams);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        final ImageView adImage = findViewById(R.id.advertisingImage);
        // Picasso shows the error drawable itself when a load fails; this catch only handles
        // exceptions thrown while the request is being built, which are logged and leave the view
        // without an image.
        try {
            PicassoHelper.get()
                    .load(getString(R.string.link_about_game_image))
                    .placeholder(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_empty_image))
                    .error(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_empty_image))
                    .resize(1080, 1920)
                    .into(adImage);
        } catch (Exception exception) {
            Log.e(TAG, "Exception: " + exception.getLocalizedMessage());
        }

        TextView description = findViewById(R.id.textView);
        // Sets a custom movement method so the text view reacts to taps on the links in the HTML
        // text.
        description.setMovementMethod(new MovementWithCheck());
        description.setText(Html.fromHtml(getResources().getString(R.string.token_accept_terms_and_privacy)));

        Button btnOk = findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.setWasFirstLaunch();
                finish();
            }
        });

        Button btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity closes this activity and all the activities below it that share
                // its affinity, so turning down the terms leaves the app.
                finishAffinity();
            }
        });
    }
}
