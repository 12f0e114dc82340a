/*
 * Lists the newest games. setModels sorts by date with the newest first, keeps the first five
 * unconditionally, then keeps further games until one lies more than three 30-day periods from
 * now, copying each model it keeps. The first kept model is flagged to show its poster.
 * onCreateView repeats the parent's list setup with its own layout and adapter value 0, and the
 * shared scroll listener reports views.
 */
package com.quanevo.dominiapps.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevo.dominiapps.R;
import com.quanevo.dominiapps.adapters.RecyclerViewAdapter;
import com.quanevo.dominiapps.models.GameModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ContentNew extends Content {

    @Override
    public void setModels(List<GameModel> models){
        myModels.clear();

        // Sorts the caller's list in place.
        Collections.sort(models, new Comparator<GameModel>(){
            public int compare(GameModel obj1, GameModel obj2) {
                // ## Descending order
                return obj2.getDate().compareTo(obj1.getDate());
            }
        });

        Date now = new Date();
        for( int i = 0; i < models.size(); ++i ){
            GameModel m = models.get(i);
            // Example: a sixth game dated 100 days ago gives 100/30 = 3, which is not over 3, so
            // it is kept. One dated 120 days ago gives 4 and ends the loop, so no game after it in
            // the sorted list is added.
            if(i < 5){
                myModels.add(new GameModel(m));
            } else
            {
                long monthsBetween = monthsBetweenDates(now, m.getDate());
                if( monthsBetween > 3 ){
                    break;
                }
                myModels.add(new GameModel(m));
            }
        }

        // The check keeps an empty result from failing when the poster flag is set.
        if (!myModels.isEmpty()) {
            myModels.get(0).setShowPoster(true);
        }
    }

    /**
     * Counts whole 30-day periods between the dates in either direction, truncated by integer
     * division, so 59 days gives 1.
     */
    private long monthsBetweenDates(Date start, Date end){
        long timeBetween = end.getTime() - start.getTime();
        timeBetween = Math.abs(timeBetween);

        return timeBetween / 1000L / 60L / 60L / 24L / 30L;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if(myModels.isEmpty()){
            myModels = GameModel.loadInstanteState(savedInstanceState);
        }

        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_content_new, container, false);
        myRecyclerView = v.findViewById(R.id.content_list_new);

        RecyclerViewAdapter adapter = new RecyclerViewAdapter(getContext(), myModels, 0);
        myRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        myRecyclerView.setAdapter(adapter);

        myRecyclerView.addOnScrollListener(new RecyclerViewOnScrollListener());

        if(getContext() != null) {
            DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.diveder);
            if(drawable != null) {
                decoration.setDrawable(drawable);
            }
            myRecyclerView.addItemDecoration(decoration);
        }

        return v;
    }
}
