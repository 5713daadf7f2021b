/*
 * Lets the user pick a place on a Baidu map and returns it to the caller as a PoiResultBean under
 * the "bean" extra with RESULT_OK. The first location fix centres the map and reverse-geocodes
 * that point. This sets the current city and fills the nearby list, and each later finished map
 * move reverse-geocodes the new centre and refreshes that list. Typing in the search box runs a
 * keyword POI search in the picked or current city and shows the matches in an overlay list.
 * Picking a city from the popup searches that city and moves the map to its first match. The
 * isSelectCity flag links these paths, so a move caused by a city pick does not set off another
 * reverse geocode.
 */
package com.garmetor.huikebao.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.KeySearchAdapter;
import com.garmetor.huikebao.adapter.MyToMapItemAdapter;
import com.garmetor.huikebao.game.ToCityListPopupWindow;
import com.garmetor.huikebao.model.PoiResultBean;
import com.garmetor.huikebao.model.TOCityBean;
import com.garmetor.huikebao.model.TOCityData;
import com.garmetor.huikebao.utils.UtilTools;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyToMapActivity extends BaseActivity {
	
		BaiduMap mBaiduMap ;
		MapView mMapView;
		LocationClient mLocClient ;
		/**
		 * Receives the periodic fixes from mLocClient; only the first fix recentres the map and
		 * starts a reverse geocode.
		 */
		public MyLocationListenner myListener = new MyLocationListenner();
		private MyLocationConfiguration.LocationMode mCurrentMode;
		/**
		 * Set on the first location fix and never cleared, so the fixes that follow only move the
		 * location marker.
		 */
		private boolean isNotFirstLoc ;
		private LinearLayout mSearchLL ;
		/**
		 * City name from the first reverse geocode; keyword searches use it until a city is
		 * picked, and the popup shows it as the current city.
		 */
		private String currentCity ;
		private TextView cityTextView ; 
		/**
		 * True while the next finished map move is caused by the app rather than by the user;
		 * onMapStatusChangeFinish then skips the reverse geocode and clears the flag. It starts
		 * true, so the first finished move after start is skipped too, and while it is set, POI
		 * search results also replace the nearby list.
		 */
		private boolean isSelectCity = true ;
		/**
		 * City picked in the popup; once set, it is used instead of currentCity for keyword
		 * searches.
		 */
		private String selectCity ;
		/**
		 * Latest popup shown, kept so that a reverse geocode result arriving later can update its
		 * current city text.
		 */
		private ToCityListPopupWindow mCityPop ;
		private View mParent ;
		/**
		 * Parsed from the raw tocity resource in parseData; it stays null if parsing fails and is
		 * passed to each popup as it is.
		 */
		private TOCityData mCityData ;
		private GeoCoder mCoder ;
		
		private ListView mSearchKeyListView ; 
		private KeySearchAdapter mSearchAdapter ; //推荐地址List
		private ArrayList<PoiResultBean> mSearchList ;
		/**
		 * Raised by the first location fix and cleared by the reverse geocode result that fix
		 * leads to, so only that result sets currentCity.
		 */
		private boolean mIsFirstMyLoc ;
		
		/**
		 * Nearby places from reverse geocoding or a city search, backing mListView; the list is
		 * changed in place so the adapter keeps seeing the same object.
		 */
		private ArrayList<PoiResultBean> mList ;
		private ArrayAdapter mAdapter ;
		private ListView mListView ;
		private PoiSearch mPoiSearch ;
		private EditText mSearchEdit ;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_my_to_map);
	        findId();
	        setTitle();
	        // The map must exist before setupLocation enables its location layer and before
	        // setListener attaches the status listener to it.
	        setupBaiDuMap();
	        setupLocation();
	        setListener();
	        parseData();
		}
		
		@Override
		protected void findId() {
			mListView = (ListView) findViewById(R.id.map_poi_list);
			mList = new ArrayList<PoiResultBean>();
			mAdapter = new MyToMapItemAdapter(this,R.layout.to_map_list_item,mList);
			mListView.setAdapter(mAdapter);
			// Both lists end the screen the same way: the tapped place goes back as the result.
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					PoiResultBean bean = mList.get(position);
					Intent intent = new Intent();
					intent.putExtra("bean",bean);
					setResult(RESULT_OK,intent);
					finish();
				}
				
			});

			mSearchLL = (LinearLayout) findViewById(R.id.city_search_container) ;
			mSearchKeyListView = (ListView) findViewById(R.id.city_serachList_view) ;
			mSearchList = new ArrayList<PoiResultBean>();
			mSearchAdapter = new KeySearchAdapter(this, R.layout.to_map_keyword_item, mSearchList ) ;
			mSearchKeyListView.setAdapter(mSearchAdapter);
			mSearchKeyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// The footer added below sits at position mSearchList.size(), so a tap on it
					// falls outside the data and is ignored here; the footer handles its own
					// click.
					if( position < mSearchList.size()){
						PoiResultBean bean = mSearchList.get(position);
						Intent intent = new Intent();
						intent.putExtra("bean",bean);
						setResult(RESULT_OK,intent);
						finish();
					}
				}
				
			});
			
			// The footer lets the user change city from inside the keyword result list.
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View footView = inflater.inflate( R.layout.to_key_search_footer, null);
			mSearchKeyListView.addFooterView(footView);
			TextView changeCity = (TextView) footView.findViewById(R.id.change_city);
			changeCity.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showCityPopWin();
				}
			});
		}

		private void reverseGeoCoder(LatLng ll) {
		    // The GeoCoder and its listener are created once, on first use, and reused for each
		    // later lookup; onDestroy releases it only if it exists.
		    if ( mCoder == null ){
		    	mCoder = GeoCoder.newInstance();
		    	mCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

					@Override
					public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
						Log.i("Search", "搜索结束");
					}

					@Override
					public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
						// Later results only refresh the POI list; they leave the current city as
						// it is. A failed lookup has no address detail and changes nothing.
						if ( result.getAddressDetail() == null ){
							return ;
						}
						if ( mIsFirstMyLoc ){
							mIsFirstMyLoc = false ;
							currentCity = result.getAddressDetail().city ;
							if ( mCityPop != null ){
								mCityPop.currentCityText.setText(currentCity);
							}
							cityTextView.setText(currentCity);
						}
						Log.i("Search", "搜索结束");
						handlerPoiInfos(result.getPoiList());
					}
				});
		    }
		    mCoder.reverseGeoCode(new ReverseGeoCodeOption().location( ll ));
		}
		
		
		/**
		 * Replaces the contents of mList rather than the reference because the adapter was built
		 * around that exact list; a null or empty input empties the list shown.
		 */
		private void handlerPoiInfos( List<PoiInfo> poiInfos ){
			List<PoiResultBean> list = transformPoiInfos( poiInfos );
			mList.clear();
			mList.addAll(list);
			mAdapter.notifyDataSetChanged();
		}
		
		private List<PoiResultBean> transformPoiInfos( List<PoiInfo> poiInfos ){
			List<PoiResultBean> list = new ArrayList<PoiResultBean>() ;
			// Null or empty input gives an empty list, never null.
			if( poiInfos == null || poiInfos.size() <= 0 )return list ;
			for(int i = 0; i < poiInfos.size(); i++){
				PoiInfo info = poiInfos.get(i) ;
				PoiResultBean bean = new PoiResultBean() ;
				bean.address = info.address ;
				bean.city  = info.city ;
				bean.hasCaterDetails = info.hasCaterDetails ;
				bean.isPano = info.isPano ;
				bean.name = info.name ;
				bean.phoneNum = info.phoneNum ;
				bean.postCode = info.postCode ;
				bean.uid = info.uid ;
				// A POI without a location keeps the bean's default coordinates.
				if(info.location != null){
					bean.latitude =  info.location.latitude ;
					bean.longitude =  info.location.longitude ;
				}
				list.add( bean ) ;
			}
			
			return list ;
		
		}
		
		private void setupBaiDuMap(){
			SDKInitializer.initialize(getApplicationContext());
			// Asks the base activity's checkPermissions for fine location, which the GPS option in
			// setupLocation depends on.
			String[] PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
			checkPermissions(PERMISSIONS);
			mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL ;
			mMapView = (MapView) findViewById(R.id.bmapView);
			mMapView.removeViewAt(2);
			mBaiduMap = mMapView.getMap();
		}
		
		private void setupLocation(){
	
			mBaiduMap.setMyLocationEnabled(true);
		    mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
		                mCurrentMode, true, null));
			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(myListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setCoorType("bd09ll"); // 设置坐标类型
			// Requests a fix every 1000 ms; beyond updating the marker, the listener acts only on
			// the first one.
			option.setScanSpan(1000);
			mLocClient.setLocOption(option);
			mLocClient.start(); 
		}
		
		 
		/**
		 * Animates the map to centre on the point at zoom 18; when the move finishes,
		 * onMapStatusChangeFinish runs and reverse-geocodes the point unless isSelectCity is set.
		 */
		private void setlevel(LatLng mll){
			
			    MapStatus.Builder builder = new MapStatus.Builder();
			    //设置主体
			    builder.target(mll).zoom(18.0f);
			    //改变地图状态
			    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
		}

		@Override
		protected void setListener() {
			setMapStatusChangeListener() ;
			setMapPoiListener();
		}
		
		private void setMapPoiListener() {
			mPoiSearch = PoiSearch.newInstance();
			mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {

				@Override
				public void onGetPoiResult(PoiResult result) {
					Log.i("Search", "搜索结束");
					// Results fill the keyword list only while the overlay is showing, which is
					// while the search box has text.
					if( mSearchLL.getVisibility() == View.VISIBLE ){
						List<PoiResultBean> list = transformPoiInfos( result.getAllPoi() );
						mSearchList.clear();
						mSearchList.addAll(list);
						mSearchAdapter.notifyDataSetChanged();
					}
					
					// After a city pick, the nearby list takes the same results and the map moves
					// to the first one; that move then clears isSelectCity without a reverse
					// geocode.
					if( isSelectCity ){
						handlerPoiInfos(result.getAllPoi());
						if( result.getAllPoi() != null && result.getAllPoi().size() > 0 ){
							PoiInfo info = result.getAllPoi().get(0) ;
							setlevel(info.location);
						}
					}
				}

				@Override
				public void onGetPoiDetailResult(PoiDetailResult result) {
					Log.i("Search", "搜索结束");
				}

				@Override
				public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
					Log.i("Search", "搜索结束");
				}
				
			});
		}

		public void setMapStatusChangeListener(){
			mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

		        /**
		         * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
		         * @param status 地图状态改变开始时的地图状态
		         */
		    	@Override
		        public void onMapStatusChangeStart(MapStatus status){
		        }
		    	/**
		         * 地图状态变化中
		         * @param status 当前地图状态
		         */
		    	@Override
		        public void onMapStatusChange(MapStatus status){
		        }
		    	/**
		         * 地图状态改变结束
		         * @param status 地图状态改变结束后的地图状态
		         */
		    	@Override
		        public void onMapStatusChangeFinish(MapStatus status){
		    		//选择城市后的移动不做反向地理编码
		    		LatLng target =	status.target;
		    		// Example: a drag by the user ends with isSelectCity false and
		    		// reverse-geocodes the new centre. A move started by a city pick ends with the
		    		// flag true, so it is skipped, and the reset lets the next drag be geocoded
		    		// again.
		    		if( !isSelectCity ){
		    			reverseGeoCoder(target);
		    		}
		        	isSelectCity = false ;
		        }

			});
		}
		
		private void showCityPopWin(){
			// A new popup is built on each open, seeded with the parsed city data and the current
			// city.
			ToCityListPopupWindow pop = new ToCityListPopupWindow(this,mCityData,currentCity);
			pop.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
			pop.setOnSelectCityListener(new ToCityListPopupWindow.OnSelectCityListener() {

				@Override
				public void onSelectCity(TOCityBean city) {
					selectCity = city.getName(); 
					cityTextView.setText(selectCity);
					isSelectCity = true ;
					
					String key = mSearchEdit.getText().toString();
					// With an empty search box, the city search falls back to a fixed keyword so
					// that the pick still returns places to show.
					if ( TextUtils.isEmpty(key) ){
						key = "政府";
					}
					mPoiSearch.searchInCity(new PoiCitySearchOption().city(selectCity).keyword(key));
					pop.dismiss();
				}
			});
			// Stored after the listener is attached, so a late reverse geocode result can reach
			// this popup's current city text.
			mCityPop = pop ;
		}
		
		@Override
		protected void setTitle() {
			ImageView img = (ImageView) findViewById(R.id.iv_back);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBack(null);
				}
			});
			mParent = findViewById(R.id.to_map_title) ;
			LinearLayout ll_city = (LinearLayout) findViewById(R.id.to_sel_city) ;
			ll_city.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showCityPopWin();
				}
			});
			
			cityTextView = (TextView) findViewById(R.id.to_map_sel_city) ;
			
			mSearchEdit = (EditText) findViewById(R.id.to_map_key_edit) ;
			mSearchEdit.addTextChangedListener(new TextWatcher() {
				@Override
				//edittext输入前
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					Log.e("输入前确认执行该方法", "开始输入");
				}

				//edittext输入时
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Reads the whole box rather than the changed span, so each keystroke starts a
					// full search for the current text.
					String text = mSearchEdit.getText().toString() ;
					if ( TextUtils.isEmpty(text) ){
						mSearchLL.setVisibility(View.GONE);
					}else{
						mSearchLL.setVisibility(View.VISIBLE);
						// The picked city is used before the located one; if neither is known yet,
						// no search is made, though the overlay still shows.
						String city = selectCity==null?currentCity:selectCity ;
						if ( city != null ){
							// Example: "北京市" becomes "北京" before it is passed as the search city.
							if ( city.contains("市")){
								city = city.replace("市", "");
							}
							// searchInCity returns whether the request was sent; the results
							// arrive in the onGetPoiResult handler set up in setMapPoiListener.
							boolean flag = mPoiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(text));
							if ( flag )
								Log.e("搜索成功", " search内容："+text+"     搜索城市："+city);
							else
								Log.e("搜索失败", " search内容："+text+"     搜索城市："+city);
						}
					}
				}

				//edittext输入后
				@Override
				public void afterTextChanged(Editable s) {
					Log.e("输入结束执行该方法", "输入结束");
				}
			});
		}
	
		@Override
		public void handleMsg(Message msg) {   
	
		}
		
		@Override
		protected void onPause() {
		    // The map view follows the activity lifecycle and is paused and resumed along with it.
		    mMapView.onPause();
			super.onPause();
		}
		
		@Override
		protected void onResume() {
		    mMapView.onResume();
		    super.onResume();
		}
		
		@Override
		protected void onDestroy() {
		    // Location updates stop before the map is destroyed. Nulling mMapView makes any
		    // callback that is still queued return early. The searches let go of their listeners.
		    mLocClient.stop();
		    if ( mCoder != null ){
		    	mCoder.destroy();
		    }
		    mPoiSearch.destroy();
		    mBaiduMap.setMyLocationEnabled(false);
		    mMapView.onDestroy();
		    mMapView = null;
		    super.onDestroy();
		}
		
		public class MyLocationListenner implements BDLocationListener {

	        @Override
	        public void onReceiveLocation(BDLocation location) {
	            if (location == null || mMapView == null){
	                return;
	            }
	            MyLocationData locData = new MyLocationData.Builder()
	                    .accuracy(location.getRadius())
	                            // 此处设置开发者获取到的方向信息，顺时针0-360
	                    .direction(100).latitude(location.getLatitude())
	                    .longitude(location.getLongitude()).build();
	            // Every fix moves the location marker, including the ones after the first.
	            mBaiduMap.setMyLocationData(locData);
	            // Only the first fix recentres the map, gives the keyword adapter the user's
	            // position and starts the reverse geocode that sets currentCity.
	            if (!isNotFirstLoc) {   //首次定位
	            	isNotFirstLoc = true;
	            	mIsFirstMyLoc = true ;
	            	LatLng ll = new LatLng(location.getLatitude(),
	                        location.getLongitude()); 
	                
	            	mSearchAdapter.setLanLon(location.getLatitude(), location.getLongitude());
	            	setlevel(ll);
					reverseGeoCoder(ll);
	            }
	        }

	        public void onReceivePoi(BDLocation poiLocation) {
	        }
	    }
		
		@Override
		public void onBack(View v) {
			super.onBack(v);
			finish();
		}
		
		private void parseData(){
			// Reads the bundled tocity JSON into TOCityData; a parse error is printed and leaves
			// mCityData as it was.
			InputStream inputStream = getResources().openRawResource(R.raw.tocity);
			String areaInfo = UtilTools.getStringFromInputStream(inputStream);
			try{
				Type type = new TypeToken<TOCityData>(){ }.getType();
				mCityData = new Gson().fromJson(areaInfo, type);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	}
