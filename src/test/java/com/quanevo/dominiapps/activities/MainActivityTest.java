/*
 * Drives MainActivity against the stub server with a small fixed game list and checks what each
 * tab, the connection check, row clicks, analytics events, the first-launch terms screen and
 * search do. Most tests start through launchWith, which marks the first launch as done. Tabs are
 * shown by tapping their navigation items, and the assertions read the texts those views lay out.
 * Events come from the recording backend that AppTestBase adds.
 */
package com.quanevo.dominiapps.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevo.dominiapps.AppTestBase;
import com.quanevo.dominiapps.R;
import com.quanevo.dominiapps.fragments.ErrorLoading;
import com.quanevo.dominiapps.helperClasses.ActivityHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;

import stubserver.RunApp;
import stubserver.StubServer;

/**
 * The tall screen lets each list lay out all its rows at once, so RunApp.texts and row(), which
 * only look at attached child views, see every game.
 */
@Config(qualifiers = "w360dp-h1400dp")
public class MainActivityTest extends AppTestBase {

    /**
     * Arguments are package, caption, number, date, discount, start and end in days from now, and
     * custom text. Alpha's deal runs from -2 to 5.5 days and Beta's ends in half a day. Gamma's
     * deal and the empty-caption game's deal have already ended, while Delta's and 9 Lives' run
     * until day 9.
     */
    private static final String[] GAMES = {
            game("com.quanevo.alpha", "Alpha Quest", 2, -1, "25", -2, 5.5, ""),
            game("com.quanevo.beta", "Beta Isle", 1, -10, "0", -1, 0.5, ""),
            game("com.quanevo.gamma", "Gamma", 0, -200, "40", -30, -1, ""),
            game("com.other.delta", "Delta Racer", 3, -2, "10", -1, 9, ""),
            game("com.quanevo.empty", "", 4, -3, "10", -30, -1, ""),
            game("com.quanevo.nine", "9 Lives", 3, -400, "15", -1, 9, "Spring sale")};

    private Fragment blank() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.blankFragment);
    }

    /**
     * Searches only the rows the RecyclerView currently has as children and fails the test when
     * none shows the caption.
     */
    private static View row(View list, String caption) {
        RecyclerView recyclerView = (RecyclerView) list;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            if (RunApp.texts(recyclerView.getChildAt(i)).contains(caption)) {
                return recyclerView.getChildAt(i);
            }
        }
        throw new AssertionError(caption + " is not shown");
    }

    @Test
    public void connectionCheckShowsTheErrorAndRetriesUntilTheServerAnswers() throws Exception {
        // The data folder is written but no server is started yet, so the app's first requests
        // find nothing listening.
        Path data = data(GAMES);
        ActivityHelper.setWasFirstLaunch();
        launch();
        RunApp.waitFor(() -> blank() instanceof ErrorLoading && blank().isVisible(), 10000);
        assertNull(pager().getAdapter());

        // The list arrives after the server starts without a relaunch, so the activity must keep
        // checking; once it loads, the error fragment is removed from blankFragment.
        server = StubServer.start(data);
        waitForList();
        assertNull(blank());
    }

    @Test
    public void anErrorStatusFromTheListServerShowsTheError() throws Exception {
        Path data = data(GAMES);
        // Without games.json the stub server has no list to serve, and the request ends in the
        // same ErrorLoading screen with no pager adapter.
        Files.delete(data.resolve("games.json"));
        server = StubServer.start(data);
        ActivityHelper.setWasFirstLaunch();
        launch();
        RunApp.waitFor(() -> blank() instanceof ErrorLoading && blank().isVisible(), 10000);
        assertNull(pager().getAdapter());
    }

    @Test
    public void tabsFollowTheirRules() throws Exception {
        launchWith(GAMES);

        // New is ordered by date, newest first: Alpha at -1 days, then Beta, Gamma and 9 Lives.
        // Delta and the empty-caption game are expected nowhere in it. Alpha's row shows "On sale
        // now -25%" instead of its caption, and a discount of "0" is shown as "On sale now!".
        assertEquals("[On sale now -25%, Beta Isle, On sale now!, Gamma, 9 Lives, -15%]",
                RunApp.texts(show(MainActivity.appTabs.NEW, R.id.new_games).getView()).toString());
        // Top is ordered by number, and the empty-caption game appears only as its rank 4. Gamma,
        // with number 0, and Delta are left out.
        assertEquals("[1, Beta Isle, On sale now!, 2, Alpha Quest, -25%, 3, 9 Lives, -15%, 4]",
                RunApp.texts(show(MainActivity.appTabs.TOP, R.id.top_games).getView()).toString());
        // All groups captions under letter headers, with a caption that starts with a digit under
        // "#". Gamma's ended deal shows no label.
        assertEquals("[#, 9 Lives, -15%, A, Alpha Quest, -25%, B, Beta Isle, On sale now!, G, Gamma]",
                RunApp.texts(show(MainActivity.appTabs.ALL, R.id.all_games).getView()).toString());

        View deals = show(MainActivity.appTabs.DEALS, R.id.deals).getView();
        // Only deals between their start and end appear, and Delta is absent. An end 5.5 days away
        // reads "Expires in 5 days" and one half a day away reads "Expires today". 9 Lives shows
        // its custom text instead of an expiry line.
        assertEquals("[9 Lives, -15%, Spring sale, Alpha Quest, -25%, Expires in 5 days, Beta Isle, On sale now!, Expires today]",
                RunApp.texts(deals).toString());
        assertEquals(View.INVISIBLE, deals.findViewById(R.id.noDealsLayout).getVisibility());
    }

    @Test
    public void dealsTabShowsTheNoDealsLayoutWhenNoDealRuns() throws Exception {
        // The one deal ended a day ago, so the grid holds nothing and the empty-state layout
        // replaces the INVISIBLE one seen above.
        launchWith(game("com.quanevo.gamma", "Gamma", 1, -20, "40", -30, -1, ""));
        View deals = show(MainActivity.appTabs.DEALS, R.id.deals).getView();
        assertEquals(0, ((GridView) deals.findViewById(R.id.content_grid)).getCount());
        assertEquals(View.VISIBLE, deals.findViewById(R.id.noDealsLayout).getVisibility());
    }

    @Test
    public void bottomNavigationShowsThePageAndReportsTheScreen() throws Exception {
        launchWith(GAMES);
        show(MainActivity.appTabs.TOP, R.id.top_games);
        assertEquals(MainActivity.appTabs.TOP.ordinal(), pager().getCurrentItem());
        // The recorder stores each event as its name, a space and the parameter map's toString.
        assertTrue(events.toString(), events.contains("CurrentScreen {name=top_games}"));
    }

    @Test
    public void tappingAGameOpensItsStoreLinkWithTheReferrer() throws Exception {
        launchWith(GAMES);
        row(show(MainActivity.appTabs.ALL, R.id.all_games).getView(), "Alpha Quest").performClick();

        assertTrue(events.toString(), events.contains("openMarket {market=google, pkgName=com.quanevo.alpha}"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("dominiapps.page.link", intent.getData().getHost());
        assertEquals("com.quanevo.alpha", intent.getData().getQueryParameter("apn"));
        // The store link inside the dynamic link must carry the package as id plus the five utm
        // values.
        assertTrue(intent.getData().getQueryParameter("link"), intent.getData().getQueryParameter("link").endsWith(
                "?id=com.quanevo.alpha&utm_source=dominiapps&utm_medium=testchannel&utm_campaign=testname"
                        + "&utm_term=testwrd&utm_content=testcontent"));
    }

    @Test
    public void scrollingReportsEachGameOnce() throws Exception {
        // All three deals ended long ago, so the rows carry no sale labels and only the viewed
        // reports are under test.
        launchWith(game("com.quanevo.seen1", "Seen One", 1, -1, "0", -9, -8, ""),
                game("com.quanevo.seen2", "Seen Two", 2, -1, "0", -9, -8, ""),
                game("com.quanevo.seen3", "Seen Three", 3, -1, "0", -9, -8, ""));
        RecyclerView list = (RecyclerView) show(MainActivity.appTabs.TOP, R.id.top_games).getView();
        // Scrolling down and back by 10 pixels makes the same rows show a second time. The
        // distinct count must still equal the total, so no game is reported twice.
        list.scrollBy(0, 10);
        list.scrollBy(0, -10);
        RunApp.idle(200);

        List<String> viewed = events("itemViewed");
        assertTrue(viewed.toString(), viewed.contains("itemViewed {pkgName=com.quanevo.seen1}"));
        assertEquals(viewed.toString(), new HashSet<>(viewed).size(), viewed.size());
    }

    @Test
    public void aRecycledRowShowsAndOpensTheGameWithoutAnIcon() throws Exception {
        // Plain's icon URL is emptied, the same value that marks a letter header in GameModel, yet
        // Plain must still behave as a game row.
        launchWith(game("com.quanevo.alpha", "Alpha Quest", 1, -1, "25", -2, 5.5, ""),
                game("com.quanevo.plain", "Plain", 2, -1, "0", -9, -8, "")
                        .replace("https://studio.example/com.quanevo.plain.png", ""));
        RecyclerView list = (RecyclerView) show(MainActivity.appTabs.TOP, R.id.top_games).getView();
        RecyclerView.Adapter adapter = list.getAdapter();
        // One holder is bound first to Alpha, whose deal is running, and then to Plain. This
        // checks that the second bind resets the number, hides the deal button and rewires the
        // click to Plain's package.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(1));
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);

        assertEquals("2", ((TextView) holder.itemView.findViewById(R.id.number_list_top)).getText().toString());
        assertEquals(View.INVISIBLE, holder.itemView.findViewById(R.id.deal_button).getVisibility());
        holder.itemView.performClick();
        assertEquals("com.quanevo.plain", shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("apn"));
    }

    @Test
    public void aLaterLayoutPassDoesNotLoadThePosterAgain() throws Exception {
        launchWith(GAMES);
        RecyclerView list = (RecyclerView) show(MainActivity.appTabs.NEW, R.id.new_games).getView();
        ImageView poster = list.getChildAt(0).findViewById(R.id.item_game_image);
        // A red drawable stands in for a finished image load. After another layout pass it must
        // still be the same object, so layout does not start a new load.
        ColorDrawable loaded = new ColorDrawable(Color.RED);
        poster.setImageDrawable(loaded);
        list.requestLayout();
        RunApp.idle(100);
        assertSame(loaded, poster.getDrawable());
    }

    @Test
    public void firstLaunchShowsTheTermsUntilOkIsTapped() throws Exception {
        // The first-launch flag is not set here, so once the list loads the next started activity
        // must be the terms screen.
        server = StubServer.start(data(GAMES));
        launch();
        waitForList();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Advertisement.class.getName(), next.getComponent().getClassName());

        Activity terms = Robolectric.buildActivity(Advertisement.class, next).setup().get();
        assertNotNull(((ImageView) terms.findViewById(R.id.advertisingImage)).getDrawable());
        TextView text = terms.findViewById(R.id.textView);
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals("https://studio.example/terms-and-conditions/", links[0].getURL());
        // The terms text carries two link spans, and the first must lead to the terms page.
        assertEquals(2, links.length);

        terms.findViewById(R.id.btnOk).performClick();
        assertTrue(terms.isFinishing());
        // Tapping Ok both finishes the screen and records that the first launch is over.
        assertFalse(ActivityHelper.isFirstLaunch());

        // A second instance built from the same intent checks that Cancel also finishes the
        // screen.
        Activity declined = Robolectric.buildActivity(Advertisement.class, next).setup().get();
        declined.findViewById(R.id.btnCancel).performClick();
        assertTrue(declined.isFinishing());
    }

    @Test
    public void searchFiltersTheListOnShowAndEmptyTextRestoresIt() throws Exception {
        launchWith(GAMES);
        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.app_bar)).getMenu()
                .findItem(R.id.app_bar_search).getActionView();

        RecyclerView all = (RecyclerView) show(MainActivity.appTabs.ALL, R.id.all_games).getView();
        search.setQuery("ISLE", false);
        // The match ignores case: "ISLE" leaves only Beta Isle and drops the letter headers too.
        assertEquals(1, all.getAdapter().getItemCount());
        search.setQuery("", false);
        // An empty query restores the full All list of 8 items: four games plus the headers "#",
        // A, B and G.
        assertEquals(8, all.getAdapter().getItemCount());

        GridView deals = show(MainActivity.appTabs.DEALS, R.id.deals).getView().findViewById(R.id.content_grid);
        search.setQuery("alpha", false);
        // After the same kind of query on the Deals tab, the grid is expected to count all three
        // running deals.
        assertEquals(3, deals.getCount());
    }
}
