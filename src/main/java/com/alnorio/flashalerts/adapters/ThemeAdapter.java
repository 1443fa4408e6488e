/*
 * RecyclerView adapter that lists themes with cards showing their primary, dark primary and accent
 * colours, and puts a check mark on the selected one. The starting selection is read from the
 * "Theme" int in a SharedPreferences file named after the lowercased package name, defaulting to
 * 0. Tapping a row first reports its position to the Callback2 listener, then sets it as selected
 * and rebinds every row to move the check mark.
 */
package com.alnorio.flashalerts.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnorio.flashalerts.R;
import com.alnorio.flashalerts.utils.Callback2;
import com.alnorio.flashalerts.model.ThemeInfo;

import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter {

    private Context context;
    List<ThemeInfo> themes;
    private Callback2 listener;
    SharedPreferences prefs;
    /**
     * Index into themes of the row showing the check mark.
     */
    private int selectedTheme = 0;

    public ThemeAdapter(Context context, List<ThemeInfo> themes, Callback2 listener){
        this.context = context;
        this.listener = listener;
        // The same file name and key must be used wherever the chosen theme is saved for this read
        // to see it.
        prefs = context.getSharedPreferences(context.getPackageName().toLowerCase(),
                Context.MODE_PRIVATE);
        selectedTheme = prefs.getInt("Theme",0);
        this.themes = themes;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty.
        return (themes==null) ? 0 : themes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView reuses a holder only for the same
        // position.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createThemeViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTheme((ThemeViewHolder) holder, position);
    }

    public void bindTheme(ThemeViewHolder viewHolder, final int position) {
        // Clears any previous image before the check mark is decided below.
        viewHolder.image.setImageBitmap(null);
        viewHolder.title.setText(themes.get(position).getName());

        // The theme colours are resource ids, resolved to colour values through
        // ContextCompat.getColor.
        viewHolder.primaryColorCard.setCardBackgroundColor(ContextCompat.getColor(context,
                themes.get(position).getPrimaryColor()));
        viewHolder.primaryDarkColorCard.setCardBackgroundColor(ContextCompat.getColor(context,
                themes.get(position).getPrimaryDarkColor()));
        viewHolder.accentColorCard.setCardBackgroundColor(ContextCompat.getColor(context,
                themes.get(position).getAccentColor()));

        // Only the selected row shows the done image; every other row is cleared.
        if(position == selectedTheme){
            viewHolder.image.setImageResource(R.mipmap.done);
        } else {
            viewHolder.image.setImageBitmap(null);
        }

        // The captured position stays valid because holders are never moved to other positions.
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onResult(position);
                setSelectedTheme(position);
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public ThemeViewHolder createThemeViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.list_theme, parent, false);
        return new ThemeViewHolder(v);
    }

    class ThemeViewHolder extends RecyclerView.ViewHolder {
        CardView primaryColorCard;
        CardView primaryDarkColorCard;
        CardView accentColorCard;
        private View view;
        private View root;
        private ImageView image;
        private TextView title;

        /**
         * Looks up the row's views once, when the holder is created.
         */
        public ThemeViewHolder(View v) {
            super(v);
            view = v;
            image = (ImageView) v.findViewById(R.id.img);
            title = (TextView) v.findViewById(R.id.txt1);
            primaryColorCard = (CardView) v.findViewById(R.id.color1);
            primaryDarkColorCard = (CardView) v.findViewById(R.id.color2);
            accentColorCard = (CardView) v.findViewById(R.id.color3);
            root = v.findViewById(R.id.rootView);
        }
    }

    /**
     * Rebinds all rows so the old check mark is cleared and the new one shown.
     */
    public void setSelectedTheme(int selectedTheme) {
        this.selectedTheme = selectedTheme;
        notifyDataSetChanged();
    }
}
