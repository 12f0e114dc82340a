/*
 * Adapter for an AdapterView-style list of deals, where each entry shows a poster, an icon, the
 * game caption, the discount text and an expiry line, and opens the market page on tap. Items come
 * from ActivityHelper.getDeals applied to the constructor's list. getView looks them up by
 * position and reuses a recycled row view, inflating a new one only when none is supplied.
 */
package com.quanevo.dominiapps.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.quanevo.dominiapps.App;
import com.quanevo.dominiapps.R;
import com.quanevo.dominiapps.helperClasses.ActivityHelper;
import com.quanevo.dominiapps.helperClasses.PicassoHelper;
import com.quanevo.dominiapps.models.GameModel;

import java.util.ArrayList;
import java.util.List;

public class DealsPageAdapter extends android.widget.BaseAdapter {
    List<GameModel> mModels = new ArrayList<>();

    public DealsPageAdapter(List<GameModel> list){
        super();
        mModels  =  ActivityHelper.getDeals(list);
    }

    @Override
    public int getCount() {
        return mModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GameModel model = mModels.get(position);
        Context context = App.getApp().getApplicationContext();

        // A non-null convertView is an earlier row being recycled; every field below is rewritten,
        // so none of the old entry's content remains.
        if (convertView == null) {
            final LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.item_deal, parent, false);
        }

        ImageView poster = convertView.findViewById(R.id.dealsImageView);
        // The poster is 1.6 times as wide as it is tall, so a height of 200 gives a width of 320;
        // the icon below reuses that width for a 320 by 320 square.
        int posterHeight = 200;
        int posterWidth = Double.valueOf(posterHeight * 1.6).intValue();

        Drawable defaultDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_empty_image);

        PicassoHelper.get()
                .load(model.getPoster())
                .placeholder(AppCompatResources.getDrawable(context, R.drawable.ic_empty_image))
                .error(AppCompatResources.getDrawable(context, R.drawable.ic_empty_image))
                .resize(posterWidth,posterHeight)
                .into(poster);

        ImageView icon = convertView.findViewById(R.id.dealsIconImageView);
        PicassoHelper.get().load(model.getIconUrl())
                .placeholder(AppCompatResources.getDrawable(context, R.drawable.ic_empty_image))
                .error(AppCompatResources.getDrawable(context, R.drawable.ic_empty_image))
                .resize(posterWidth, posterWidth)
                .into(icon);

        TextView gameDescTextField = convertView.findViewById(R.id.dealsGameDescTextField);
        gameDescTextField.setText(model.getGameCaption());

        TextView saleTextField = convertView.findViewById(R.id.saleTextFieldAligned);
        saleTextField.setText(ActivityHelper.getDiscountText(model));
        // Non-zero discounts get the larger 19.2 text size and zero-percent ones get 14; both
        // branches set a size, so a recycled view never keeps the previous entry's size.
        if (!ActivityHelper.isDealZeroPercent(model))
            saleTextField.setTextSize(19.2f);
        else
            saleTextField.setTextSize(14f);

        TextView expiresInTextView = convertView.findViewById(R.id.expiresInTextView);
        // The expiry text is parsed as HTML, so markup inside it is rendered rather than shown
        // literally.
        expiresInTextView.setText(Html.fromHtml(ActivityHelper.getExpiresInText(model)));

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.openMarket(model.getPkgId());
            }
        });


        return convertView;
    }
}
