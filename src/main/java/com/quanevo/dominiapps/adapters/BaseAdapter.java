/*
 * Binds a list of GameModel items into RecyclerView rows, each inflated from item_game_new,
 * showing a caption, a type label, discount text on a button and an icon loaded through
 * PicassoHelper. The class never fills mModels itself; subclasses assign it in their constructors,
 * and the adapter then reads it for the count and for binding. Tapping a row passes the game's
 * package id to ActivityHelper.openMarket.
 */
package com.quanevo.dominiapps.adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevo.dominiapps.R;
import com.quanevo.dominiapps.helperClasses.ActivityHelper;
import com.quanevo.dominiapps.helperClasses.PicassoHelper;
import com.quanevo.dominiapps.models.GameModel;

import java.util.List;

public class BaseAdapter extends RecyclerView.Adapter<BaseAdapter.MyViewHolder> {

    /**
     * Each subclass sets this once in its constructor; getItemCount and onBindViewHolder read it
     * directly.
     */
    List<GameModel> mModels;

    /**
     * Keeps the four views found in the row so binding does not repeat findViewById, plus the icon
     * URL and package id of the game last bound.
     */
    protected static class MyViewHolder extends RecyclerView.ViewHolder {
        protected TextView gameCaption;
        protected ImageView iconImg;
        protected Button dealButton;
        protected TextView gameTypeText;
        protected int mHolderType;
        protected String iconUrl;
        protected String pkgId;

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String url) {
            iconUrl = url;
        }

        public void setPkgId(String pkgId){
            this.pkgId = pkgId;
        }

        public void setGameCaption(String caption) {
            gameCaption.setText(caption);
        }

        public void setGameTypeText(int textRes) {
            gameTypeText.setText(textRes);
        }

        public void setDealButtonText(String text) {
            dealButton.setText(text);
        }

        /**
         * holderType records the viewType given at creation; getItemViewType is not overridden, so
         * RecyclerView always passes its default of 0.
         */
        public MyViewHolder(View itemView, int holderType) {
            super(itemView);
            mHolderType = holderType;
            gameCaption = itemView.findViewById(R.id.item_game_text);
            gameTypeText = itemView.findViewById(R.id.item_game_text2);
            iconImg = itemView.findViewById(R.id.item_game_image);
            dealButton = itemView.findViewById(R.id.deal_button);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_game_new, parent, false);
        return new MyViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final GameModel model = mModels.get(position);

        holder.setIconUrl(model.getIconUrl());
        holder.setPkgId(model.getPkgId());

        holder.setGameCaption(model.getGameCaption());
        // The type label is always the token_ho string, whatever the model holds.
        holder.setGameTypeText(R.string.token_ho);
        holder.setDealButtonText(ActivityHelper.getDiscountText(model));

        Drawable defaultDrawable = ActivityHelper.getCompatibleVectorDrawable(
                holder.itemView.getContext(),
                R.drawable.ic_empty_image
        );

        // The same vector drawable is the placeholder while loading and the image on failure; the
        // icon is scaled to 100 by 100 before display.
        PicassoHelper.get()
                .load(holder.getIconUrl())
                .placeholder(defaultDrawable)
                .error(defaultDrawable)
                .resize(100,100)
                .into(holder.iconImg);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.openMarket(model.getPkgId());
            }
        });
    }


    @Override
    public int getItemCount() {
        return mModels.size();
    }
}
