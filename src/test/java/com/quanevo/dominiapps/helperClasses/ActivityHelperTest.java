/*
 * Checks ActivityHelper's deal rules on single GameModels built by deal, which varies the
 * discount, the start and end day offsets and the custom text. The tests read the offsets as days
 * from now: -1 to 1 is a deal running now, 1 to 2 one not yet started, and -2 to -1 one already
 * over.
 */
package com.quanevo.dominiapps.helperClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.quanevo.dominiapps.AppTestBase;
import com.quanevo.dominiapps.models.GameModel;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class ActivityHelperTest extends AppTestBase {

    private static GameModel deal(String discount, double startDays, double endDays, String customText) {
        return model(game("com.quanevo.deal", "Deal", 1, -1, discount, startDays, endDays, customText));
    }

    @Test
    public void aDealIsActiveOnlyBetweenItsStartAndEnd() {
        assertTrue(ActivityHelper.isDealActive(deal("10", -1, 1, "")));
        assertFalse(ActivityHelper.isDealActive(deal("10", 1, 2, "")));
        assertFalse(ActivityHelper.isDealActive(deal("10", -2, -1, "")));
    }

    @Test
    public void discountTextShowsThePercentOrOnSaleNowAtZero() {
        assertEquals("-25%", ActivityHelper.getDiscountText(deal("25", -1, 1, "")));
        // A discount of "0" shows the sale text instead of -0%.
        assertEquals("On sale now!", ActivityHelper.getDiscountText(deal("0", -1, 1, "")));
    }

    @Test
    public void expiryTextCountsWholeDaysSaysTodayBelowTwoAndPrefersCustomText() {
        // 3.5 days left shows "3 days", so the fraction is dropped.
        assertEquals("Expires in <font color=#FF0000>3 days</font>",
                ActivityHelper.getExpiresInText(deal("10", -1, 3.5, "")));
        // 1.5 days left is below two, so it reads "today"; an ended deal gets the bare word.
        assertEquals("Expires <font color=#FF0000>today</font>",
                ActivityHelper.getExpiresInText(deal("10", -1, 1.5, "")));
        assertEquals("Expires", ActivityHelper.getExpiresInText(deal("10", -2, -1, "")));
        // Custom text replaces the count even while days remain.
        assertEquals("Last chance", ActivityHelper.getExpiresInText(deal("10", -1, 3.5, "Last chance")));
    }

    @Test
    public void getDealsCopiesTheRunningDealsInOrder() {
        GameModel running = deal("10", -1, 1, "");
        // The first deal has ended and the other two are running, the zero discount included, so a
        // zero discount still counts as a deal.
        List<GameModel> games = Arrays.asList(deal("10", -3, -2, ""), running, deal("0", -1, 2, ""));
        List<GameModel> deals = ActivityHelper.getDeals(games);

        assertEquals(2, deals.size());
        // The result holds copies, not the same objects, in source order.
        assertNotSame(running, deals.get(0));
        assertEquals("0", deals.get(1).getDiscount());
        assertEquals(3, games.size());
    }
}
