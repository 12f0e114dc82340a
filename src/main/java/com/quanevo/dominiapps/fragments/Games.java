/*
 * Shows a games screen with a cover-flow carousel and three horizontal lists, all fed from one
 * static model list. The carousel imitates endless scrolling. It opens on the middle item, and
 * whenever a scroll settles off the middle, the shared list is rotated and the pager rebuilt so
 * the chosen item sits at the middle again. While the fragment is resumed, a self-rescheduling
 * timer advances the carousel one page at a time, and onPause cancels it. mCrtPosition, updated on
 * page selection, and mPrevPosition, the last settled position, drive the rotation.
 */
package com.quanevo.dominiapps.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quanevo.dominiapps.App;
import com.quanevo.dominiapps.R;
import com.quanevo.dominiapps.adapters.DealsAdapter;
import com.quanevo.dominiapps.adapters.NewGamesAdapter;
import com.quanevo.dominiapps.adapters.RecommendedGamesAdapter;
import com.quanevo.dominiapps.decorators.MarginItemDecorator;
import com.quanevo.dominiapps.models.GameModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.crosswall.lib.coverflow.CoverFlow;
import me.crosswall.lib.coverflow.core.PagerContainer;

public class Games extends Fragment
{
    /**
     * Static, so it outlives any single fragment and is shared by every instance. The same list is
     * handed to the pager adapter and the three list adapters, and the carousel rotation reorders
     * it in place.
     */
    protected static List<GameModel> myModels = new ArrayList<>();
    private MyFragmentPagerAdapter mMyFragmentPagerAdapter = null;
    private ViewPager mViewPager = null;
    protected View v;
    private int mPrevPosition = 0;
    private int mCrtPosition = 0;
    private Timer mTimer = null;
    /**
     * Largest horizontal pull in pixels applied by the page transformer; set from 180 dp in
     * createCarouselView.
     */
    private int maxTranslateOffsetX;

    /**
     * Holds the most recently created instance; getInstance returns null until some instance's
     * onCreate has run.
     */
    private static Games mInstance = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mInstance = this;
    }

    public static Games getInstance()
    {
        return mInstance;
    }

    public void setModels( final List<GameModel> models )
    {
        // Copies the given list, so later changes to the caller's list do not reach the carousel.
        // A non-empty list also makes onCreateView skip restoring from saved state.
        myModels = new ArrayList<>(models);
    }

    private int dp2px(Context ctx, float dpValue)
    {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: at density 1.5, 15 dp gives 22.5 + 0.5 = 23.0, so 23 px.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Saved instance state is used only when nothing was supplied through setModels or kept
        // from an earlier view.
        if (myModels.isEmpty())
        {
            myModels = GameModel.loadInstanteState(savedInstanceState);
        }

        v = inflater.inflate(R.layout.fragment_games, container, false);

        // createCarouselView must run first because it assigns the mViewPager that
        // delayedExecution uses.
        createCarouselView(v);
        createNewGamesView(v);
        createDealsView(v);
        createRecommendedGamesView(v);

        // Posted to the view so the jump to the middle page runs on a later UI pass, after the
        // view has been returned and attached.
        v.post( new Runnable()
        {
            @Override
            public void run()
            {
                delayedExecution();
            }
        } );

        return v;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Restarts from a full delay. startCarouselScroll cancels any running timer first, so
        // overlapping with the start made in delayedExecution still leaves only one pending tick.
        startCarouselScroll();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        stopCarouselScroll();
    }

    private void delayedExecution()
    {
        // With 5 models this selects index 2, the index the idle handler treats as the centre.
        mViewPager.setCurrentItem(myModels.size() / 2);
        // The rotation on idle measures each step from here, whether or not this jump settles.
        mPrevPosition = myModels.size() / 2;
        startCarouselScroll();
    }

    private void startCarouselScroll()
    {
        int timerDelay = getResources().getInteger(R.integer.carousel_change_delay);

        // Cancelling first keeps at most one pending tick. Each tick calls this method again,
        // giving a chain of one-shot timers rather than a fixed-rate schedule.
        stopCarouselScroll();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // The timer fires on its own background thread, so paging is handed to the UI
                // thread through the app's activity.
                App.getApp().getAppActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // A tick posted just before onPause must not start the next one.
                        if (!isResumed())
                        {
                            return;
                        }

                        // Moves one page ahead with animation. When that scroll settles, the idle
                        // handler rotates the list so the new page returns to the centre index.
                        mViewPager.setCurrentItem( mCrtPosition + 1, true );
                        startCarouselScroll();
                    }
                });
            }
        }, timerDelay);
    }

    public void stopCarouselScroll()
    {
        // mTimer stays non-null after cancelling; cancelling an already cancelled Timer has no
        // further effect, so repeated calls do nothing more.
        if( mTimer != null )
        {
            mTimer.cancel();
        }
    }

    public View getView()
    {
        return v;
    }

    private void createNewGamesView(View theView)
    {
        // The deals and recommended lists repeat these three steps: margin decoration, horizontal
        // linear layout, and an adapter over myModels.
        RecyclerView rv = theView.findViewById(R.id.new_games_view);
        rv.addItemDecoration( new MarginItemDecorator(10) );

        NewGamesAdapter adapter = new NewGamesAdapter(myModels);
        rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(adapter);
    }

    private void createDealsView(View theView)
    {
        RecyclerView rv = theView.findViewById(R.id.deals_view);
        rv.addItemDecoration( new MarginItemDecorator(10) );

        DealsAdapter adapter = new DealsAdapter(myModels);
        rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(adapter);
    }

    private void createRecommendedGamesView(View theView)
    {
        RecyclerView rv = theView.findViewById(R.id.recommended_view);
        rv.addItemDecoration( new MarginItemDecorator(10) );

        RecommendedGamesAdapter adapter = new RecommendedGamesAdapter(myModels);
        rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(adapter);
    }

    private void createCarouselView(View theView)
    {
        PagerContainer mContainer = theView.findViewById(R.id.pager_container);
        mContainer.setOverlapEnabled(true);

        mViewPager = mContainer.getViewPager();
        mMyFragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager());

        // Keeps every page attached to the pager, not just the neighbours of the current one.
        mViewPager.setOffscreenPageLimit(mMyFragmentPagerAdapter.getCount());
        mViewPager.setAdapter(mMyFragmentPagerAdapter);

        new CoverFlow.Builder()
                .with(mViewPager)
                .scale(0.3f)
                .pagerMargin( getResources().getDimensionPixelSize(R.dimen.overlap_pager_margin) )
                .spaceSize(0f)
                .build();

        maxTranslateOffsetX = dp2px( App.getApp().getApplicationContext(), 180);
        mViewPager.setPageTransformer(true, new ViewPager.PageTransformer()
        {
            @Override
            public void transformPage(@NonNull View view, float position)
            {
                ViewPager viewPager = ((ViewPager) view.getParent());

                int viewPagerWidth = viewPager.getMeasuredWidth();

                float pagerScrollX = viewPager.getScrollX();
                float currentPageLeft = (float)view.getLeft();
                int currentPageWidth = view.getMeasuredWidth();

                float currentPageCenter = currentPageLeft + (float)(currentPageWidth / 2);
                float pagerHalfWidth = (viewPagerWidth / 2);
                float shiftedCp = currentPageCenter - pagerScrollX - pagerHalfWidth;
                // Normalised offset of the page centre from the pager centre. Example: a 1000 px
                // pager with a page centred 500 px to its right gives 500 * 0.4 / 1000 = 0.2. The
                // page is then scaled to 0.8 and shifted by -0.2 * maxTranslateOffsetX, which is
                // -72 px at 360 px, toward the centre.
                float possibleTranslationToCenter = shiftedCp * 0.4f / viewPagerWidth;

                float scaleFactor = 1 - Math.abs(possibleTranslationToCenter);

                // Pages 2.5 or more pager widths from centre would get a zero or negative factor.
                // They are skipped and keep whatever scale they last had.
                if( scaleFactor > 0 )
                {
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

                view.setTranslationX( -maxTranslateOffsetX * possibleTranslationToCenter );
                }
            }

        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected( int newPos )
            {
                // Read both by the auto-scroll tick and by the idle handler below.
                mCrtPosition = newPos;
            }

            @Override
            public void onPageScrolled(int position,
                                       float positionOffset,
                                       int positionOffsetPixels)
            {

            }

            @Override
            public void onPageScrollStateChanged(int state )
            {
                // With fewer than three models no rotation happens, and the carousel behaves as a
                // plain bounded pager.
                if( myModels.size() < 3 )
                {
                    return;
                }

                if( state == ViewPager.SCROLL_STATE_IDLE )
                {
                    int endPos = myModels.size() - 1;

                    // Already on the middle item, so nothing is rotated and only the position is
                    // recorded.
                    if( mCrtPosition == myModels.size() / 2 )
                    {
                        mPrevPosition = mCrtPosition;
                        return;
                    }
                    else if (mCrtPosition > mPrevPosition)
                    {
                        // dragging left
                        int deltaPos = mCrtPosition - mPrevPosition;
                        // Moves the first deltaPos models to the end; after remove(0), add at
                        // endPos appends. Example: [A B C D E] with prev 2 (C) and current 3 (D)
                        // becomes [B C D E A], and index 2 now shows D.
                        for (int i = 0; i < deltaPos; ++i )
                        {
                            GameModel theModel = myModels.get(0);
                            myModels.remove(0);
                            myModels.add( endPos, theModel );
                        }

                        // Setting the same adapter again makes the pager drop its pages and
                        // rebuild them from getItem in the rotated order. setCurrentItem then
                        // returns, without animation, to the previous index, which now holds the
                        // chosen model.
                        mViewPager.setAdapter(mMyFragmentPagerAdapter);
                        mViewPager.setCurrentItem( mCrtPosition - deltaPos );
                    }
                    else if (mCrtPosition < mPrevPosition)
                    {
                        // dragging right
                        int deltaPos = mPrevPosition - mCrtPosition;
                        // Mirror case: the last deltaPos models move to the front. [A B C D E]
                        // with prev 2 and current 1 (B) becomes [E A B C D], and index 2 now shows
                        // B.
                        for (int i = 0; i < deltaPos; ++i )
                        {
                            GameModel theModel = myModels.get( endPos );
                            myModels.remove( endPos );
                            myModels.add( 0, theModel );
                        }

                        mViewPager.setAdapter(mMyFragmentPagerAdapter);
                        mViewPager.setCurrentItem( mCrtPosition + deltaPos );
                    }

                    // Becomes the baseline for the next settled scroll. The setCurrentItem calls
                    // above may already have changed mCrtPosition through onPageSelected.
                    mPrevPosition = mCrtPosition;
                }
            }
        });
    }

    private class MyFragmentPagerAdapter extends FragmentStatePagerAdapter
    {
        public MyFragmentPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            // Creates a fresh page fragment from the model now at this position, so after a
            // rotation the same index shows a different model.
            return CarouselFragment.newInstance( myModels.get(position)  );
        }

        @Override
        public int getCount()
        {
            return myModels.size();
        }
    }
}
