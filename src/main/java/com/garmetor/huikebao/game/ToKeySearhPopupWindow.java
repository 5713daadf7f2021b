/*
 * Shows a full-screen popup holding a ListView of PoiResultBean rows, drawn by KeySearchAdapter
 * from the to_map_keyword_item layout. The constructor inflates the layout, binds the adapter to
 * mList and applies the same window options as the other popups in this package. Taps on the root
 * view dismiss the popup. A listener of type OnSelectKeySearchItemListener can be stored through
 * setOnSelectCityListener.
 */
package com.garmetor.huikebao.game;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.KeySearchAdapter;
import com.garmetor.huikebao.model.PoiResultBean;
import com.garmetor.huikebao.model.TOCityBean;

import java.util.ArrayList;

public class ToKeySearhPopupWindow extends PopupWindow implements View.OnClickListener {
    //定义上下文
    Context mContext;

    //定义对象
    private LayoutInflater mInflater;

    //定义视图
    private View mContentView;
    private ListView mListView;

    //定义变量
    private ArrayList<PoiResultBean> mList;
    private KeySearchAdapter mAdapter;

    private OnSelectKeySearchItemListener onSelectKeySearchItemListener;
    public ToKeySearhPopupWindow(Context context) {
        super(context);

        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = mInflater.inflate(R.layout.to_keyword_search_list_pw, null);

        setContentView(mContentView);

        // With the popup filling the screen, the root view works as a backdrop that closes it on
        // any tap no child consumes.
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mListView = (ListView) mContentView.findViewById(R.id.city_listview);

        // The adapter is built over this list, so the rows shown are the five default-constructed
        // beans added here.
        mList = new ArrayList<>();
        mList.add(new PoiResultBean());
        mList.add(new PoiResultBean());
        mList.add(new PoiResultBean());
        mList.add(new PoiResultBean());
        mList.add(new PoiResultBean());

        mAdapter = new KeySearchAdapter(context,R.layout.to_map_keyword_item,mList);

        mListView.setAdapter(mAdapter);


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
            // Returning true swallows ACTION_OUTSIDE before the window's default handling; every
            // other event returns false and proceeds.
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

    public void setOnSelectCityListener(OnSelectKeySearchItemListener listener){
        this.onSelectKeySearchItemListener = listener;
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

    public interface OnSelectKeySearchItemListener{
        void onSelectCity(TOCityBean cityBean);
    }

}
