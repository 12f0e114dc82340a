/*
 * ViewPager that swaps in a FixedSpeedScroller, so page changes animate for a duration taken from
 * resources. It never intercepts touch events from its children.
 */
package com.quanevo.dominiapps.viewElements;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.quanevo.dominiapps.R;

import java.lang.reflect.Field;

public class ViewPagerCustom extends ViewPager {

    private FixedSpeedScroller mScroller = null;
    /**
     * Overwritten in init by the view_pager_scroll_duration resource.
     */
    private int mScrollDuration = 500;

    public ViewPagerCustom(@NonNull Context context) {
        super(context);
        init();
    }

    public ViewPagerCustom(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Replaces ViewPager's private mScroller field by reflection with a decelerating
     * FixedSpeedScroller. Any exception, such as the field not existing, is swallowed, which
     * leaves the stock scroller in place and mScroller null.
     */
    private void init(){
        try {
            Class<?> viewPager = ViewPager.class;
            Field scroller = viewPager.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            mScrollDuration = this.getResources().getInteger(R.integer.view_pager_scroll_duration);
            mScroller = new FixedSpeedScroller(getContext(), new DecelerateInterpolator(), mScrollDuration);
            scroller.set(this, mScroller);
        } catch (Exception e) {

        }
    }

    /**
     * Does nothing when init failed and mScroller is null.
     */
    public void setScrollDuration(int duration) {
        if (mScroller != null) {
            mScroller.setScrollDuration(duration);
        }
    }

    /**
     * Returning false lets children receive every gesture first. The pager still gets touches
     * through onTouchEvent when no child consumes them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
