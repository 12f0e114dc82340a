// Stand-in for the coverflow library, which no registry here serves: sets the ViewPager's page
// margin and scales each page down by its distance from the centre.
package me.crosswall.lib.coverflow;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CoverFlow {

    public static class Builder {
        private ViewPager mViewPager;
        private float mScale;
        private float mPagerMargin;
        private float mSpaceSize;

        public Builder with(ViewPager viewPager) {
            mViewPager = viewPager;
            return this;
        }

        public Builder scale(float scale) {
            mScale = scale;
            return this;
        }

        public Builder pagerMargin(float pagerMargin) {
            mPagerMargin = pagerMargin;
            return this;
        }

        public Builder spaceSize(float spaceSize) {
            mSpaceSize = spaceSize;
            return this;
        }

        public CoverFlow build() {
            final float scale = mScale;
            final float spaceSize = mSpaceSize;
            mViewPager.setPageMargin((int) mPagerMargin);
            mViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    // position is 0 for the centred page and -1 or 1 for its neighbours.
                    float factor = 1 - scale * Math.min(1f, Math.abs(position));
                    page.setScaleX(factor);
                    page.setScaleY(factor);
                    page.setTranslationX(-position * spaceSize);
                }
            });
            return new CoverFlow();
        }
    }
}
