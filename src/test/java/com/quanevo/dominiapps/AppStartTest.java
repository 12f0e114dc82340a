/*
 * Checks a start of the app against the stub server's default data. The test launches the launcher
 * activity, waits until the pager has an adapter, then reads the bottom navigation titles and the
 * visible texts of each of the four tabs. Each tab is shown by tapping its navigation item through
 * AppTestBase.show.
 */
package com.quanevo.dominiapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Menu;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quanevo.dominiapps.activities.MainActivity;

import org.junit.Test;

import java.util.List;

import stubserver.RunApp;
import stubserver.StubServer;

public class AppStartTest extends AppTestBase {

    /** Started from the manifest against the stub server's own data, the four tabs fill. */
    @Test
    public void mainActivityShowsTheFourTabsFromTheStubData() throws Exception {
        // Unlike launchWith, this test leaves the first-launch flag untouched and serves the stub
        // server's default folder instead of a generated one.
        server = StubServer.start(StubServer.DEFAULT_DATA);
        launch();
        waitForList();

        Menu menu = ((BottomNavigationView) activity.findViewById(R.id.navigation)).getMenu();
        assertEquals("New Deals Top All", menu.getItem(0).getTitle() + " " + menu.getItem(1).getTitle()
                + " " + menu.getItem(2).getTitle() + " " + menu.getItem(3).getTitle());

        // RunApp.texts collects the visible texts of the tab's view in order, so headers such as
        // "#" appear next to captions.
        List<String> all = RunApp.texts(show(MainActivity.appTabs.ALL, R.id.all_games).getView());
        assertTrue(all.toString(), all.containsAll(java.util.Arrays.asList("#", "7 Seas", "Frozen Kingdom", "Lost Island")));
        assertTrue(all.toString(), !all.contains("Street Racer"));

        List<String> top = RunApp.texts(show(MainActivity.appTabs.TOP, R.id.top_games).getView());
        // The Top tab's first row must show the rank 1 and then its caption, so only the first two
        // texts are compared.
        assertEquals("[1, Mystery Manor]", top.subList(0, 2).toString());

        assertTrue(!RunApp.texts(show(MainActivity.appTabs.NEW, R.id.new_games).getView()).isEmpty());
        // For Deals the test only asks that the tab built a view, not that any deal runs.
        assertTrue(show(MainActivity.appTabs.DEALS, R.id.deals).getView() != null);
    }
}
