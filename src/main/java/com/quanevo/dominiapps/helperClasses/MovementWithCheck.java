/*
 * Link movement method for TextViews that catches any exception thrown while a link touch is
 * handled, shows a short toast instead, and reports the event as consumed so the touch goes no
 * further.
 */
package com.quanevo.dominiapps.helperClasses;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevo.dominiapps.App;

public class MovementWithCheck extends LinkMovementMethod {

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        try {
            return super.onTouchEvent(widget, buffer, event);
        }
        catch (Exception e)
        {
            Toast.makeText(App.getApp().getApplicationContext(), "Could not load link", Toast.LENGTH_SHORT).show();
            return true;
        }
    }
}
