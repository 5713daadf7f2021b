/*
 * Builds an order-confirmation screen from one of two sources. Type 1 is a direct purchase: a
 * "goodsList" extra plus one shared "count". Any other type reads cart entries from
 * "shopCarItemList". Each item becomes a Map row for the inner ArrayAdapter, and the rows are
 * summed into a total that adds a stored freight value. onCreate fills mList before findId wraps
 * it in the adapter, then requests the address list (action 4032); the reply picks the default
 * address, which MyAddressActivity can later replace. The pay button submits action 3017 or 3016,
 * and handleMsg routes each reply by action number to the payment screen, the login screen or a
 * toast.
 */
package com.garmetor.huikebao.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.LYAddress;
import com.garmetor.huikebao.model.LYAddressListBean;
import com.garmetor.huikebao.model.OrderInfoBean;
import com.garmetor.huikebao.model.ShopCarBean;
import com.garmetor.huikebao.model.ToGoodesBean;
import com.garmetor.huikebao.utils.BaseData;
import com.garmetor.huikebao.utils.PicasooUtil;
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

public class OnlineMallConfirmOrderActivity extends BaseActivity {

	/**
	 * One row per item, keyed goodsImg, goodsName, goodsPrice and goodsCount; it must be filled
	 * before findId hands it to the adapter.
	 */
	private List<Map> mList;
	/**
	 * 1 means direct purchase; any other value builds rows from the cart list, but the pay button
	 * only submits for 1 or 2.
	 */
	private int mType;

	/**
	 * Read from the "count" extra (default 1) and applied to every entry of mGoodsList, both in
	 * the rows and in the total.
	 */
	private int mGoodsCount;
	private List<ToGoodesBean> mGoodsList;

	private List<ShopCarBean> mShopCarItemList;

	private TextView ct_name;
	private TextView ct_phone;
	private TextView ct_adrs;
	private TextView addAddrs;
	private LinearLayout ll_change_addrs;

	private EditText msg_Edit;

	private TextView freight_price;
	private TextView to_oc_bottom_total;

	private TextView to_oc_bottom_pay;
	/**
	 * Stays null until the 4032 reply finds a default or the address picker returns one; both
	 * submit methods stop with a toast while it is null.
	 */
	private LYAddress mAddress;

	public ListView mListview;

	private OMCOAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 键盘弹出时平移布局
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_online_mall_confirm_order);
		mType = getIntent().getIntExtra("type", 0);
		mList = new ArrayList<Map>();

		// Accumulates price times quantity per row, e.g. cart rows "12.5" x "2" and "3" x "1" give
		// 28.0; prices and counts are parsed from strings, so non-numeric text throws
		// NumberFormatException.
		Double totalPrice = 0d;

		if (mType == 1) {
			mGoodsList = (List<ToGoodesBean>) getIntent()
					.getSerializableExtra("goodsList");
			mGoodsCount = getIntent().getIntExtra("count", 1);
			for (ToGoodesBean goods : mGoodsList) {
				Map map = new HashMap();
				map.put("goodsImg", goods.getGoods_img());
				map.put("goodsName", goods.getGoods_name());
				map.put("goodsPrice", goods.getNeed_money());
				map.put("goodsCount", "" + mGoodsCount);

				mList.add(map);
				// The same mGoodsCount multiplies every entry, e.g. need_money "9.9" with count 3
				// adds 29.7.
				totalPrice = totalPrice + Double.parseDouble(goods.getNeed_money()) * mGoodsCount;
			}
		} else {
			mShopCarItemList = (List<ShopCarBean>) getIntent()
					.getSerializableExtra("shopCarItemList");

			for (ShopCarBean bean : mShopCarItemList) {
				Map map = new HashMap();
				map.put("goodsImg", bean.getGoodsImg());
				map.put("goodsName", bean.getGoodsname());
				map.put("goodsPrice", bean.getReadyMoney());
				map.put("goodsCount", "" + bean.getCount());

				mList.add(map);
				totalPrice = totalPrice + Double.parseDouble(bean.getReadyMoney()) * Integer.parseInt(bean.getCount());
			}
		}

		// findId must run before setListener and before the 4032 reply arrives, since both use the
		// views it looks up, and it needs mList already filled.
		setTitle();
		findId();
		setListener();
		httpRequestData();

		// "#.##" keeps at most two decimals and drops trailing zeros, so 28.0 shows "28" and
		// 28.456 shows "28.46".
		DecimalFormat df = new DecimalFormat("#.##");

		// 运费
		SharedPreferences sp = BaseData.getSPData(this);
		String freight = sp.getString(BaseData.onlineMallFreight, "0.00");
		// The stored freight defaults to "0.00", adding nothing; its label shows the raw string
		// while the total is formatted, e.g. freight "5.00" with items 28 shows "¥5.00" and "¥33".
		Double f = Double.parseDouble(freight);
		totalPrice = totalPrice + f;
		to_oc_bottom_total.setText("¥" + df.format(totalPrice));
		freight_price.setText("¥" + freight);
	}

	@Override
	protected void findId() {
		this.ct_name = (TextView) findViewById(R.id.to_oc_name);
		this.ct_phone = (TextView) findViewById(R.id.to_oc_tel);
		this.ct_adrs = (TextView) findViewById(R.id.to_oc_adrs);
		this.addAddrs = (TextView) findViewById(R.id.to_oc_add_adrs);
		this.ll_change_addrs = (LinearLayout) findViewById(R.id.to_oc_info_adrs);
		mListview = (ListView) findViewById(R.id.om_co_listview);
		// The footer holds the message box and the freight label, which is why those two are
		// looked up on the footer rather than on the activity.
		View footer = LayoutInflater.from(this).inflate(R.layout.om_oc_item_footer, null, false);
		mListview.addFooterView(footer);
		mAdapter = new OMCOAdapter(this, R.layout.om_oc_item, mList);
		mListview.setAdapter(mAdapter);

		this.msg_Edit = (EditText) footer.findViewById(R.id.to_oc_msg);
		this.freight_price = (TextView) footer.findViewById(R.id.freight_price);
		this.to_oc_bottom_total = (TextView) findViewById(R.id.to_oc_bottom_total);
		this.to_oc_bottom_pay = (TextView) findViewById(R.id.to_oc_pay);
	}

	@Override
	protected void setListener() {
		this.ll_change_addrs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OnlineMallConfirmOrderActivity.this, MyAddressActivity.class);
				intent.putExtra("flag", 2);
				// Request code 2 is the one onActivityResult accepts.
				startActivityForResult(intent, 2);
			}
		});
		this.addAddrs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OnlineMallConfirmOrderActivity.this, MyAddressActivity.class);
				intent.putExtra("flag", 2);
				startActivityForResult(intent, 2);
			}
		});
		this.to_oc_bottom_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Type 1 submits action 3017, type 2 submits 3016, and any other type does
				// nothing.
				if (mType == 1) {
					httpBuySubmitOrder();
				} else if (mType == 2) {
					httpShopCarSubmitOrder();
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
		txt_title.setText("订单确认");

	}

	/**
	 * Submits only the first entry of mGoodsList, sending "ids" as "id-count", e.g. id "57" with
	 * count 3 gives "57-3"; the reply comes back to handleMsg as 3017.
	 */
	private void httpBuySubmitOrder() {

		if (mAddress == null) {
			showToast("请选择收货地址");
			return;
		}
		ToGoodesBean bean = null;
		if (mGoodsList != null && mGoodsList.size() > 0) {
			bean = mGoodsList.get(0);
		}

		if (bean == null || mGoodsCount == 0) {
			showToast("需要购买的商品不能为空");
			return;
		}

		String msg = msg_Edit.getText().toString();

		// Falls back to "1111" when no id or token is stored.
		String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");

		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "3017");
		map.put("user_id", id);
		map.put("token", token);
		map.put("addressId", mAddress.getId());
		map.put("exchang_type", "3");
		map.put("ids", bean.getId() + "-" + mGoodsCount);

		// The comment field is sent only when the user typed something.
		if (!TextUtils.isEmpty(msg)) {
			map.put("comments", msg);
		}

		getData(3017, map, mProgressDialog);
	}

	/**
	 * Sends the cart entries' IDs joined by commas with no trailing comma, e.g. 4, 9 and 12 give
	 * "4,9,12"; quantities are not sent, unlike the direct-buy path.
	 */
	private void httpShopCarSubmitOrder() {
		if (mAddress == null) {
			showToast("请选择收货地址");
			return;
		}

		String ids = "";
		if (mShopCarItemList == null || mShopCarItemList.size() == 0) {
			showToast("需要购买的商品不能为空");
			return;
		} else {
			for (int i = 0; i < mShopCarItemList.size(); i++) {
				ShopCarBean bean = mShopCarItemList.get(i);
				ids = ids + bean.getID();
				if (i != mShopCarItemList.size() - 1) {
					ids = ids + ",";
				}
			}
		}

		String msg = msg_Edit.getText().toString();

		String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");

		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "3016");
		map.put("user_id", id);
		map.put("token", token);
		map.put("addressId", mAddress.getId());
		map.put("exchang_type", "3");
		map.put("ids", ids);

		if (!TextUtils.isEmpty(msg)) {
			map.put("comments", msg);
		}

		getData(3016, map, mProgressDialog);
	}

	/**
	 * Fetches the user's address list with type "0" and no progress dialog; the reply arrives as
	 * 4032.
	 */
	private void httpRequestData() {
		String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");

		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "4032");
		map.put("user_id", id);
		map.put("token", token);
		map.put("type", "0");

		getData(4032, map, null);
	}

	@Override
	public void handleMsg(Message msg) {
		// what carries the action code given to getData and obj the raw response string.
		int model = msg.what;
		String data = (String) msg.obj;
		switch (model) {
		case 3016:
			// 购物车下单
			try {
				JSONObject json = new JSONObject(data);
				int success = json.getInt("success");
				String infoMsg = json.getString("msg");
				// 1 means success, 2 sends the user to log in, and anything else shows the
				// server's msg; a missing key throws JSONException and shows the failure toast.
				if (success == 1) {
					// Each ordered item is removed from the local cart by its exchange id before
					// the payment screen opens.
					for (ShopCarBean bean : mShopCarItemList) {
						ToShopCarUtils.getInstance().removeAllOnlineMallShopCar(bean.getExchange_id());
					}
					Type type = new TypeToken<OrderInfoBean>() {
					}.getType();
					OrderInfoBean bean = new Gson().fromJson(json.getString("data"), type);


					Intent intent = new Intent(this, HKBPayActivity.class);
					intent.putExtra("payment", bean);
					startActivity(intent);
				} else if (success == 2) {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				} else {
					showToast(infoMsg);
				}
			} catch (JSONException e) {
				showToast("下单失败");
				e.printStackTrace();
			}


			break;
		case 3017:
			// 立即购买下单
			try {
				JSONObject json = new JSONObject(data);
				int success = json.getInt("success");
				String infoMsg = json.getString("msg");
				if (success == 1) {

					Type type = new TypeToken<OrderInfoBean>() {
					}.getType();
					OrderInfoBean bean = new Gson().fromJson(json.getString("data"), type);
					Intent intent = new Intent(this, HKBPayActivity.class);
					intent.putExtra("payment", bean);
					// Only the direct-buy path passes buyType "2" to the payment screen.
					intent.putExtra("buyType", "2");
					startActivity(intent);
				} else if (success == 2) {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				} else {
					showToast(infoMsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showToast("下单失败");
			}

			break;
		case 4032:
			// 收货地址列表，取默认地址
			Type type = new TypeToken<LYAddressListBean>() {
			}.getType();
			LYAddressListBean bean = new Gson().fromJson(
					data, type);
			if (bean.getSuccess() == 1) {

				// With an empty list neither mAddress nor the address views change.
				if (bean.getAddressList().size() > 0) {
					// The first address whose a_default is "1" or "true" wins; if none matches,
					// mAddress keeps its previous value, but the views are still refreshed.
					for (LYAddress adrs : bean.getAddressList()) {
						if (adrs.getA_default().equals("1")
								|| adrs.getA_default().equals("true")) {
							mAddress = adrs;
							break;
						}
					}
					refreshAddressInfo();
				}
			} else if (bean.getSuccess() == 2) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				showToast(bean.getMsg());
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Shows the address block when an address is set, otherwise only the add-address prompt.
	 */
	private void refreshAddressInfo() {
		if (mAddress != null) {
			this.ll_change_addrs.setVisibility(View.VISIBLE);
			this.addAddrs.setVisibility(View.GONE);
			// 姓名
			this.ct_name.setText(mAddress.getContact());
			// 联系方式
			this.ct_phone.setText(mAddress.getTel());
			// 地址
			String text = mAddress.getDetail_address();
			this.ct_adrs.setText(text);
		} else {
			this.addAddrs.setVisibility(View.VISIBLE);
			this.ll_change_addrs.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker leaves the current address untouched; on success the result must
		// carry an "address" extra.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			mAddress = (LYAddress) data.getSerializableExtra("address");
			refreshAddressInfo();
		}
	}

	class OMCOAdapter extends ArrayAdapter<Map> {

		private int resId;

		public OMCOAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<Map> objects) {
			super(context, resource, objects);
			resId = resource;
		}

		@NonNull
		@Override
		public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
			// Holders are stored in the view's tag so recycled rows skip the findViewById lookups.
			final OMCOHolder hoder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(resId, parent, false);
				hoder = new OMCOHolder(convertView);
				convertView.setTag(hoder);
			} else {
				hoder = (OMCOHolder) convertView.getTag();
			}

			// Read as String values; counts were stored with "" + so they display after "x".
			Map<String, String> map = getItem(position);

			hoder.goodsNameText.setText(map.get("goodsName"));
			PicasooUtil.setpicBackground3(getContext(), map.get("goodsImg"), R.drawable.default_bg, hoder.goodsImg);
			hoder.goodsPriceText.setText("¥" + map.get("goodsPrice"));
			hoder.goodsNumText.setText("x" + map.get("goodsCount"));

			return convertView;
		}

		public class OMCOHolder {
			public ImageView goodsImg;
			public TextView goodsNameText;
			public TextView goodsPriceText;
			public TextView goodsNumText;

			public OMCOHolder(View root) {
				goodsImg = (ImageView) root.findViewById(R.id.om_oc_goods_img);
				goodsNameText = (TextView) root.findViewById(R.id.om_oc_goods_name);
				goodsPriceText = (TextView) root.findViewById(R.id.om_oc_goods_price);
				goodsNumText = (TextView) root.findViewById(R.id.om_oc_goods_count);
			}
		}
	}

	@Override
	public void onBack(View v) {
		// Closes the screen after the base class handles the back action.
		super.onBack(v);
		finish();
	}
}
