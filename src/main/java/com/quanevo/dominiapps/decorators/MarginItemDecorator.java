/*
 * Adds a fixed gap around each RecyclerView item. The constructor's value becomes the left, right
 * and bottom offset with no top offset, so stacked items are one gap apart.
 */
package com.quanevo.dominiapps.decorators;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MarginItemDecorator extends RecyclerView.ItemDecoration{

    private int mSpaceBetweenItems = 0;

    public MarginItemDecorator(int spaceBetweenItems){
        mSpaceBetweenItems = spaceBetweenItems;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = mSpaceBetweenItems;
        outRect.right = mSpaceBetweenItems;
        outRect.bottom = mSpaceBetweenItems;
    }
}
