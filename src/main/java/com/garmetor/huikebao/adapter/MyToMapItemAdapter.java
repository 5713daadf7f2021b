/*
 * Displays point-of-interest search results from a List of PoiResultBean, inflating rows from the
 * layout id given to the constructor. The first entry is treated as the current location: its icon
 * shows, its name gets a current-location prefix and is drawn in fake bold. Every other row hides
 * the icon but keeps its space.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.PoiResultBean;

import java.util.List;

public class MyToMapItemAdapter extends ArrayAdapter<PoiResultBean> {
    /**
     * Kept so getView can inflate the same layout that was handed to the superclass.
     */
    private int resource;

    public MyToMapItemAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<PoiResultBean> objects) {
        super(context, resource, objects);
        this.resource = resource;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = convertView;
        POIViewHolder holder = null;

        if(convertView==null) {
            view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
            holder = new POIViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.map_poi_icon);
            holder.nameText = (TextView) view.findViewById(R.id.map_poi_name);
            holder.adrsText = (TextView) view.findViewById(R.id.map_poi_adrs);
            view.setTag(holder);
        }else {
            holder = (POIViewHolder) view.getTag();
        }

        PoiResultBean poiResultBean = getItem(position);
        // The paint belongs to the possibly recycled TextView, so the bold flag is set in both
        // branches; otherwise a row reused from position 0 would stay bold.
        TextPaint tp = holder.nameText.getPaint();
        if (position == 0) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.nameText.setText("[当前位置]" + poiResultBean.name);
            tp.setFakeBoldText(true);
        } else {
            // INVISIBLE rather than GONE keeps the names of later rows aligned with the first
            // row's.
            holder.icon.setVisibility(View.INVISIBLE);
            holder.nameText.setText(poiResultBean.name);
            tp.setFakeBoldText(false);
        }
        holder.adrsText.setText(poiResultBean.address);
        return view;
    }

    public class POIViewHolder {
        ImageView icon;
        TextView nameText;
        TextView adrsText;
    }
}
