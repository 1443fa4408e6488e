/*
 * Builds the rows of a feature menu from three parallel arrays of titles, subtitles and icon
 * resource ids, and reports a tap anywhere on a row to the Callback2 listener as that row's
 * position. The row count comes from titles, so the other two arrays are indexed by the same
 * positions.
 */
package com.alnorio.flashalerts.adapters;

import android.app.Activity;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnorio.flashalerts.R;
import com.alnorio.flashalerts.utils.Callback2;

public class FeatureListAdapter extends ArrayAdapter<String> {
    private final Activity activity;
    /**
     * The subtitle and icon arrays are read at the same index as titles, so they must be at least
     * as long.
     */
    private final String[] titles;
    private final String[] subtitles;
    private final Integer[] icons;
    Callback2 listener;

    public FeatureListAdapter(Activity context, String[] titles, String[] subtitles,
                              Integer[] icons, Callback2 listener) {
        // Passing titles to the superclass makes getCount equal titles.length.
        super(context, R.layout.list_single, titles);
        this.activity = context;
        this.titles = titles;
        this.subtitles = subtitles;
        this.icons = icons;
        this.listener = listener;
    }
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = activity.
                getLayoutInflater();
        // A new row is inflated on every call; the recycled view argument is not used.
        View rowView = inflater.inflate(R.layout.list_single, null, true);
        TextView title = (TextView) rowView.findViewById(R.id.txt);
        TextView subtitle = (TextView) rowView.findViewById(R.id.txt2);
        RelativeLayout rootView = (RelativeLayout) rowView.findViewById(R.id.parent);
        FloatingActionButton icon = (FloatingActionButton) rowView.findViewById(R.id.img);
        FloatingActionButton imgView = (FloatingActionButton) rowView.findViewById(R.id.setting);

        title.setText(titles[position]);
        subtitle.setText(subtitles[position]);
        icon.setImageResource(icons[position]);
        // Rows at position 5 and later hide the settings button, so the first five rows keep it;
        // INVISIBLE still reserves its space in the layout.
        if (position > 4) {
            imgView.setVisibility(View.INVISIBLE);
        }

        // The listener receives the final position captured for this row.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult(position);
            }
        });

        return rowView;
    }
}
