/*
 * Copies the given games so the caller's list keeps its order, then sorts the copy with later
 * dates first, because the comparator compares the second argument's date against the first's.
 */
package com.quanevo.dominiapps.adapters;

import com.quanevo.dominiapps.models.GameModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NewGamesAdapter extends BaseAdapter {
    public NewGamesAdapter(List<GameModel> models){
        mModels = new ArrayList<>(models);
        Collections.sort(mModels, new Comparator<GameModel>() {
            @Override
            public int compare(GameModel gameModel, GameModel o) {
                return o.getDate().compareTo(gameModel.getDate());
            }
        });
    }
}
