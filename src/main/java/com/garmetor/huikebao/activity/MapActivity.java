package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.ShopInfoDetailBean;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.MapCoordinateUtil;

/**
 * 在地图上显示一家门店(coor_y纬度，coor_x经度)，可交给地图应用导航
 */
public class MapActivity extends BaseActivity {

    private MapView mMapView;
    private ShopInfoDetailBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        bean = (ShopInfoDetailBean) getIntent().getSerializableExtra("bean");
        setTitle();
        findId();
        setListener();
    }

    @Override
    protected void findId() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        ((TextView) findViewById(R.id.tv_name)).setText(bean.getName());
        ((TextView) findViewById(R.id.tv_address)).setText(bean.getAddress());
        if (JudgeValueUtil.isTrue(bean.getCoor_x()) && JudgeValueUtil.isTrue(bean.getCoor_y())) {
            LatLng point = new LatLng(Double.valueOf(bean.getCoor_y()), Double.valueOf(bean.getCoor_x()));
            mMapView.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(
                    new MapStatus.Builder().target(point).zoom(18).build()));
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.btn_navigation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 百度坐标转成地图应用用的国测局坐标
                double[] gcj = MapCoordinateUtil.bd_decrypt(Double.valueOf(bean.getCoor_y()), Double.valueOf(bean.getCoor_x()));
                Uri uri = Uri.parse("geo:" + gcj[1] + "," + gcj[0] + "?q=" + Uri.encode(bean.getName()));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    showToast(getString(R.string.no_map_app));
                }
            }
        });
    }

    @Override
    protected void setTitle() {
        RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
        rl_left.setVisibility(View.VISIBLE);
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(bean.getName());
    }

    @Override
    public void handleMsg(Message msg) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onBack(View view) {
        super.onBack(view);
        finish();
    }
}
