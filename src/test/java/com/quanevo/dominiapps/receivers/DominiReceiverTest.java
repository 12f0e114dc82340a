/*
 * Checks DominiReceiver's handling of the install referrer broadcast: the referrer query is
 * rewritten, saved under "referrer" in the referrer_values preferences, and appended to later
 * store links from the All tab. The first test sends the broadcast through the app, so delivery
 * goes through the receiver's registration; the second calls onReceive directly.
 */
package com.quanevo.dominiapps.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevo.dominiapps.App;
import com.quanevo.dominiapps.AppTestBase;
import com.quanevo.dominiapps.R;
import com.quanevo.dominiapps.activities.MainActivity;

import org.junit.Test;

import stubserver.RunApp;

public class DominiReceiverTest extends AppTestBase {

    private static Intent referrer(String query) {
        return new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", query);
    }

    private static String stored() {
        return App.getApp().getSharedPreferences("referrer_values", Context.MODE_PRIVATE).getString("referrer", null);
    }

    @Test
    public void theInstallReferrerIsStoredAndCarriedByStoreLinks() throws Exception {
        launchWith(game("com.quanevo.alpha", "Alpha Quest", 1, -1, "0", -2, -1, ""));
        App.getApp().sendBroadcast(referrer("utm_source=x&utm_medium=y"));
        RunApp.idle(100);
        // utm_source=x becomes dominiapps and utm_medium is kept, and the leading & lets the
        // string be appended to a link query.
        assertEquals("&utm_source=dominiapps&utm_medium=y", stored());

        RecyclerView list = (RecyclerView) show(MainActivity.appTabs.ALL, R.id.all_games).getView();
        // Child 1 is the row whose click opens alpha, as the link's id shows.
        list.getChildAt(1).performClick();
        String link = shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("link");
        // The stored referrer follows the package id unchanged in the store link nested in the
        // started intent's data.
        assertTrue(link, link.endsWith("?id=com.quanevo.alpha&utm_source=dominiapps&utm_medium=y"));
    }

    @Test
    public void utmSourceIsRewrittenOnceAndNotAddedWhenMissing() {
        DominiReceiver receiver = new DominiReceiver();
        // With two utm_source pairs, the first is rewritten and the second dropped, leaving one
        // source.
        receiver.onReceive(App.getApp(), referrer("utm_source=a&utm_medium=y&utm_source=b"));
        assertEquals("&utm_source=dominiapps&utm_medium=y", stored());

        // Without utm_source nothing is added, and the query is stored as given behind a leading
        // &.
        receiver.onReceive(App.getApp(), referrer("utm_medium=z&utm_campaign=c"));
        assertEquals("&utm_medium=z&utm_campaign=c", stored());
    }
}
