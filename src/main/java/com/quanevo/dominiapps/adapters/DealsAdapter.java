/*
 * Shows in BaseAdapter rows only the games that ActivityHelper.getDeals returns from the given
 * list.
 */
package com.quanevo.dominiapps.adapters;

import com.quanevo.dominiapps.helperClasses.ActivityHelper;
import com.quanevo.dominiapps.models.GameModel;

import java.util.List;

public class DealsAdapter extends BaseAdapter{
    public DealsAdapter(List<GameModel> list){
        mModels = ActivityHelper.getDeals(list);
    }
}
