package com.imbryk.viewPager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Stand-in for the looping ViewPager library, which is not served: a ViewPager whose pages go
 * round, so the page after the last is the first.
 */
public class LoopViewPager extends ViewPager {
    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        PagerAdapter adapter = getAdapter();
        super.setCurrentItem(adapter == null || adapter.getCount() == 0 ? item : item % adapter.getCount());
    }
}
