/*
 * Shows the order confirmation screen for one store's cart, loads the user's delivery addresses
 * and submits the order. onCreate fires two requests through getData: the address list (4032) and
 * the confirmation check (3013). handleMsg switches on those same codes. A successful 3013 calls
 * setData, which fills the item list, the footer total and the bottom price bar, and enables the
 * pay button. The chosen address, either the default from 4032 or one returned by the address
 * screen, passes a delivery-range check in refreshAddressInfo before submission (3012) opens the
 * payment screen.
 */
package com.garmetor.huikebao.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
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
import com.garmetor.huikebao.model.TOStore;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.ShowDistance;
import com.garmetor.huikebao.utils.ToShopCarUtils;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ToOrderConfirmActivity extends BaseActivity {

	/**
	 * Store read from the "store" extra. Its id keys the cart lookups, every request and the cart
	 * clearing after a successful order.
	 */
	TOStore mStore;
	TextView payText, bottomPriceText;
	private EditText msg_Edit;
	private TextView store_name_text;
	private TextView ct_name, ct_phone, ct_adrs;
	private TextView addAddrs, change_adrs;
	private ListView listView;
	private LinearLayout ll_change_addrs, warn_container;
	private ArrayList<LYAddress> mAddressList;
	/**
	 * Address used for the order. It stays null until a default arrives from 4032 or the user
	 * picks one, and submission is refused while it is null.
	 */
	private LYAddress mAddress;
	private ItemAdapter itemAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_to_order_confirm);
		// onCreate dereferences mStore on its last line, so the launching intent must carry a
		// "store" extra.
		mStore = (TOStore) getIntent().getSerializableExtra("store");
		mAddressList = new ArrayList<LYAddress>();
		setTitle();
		// findId must run before setListener and the requests, since both use the views it
		// assigns.
		findId();
		setListener();
		httpRequestData();
		postData(mStore.getId());
	}

	/**
	 * 请求地址列表
	 */
	private void httpRequestData() {
		// Missing credentials fall back to "1111" for both id and token, as they do in the other
		// request builders.
		String id = SPUtil.getSPUser(ToOrderConfirmActivity.this).getString(
				SPUtil.id, "1111");
		String token = SPUtil.getSPUser(ToOrderConfirmActivity.this).getString(
				SPUtil.token, "1111");

		Map<String, String> map = new HashMap<>();
		map.put("action", "4032");
		map.put("user_id", id);
		map.put("token", token);
		map.put("type", "1");
		getData(4032, map, null);
	}

	/**
	 * Builds the 3012 order submission. The store and address checks stop the request before any
	 * credential lookup.
	 */
	private void httpSubmitOrder() {
		if (mStore == null) {
			showToast("门店不能为空");
			return;
		}
		if (mAddress == null) {
			showToast("请选择收货地址");
			return;
		}
		String msg = msg_Edit.getText().toString();
		String id = SPUtil.getSPUser(ToOrderConfirmActivity.this).getString(
				SPUtil.id, "1111");
		String token = SPUtil.getSPUser(ToOrderConfirmActivity.this).getString(
				SPUtil.token, "1111");

		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "3012");
		map.put("user_id", id);
		map.put("token", token);
		map.put("addressId", mAddress.getId());
		map.put("exchang_type", "2");
		map.put("store_id", mStore.getId());
		// The remark is sent only when the user typed something, so an empty box omits the
		// "comments" key entirely.
		if (!TextUtils.isEmpty(msg)) {
			map.put("comments", msg);
		}
		getData(3012, map, mProgressDialog);
	}

	/**
	 * 确认订单接口数据
	 * 
	 * @param storeId
	 */
	private void postData(String storeId) {
		// Asks the server to confirm the cart. The response drives setData, which is the only
		// place the pay button gets enabled.
		String userId = SPUtil.getSPUser(ToOrderConfirmActivity.this)
				.getString(SPUtil.id, "1111");
		String token = SPUtil.getSPUser(ToOrderConfirmActivity.this)
				.getString(SPUtil.token, "1111");

		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "3013");
		map.put("user_id", userId);
		map.put("token", token);
		map.put("store_id", storeId);
		List<ShopCarBean> list = ToShopCarUtils.getInstance().getShopCarItems(storeId);
		// Each cart item becomes "exchangeId-count", comma-joined with no trailing comma. For
		// example, items (5, 2) and (7, 1) give "5-2,7-1".
		String ids = "";
		for (int i = 0; i < list.size(); i++) {
			ShopCarBean bean = list.get(i);
			String str = bean.getExchange_id() + "-"
					+ bean.getCount();
			if (i != list.size() - 1) {
				str = str + ",";
			}
			ids += str;
		}
		// An empty cart leaves ids empty, and the "ids" key is then left out of the request.
		if (ids.length() > 0) {
			map.put("ids", ids);
		}
		getData(3013, map, mProgressDialog);
	}

	@Override
	protected void findId() {
		ct_name = (TextView) findViewById(R.id.to_oc_name);
		ct_phone = (TextView) findViewById(R.id.to_oc_tel);
		ct_adrs = (TextView) findViewById(R.id.to_oc_adrs);
		msg_Edit = (EditText) findViewById(R.id.to_oc_msg);
		store_name_text = (TextView) findViewById(R.id.to_oc_store_name);
		listView = (ListView) findViewById(R.id.to_oc_listview);
		addAddrs = (TextView) findViewById(R.id.to_oc_add_adrs);
		ll_change_addrs = (LinearLayout) findViewById(R.id.to_oc_info_adrs);
		payText = (TextView) findViewById(R.id.to_oc_pay);
		bottomPriceText = (TextView) findViewById(R.id.to_oc_bottom_total);
		// The pay button starts disabled and is enabled only after a successful 3013 response.
		payText.setEnabled(false);
		change_adrs = (TextView) findViewById(R.id.change_addrs);
		warn_container = (LinearLayout) findViewById(R.id.warn_container);
		warn_container.setVisibility(View.GONE);
	}

	/**
	 * Runs once per successful 3013 response and renders the cart lines, the grand total and the
	 * discount note.
	 */
	private void setData() {
		// 设置底部信息（总价、支付按钮）
		payText.setEnabled(true);
		List<ShopCarBean> list = ToShopCarUtils.getInstance().getShopCarItems(mStore.getId());
		// Appends a freight row with count 1 and the store's distribution fee as its price, so the
		// adapter lists it like a product.
		ShopCarBean bean = new ShopCarBean();
		bean.setGoodsname("运费");
		bean.setReadyMoney(mStore.getDistribution());
		bean.setCount("1");
		list.add(bean);
		itemAdapter = new ItemAdapter(context, R.layout.item_oc_goods, list);
		listView.setAdapter(itemAdapter);
		store_name_text.setText(mStore.getAddress());
		// 计算总价
		View view = LayoutInflater.from(context).inflate(R.layout.item_oc_goods_footer, null, false);
		TextView totalText = (TextView) view.findViewById(R.id.to_oc_totalPrice);
		listView.addFooterView(view);
		Double disPrice = 0.0;
		Double total = 0.0;
		Map<String, String> map = ToShopCarUtils.getInstance().getTotalGoodsPriceByStoreId(mStore.getId());
		String info = "合计：¥";
		DecimalFormat df = new DecimalFormat("#.##");
		// Map key "p" is the cart's payable total and "o" is the total before discounts. The
		// freight fee is added on top, so p 20 plus fee 5 shows "合计：¥25".
		Double allPrice = Double.parseDouble(map.get("p"))+Double.parseDouble(mStore.getDistribution());
		String numStr = df.format(allPrice);
		SpannableString spannableString = new SpannableString(info + numStr);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#444444"));
		// The label "合计：¥" has length 4. The colour covers indexes 0 to 3, leaving the ¥ sign
		// uncoloured, while the 0.7 size covers all four characters.
		spannableString.setSpan(colorSpan, 0, info.length() - 1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);
		spannableString.setSpan(sizeSpan, 0, info.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		totalText.setText(spannableString);
		// 计算底部价格
		total = Double.parseDouble(map.get("p"));
		// The saving is o minus p. For example, o 30 and p 20 give 10.
		disPrice = (Double.parseDouble(map.get("o")) - Double.parseDouble(map.get("p")));
		DecimalFormat df1 = new DecimalFormat("#.##");
		total +=Double.parseDouble(mStore.getDistribution());
		String nummTotal = "¥" + df1.format(total);
		String discount = "";
		SpannableString spannableString1;
		// The discount suffix appears only when the saving is positive. For example, "¥25 |
		// 已优惠¥10". Otherwise the text is just "¥25".
		if (disPrice > 0) {
			discount = " | 已优惠¥";
			discount += df1.format(disPrice);
			spannableString1 = new SpannableString(nummTotal + discount);
		} else {
			spannableString1 = new SpannableString(nummTotal);
		}
		// Both spans start at the end of the price. Without a discount, start equals length, so
		// they cover nothing.
		ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#eeeeee"));
		spannableString1.setSpan(colorSpan1, nummTotal.length(),
				spannableString1.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		RelativeSizeSpan sizeSpan1 = new RelativeSizeSpan(0.7f);
		spannableString1.setSpan(sizeSpan1, nummTotal.length(),
				spannableString1.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		bottomPriceText.setText(spannableString1);
	}

	@Override
	protected void setListener() {
		// All three address views open the same screen with flag 2 and request code 2, so
		// onActivityResult treats their results alike.
		ll_change_addrs.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// 选择收货地址
				Intent intent = new Intent(
						ToOrderConfirmActivity.this,
						MyTakeoutAddressActivity.class);
				intent.putExtra("flag", 2);
				startActivityForResult(intent, 2);
			}
		});
		addAddrs.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// 去添加收货地址
				Intent intent = new Intent(
						ToOrderConfirmActivity.this,
						MyTakeoutAddressActivity.class);
				intent.putExtra("flag", 2);
				startActivityForResult(intent, 2);
			}
		});
		change_adrs.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				Intent intent = new Intent(
						ToOrderConfirmActivity.this,
						MyTakeoutAddressActivity.class);
				intent.putExtra("flag", 2);
				startActivityForResult(intent, 2);
			}
		});

		payText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// 支付
				httpSubmitOrder();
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

	@Override
	public void onBack(View view) {
		super.onBack(view);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for request 2 replaces the address. Cancelling keeps the previous one
		// and skips the range check.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			mAddress = (LYAddress) data.getSerializableExtra("address");
			refreshAddressInfo();
		}
	}

	@Override
	public void handleMsg(Message msg) {
		// msg.what is the action code given to getData, and msg.obj holds the raw JSON response
		// text.
		String data = (String) msg.obj;
		JSONObject json;
		switch (msg.what) {
		case 3013:
			try {
				json = new JSONObject(data);
				int success = json.getInt("success");
				String infoMsg = json.getString("msg");
				// In every response, success 1 means done, 2 sends the user to login and any other
				// value shows the server's message.
				if (success == 1) {
					setData();
				} else if (success == 2) {
					Intent intent = new Intent(ToOrderConfirmActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} else {
					showToast(infoMsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showToast("请求失败，请稍后再试");
			}

			break;
		case 3012:
			try {
				json = new JSONObject(data);
				int success = json.getInt("success");
				String infoMsg = json.getString("msg");
				if (success == 1) {
					// The store's cart is emptied before the order data is parsed and the payment
					// screen opens with buyType "1".
					ToShopCarUtils.getInstance().removeAllItems(mStore.getId());
					Type type = new TypeToken<OrderInfoBean>() {
					}.getType();
					OrderInfoBean bean = new Gson().fromJson(
							json.getString("data"), type);
					Intent intent = new Intent(ToOrderConfirmActivity.this,
							HKBPayActivity.class);
					intent.putExtra("payment", bean);
					intent.putExtra("buyType", "1");
					startActivity(intent);
				} else if (success == 2) {
					Intent intent = new Intent(ToOrderConfirmActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} else {
					showToast(infoMsg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 4032:
			// 地址列表
			Type type = new TypeToken<LYAddressListBean>() {
			}.getType();
			LYAddressListBean bean = new Gson().fromJson(data, type);
			// Parsed with Gson rather than JSONObject, so this branch has no JSONException
			// handling.
			if (bean.getSuccess() == 1) {
				// An empty list leaves mAddressList and mAddress untouched, and the add-address
				// prompt stays as it was.
				if (bean.getAddressList().size() > 0) {
					mAddressList.clear();
					mAddressList.addAll(bean.getAddressList());
					for (LYAddress adrs : mAddressList) {
						// The first address whose a_default is "1" or "true" becomes the
						// selection. If none matches, mAddress keeps its prior value.
						if (adrs.getA_default().equals("1") || adrs.getA_default().equals("true")) {
							mAddress = adrs;
							break;
						}
					}
					refreshAddressInfo();
				}
			} else if (bean.getSuccess() == 2) {
				Intent intent = new Intent(ToOrderConfirmActivity.this,
						LoginActivity.class);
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
	 * Shows the chosen address and gates the pay button on distance. With no address it shows only
	 * the add-address prompt.
	 */
	private void refreshAddressInfo() {
		if (mAddress != null) {
			ll_change_addrs.setVisibility(View.VISIBLE);
			addAddrs.setVisibility(View.GONE);
			ct_name.setText(mAddress.getContact());
			ct_phone.setText(mAddress.getTel());
			String text = mAddress.getDetail_address()
					+ mAddress.getHouse_number();
			ct_adrs.setText(text);
			// 添加配送地址距离判断
			double dis = ShowDistance.getDistanceF(
					Double.valueOf(mAddress.getCoor_y()),
					Double.valueOf(mAddress.getCoor_x()),
					Double.valueOf(mStore.getCoor_y()),
					Double.valueOf(mStore.getCoor_x()));
			// The distance comes from getDistanceF, with y coordinates passed before x for both
			// the address and the store.
			double limit_dis = 0;
			try {
				// The delivery scope is multiplied by 1000, so "3" becomes a limit of 3000. A
				// limit of 0 or below means no range restriction.
				limit_dis = Double.parseDouble(mStore.getDeliveryScope()) * 1000;
				if (limit_dis <= 0) {
					warn_container.setVisibility(View.GONE);
					payText.setClickable(true);
					payText.setBackgroundColor(Color.parseColor("#fffd8c2d"));
					return;
				}
				// Inside the limit, the warning hides and pay stays clickable in orange. Beyond
				// it, pay turns grey, becomes unclickable and the warning shows.
				if (dis <= limit_dis) {
					warn_container.setVisibility(View.GONE);
					payText.setClickable(true);
					payText.setBackgroundColor(Color.parseColor("#fffd8c2d"));
				} else {
					payText.setClickable(false);
					payText.setBackgroundColor(Color.parseColor("#717171"));
					warn_container.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				// If the scope cannot be parsed, limit_dis stays 0, so the no-limit branch runs
				// and pay is allowed.
				e.printStackTrace();
				if (limit_dis <= 0) {
					warn_container.setVisibility(View.GONE);
					payText.setClickable(true);
					payText.setBackgroundColor(Color.parseColor("#fffd8c2d"));
					return;
				}
				if (dis <= limit_dis) {
					warn_container.setVisibility(View.GONE);
					payText.setClickable(true);
					payText.setBackgroundColor(Color.parseColor("#fffd8c2d"));
				} else {
					payText.setClickable(false);
					payText.setBackgroundColor(Color.parseColor("#717171"));
					warn_container.setVisibility(View.VISIBLE);
				}
			}

		} else {
			addAddrs.setVisibility(View.VISIBLE);
			ll_change_addrs.setVisibility(View.GONE);
		}
	}

	/**
	 * Renders the cart rows plus the freight row from setData. Each row shows name, "x" plus
	 * count, and the line total.
	 */
	private class ItemAdapter extends ArrayAdapter<ShopCarBean> {
		public int resId;

		public ItemAdapter(@NonNull Context context, @LayoutRes int resource,
				@NonNull List<ShopCarBean> objects) {
			super(context, resource, objects);
			resId = resource;
		}

		@NonNull
		@Override
		public View getView(int position, @Nullable View convertView,
				@NonNull ViewGroup parent) {
			ItemHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(resId,
						parent, false);
				holder = new ItemHolder(convertView);
			} else {
				// Recycled rows carry their holder in the view tag, set by the ItemHolder
				// constructor.
				holder = (ItemHolder) convertView.getTag();
			}
			ShopCarBean bean = getItem(position);
			holder.nameTxet.setText(bean.getGoodsname());
			holder.countTxet.setText("x" + bean.getCount());
			Double price = 0.0;
			// The line total is the integer count times the unit price. For example, count 3 at
			// 2.5 shows "¥7.5", and "#.##" drops trailing zeros, so 3.0 shows "¥3".
			price = (Integer.parseInt(bean.getCount()) * Double.parseDouble(bean
					.getReadyMoney()));
			DecimalFormat df = new DecimalFormat("#.##");
			holder.priceTxet.setText("¥" + df.format(price));
			return convertView;
		}

		private class ItemHolder {

			public View root;
			public TextView nameTxet;
			public TextView countTxet;
			public TextView priceTxet;

			/**
			 * Looks up the three text views once and stores itself as the row's tag for reuse on
			 * recycling.
			 */
			public ItemHolder(View root) {
				this.root = root;
				this.nameTxet = (TextView) root.findViewById(R.id.to_oc_goods_name);
				this.countTxet = (TextView) root.findViewById(R.id.to_oc_goods_count);
				this.priceTxet = (TextView) root.findViewById(R.id.to_oc_goods_price);
				root.setTag(this);
			}
		}
	}

}
