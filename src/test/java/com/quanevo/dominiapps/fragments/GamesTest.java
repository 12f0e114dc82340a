/*
 * Exercises the Games fragment inside MainActivity. showGames builds five games, commits the
 * fragment into blankFragment and pumps the main looper while calling computeScroll by hand, so
 * the carousel's timed jumps and smooth scrolls actually progress. order reads the static
 * Games.myModels as a string of digits, one per game, so it shows how the list has rotated. The
 * tests check the carousel page, the rows, the rotation after timer ticks and swipes, and the
 * number of pages after the activity is recreated.
 */
package com.quanevo.dominiapps.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quanevo.dominiapps.AppTestBase;
import com.quanevo.dominiapps.R;
import com.quanevo.dominiapps.activities.MainActivity;
import com.quanevo.dominiapps.models.GameModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import stubserver.RunApp;

public class GamesTest extends AppTestBase {

    private Games games;

    /** Shows Games and lets its first jump to the middle page run for settleMillis. */
    private Games showGames(long settleMillis) throws Exception {
        launchWith();
        List<GameModel> models = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Listed oldest first; game 2 alone has a running deal.
            models.add(model(game("com.quanevo.g" + i, "Game " + i, i + 1, i - 10, "20", -1, i == 2 ? 1 : -0.5, "")));
        }
        games = new Games();
        games.setModels(models);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.blankFragment, games).commitNow();
        // Lets the work posted by the commit run before frames start moving the carousel.
        RunApp.idle(20);
        frames(settleMillis);
        return games;
    }

    private static String order() {
        StringBuilder result = new StringBuilder();
        for (GameModel model : Games.myModels) {
            // Index 5 is the digit after "Game ", so "12340" lists Game 1 first and Game 0 last;
            // being static, the list reflects the current fragment's rotation.
            result.append(model.getGameCaption().charAt(5));
        }
        return result.toString();
    }

    private ViewPager carousel() {
        return games.getView().findViewById(R.id.carousel_pager);
    }

    /** Robolectric draws no frames, and the pager's smooth scroll moves only as they are drawn. */
    private void frames(long millis) throws Exception {
        // Runs on wall-clock time, advancing the scroll by hand and then idling 16 ms, about one
        // 60 Hz frame, until the time is used up.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            carousel().computeScroll();
            RunApp.idle(16);
        }
    }

    private void swipeTo(int page) throws Exception {
        carousel().setCurrentItem(page, true);
        // 800 ms of frames let the smooth scroll land and the page-change handling run.
        frames(800);
    }

    @Test
    public void carouselAndRowsShowTheGamesAndACardOpensTheStore() throws Exception {
        showGames(1000);
        // Page 2 is the middle of five pages, where the first jump lands.
        assertEquals(2, carousel().getCurrentItem());

        RecyclerView newest = games.getView().findViewById(R.id.new_games_view);
        assertEquals("[Game 4, Hidden object, -20%]", RunApp.texts(newest.getChildAt(0)).toString());
        // Only game 2 has a running deal, so the deals row holds one card.
        assertEquals(1, ((RecyclerView) games.getView().findViewById(R.id.deals_view)).getAdapter().getItemCount());
        RecyclerView recommended = games.getView().findViewById(R.id.recommended_view);
        assertEquals("Game 0", RunApp.texts(recommended.getChildAt(0)).get(0));

        newest.getChildAt(0).performClick();
        // The tap starts an activity whose data carries the tapped game's package as the apn query
        // parameter.
        assertEquals("com.quanevo.g4", shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("apn"));
    }

    @Test
    public void carouselAdvancesOnItsTimerUntilPaused() throws Exception {
        showGames(1000);
        // 3.8 s of timer time gives one step: the list rotates one place and the pager is put back
        // on page 2.
        frames(3800);
        assertEquals("12340", order());
        assertEquals(2, carousel().getCurrentItem());

        games.onPause();
        // After onPause the same 3.8 s changes nothing, so pausing stops the timer.
        frames(3800);
        assertEquals("12340", order());
    }

    @Test
    public void aSwipeEitherWayRotatesTheListBackToTheMiddle() throws Exception {
        // The first swipe comes before the jump to the middle page has settled.
        showGames(0);
        // With the timer halted, only the swipes below can move the list.
        games.stopCarouselScroll();
        swipeTo(3);
        assertEquals("12340", order());
        assertEquals(2, carousel().getCurrentItem());

        // Going to page 0 from the middle turns "12340" into "40123", a rotation of one place the
        // other way, and again the pager returns to page 2.
        swipeTo(0);
        assertEquals("40123", order());
        assertEquals(2, carousel().getCurrentItem());
    }

    @Test
    public void cardsKeepTheirGamesWhenTheActivityIsRecreated() throws Exception {
        showGames(1000);
        controller.recreate();
        activity = (MainActivity) controller.get();
        RunApp.idle(100);
        games = (Games) activity.getSupportFragmentManager().findFragmentById(R.id.blankFragment);
        // After recreation the Games fragment is looked up again and must still have five carousel
        // pages.
        assertEquals(5, carousel().getChildCount());
    }
}
