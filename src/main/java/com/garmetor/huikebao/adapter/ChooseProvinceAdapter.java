/*
 * Shows one level of a province, city and area hierarchy at a time in a RecyclerView and goes one
 * level deeper on each tap. The level field decides which list both binding and the item count
 * read: level 0 reads the provinces of cityData, level 1 the cities of the remembered mProvince,
 * and level 2 the areas of mCity. A tap at level 0 or 1 remembers the tapped entry, moves one
 * level down and redraws, and every tap reports the tapped name and the level it was made at to
 * the listener.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.LYArea;
import com.garmetor.huikebao.model.LYCity;
import com.garmetor.huikebao.model.LYCityData;
import com.garmetor.huikebao.model.LYProvince;

public class ChooseProvinceAdapter extends RecyclerView.Adapter<ChooseProvinceAdapter.MyViewHolder> {
    private Context context;
    private LYCityData cityData;
    OnSelectAreaListener itemClickListener;
    /**
     * Expected to be 0, 1 or 2; any other value makes getItemCount return 0 and leaves the list
     * empty.
     */
    private int level;
    /**
     * Set by taps at levels 0 and 1 and read at levels 1 and 2, so the adapter should only move to
     * a level whose parent entry has already been chosen.
     */
    private LYProvince mProvince;
    private LYCity mCity;

    public ChooseProvinceAdapter(Context context, LYCityData cityData) {
        this.context = context;
        this.cityData = cityData;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).
                inflate(R.layout.choose_city_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (level == 0) {
            LYProvince b = cityData.getProvinceList().get(position);
            holder.tv_name.setText(b.getProvinceName());
        } else if (level == 1) {
            LYCity b = mProvince.getCitylist().get(position);
            holder.tv_name.setText(b.getCityName());
        } else if (level == 2) {
            LYArea b = mCity.getArealist().get(position);
            holder.tv_name.setText(b.getAreaName());
        }

        // Rows bound before a listener is set get no click handler, so the listener has to be
        // registered before the list is shown.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = null;
                    // Captured before the level changes so the listener learns where the tap
                    // happened; for example, tapping a province reports 0 even though the adapter
                    // now shows cities.
                    int selectLevel = level;
                    // province -> city -> area; each tap descends one level
                    if (level == 0) {
                        level = 1;
                        mProvince = cityData.getProvinceList().get(position);
                        name = mProvince.getProvinceName();
                        notifyDataSetChanged();
                    } else if (level == 1) {
                        level = 2;
                        mCity = mProvince.getCitylist().get(position);
                        name = mCity.getCityName();
                        notifyDataSetChanged();
                    } else if (level == 2) {
                        // Level 2 is the last level, so the tap only reports the area and the
                        // level stays the same.
                        LYArea b = mCity.getArealist().get(position);
                        name = b.getAreaName();
                    }
                        // A NullPointerException thrown by the listener is logged instead of
                        // crashing the click.
                        try {
                            itemClickListener.OnItemClickListener(holder.itemView,name,selectLevel);
                        }catch (NullPointerException e){
                            e.printStackTrace();
                        }
                    
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (level == 0) {
            return cityData.getProvinceList().size();
        } else if (level == 1) {
            return mProvince.getCitylist().size();
        } else if (level == 2) {
            return mCity.getArealist().size();
        }
        return 0;
    }

    public void setOnItemClickListener(OnSelectAreaListener listener) {
        itemClickListener = listener;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Lets the owner step back up, for example from 2 to 1; it only stores the value, so the
     * caller must also trigger a redraw.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        public MyViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
        }
    }

    public interface OnSelectAreaListener {
        void OnItemClickListener(View view, String name, int selectLevel);
    }
}
