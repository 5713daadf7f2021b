/*
 * Shows the online-mall shopping cart: on creation it requests the cart (action 3006), fills the
 * ListView through OnLineMallShopCarAdapter and copies the same items into the shared list held by
 * ToShopCarUtils. Quantity changes, deletions and selections arrive through the adapter's change
 * listener. Each change to an item's count sends an update (action 3007) and recalculates the
 * total of selected items in refreshData. The adapter's public selectBeans list holds the
 * selection, and both the select-all toggle and the pay button read it. Replies to both requests
 * come back to handleMsg under the same numbers passed to getData.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.adapter.OnLineMallShopCarAdapter;
import com.garmetor.huikebao.model.ShopCarBean;
import com.garmetor.huikebao.model.ToShopCarListBean;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.ToShopCarUtils;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineMallShocaCarActivity extends BaseActivity {

	private ListView mListView;
	private OnLineMallShopCarAdapter mAdapter;
	private List<ShopCarBean> mList;
	private LinearLayout allSelectLL;
	private ImageView all_sel_img;
	private TextView priceText;
	private TextView payText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_mall_shoca_car);
		setTitle();
		findId();
		setListener();
		getShopCarData();
	}

	@Override
	protected void findId() {
		mListView = (ListView) findViewById(R.id.om_sc_listview);
		// The list is created before the adapter so the adapter holds this same instance. Later
		// clear/addAll calls followed by notifyDataSetChanged then update the display without
		// building a new adapter.
		mList = new ArrayList<ShopCarBean>();
		mAdapter = new OnLineMallShopCarAdapter(
				OnlineMallShocaCarActivity.this, R.layout.om_sc_item,
				mList);
		mListView.setAdapter(mAdapter);
		allSelectLL = (LinearLayout) findViewById(R.id.om_sc_all_sel);
		priceText = (TextView) findViewById(R.id.om_sc_all_price);
		payText = (TextView) findViewById(R.id.om_sc_all_pay);
		all_sel_img = (ImageView) findViewById(R.id.om_sc_all_sel_img);
	}

	@Override
	protected void setListener() {
		mAdapter.setOmShopCarChangeListener(new OnLineMallShopCarAdapter.OMShopCarChangeListener() {
			
			@Override
			public void onAddShopCarItem(ShopCarBean bean) {
				// Sends the bean's current count as the item's quantity, so the server receives
				// the absolute number rather than a +1 step.
				joinShopCar(bean.getExchange_id(), bean.getCount());
				refreshData();
				ToShopCarUtils.getInstance().modifyOnlineMallShopCar(bean);
			}

			@Override
			public void onSubShopCarItem(ShopCarBean bean) {
				joinShopCar(bean.getExchange_id(), bean.getCount());
				ToShopCarUtils.getInstance().modifyOnlineMallShopCar(bean);
				refreshData();
				// Once the count reaches 0, the item is dropped from the selection and then from
				// the list. parseInt throws NumberFormatException if the count is not a plain
				// integer.
				if (Integer.parseInt(bean.getCount()) == 0) {
					if (mAdapter.selectBeans.contains(bean)) {
						mAdapter.selectBeans.remove(bean);
					}
					if (mList.contains(bean)) {
						mList.remove(bean);
						mAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onSelectShopCarItem(ShopCarBean bean) {
				refreshData();
				// The icon reflects the selection only by size. An empty cart with nothing
				// selected compares 0 == 0 and shows the "selected" icon.
				if (mAdapter.selectBeans.size() == mList.size()) {
					all_sel_img.setImageResource(R.drawable.shop_car_yes);
				} else {
					all_sel_img.setImageResource(R.drawable.shop_car_no);
				}
			}

			@Override
			public void onDeleteShopCarItem(ShopCarBean bean) {
				// A deletion is sent as a count of "0". The item is then removed locally straight
				// away, without waiting for the reply.
				joinShopCar(bean.getExchange_id(), "0");
				if (mAdapter.selectBeans.contains(bean)) {
					mAdapter.selectBeans.remove(bean);
				}
				if (mList.contains(bean)) {
					mList.remove(bean);
					mAdapter.notifyDataSetChanged();
				}
				refreshData();
				ToShopCarUtils.getInstance().removeAllOnlineMallShopCar(
						bean.getExchange_id());
			}
		});
		allSelectLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the selection. With 3 items and 2 selected, the sizes differ, so all 3
				// become selected. With 3 of 3 selected, the selection is cleared. The total and
				// the rows are then redrawn.
				if (mAdapter.selectBeans.size() == mList.size()) {
					mAdapter.selectBeans.clear();
					all_sel_img.setImageResource(R.drawable.shop_car_no);
				} else {
					mAdapter.selectBeans.clear();
					mAdapter.selectBeans.addAll(mList);
					all_sel_img.setImageResource(R.drawable.shop_car_yes);
				}
				refreshData();
				mAdapter.notifyDataSetChanged();
			}
		});
		payText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Buying needs at least one selected item; otherwise only a toast ("please select
				// the goods to buy") is shown.
				if(mAdapter.selectBeans.size() == 0){
					showToast("请选择要购买的商品");
				}else{
					Intent intent = new Intent(OnlineMallShocaCarActivity.this, OnlineMallConfirmOrderActivity.class);
					intent.putExtra("shopCarItemList", mAdapter.selectBeans);
					intent.putExtra("type", 2);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Sums count × readyMoney over the selected items only. For example, 2 × 3.5 plus 1 × 0.25
	 * gives 7.25. The "#.##" pattern rounds to two decimals and drops trailing zeros, so a total
	 * of 7.0 is shown as "7".
	 */
	public void refreshData() {
		Double allPrice = 0d;
		for (ShopCarBean b : mAdapter.selectBeans) {
			int count = Integer.parseInt(b.getCount());
			Double price = Double.parseDouble(b.getReadyMoney());
			allPrice += count * price;
		}
		DecimalFormat df = new DecimalFormat("#.##");
		priceText.setText("合计：¥" + df.format(allPrice));
	}

	@Override
	protected void setTitle() {
		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText("购物车");
	}

	private void getShopCarData() {

		// The user id and token come from SPUtil's user preferences, with the fixed string "1111"
		// used when either one is missing.
		String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");

		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "3006");
		map.put("user_id", id);
		map.put("token", token);
		map.put("exchang_type", "3");
		getData(3006, map, mProgressDialog);
	}

	private void joinShopCar(String product_id, String count) {
		String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");

		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "3007");
		map.put("user_id", id);
		map.put("token", token);
		map.put("product_id", product_id);
		map.put("count", count);
		getData(3007, map, mProgressDialog);

	}

	/**
	 * A 3006 reply with success 1 replaces both the local list and the shared ToShopCarUtils list.
	 * Success 2 opens LoginActivity, and any other value shows the server's msg. A JSON error is
	 * only printed, and the list is left unchanged.
	 */
	@Override
	public void handleMsg(Message msg) {
		if (msg.what == 3006) {
			String data = (String) msg.obj;
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(data);
				int success = jsonObject.getInt("success");
				String message = jsonObject.getString("msg");
				if (success == 1) {
					Type type = new TypeToken<ToShopCarListBean>() {
					}.getType();

					ToShopCarListBean bean = new Gson().fromJson(
							jsonObject.getString("data"), type);
					mList.clear();
					mList.addAll(bean.getItems_list());
					mAdapter.notifyDataSetChanged();
					// The shared list is refilled with the same items so it matches what the
					// server returned for this screen.
					ToShopCarUtils.getInstance().mOnlineMallGoodsShopCarList.clear();
					ToShopCarUtils.getInstance().mOnlineMallGoodsShopCarList
							.addAll(bean.getItems_list());
					refreshData();
				} else if (success == 2) {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				} else {
					showToast(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (msg.what == 3007) {
			String data = (String) msg.obj;
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(data);
				int success = jsonObject.getInt("success");
				String message = jsonObject.getString("msg");
				if (success != 1) {
					if (success == 2) {
						Intent intent = new Intent(this, LoginActivity.class);
						startActivity(intent);
					} else {
						showToast(message);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBack(View view) {
		super.onBack(view);
		finish();
	}

}
