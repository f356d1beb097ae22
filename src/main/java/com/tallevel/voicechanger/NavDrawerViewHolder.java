/*
 * Caches the icon, title, subtitle and separator views of one inflated drawer row, so
 * NavDrawerAdapter looks them up once per view rather than on every bind. The holder is stored as
 * that view's tag.
 */
package com.tallevel.voicechanger;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.buddy.voicechanger.R;

class NavDrawerViewHolder {
    final NavDrawerAdapter adapter;
    ImageView iconView;
    TextView titleView;
    TextView subtitleView;
    View separatorView;

    NavDrawerViewHolder(NavDrawerAdapter adapter, View convertView){
        this.adapter = adapter;
        iconView = (ImageView)convertView.findViewById(R.id.iconImageView);
        titleView = (TextView)convertView.findViewById(R.id.titleTextView);
        subtitleView = (TextView)convertView.findViewById(R.id.subtitleTextView);
        separatorView = convertView.findViewById(R.id.separatorView);
    }

}
