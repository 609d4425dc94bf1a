package com.cylatra.lib;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager as tall as its current page. The pager keeps every page, added in position order, so
 * the child at a position is that page.
 */
public class WrapContentHeightViewPager extends ViewPager {

    private int mCurrentPage;

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass creates the pages.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mCurrentPage < getChildCount()) {
            View page = getChildAt(mCurrentPage);
            page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(page.getMeasuredHeight(), MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void reMeasureCurrentPage(int position) {
        mCurrentPage = position;
        requestLayout();
    }
}
