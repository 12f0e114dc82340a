/*
 * Checks the list rules of the New, Top and All content fragments by passing hand-made GameModel
 * lists to setModels and reading myModels back as a string of captions. The model helper varies
 * only the caption, the number and a day offset, and derives the package from the number, so games
 * are told apart by caption alone.
 */
package com.quanevo.dominiapps.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quanevo.dominiapps.AppTestBase;
import com.quanevo.dominiapps.models.GameModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContentRulesTest extends AppTestBase {

    /**
     * Every other field is fixed, so only caption, number and the day offset can affect these
     * rules; the New test uses negative offsets as ages in days.
     */
    private static GameModel model(String caption, int number, double dateDays) {
        return model(game("com.quanevo." + number, caption, number, dateDays, "0", -2, -1, ""));
    }

    private static String captions(List<GameModel> models) {
        List<String> result = new ArrayList<>();
        for (GameModel model : models) {
            result.add(model.getGameCaption());
        }
        return result.toString();
    }

    @Test
    public void newKeepsTheFiveNewestThenThoseWithinThreeMonths() {
        // Newest first, these run A, B, C, E, F, Late, Old, D, Oldest; the first five stay, Late
        // passes the three-month rule, and Old, D and Oldest drop. Old being listed first shows
        // that setModels does its own ordering.
        List<GameModel> models = new ArrayList<>(Arrays.asList(
                model("Old", 7, -125), model("A", 1, -1), model("B", 2, -2), model("C", 3, -3),
                model("D", 4, -400), model("E", 5, -5), model("F", 9, -6), model("Late", 6, -115), model("Oldest", 8, -600)));
        ContentNew content = new ContentNew();
        content.setModels(models);

        // The fifth newest is kept however old; after it, 115 days is three 30-day months, 125 four.
        assertEquals("[A, B, C, E, F, Late]", captions(content.myModels));
        // Only the first kept entry gets the poster flag, and the caller's first entry (Old,
        // dropped) must not carry it.
        assertTrue(content.myModels.get(0).getShowPoster());
        assertFalse(content.myModels.get(1).getShowPoster());
        assertFalse(models.get(0).getShowPoster());
    }

    @Test
    public void topLeavesOutNumberZeroAndSortsAscending() {
        ContentTop content = new ContentTop();
        // Number 0 drops out and the rest come back by ascending number, One (1) before Three (3).
        content.setModels(Arrays.asList(model("Three", 3, -1), model("None", 0, -1), model("One", 1, -1)));
        assertEquals("[One, Three]", captions(content.myModels));
    }

    @Test
    public void allPutsALetterHeaderBeforeEachNewFirstLetter() {
        Content content = new Content();
        content.setModels(new ArrayList<>(Arrays.asList(
                model("Bee", 1, -1), model("Axe", 2, -1), model("", 3, -1), model("7 Seas", 4, -1), model("Abc", 5, -1))));

        // Seven entries for five games and three headers means the game with the empty caption is
        // not listed; "7 Seas" is grouped under #.
        assertEquals("[#, 7 Seas, A, Abc, Axe, B, Bee]", captions(content.myModels));
        GameModel header = content.myModels.get(2);
        assertEquals("", header.getIconUrl());
        assertEquals(5 + 2 + 1, header.getNumber());
    }
}
