/*
 * Shows place-search results in rows of name, address and distance from the user, using the layout
 * passed to the constructor and a holder cached in each row's tag. The distance appears only after
 * setLanLon has supplied the user's position and the result has usable coordinates.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.PoiResultBean;
import com.garmetor.huikebao.utils.ShowDistance;

import java.util.List;

public class KeySearchAdapter extends ArrayAdapter<PoiResultBean> {

	private int resId;

	/**
	 * Only stores the position. Rows already on screen keep their old distance text until the list
	 * redraws them.
	 */
	public void setLanLon(double myLat,double myLon){
		this.myLat=myLat;
		this.myLon=myLon;
	}

	public KeySearchAdapter(@NonNull Context context,@LayoutRes int resource,@NonNull List<PoiResultBean> objects){
		super(context, resource, objects);
		this.resId=resource;
	}


	private double myLat,myLon;
	@Override
	@NonNull
	public View getView(int position,@Nullable View convertView,@NonNull ViewGroup parent) {
		View view;
		TOPoiHolder holder;
		// A fresh row is inflated from the constructor's layout and its three text views are found
		// once. A reused row takes them from its tag.
		if(convertView==null){
			view= LayoutInflater.from(getContext()).inflate(resId,parent,false);
			holder=new TOPoiHolder();
			holder.nameText=(TextView)view.findViewById(R.id.to_map_poi_name);
			holder.distanceText=(TextView)view.findViewById(R.id.to_map_poi_distance);
			holder.detailText=(TextView)view.findViewById(R.id.to_map_poi_detail);
			view.setTag(holder);
		}else{
			view=convertView;
			holder=(TOPoiHolder)view.getTag();
		}

		PoiResultBean bean=getItem(position);

		holder.nameText.setText(bean.getName());

		holder.detailText.setText(bean.getAddress());

		// Each coordinate must exceed 0.001. The 0.0 default left when setLanLon was never called,
		// or any negative value, blanks the distance instead of computing it.
		if(bean.getLatitude()>0.001&&bean.getLongitude()>0.001&&myLat>0.001&&myLon>0.001){
			String s= ShowDistance.getDistance(myLat,myLon,
					bean.getLatitude(),bean.getLongitude());
			holder.distanceText.setText(s);
		}else{
			holder.distanceText.setText("");
		}

		return view;
	}


	class TOPoiHolder{
		private TextView nameText;
		private TextView detailText;
		private TextView distanceText;
	}
}
