/*
 * Presents a full-screen city picker: cities grouped by first letter, a header row showing the
 * current city, and a fast-scroll letter index. The constructor flattens the grouped TOCityData
 * into mCityList, records in indexMap where each letter group starts, and builds the section
 * string that CityAdapter indexes by. A tapped row is mapped back to mCityList, or for the header
 * to a bean holding only the shown city name, and passed to the OnSelectCityListener.
 * currentCityText is public, so callers can replace the locating text once a location is known;
 * until then header taps are ignored.
 */
package com.garmetor.huikebao.game;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.TOCityBean;
import com.garmetor.huikebao.model.TOCityData;
import com.garmetor.huikebao.model.TOCityListBean;
import com.garmetor.vendor.indexlistview.IndexableListView;
import com.garmetor.vendor.indexlistview.StringMatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToCityListPopupWindow extends PopupWindow implements View.OnClickListener {
    //定义上下文
    Context mContext;

    //定义对象
    private LayoutInflater mInflater;

    //定义视图
    private View mContentView;
    private IndexableListView listView;
    public TextView currentCityText;

    //定义变量
    private TOCityData cityData;
    private ArrayList<TOCityBean> mCityList;
    /**
     * Keys are flat-list positions where a letter group begins, and values are that group's
     * letter; positions inside a group have no entry.
     */
    private Map<Integer, String> indexMap;
    private String currentCity;

    private OnSelectCityListener onSelectCityListener;

    public ToCityListPopupWindow(Context context, TOCityData data,String curCity) {
        super(context);

        mContext = context;
        cityData = data;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = mInflater.inflate(R.layout.to_city_list_pw, null);

        setContentView(mContentView);

        indexMap = new HashMap<>();
        listView = (IndexableListView) mContentView.findViewById(R.id.city_listview);
        ArrayList<TOCityBean> list = new ArrayList<>();
        //初始化数据
        Integer index = 0;
        // The section string starts with "#" so that section 0 is reserved for cities whose pinyin
        // begins with a digit.
        String sections = "#";
        for(TOCityListBean cb : data.getCity_list()){
            indexMap.put(index,cb.getFirst_letter());
            list.addAll(cb.getCities());
            index += cb.getCities().size();
            sections += cb.getFirst_letter();
        }

        mCityList = list;

        CityAdapter adapter = new CityAdapter(context,R.layout.to_map_city_item,mCityList,sections);
        listView.setAdapter(adapter);
        listView.setFastScrollEnabled(true);

        //设置头部
        View headerview = mInflater.inflate(R.layout.to_city_list_header,null);
        currentCityText = (TextView) headerview.findViewById(R.id.to_cur_city);
        // The header view sits at adapter position 0, which shifts every city row down by one.
        listView.addHeaderView(headerview);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
               // 减去头部占用的位置
               i = i - 1;
                // Any i of 0 or more is an index into mCityList; -1 is the header row.
                if(i >= 0){
                    TOCityBean bean =  mCityList.get(i);
                    if(onSelectCityListener != null){
                        onSelectCityListener.onSelectCity(bean);
                    }
                }else{
                    String text = currentCityText.getText().toString();
                    // While the header still shows the locating text there is no city to report,
                    // so the tap is ignored; otherwise the callback gets a bean carrying only the
                    // name.
                    if(!text.equals("正在定位...")){
                        TOCityBean bean = new TOCityBean();
                        bean.setName(text);
                        if(onSelectCityListener != null){
                            onSelectCityListener.onSelectCity(bean);
                        }
                    }

                }

            }
        });

        // A null or empty curCity shows the locating text, which also disables header taps.
        if(TextUtils.isEmpty(curCity)){
            currentCityText.setText("正在定位...");
        }else{
            currentCityText.setText(curCity);
        }


        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        //设置弹出窗体宽高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置透明背景
        setBackgroundDrawable(new ColorDrawable());
        //设置弹出窗体可获取焦点
        setFocusable(true);
        //设置弹出窗体可外部点击
        setOutsideTouchable(true);
        //设置弹出窗体可触摸
        setTouchable(true);

        // 拦截窗体外部的触摸事件
        setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });

        //初始化控件
        initView();
        //初始化监听
        initListener();
    }

    public void setOnSelectCityListener(OnSelectCityListener listener){
        this.onSelectCityListener = listener;
    }

    private void initView()
    {

    }

    private void initListener()
    {

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Adapter over mCityList that draws each city row and supplies the letter sections for fast
     * scrolling; it reads the outer class's mCityList and indexMap directly.
     */
    public class CityAdapter extends ArrayAdapter<TOCityBean> implements SectionIndexer {
        private int resId;
        private String mSections;
        public CityAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<TOCityBean> objects,String sections) {
            super(context, resource, objects);
            this.resId = resource;
            this.mSections = sections;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View view = null;
            TOCityHolder holder = null;
            // Rows are recycled: a new view gets a holder stored in its tag, and a reused view
            // reads that holder back.
            if(convertView == null){
                view = LayoutInflater.from(getContext()).inflate(this.resId,parent,false);
                holder = new TOCityHolder();
                holder.text = (TextView) view.findViewById(R.id.city_item_text);
                holder.letter = (TextView) view.findViewById(R.id.city_letter);
                view.setTag(holder);
            }else{
                view = convertView;
                holder = (TOCityHolder) view.getTag();
            }

            TOCityBean bean = mCityList.get(position);
            holder.text.setText(bean.getName());

            // The letter label is set on every bind, so a recycled row that once opened a group
            // gets null, shown as empty, when it lands on a mid-group position.
            String letter = indexMap.get(position);
            holder.letter.setText(letter);

            return view;
        }

        class TOCityHolder{
            private TextView text;
            private TextView letter;
        }

        @Override
        public Object[] getSections() {
            // Creates one section per character of mSections, with "#" first and the letters in
            // the order the groups arrived.
            String[] sections = new String[mSections.length()];
            for (int i = 0; i < mSections.length(); i++)
                sections[i] = String.valueOf(mSections.charAt(i));
            return sections;
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // Searches from the requested section backwards, returning for each section the first
            // item whose pinyin's first character matches through StringMatcher, so a letter with
            // no cities falls back to the nearest earlier one. Example: with sections "#AB" and no
            // B cities, index 2 finds nothing and index 1 returns the first A city. If even
            // section 0 finds no digit-led city, the result is 0.
            for (int i = sectionIndex; i >= 0; i--) {
                for (int j = 0; j < getCount(); j++) {
                    // Section 0 is "#", so it is tried against each digit 0 to 9 instead of its
                    // own character.
                    if (i == 0) {
                        // "#" 分区匹配以数字开头的城市
                        for (int k = 0; k <= 9; k++) {
                            if (StringMatcher.match(
                                    String.valueOf(getItem(j).getPinyin().charAt(0)),
                                    String.valueOf(k)))
                                return j;
                        }
                    } else {
                        if (StringMatcher.match(
                                String.valueOf(getItem(j).getPinyin().charAt(0)),
                                String.valueOf(mSections.charAt(i))))
                            return j;
                    }
                }
            }
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }
    }

    public interface OnSelectCityListener{
        void onSelectCity(TOCityBean cityBean);
    }

}
