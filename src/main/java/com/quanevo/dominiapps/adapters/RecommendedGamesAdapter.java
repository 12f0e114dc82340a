/*
 * Shows the given games in BaseAdapter rows, in their given order, from a copy of the list.
 */
package com.quanevo.dominiapps.adapters;

import com.quanevo.dominiapps.models.GameModel;

import java.util.ArrayList;
import java.util.List;

public class RecommendedGamesAdapter  extends BaseAdapter {
    public RecommendedGamesAdapter(List<GameModel> list){
        mModels = new ArrayList<>(list);
    }
}
