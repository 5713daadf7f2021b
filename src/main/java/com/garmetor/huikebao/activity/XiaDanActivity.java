/*
 * Places an order for a coupon: the user picks a store, then a desk in that store, confirms in a
 * dialog, and the order is sent to the server. Each of the three requests builds a parameter map
 * with an action number and passes that same number to getData, and handleMsg switches on that
 * number: 1007 fills storeList, 1008 refills deskList for the chosen store, and 1023 submits the
 * order. The coupon comes from the launching Intent, and the user id, token and mobile come from
 * SPUtil, so they are read before any request map is built. On a successful order the activity
 * returns result code 1 and closes.
 */
package com.garmetor.huikebao.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.AddMessageRecordShopBean;
import com.garmetor.huikebao.model.AddMessageRecordShopInfoBean;
import com.garmetor.huikebao.model.ChooseDeskBean;
import com.garmetor.huikebao.model.ChooseDeskInfoBean;
import com.garmetor.huikebao.recyclerview.MyOnItemClickListener;
import com.garmetor.huikebao.utils.ChooseDeskUtil;
import com.garmetor.huikebao.utils.ChooseShopUtil;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.HideSoftInputFromWindowUtil;
import com.garmetor.huikebao.utils.JudgeValueUtil;
import com.garmetor.huikebao.utils.SPUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class XiaDanActivity extends BaseActivity{
	private TextView tv_shop_name;
	private TextView tv_desk;
	private String id;
	private String token;
	private String coupon_id;
	private String store_id;
	/**
	 * Set only when a store or desk is picked from its popup; store_id stays null until then, and
	 * updateDesk checks for that before asking for desks.
	 */
	private String desk_id;
	private String coupon_name;
	private String mobile;
	/**
	 * Filled by the 1007 reply; the store popup's click handler indexes it by the tapped position,
	 * so its order must match what the popup shows.
	 */
	private ArrayList<AddMessageRecordShopInfoBean> storeList = new ArrayList<AddMessageRecordShopInfoBean>();
	private ArrayList<ChooseDeskInfoBean> deskList = new ArrayList<ChooseDeskInfoBean>();
	/**
	 * Holds the confirm dialog most recently built by showDialog; both dialog buttons dismiss it
	 * through this field.
	 */
	private android.app.AlertDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xia_dan);
		coupon_id = getIntent().getStringExtra("coupon_id");
		coupon_name = getIntent().getStringExtra("coupon_name");
		// Missing preferences fall back to empty strings, which are then sent as they are in every
		// request map.
		id = SPUtil.getSPUser(XiaDanActivity.this).getString(SPUtil.id, "");
		token = SPUtil.getSPUser(XiaDanActivity.this).getString(SPUtil.token, "");
		mobile = SPUtil.getSPUser(XiaDanActivity.this).getString(SPUtil.username, "");
		// Starts loading the store list before the views are wired up; if the list is still empty
		// when the store field is tapped, that tap requests it again.
		update();
		setTitle();
		findId();
		setListener();
	}
	private void updateDesk(){
		// A desk list belongs to one store, so without a chosen store the user is prompted instead
		// of a request being sent.
		if(store_id==null){
			showToast("请选择门店");
		}else{
			Map<String, String> map = new HashMap<String,String>();
			map.put("action", "1008");
			map.put("user_id", id);
			map.put("company_id", "1");
			map.put("token", token);
			map.put("store_id", store_id);
			getData(1008, map, mProgressDialog);
		}
	}
	private void update(){
		Map<String, String> map = new HashMap<String,String>();
		map.put("action", "1007");
		map.put("user_id", id);
		map.put("company_id", "1");
		map.put("token", token);
		getData(1007, map, mProgressDialog);
	}
	@Override
	public void handleMsg(Message msg) {
		// Message 101 is ignored; every other what value is treated as a server reply whose obj is
		// the JSON text.
		switch (msg.what) {
		case 101:
			break;
		default:
			try {
				String data = (String) msg.obj;
				switch (msg.what) {
				case 1007: {
					Type type = new TypeToken<AddMessageRecordShopBean>() {
					}.getType();
					AddMessageRecordShopBean b = new Gson().fromJson(data, type);
					// success 1 means the data can be used and 2 sends the user to LoginActivity;
					// any other value is ignored here.
					if (b.getSuccess() == 1) {
						if(b.getData().size()>0){
							storeList.addAll(b.getData());
						}
					} else if (b.getSuccess() == 2) {
						Intent intent = new Intent(XiaDanActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}
				}
					break;
				case 1008: {
					Type type = new TypeToken<ChooseDeskBean>() {
					}.getType();
					ChooseDeskBean b = new Gson().fromJson(data, type);
					if (b.getSuccess() == 1) {
						// Clearing before adding makes a change of store replace the previous
						// store's desks instead of appending to them.
						deskList.clear();
						if(b.getData().size()>0){
							deskList.addAll(fomartDesk(b.getData()));
						}else{
							showToast("所选门店没有添加桌号");
						}
					} else if (b.getSuccess() == 2) {
						Intent intent = new Intent(XiaDanActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}
				}
					break;
				case 1023: {
					// The order reply is read with JSONObject for its msg and success fields; a
					// missing field throws and is caught below.
					JSONObject jsonObject = new JSONObject(data);
					String message = jsonObject.getString("msg");
					int success = jsonObject.getInt("success");
					if (success == 1) {
						showToast(message);
						Intent intent = new Intent();
						intent.putExtra("result", Constant.xiadanSuccess);
						// Result code 1 with Constant.xiadanSuccess under "result" tells the
						// calling activity that the order went through.
						setResult(1, intent);
						finish();
					} else if (success == 2) {
						Intent intent = new Intent(XiaDanActivity.this,
								LoginActivity.class);
						startActivity(intent);
					} else if (success == 3) {
						showToast(message);
					} else {
						showToast(message);
					}
				}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
	/**
	 * Removes, in place, every desk whose name JudgeValueUtil.isTrue rejects, and returns the same
	 * list object.
	 */
	public ArrayList<ChooseDeskInfoBean> fomartDesk(ArrayList<ChooseDeskInfoBean> list){
		// drop desks without a name
		for(int i=list.size()-1;i>=0;i--){
			ChooseDeskInfoBean b = list.get(i);
			Boolean isDelete = JudgeValueUtil.isTrue(b.getName());
			// Removal goes by object; because the loop runs from the end, the indexes still to be
			// visited are not shifted.
			if(!isDelete){
				isDelete = list.remove(b);
			}
		}
		return list;
	}

	@Override
	protected void findId() {
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_desk = (TextView) findViewById(R.id.tv_desk);
		tv_shop_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				HideSoftInputFromWindowUtil.hide(XiaDanActivity.this);// 隐藏软键盘
				// An empty store list means the 1007 reply has not filled it, so the tap asks for
				// it again instead of opening an empty popup.
				if(storeList.size()>0){
					ChooseShopUtil.initPopupWindow4(XiaDanActivity.this, storeList, v, configWindowAlpha());
					ChooseShopUtil.setOnItemClickListener(new MyOnItemClickListener() {
						@Override
						public void OnItemClickListener(View view, int position) {
							tv_shop_name.setText(storeList.get(position).getName());
							tv_shop_name.setTextColor(getResources().getColor(R.color.black));
							store_id = storeList.get(position).getId();
							// Picking a store resets the desk text to its placeholder, so the
							// commit check requires a new desk choice for the new store.
							tv_desk.setText(R.string.pressed_suozai_baofang);
							updateDesk();
						}
					});
				}else{
					update();
				}
			}
		});
		tv_desk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				HideSoftInputFromWindowUtil.hide(XiaDanActivity.this);// 隐藏软键盘
				// With no desks loaded the tap requests them, and updateDesk only sends that
				// request once a store is chosen.
				if(deskList.size()>0){
					ChooseDeskUtil.initPopupWindow4(XiaDanActivity.this, deskList, v, configWindowAlpha());
					ChooseDeskUtil.setOnItemClickListener(new MyOnItemClickListener() {
						@Override
						public void OnItemClickListener(View view, int position) {
							tv_desk.setText(deskList.get(position).getName());
							tv_desk.setTextColor(getResources().getColor(R.color.black));
							desk_id = deskList.get(position).getId();
						}
					});
				}else{
					updateDesk();
				}
			}
		});
	}
	public Window configWindowAlpha() {
		return getWindow();
	}

	protected void setListener() {
		findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = tv_shop_name.getText().toString().trim();
				String desk = tv_desk.getText().toString().trim();
				// Validation compares the shown text with the placeholder strings instead of
				// checking store_id or desk_id, so it relies on the views showing those
				// placeholders until a choice is made.
				if(name.equals(getResources().getString(R.string.pressed_suo_zai_can_ting))){
					showToast("请选择门店");
				}else if(desk.equals(getResources().getString(R.string.pressed_suozai_baofang))){
					showToast("请选择餐桌");
				}else{
					showDialog();
				}
				
			}
		});
	}

	/**
	 * Builds a new full-width, centred confirmation dialog on each call; only the confirm button
	 * sends the order.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = View.inflate(context, R.layout.dialog_delete, null);
		TextView tv_title = (TextView) view.findViewById(R.id.title);
		TextView tv_message = (TextView) view.findViewById(R.id.message);
		tv_title.setText("提示");
		tv_message.setText("确定要下单吗");
		Button buttonLeft = (Button) view.findViewById(R.id.buttonLeft);
		Button buttonRight = (Button) view.findViewById(R.id.buttonRight);
		buttonLeft.setText("取消");
		buttonLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		buttonRight.setText("确认");
		buttonRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shiwuquanXiaDan();
				dialog.dismiss();
			}
		});
		dialog = builder.create();
		// Zero spacing lets the custom layout fill the dialog.
		dialog.setView(view, 0, 0, 0, 0);
		android.view.Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// The width is changed after create(), when the dialog's window exists, so it applies to
		// this dialog.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
		dialog.show();
	}
	/**
	 * Sends the order with the coupon, the chosen store and desk, and the user's mobile; the reply
	 * is handled in the 1023 case.
	 */
	private void shiwuquanXiaDan(){
		Map<String, String> map = new HashMap<String,String>();
		map.put("action", "1023");
		map.put("user_id", id);
		map.put("company_id", "1");
		map.put("token", token);
		map.put("coupon_id", coupon_id);
		map.put("store_id", store_id);
		map.put("desk_id", desk_id);
		map.put("mobile", mobile);
		getData(1023, map, mProgressDialog);
	}
	
	protected void setTitle() {
		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(R.string.xia_dan);
		
	}
	public void onBack(View view) {
		super.onBack(view);
		finish();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
}
