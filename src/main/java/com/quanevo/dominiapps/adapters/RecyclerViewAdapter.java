/*
 * Drives a RecyclerView of games in which each row uses one of four layouts: numbered top rows,
 * single-letter delimiter rows, wide poster rows or plain game rows. getItemViewType picks the
 * layout from the model and the adapter's default type. onCreateViewHolder inflates the matching
 * layout and holder subclass, and onBindViewHolder fills the caption, deal button and image
 * according to that same type. filter replaces the shown list with matches from the full copy and
 * refreshes the view, and a tap opens the market page for the row's package id.
 */
package com.quanevo.dominiapps.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevo.dominiapps.App;
import com.quanevo.dominiapps.R;
import com.quanevo.dominiapps.helperClasses.ActivityHelper;
import com.quanevo.dominiapps.helperClasses.PicassoHelper;
import com.quanevo.dominiapps.models.GameModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Game list with several row layouts chosen per item. mCopyList keeps the full list so filter can
 * rebuild mModels from it.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MyViewHolder> {

    /**
     * Used to inflate every row layout in onCreateViewHolder.
     */
    Context mContext;
    /**
     * Holds the rows currently shown; filter rebuilds it, and every position-based method reads
     * it.
     */
    List<GameModel> mModels = new ArrayList<>();
    List<GameModel> mCopyList = new ArrayList<>();
    /**
     * Layout type for rows that are neither delimiters nor posters; 1 gives numbered top rows, and
     * any value other than 1, 3 or 4 gives the plain item_game layout.
     */
    int mType = 0;

    /**
     * Base holder for every layout; subclasses overwrite the view fields with their own ids, and a
     * field stays null when its layout lacks that view.
     */
    protected static class MyViewHolder extends RecyclerView.ViewHolder {
        protected TextView mainText;
        protected ImageView mainImage;
        protected Button dealButton;
        protected int itemType;
        protected String nameImage;
        protected String applicationID;

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public String getNameImage() {
            return nameImage;
        }

        public void setNameImage(String nameImage) {
            this.nameImage = nameImage;
        }

        public String getApplicationID() {
            return applicationID;
        }

        public void setApplicationID(String applicationID) {
            this.applicationID = applicationID;
        }

        public void setDealButtonText(String text) {
            dealButton.setText(text);
        }

        /**
         * The null check covers layouts that have no deal_button view.
         */
        public void setDealButtonVisible(boolean doVisible) {
            if (dealButton ==null)
                return;
            if (doVisible) {
                dealButton.setVisibility(View.VISIBLE);
            }
            else {
                dealButton.setVisibility(View.INVISIBLE);
            }
        }

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            mainText = itemView.findViewById(R.id.item_game_text);
            mainImage = itemView.findViewById(R.id.item_game_image);
            dealButton = itemView.findViewById(R.id.deal_button);
        }
    }

    public static class MyViewHolderTop extends MyViewHolder {
        private TextView numbText;

        /**
         * Top rows use their own text and image ids and add the rank number view.
         */
        public MyViewHolderTop(View itemView) {
            super(itemView);
            mainText = itemView.findViewById(R.id.item_game_text_top);
            numbText = itemView.findViewById(R.id.number_list_top);
            mainImage = itemView.findViewById(R.id.item_game_image_top);
            dealButton = itemView.findViewById(R.id.deal_button);
        }

    }

    /**
     * Delimiter rows only get their caption. Bind returns before touching images.
     */
    public static class MyViewHolderDelimiter extends MyViewHolder {
        public MyViewHolderDelimiter(View itemView) {
            super(itemView);
            mainText = itemView.findViewById(R.id.item_game_text);
        }
    }

    public static class MyViewHolderPoster extends MyViewHolder {
        public MyViewHolderPoster(View itemView) {
            super(itemView);
            mainImage = itemView.findViewById(R.id.item_game_image);
            dealButton = itemView.findViewById(R.id.deal_button);
        }
    }

    /**
     * Both lists receive the same elements, so later changes to the caller's list do not reach the
     * adapter, and filter can always restore the full set from mCopyList.
     */
    public RecyclerViewAdapter(Context context, List<GameModel> models, int type) {
        mCopyList.clear();
        mModels.clear();
        mContext = context;
        mModels.addAll(models);
        mCopyList.addAll(models);
        mType = type;
    }

    @Override
    public int getItemViewType(int position) {
        GameModel model = mModels.get(position);
        // A null entry falls back to the default type before any of its fields is read.
        if (model==null)
            return mType;
        // An entry with no icon URL and a one-character caption is a letter delimiter; this check
        // comes first, so such an entry never becomes a poster row.
        if ((model.getIconUrl().isEmpty()) && (model.getGameCaption().length()==1))
            return 3;
        // A poster row needs both the showPoster flag and a non-empty poster URL; otherwise the
        // entry uses the default type.
        if (model.getShowPoster() && !model.getPoster().isEmpty())
            return 4;
        return  mType;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 inflates item_game_top, 3 item_letter_delimiter, 4 item_game_poster, and every
        // other value item_game.
        if (viewType == 1 ) {
            View view1 = LayoutInflater.from(mContext).inflate(R.layout.item_game_top, parent, false);
            return new MyViewHolderTop(view1);
        }
        else
        {
            if (viewType == 3) {
                View view1 = LayoutInflater.from(mContext).inflate(R.layout.item_letter_delimiter, parent, false);
                return new MyViewHolderDelimiter(view1);
            }
            else
                if (viewType == 4) {
                    View view1 = LayoutInflater.from(mContext).inflate(R.layout.item_game_poster, parent, false);
                    return new MyViewHolderPoster(view1);
                }
                else {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_game, parent, false);
                    return new MyViewHolder(view);
                }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final GameModel model = mModels.get(position);

        if (holder.mainText != null) {
            holder.mainText.setText(model.getGameCaption());
        }

        // Recomputed from the model so that the bind branches below match the layout chosen in
        // onCreateViewHolder.
        int type = getItemViewType(position);

        String imageUrl = model.getIconUrl();
        // Poster rows load the poster URL instead of the icon.
        if (type == 4)
            imageUrl = model.getPoster();
        // разделитель — дальше нечего настраивать
        if (type == 3)
            return;
        // The cast holds because type 1 always inflated a MyViewHolderTop; the rank is one-based,
        // so position 0 shows 1, counted in the current, possibly filtered, list.
        if (type == 1 )
        {
            MyViewHolderTop holderTop = (MyViewHolderTop) holder;
            String nmb = Integer.toString(position + 1);
            holderTop.numbText.setText(nmb);
        }
        // Stored on the holder so the deferred poster load and the click listener read the values
        // of this bind, not of an earlier one.
        holder.setNameImage(imageUrl);
        holder.setItemType(type);
        holder.setApplicationID(model.getPkgId());

        // Rows of type 0, 1 and 2 show the plain discount text only while ActivityHelper reports
        // an active deal; rows of any other type except 4 leave the button as it was.
        if ((type == 0) || (type == 1) || type == 2) {

            if (ActivityHelper.isDealActive(model)) {
                holder.setDealButtonVisible(true);
                holder.setDealButtonText(ActivityHelper.getDiscountText(model));
            }
            else
                holder.setDealButtonVisible(false);
        }
        else
            if (type == 4) {
                if (ActivityHelper.isDealActive(model)) {
                    holder.setDealButtonVisible(true);
                    String text = ActivityHelper.getTextById(R.string.token_on_sale_now_deal) + " " + ActivityHelper.getDiscountText(model);
                    holder.setDealButtonText(text);
                    // Sizing is posted because the row's width is known only after layout; a
                    // 1000-pixel row gives a 600 by 100 button with text size 12.5.
                    holder.itemView.post(new Runnable() {
                        @Override
                        public void run() {
                            final float scale = 0.6f;
                            float width = holder.itemView.getWidth() * scale;
                            float height = width / 6;
                            holder.dealButton.setWidth((int) width);
                            holder.dealButton.setHeight((int) height);
                            float fontSize = height / 8;
                            holder.dealButton.setTextSize(fontSize);
                        }
                    });
                } else
                    holder.setDealButtonVisible(false);
            }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.openMarket(holder.getApplicationID());
            }
        });

        if (imageUrl.isEmpty()) {
            // A game without an icon shows the placeholder; Picasso takes no empty URL, and a null
            // one also cancels a recycled row's earlier load.
            Picasso.get().load((String) null).placeholder(R.drawable.ic_empty_image).into(holder.mainImage);
        }
        else if (type != 4) {
            // Icons for non-poster rows load at a fixed 100 by 100, with the empty-image drawable
            // as placeholder and error image.
            PicassoHelper.get()
                    .load(holder.getNameImage())
                    .placeholder(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.ic_empty_image))
                    .error(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.ic_empty_image))
                    .resize(100, 100)
                    .into(holder.mainImage);
        }
        else {
            // The poster load runs once the image view has been laid out; its size comes from the
            // display width with a 1.6 aspect ratio, so a display 1080 pixels wide gives 1080 by
            // 675.
            holder.mainImage.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // One load per bind: a recycled row must not keep this listener.
                            holder.mainImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            Display display = App.getApp().getAppActivity().getWindowManager().getDefaultDisplay();
                            Point size = new Point();
                            display.getSize(size);
                            int width = size.x;
                            Double aspect = 1.6;
                            // Dividing the int width by a Double gives a fractional height, which
                            // intValue then truncates.
                            Double height = width/aspect;
                            PicassoHelper.get()
                                    .load(holder.getNameImage())
                                    .resize(size.x,height.intValue())
                                    .into(holder.mainImage);
                        }
                    });
                }
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    /**
     * Matches the caption against mCopyList as a case-insensitive substring; an empty string
     * restores every game, and "ra" keeps both Racing and Piranha.
     */
    public void filter(String text) {
        mModels.clear();

        if(text.isEmpty()){
            mModels.addAll(mCopyList);
        } else{
            text = text.toLowerCase();
            for(GameModel item: mCopyList){
                if(item.getGameCaption().toLowerCase().contains(text)){
                    mModels.add(item);
                }
            }
        }

        // The whole list is rebound because any number of rows may have appeared or gone.
        notifyDataSetChanged();
    }
}
