/*
 * Lists games in a vertical RecyclerView grouped under first-character headers, and reports each
 * game scrolled fully into view to analytics once per process. setModels rebuilds myModels from a
 * caller's list. onCreateView falls back to GameModel.loadInstanteState when myModels is empty,
 * then builds the adapter, divider and scroll listener. onSaveInstanceState writes myModels as
 * JSON under "GameModels". The subclasses reuse these fields, the listener and the lifecycle while
 * replacing setModels and onCreateView.
 */
package com.quanevo.dominiapps.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevo.analytics.AnalyticsWrapper;
import com.quanevo.dominiapps.App;
import com.quanevo.dominiapps.R;
import com.quanevo.dominiapps.adapters.RecyclerViewAdapter;
import com.quanevo.dominiapps.models.GameModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Content extends Fragment {

    /**
     * Static, so it is shared by every instance of this class and its subclasses: a package id
     * reported from one list is not reported again from another.
     */
    protected static Set<String> mViewedGames = new HashSet<>();

    protected RecyclerView myRecyclerView = null;
    protected List<GameModel> myModels = new ArrayList<>();
    protected View v;

    protected OnFragmentInteractionListener mListener;

    /**
     * Returns null until onCreateView has set the RecyclerView and its adapter.
     */
    public RecyclerViewAdapter getAdapter(){

        if( null == myRecyclerView ){
            return null;
        }

        if( null == myRecyclerView.getAdapter() ) {
            return null;
        }

        return (RecyclerViewAdapter)( myRecyclerView.getAdapter() );
    }

    /**
     * Sorts the caller's list in place by caption, then copies it into myModels with a header
     * model before each run of equal first characters. For example, captions "2048", "Alpha" and
     * "apex" get headers "#", "A" and "a", because the comparison is case-sensitive. Their ids are
     * 3+0+1=4, 3+2+1=6 and 3+4+1=8, since each id is the input size plus the current list size
     * plus one. Empty captions are dropped without a header.
     */
    public void setModels(List<GameModel> models){
        myModels.clear();

        Collections.sort(models, new Comparator<GameModel>(){
            public int compare(GameModel obj1, GameModel obj2) {
                // ## Ascending order
                return obj1.getGameCaption().compareTo(obj2.getGameCaption()); // To compare string values
            }
        });

        List<GameModel> list = new ArrayList<>();
        String currentFirstLetter = "";
        for(GameModel m : models){
            String m_letters =  m.getGameCaption();
            if( m_letters.isEmpty() ){
                continue;
            }

            String first_letter = m_letters.substring(0, 1);
            // Consecutive captions that start with a non-letter share a single "#" header.
            if(!Character.isLetter(first_letter.charAt(0))){
                first_letter = "#";
            }

            if( !(first_letter.equals(currentFirstLetter)) ){
                currentFirstLetter = first_letter;
                list.add(new GameModel(models.size() + list.size() + 1, first_letter));
            }
            list.add(m);
        }

        // myModels is filled in place rather than replaced, so an adapter built on it earlier
        // holds this same list object.
        myModels.addAll(list);
    }

    public Content() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Saved state is read only when setModels has not filled the list.
        if(myModels.isEmpty()){
            myModels = GameModel.loadInstanteState(savedInstanceState);
        }

        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_content, container, false);
        myRecyclerView = v.findViewById(R.id.content_list);

        // ContentNew passes 0 and ContentTop passes 1 for this same adapter parameter.
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(getContext(), myModels, 2);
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

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time rather than later, when
        // a button is pressed.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Gson gson = new Gson();
        String json = gson.toJson(myModels);
        outState.putString("GameModels",json);
    }

    public class RecyclerViewOnScrollListener extends RecyclerView.OnScrollListener{

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            LinearLayoutManager myLayoutManager = (LinearLayoutManager)myRecyclerView.getLayoutManager();
            if(null == myLayoutManager){
                return;
            }

            // Only completely visible rows count, so a row that is only partly shown is reported
            // on a later scroll.
            int firstVisibleItem = myLayoutManager.findFirstCompletelyVisibleItemPosition();
            int lastVisibleItem = myLayoutManager.findLastCompletelyVisibleItemPosition();

            // Both are NO_POSITION (-1) when no row is completely visible.
            for(int i = Math.max(firstVisibleItem, 0); i<=lastVisibleItem; ++i){
                String pkgId = myModels.get(i).getPkgId();
                // Each package id produces at most one itemViewed event, whichever list reports
                // it.
                if( mViewedGames.contains(pkgId) ){
                    continue;
                }

                mViewedGames.add(pkgId);

                HashMap<String, Object> params = new HashMap<>();
                params.put("pkgName", pkgId);
                AnalyticsWrapper.sendEvent(App.getApp().getAppActivity(),"itemViewed", params);
            }
        }
    }
}
