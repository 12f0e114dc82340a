// Stand-in for the coverflow library's container (see CoverFlow): a FrameLayout around the
// ViewPager that its layout gives it, drawing the neighbouring pages beside the centred one.
package me.crosswall.lib.coverflow.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

public class PagerContainer extends FrameLayout {

    private ViewPager mPager;

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPager = (ViewPager) getChildAt(0);
        mPager.setClipChildren(false);
    }

    /** With overlap, each page draws past the pager's bounds over its neighbours. */
    public void setOverlapEnabled(boolean overlapEnabled) {
        mPager.setClipToPadding(!overlapEnabled);
        mPager.setClipChildren(!overlapEnabled);
    }

    public ViewPager getViewPager() {
        return mPager;
    }
}
