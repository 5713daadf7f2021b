/*
 * Lets the user pick a province, city and area from a list built from a JSON raw resource.
 * parseCityData turns the resource into one LYCityData object with Gson before findId hands it to
 * ChooseProvinceAdapter. The adapter's click callback reports the clicked name with its level: 0
 * for province, 1 for city, 2 for area. Picking an area returns all three names in a Bundle under
 * "address" with result code 4014 and closes; back moves the adapter one level up and clears the
 * deeper picks, leaving the screen only from level 0.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.ChooseProvinceAdapter;
import com.garmetor.huikebao.model.LYCityData;
import com.garmetor.huikebao.recyclerview.DividerItemDecoration;
import com.garmetor.huikebao.utils.UtilTools;

import java.io.InputStream;
import java.lang.reflect.Type;

public class ChooseCityActivity extends BaseActivity{

	private RecyclerView mRecyclerView;
	private LYCityData mCityData;
	private ChooseProvinceAdapter adapter;
	
	private String mSelectProvince;
	private String mSelectCity;
	private String mSelectArea;

	/**
	 * One Bundle per screen instance, filled only when an area is picked.
	 */
	private Bundle bundle =new Bundle();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_city);
		// Must run before findId, which builds the adapter from mCityData; if parsing throws, the
		// error is printed and mCityData stays null.
		parseCityData();
		setTitle();
		findId();
		setListener();
	}

	/**
	 * 解析地址数据
	 */
	private void parseCityData(){
		InputStream inputStream = getResources().openRawResource(R.raw.citydata);
		String areaInfo = UtilTools.getStringFromInputStream(inputStream);
		try {
			Type type = new TypeToken<LYCityData>(){}.getType();
			mCityData = new Gson().fromJson(areaInfo,type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void findId() {
		mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this ,LinearLayoutManager.VERTICAL ,false));
		adapter = new ChooseProvinceAdapter(this,mCityData);
		mRecyclerView.setAdapter(adapter);
		mRecyclerView.addItemDecoration(new DividerItemDecoration(this ,LinearLayoutManager.VERTICAL,1));
		adapter.setOnItemClickListener(new ChooseProvinceAdapter.OnSelectAreaListener() {
			@Override
			public void OnItemClickListener(View view, String name, final int level) {
				// Levels 0 and 1 only record the name; this listener does not change the adapter's
				// level for them.
				if(level == 0){
					mSelectProvince = name;
				}else if(level == 1) {
					mSelectCity = name;
				} else if (level == 2 ) {
					mSelectArea = name;
					bundle.putString("province",mSelectProvince);
					bundle.putString("city",mSelectCity);
					bundle.putString("area",mSelectArea);
					Intent intent = new Intent();
					intent.putExtra("address",bundle);
					// Result code 4014 with the Bundle under "address" is the only way this screen
					// returns a selection.
					setResult(4014,intent);
					finish();
				}
				
			}
		});
	}
	
	@Override
	protected void setListener() {
	}

	@Override
	protected void setTitle() {
		RelativeLayout rl_left=(RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		TextView txt_title=(TextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(R.string.choose_city);
	}

	@Override
	public void handleMsg(Message msg) {
		
	}
	
	@Override
	public void onBack(View view) {
		// Back walks the levels: from 2 it returns to the city list, from 1 to the province list,
		// and from 0 it clears every pick and closes without setting a result.
		if(adapter.getLevel() == 2){
			mSelectArea = null;
			adapter.setLevel(1);
			adapter.notifyDataSetChanged();
		}else if (adapter.getLevel() == 1) {
			mSelectArea = null;
			mSelectCity = null;
			adapter.setLevel(0);
			adapter.notifyDataSetChanged();
		} else{
			mSelectArea = null;
			mSelectCity = null;
			mSelectProvince = null;
			super.onBack(view);
			finish();
		}
	}
}
