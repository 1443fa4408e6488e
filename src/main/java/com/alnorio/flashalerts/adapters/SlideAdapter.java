/*
 * Supplies a ViewPager with two fixed image slides, each inflated from row_home_view, and forwards
 * taps on an image to the click listener given to the constructor. instantiateItem adds each page
 * to the container and returns the page view as its key, and destroyItem removes that same view.
 */
package com.alnorio.flashalerts.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alnorio.flashalerts.R;

public class SlideAdapter extends PagerAdapter {

    private Context context;

    private LayoutInflater inflater;

    /**
     * The page count is the length of this array, two slides.
     */
    private int[] slides = {
            R.mipmap.iap_slide1,
            R.mipmap.iap_slide2
    };

    private View.OnClickListener clickListener;

    public SlideAdapter(Context context, View.OnClickListener clickListener){
        this.context = context;
        this.clickListener = clickListener;
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        );
    }

    @Override
    public int getCount() {
        return slides.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated with attachToRoot false and added explicitly below, so it is attached only
        // once.
        View view = inflater.inflate(R.layout.row_home_view, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        imageView.setImageResource(slides[position]);
        container.addView(view);
        imageView.setOnClickListener(clickListener);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the page view, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every page as changed, so the pager rebuilds all pages on notifyDataSetChanged.
        return POSITION_NONE;
    }
}
