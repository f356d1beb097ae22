/*
 * Renders navigation drawer rows from NavDrawerItem objects. Enabled items get the nav_drawer_item
 * layout, filled through a NavDrawerViewHolder cached as the view's tag. Disabled items become an
 * empty View tagged "hidden". The tag on a recycled view tells which kind it is, so a placeholder
 * is never filled as a row and a row view is never returned as a placeholder.
 */
package com.tallevel.voicechanger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.buddy.voicechanger.R;

import java.util.List;

public class NavDrawerAdapter extends ArrayAdapter<NavDrawerItem>{

    public List<NavDrawerItem> items;

    public NavDrawerAdapter(Context context, List<NavDrawerItem> items) {
        // The layout and title view id passed up are the ones ArrayAdapter would use on its own;
        // rows here are built in getView instead.
        super(context, R.layout.nav_drawer_item, R.id.titleTextView, items);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NavDrawerItem item = getItem(position);


        if (item.isEnabled()){
            // A recycled placeholder has none of the row's child views, so a fresh row is inflated
            // in its place.
            if ( convertView == null || (convertView.getTag() instanceof String && "hidden".equals(convertView.getTag()))) {
                convertView = ((LayoutInflater)getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.nav_drawer_item, parent, false);
            }


            // A newly inflated view has no tag yet, so a holder is created and attached once per
            // row view and reused on later binds.
            NavDrawerViewHolder holder = (NavDrawerViewHolder)convertView.getTag();
            if (holder == null) {
                holder = new NavDrawerViewHolder(this, convertView);
                convertView.setTag(holder);
            }


            holder.iconView.setImageResource(item.getIconResId());
            holder.titleView.setText(item.getTitleResId());
            // Visibility is set on every bind because a recycled row may still show the previous
            // item's subtitle.
            holder.subtitleView.setVisibility(
                    item.getSubtitleResId() != null
                            ? View.VISIBLE
                            : View.GONE
            );
            if (item.getSubtitleResId() != null) {
                holder.subtitleView.setText(item.getSubtitleResId());
            }
            holder.separatorView.setVisibility(
                    item.isSeparatorVisible()
                            ? View.VISIBLE
                            : View.GONE
            );

        }else{
             // A recycled placeholder is reused as is. A row view, whose tag is a holder, is
             // swapped for a new empty View, so a disabled entry shows nothing.
             if (convertView == null || !(convertView.getTag() instanceof String) || !"hidden".equals(convertView.getTag())){
                convertView = new View(getContext());
                convertView.setTag("hidden");
             }
        }



        return convertView;
    }

}
