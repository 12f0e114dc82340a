/*
 * Lists ranked games in ascending order of their number, leaving out any game whose number is 0.
 * setModels filters into myModels and sorts only that copy, so the caller's list keeps its order.
 * onCreateView restores from saved state when the list is empty. It then sets up the list with its
 * own layout, adapter value 1, a divider and the shared scroll listener.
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
import java.util.List;

public class ContentTop extends Content {

    @Override
    public void setModels(List<GameModel> models){
        myModels.clear();
        for(GameModel m : models){
            // Games numbered 0 are skipped, so input numbers 3, 0, 1 end up as 1, 3.
            if(m.getNumber() == 0){
                continue;
            }
            myModels.add(m);
        }

        // Integer.compare avoids the overflow that subtracting the two numbers could cause, and
        // Collections.sort is stable, so equal numbers keep their input order.
        Collections.sort(myModels, new Comparator<GameModel>(){
            public int compare(GameModel obj1, GameModel obj2) {
                // ## Ascending order
                return Integer.compare(obj1.getNumber(), obj2.getNumber()); // To compare integer values
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if(myModels.isEmpty()){
            myModels = GameModel.loadInstanteState(savedInstanceState);
        }

        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_content_top, container, false);
        myRecyclerView = v.findViewById(R.id.content_list_top);

        RecyclerViewAdapter adapter = new RecyclerViewAdapter(getContext(), myModels, 1);
        myRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        myRecyclerView.setAdapter(adapter);

        myRecyclerView.addOnScrollListener(new RecyclerViewOnScrollListener());

        // The divider is added only when a context is present, and the custom drawable replaces
        // the default only when it resolves.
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
