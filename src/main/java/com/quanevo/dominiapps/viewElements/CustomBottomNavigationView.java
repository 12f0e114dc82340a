/*
 * Bottom navigation bar that draws a filled strip along its bottom edge under the selected item. A
 * caller reports the selected index through onItemSelected. That method computes the strip from
 * the current width, height and menu size, then invalidates the view so onDraw paints the strip
 * over the bar.
 */
package com.quanevo.dominiapps.viewElements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.quanevo.dominiapps.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class CustomBottomNavigationView extends BottomNavigationView {

    /**
     * Starts empty, so no strip is drawn before the first onItemSelected call.
     */
    private RectF mSelectionRect = new RectF();
    private Paint mPaint;

    public CustomBottomNavigationView(Context context) {
        super(context);
        init();
    }

    public CustomBottomNavigationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // View groups skip onDraw unless this flag is cleared; without it the strip would never
        // appear.
        setWillNotDraw(false);

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(getResources().getColor(R.color.bottomNavSelect));

        setBackgroundColor(getResources().getColor(R.color.backForBar));
    }


    /**
     * Resolves a desired size against a measure spec: EXACTLY returns the spec size, AT_MOST
     * returns the smaller of the two sizes, and UNSPECIFIED returns the desired size. For example,
     * desired 200 with AT_MOST 150 gives 150, and an unknown mode leaves 0.
     */
    int getMeasuredSize(int desiredSize, int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {

            case MeasureSpec.EXACTLY:
                result = specSize;
                break;

            case MeasureSpec.AT_MOST:
                result = Math.min(desiredSize, specSize);
                break;

            case MeasureSpec.UNSPECIFIED:
                result = desiredSize;
                break;

        }
        return result;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Uses the laid-out size, so a call before layout gives a zero-width strip. It runs only from
     * onItemSelected, so after a size change the old rectangle stays until the next selection.
     */
    private void calcSelectionRect(int index) {
        int itemCount = getMenu().size();
        // An empty menu is treated as one item, so the width division below never divides by zero.
        if (itemCount == 0) {
            itemCount = 1;
        }
        final int bottomHeight = 5;
        int height = getHeight() - bottomHeight;
        int width = getWidth() / itemCount;
        // Example: width 1080, height 150, four items and index 2 give width 270, x 540 and y 145,
        // so the rectangle runs from (540,145) to (810,150).
        int x = width * index;
        int y = height;

        mSelectionRect = new RectF(x, y, x + width, y + bottomHeight);
    }

    public void onItemSelected(int index) {
        calcSelectionRect(index);
        //reDraw
        invalidate();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super, so the strip sits on top of the bar's own drawing.
        canvas.drawRect(mSelectionRect, mPaint);
    }
}
