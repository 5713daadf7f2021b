/*
 * Runs a prize wheel. On create, action 1005 loads the prize list, the current score and the cost
 * per spin, and the list is handed to RotatePan. Start sends action 1010 with the start button
 * disabled. The reply's data is kept in result, and the wheel spins to the position whose prize id
 * matches it. When RotatePan reports the animation ended, showResult updates and stores the score,
 * shows a win or no-win dialog, and re-enables the button. result and resultMsg are shared between
 * the reply and the animation callback; the disabled button keeps a second spin from overwriting
 * them mid-animation.
 */
package com.garmetor.huikebao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.game.NotWinDialog;
import com.garmetor.huikebao.game.PanWinDialog;
import com.garmetor.huikebao.game.RotatePan;
import com.garmetor.huikebao.model.GameTurnListBean;
import com.garmetor.huikebao.utils.BaseData;
import com.garmetor.huikebao.utils.SPUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 幸运转盘：1005取奖项，每转一次(1010)消耗积分，转盘停下后显示中奖或未中奖
 */
public class GameTurnableActivity extends BaseActivity {
	/**
	 * User id and token are read once in onCreate and reused for both requests.
	 */
	private String id;
	private String token;
	private TextView tv_score;
	private TextView tv_cost;
	private RotatePan rotatePan;
	private Button btn_start;
	/**
	 * The same list object is given to RotatePan and refilled in place when the prizes arrive.
	 */
	private ArrayList<GameTurnListBean> list = new ArrayList<>();
	/**
	 * 这一转的结果，转盘停下后显示
	 */
	private JSONObject result;
	private String resultMsg;

	/**
	 * Entry point for other screens. The passed score is shown until the 1005 reply brings the
	 * current one.
	 */
	public static void startGameTurnableActivity(Context context, String score) {
		Intent intent = new Intent(context, GameTurnableActivity.class);
		intent.putExtra("score", score);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_turnable);
		id = SPUtil.getSPUser(this).getString(SPUtil.id, "1111");
		token = SPUtil.getSPUser(this).getString(SPUtil.token, "1111");
		setTitle();
		findId();
		setListener();
		tv_score.setText(getIntent().getStringExtra("score"));
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "1005");
		map.put("user_id", id);
		map.put("company_id", "1");
		map.put("token", token);
		getData(1005, map, mProgressDialog);
	}

	@Override
	protected void findId() {
		tv_score = (TextView) findViewById(R.id.tv_score);
		tv_cost = (TextView) findViewById(R.id.tv_cost);
		rotatePan = (RotatePan) findViewById(R.id.rotatePan);
		btn_start = (Button) findViewById(R.id.btn_start);
		// 奖项到之前先给空列表，转盘画空盘
		rotatePan.setmTurnList(list);
	}

	@Override
	protected void setListener() {
		btn_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No spin before the prize list has loaded, since there would be no position to
				// stop at.
				if (list.isEmpty()) {
					return;
				}
				// Stays disabled until showResult or a failed reply.
				btn_start.setEnabled(false);
				Map<String, String> map = new HashMap<String, String>();
				map.put("action", "1010");
				map.put("user_id", id);
				map.put("company_id", "1");
				map.put("token", token);
				// No dialog here; the spinning wheel itself shows progress.
				getData(1010, map, null);
			}
		});
		rotatePan.setAnimationEndListener(new RotatePan.AnimationEndListener() {
			@Override
			public void endAnimation(int position) {
				showResult();
			}
		});
	}

	@Override
	protected void setTitle() {
		RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left.setVisibility(View.VISIBLE);
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(R.string.game_turnable);
	}

	@Override
	public void handleMsg(Message msg) {
		try {
			if (msg.what == 101) {
				btn_start.setEnabled(true);
				showToast((String) msg.obj);
				return;
			}
			JSONObject obj = new JSONObject((String) msg.obj);
			// Any success other than 1 re-enables the button, for both load and spin replies.
			if (obj.getInt("success") != 1) {
				btn_start.setEnabled(true);
				showToast(obj.getString("msg"));
			} else if (msg.what == 1005) {
				JSONObject data = obj.getJSONObject("data");
				List<GameTurnListBean> prizes = new Gson().fromJson(data.getJSONArray("list").toString(),
						new TypeToken<ArrayList<GameTurnListBean>>() {}.getType());
				list.clear();
				list.addAll(prizes);
				rotatePan.setmTurnList(list);
				tv_score.setText(data.getString("score"));
				tv_cost.setText("每次消耗" + data.getString("cost") + "积分");
			} else if (msg.what == 1010) {
				result = obj.getJSONObject("data");
				resultMsg = obj.getString("msg");
				int pos = -1;
				// Matches the won prize id against the list. With duplicates the last match wins;
				// with no match, pos stays -1.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getId().equals(result.getString("id"))) {
						pos = i;
					}
				}
				rotatePan.startRotate(pos);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 转盘停下：显示积分和结果，可以再转
	 */
	private void showResult() {
		try {
			String score = result.getString("score");
			tv_score.setText(score);
			// Stored under BaseData.integral, so the new balance outlives this screen.
			BaseData.getSPData(this).edit().putString(BaseData.integral, score).apply();
			// A win is the string "1"; any other value shows the no-win dialog.
			if ("1".equals(result.getString("win"))) {
				final PanWinDialog dialog = new PanWinDialog(this);
				dialog.panWinView.setText(result.getString("content"));
				dialog.infoTextView.setText(resultMsg);
				dialog.panCloseBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			} else {
				final NotWinDialog dialog = new NotWinDialog(this);
				dialog.titleView.setText(resultMsg);
				dialog.knowView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after the try, so the button comes back even if a field is missing from result.
		btn_start.setEnabled(true);
	}

	@Override
	public void onBack(View view) {
		super.onBack(view);
		finish();
	}
}
