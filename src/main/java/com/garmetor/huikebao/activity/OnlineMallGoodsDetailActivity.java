/*
 * Shows the goods passed as the "goods" extra: its image, name, sale count, and a price line with
 * the original price struck through, plus a WebView that loads the goods URL. Both bottom buttons
 * open the same quantity popup. Adding to the cart sends action 3007 and also updates the local
 * cart. Buying opens OnlineMallConfirmOrderActivity with type 1, a one-item list and the chosen
 * count. handleMsg only reacts to the 3007 reply.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.game.ToOnlineMallPopWindow;
import com.garmetor.huikebao.model.ToGoodesBean;
import com.garmetor.huikebao.utils.PicasooUtil;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.ToShopCarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineMallGoodsDetailActivity extends BaseActivity {

	private ImageView mBackImgView;

	private ImageView mCarImgView;

	private ImageView mGoodsGoodsImg;
	private TextView mGoodsNameText;

	private TextView mGoodsSaleNumText;

	private TextView mGoodsPriceText;

	private ToGoodesBean mGoods;

	private TextView joinShopCarText;
	private TextView buyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_mall_goods_detail);
		// setTitle and the WebView both dereference mGoods, so the extra must be present.
		mGoods = (ToGoodesBean) getIntent().getSerializableExtra("goods");
		// findId must run before setTitle, which writes into the looked-up views.
		findId();
		setTitle();
		setListener();

		WebView webView = (WebView) findViewById(R.id.webview);
		webView.loadUrl(mGoods.getUrl());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {// 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	protected void findId() {
		mBackImgView = (ImageView) findViewById(R.id.to_goods_d_back);
		mCarImgView = (ImageView) findViewById(R.id.to_goods_d_car);
		mGoodsGoodsImg = (ImageView) findViewById(R.id.to_goods_d_img);
		mGoodsNameText = (TextView) findViewById(R.id.to_d_goods_name);
		mGoodsSaleNumText = (TextView) findViewById(R.id.to_d_sale_num);
		mGoodsPriceText = (TextView) findViewById(R.id.to_goods_d_price);
		joinShopCarText = (TextView) findViewById(R.id.om_join_car);
		buyText = (TextView) findViewById(R.id.om_buy);
	}

	@Override
	protected void setListener() {
		mBackImgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mCarImgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OnlineMallGoodsDetailActivity.this,OnlineMallShocaCarActivity.class);
				startActivity(intent);
			}
		});

		joinShopCarText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final ToOnlineMallPopWindow pop = new ToOnlineMallPopWindow(OnlineMallGoodsDetailActivity.this, mGoods);
				pop.showAtLocation(joinShopCarText, Gravity.TOP, 0, 0);
				pop.setOnSureListener(new ToOnlineMallPopWindow.OnSureListener() {
					@Override
					public void onSureClick(int count) {
						pop.dismiss();
						joinShopCar(count);
					}
				});
			}
		});

		buyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final ToOnlineMallPopWindow pop = new ToOnlineMallPopWindow(OnlineMallGoodsDetailActivity.this, mGoods);
				pop.showAtLocation(joinShopCarText, Gravity.TOP, 0, 0);
				pop.setOnSureListener(new ToOnlineMallPopWindow.OnSureListener() {
					@Override
					public void onSureClick(int count) {
						pop.dismiss();
						Intent intent = new Intent(OnlineMallGoodsDetailActivity.this, OnlineMallConfirmOrderActivity.class);
						// The confirm screen reads "goodsList" as a list and applies "count" to
						// each entry, so only this one item goes in.
						ArrayList<ToGoodesBean> list = new ArrayList<ToGoodesBean>();
						list.add(mGoods);
						intent.putExtra("goodsList", list);
						intent.putExtra("type", 1);
						intent.putExtra("count", count);
						startActivity(intent);

					}
				});
			}
		});
	}

	@Override
	protected void setTitle() {
		PicasooUtil.setpicBackground3(this, mGoods.getGoods_img(),
				R.drawable.default_bg, mGoodsGoodsImg);
		mGoodsNameText.setText(mGoods.getGoods_name());
		// An empty or null sale count shows as zero sold.
		if(TextUtils.isEmpty(mGoods.getSaleCount())){
			mGoodsSaleNumText.setText("已售0单");
		}else{
			mGoodsSaleNumText.setText("已售" + mGoods.getSaleCount() + "单");
		}

		// The two trailing spaces stay in the current-price part, so the spans starting at
		// price.length() cover only the original price; e.g. "9.9" and "15" give "¥9.9  ¥15", and
		// characters 6 to 9 are struck through, grey and shrunk.
		String price = "¥" + mGoods.getNeed_money() + "  ";
		String oprice = "¥" + mGoods.getOriginal_price();

		SpannableString spannableString = new SpannableString(price
				+ oprice);
		StrikethroughSpan strikethroughSpan = new StrikethroughSpan();

		spannableString.setSpan(strikethroughSpan, price.length(),
				spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		ForegroundColorSpan colorSpan = new ForegroundColorSpan(
				Color.parseColor("#888888"));

		spannableString.setSpan(colorSpan, price.length(),
				spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.75f);
		spannableString.setSpan(sizeSpan, price.length(),
				spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		// Shrinks only the leading "¥" of the current price.
		RelativeSizeSpan sizeSpan1 = new RelativeSizeSpan(0.75f);
		spannableString.setSpan(sizeSpan1, 0, 1,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		mGoodsPriceText.setText(spannableString);
	}


	/**
	 * Sends the goods id and count as action 3007 and updates the local cart at once, without
	 * waiting for the reply, so the local cart changes even if the server rejects the request.
	 */
	private void joinShopCar(int count) {

		String id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		String token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");

		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "3007");
		map.put("user_id", id);
		map.put("token", token);
		map.put("product_id", mGoods.getId());
		map.put("count", "" + count);


		getData(3007, map, mProgressDialog);
		ToShopCarUtils.getInstance().modifyOnlineMallShopCar(mGoods,"" + count);
	}

	@Override
	public void handleMsg(Message msg) {

		// { "success": 1, "msg": "", "data": "" }
		if (msg.what == 3007) {
			String data = (String) msg.obj;
			try {
				JSONObject jsonObject = new JSONObject(data);
				// 1 confirms with a toast, 2 opens login, and anything else shows the server
				// message.
				int success = jsonObject.getInt("success");
				String message = jsonObject.getString("msg");
				if (success == 1) {
					showToast("添加到购物车成功");
				} else if (success == 2) { //未登陆
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				} else {
					showToast(message);
				}
			} catch (JSONException e) {
				// A malformed reply is only logged, so the user sees no message.
				e.printStackTrace();
			}

		}
	}

}
