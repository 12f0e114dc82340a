/*
 * Shows deals in a GridView through DealsPageAdapter instead of the parent's RecyclerView. When
 * the adapter is empty, it reveals a "no deals" layout with a language-specific image.
 * onCreateView restores from saved state when the list is empty.
 */
package com.quanevo.dominiapps.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.quanevo.dominiapps.R;
import com.quanevo.dominiapps.adapters.DealsPageAdapter;
import com.quanevo.dominiapps.helperClasses.PicassoHelper;
import com.quanevo.dominiapps.models.GameModel;

import java.util.List;
import java.util.Locale;

public class ContentDeals extends Content {

    private GridView myGridView = null;
    private final String mNoDealsImgBasePath;

    @Override
    public void setModels(List<GameModel> models){
        // Keeps the caller's list object itself, with no sorting, copying or letter headers, so
        // later changes to that list show here.
        myModels = models;
    }

    public ContentDeals() {
        mNoDealsImgBasePath = "https://studio.example/wp-content/uploads/mobile_app/no_deals";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if(myModels.isEmpty()){
            myModels = GameModel.loadInstanteState(savedInstanceState);
        }

        DealsPageAdapter dealsPageAdapter = new DealsPageAdapter(myModels);

        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_content_deals, container, false);

        myGridView = v.findViewById(R.id.content_grid);
        myGridView.setAdapter(dealsPageAdapter);

        ConstraintLayout noDealsLayout = v.findViewById(R.id.noDealsLayout);
        ImageView noDealsImgView       = v.findViewById(R.id.noDealsImg);

        // INVISIBLE hides the no-deals layout but keeps its space in the layout.
        if( 0 == dealsPageAdapter.getCount() ){
            noDealsLayout.setVisibility(View.VISIBLE);
        } else{
            noDealsLayout.setVisibility(View.INVISIBLE);
        }

        String currentLocale = Locale.getDefault().getLanguage();

        String noDealsURL;
        // Only Russian gets its own image. Any other language, such as "de", falls back to the
        // "_en" suffix, and ".jpg" is appended after either one.
        switch (currentLocale) {
            case "ru": noDealsURL = mNoDealsImgBasePath + "_ru"; break;
            default: noDealsURL = mNoDealsImgBasePath + "_en"; break;
        }

        noDealsURL += ".jpg";

        // The image is loaded even while the no-deals layout is hidden.
        PicassoHelper.get().load(noDealsURL)
                .placeholder(ContextCompat.getDrawable(getContext(),R.drawable.ic_empty_image))
                .error(ContextCompat.getDrawable(getContext(),R.drawable.ic_empty_image))
                .into(noDealsImgView);

        return v;
    }
}
