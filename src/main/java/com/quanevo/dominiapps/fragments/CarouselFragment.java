/*
 * Shows one game's poster as an image card. newInstance calls init, which keeps the model both in
 * a field and in the arguments, and onCreate reads it back from the arguments. The fragment must
 * therefore go through newInstance or init before it is created. onCreateView then loads the
 * poster through Picasso at a fixed 320 by 200 size.
 */
package com.quanevo.dominiapps.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.quanevo.dominiapps.R;
import com.quanevo.dominiapps.helperClasses.PicassoHelper;
import com.quanevo.dominiapps.models.GameModel;

public class CarouselFragment extends Fragment{

    GameModel m_model;
    private View mView = null;

    /**
     * Returns a new instance of this fragment.
     */
    public static CarouselFragment newInstance(GameModel model) {
        CarouselFragment fragment = new CarouselFragment();
        fragment.init(model);
        return fragment;
    }

    public void init(GameModel model) {
        m_model = model;
        // Kept in the arguments too, so a fragment that the system re-creates gets its model back.
        Bundle arguments = new Bundle();
        arguments.putSerializable("GameModel", model);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_model = (GameModel) getArguments().getSerializable("GameModel");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_game_card, container, false);
        ImageView designIconView = mView.findViewById(R.id.carouselImage);

        // 200 * 1.6 = 320.0, which truncates to 320 pixels wide for a 200-pixel-high image.
        int appLogoWidth = Double.valueOf(200 * 1.6).intValue();

        // With no model or no poster URL, no view is returned and nothing is loaded, although
        // mView already holds the inflated layout.
        if(null == m_model){
            return null;
        }

        if(null == m_model.getPoster()){
            return null;
        }

        PicassoHelper.get().load(m_model.getPoster())
                .placeholder(ContextCompat.getDrawable(mView.getContext(), R.drawable.ic_empty_image))
                .error(ContextCompat.getDrawable(mView.getContext(), R.drawable.ic_empty_image))
                .resize(appLogoWidth,200)
                .into(designIconView);

        return mView;
    }

    @Override
    public View getView(){
        return mView;
    }
}
