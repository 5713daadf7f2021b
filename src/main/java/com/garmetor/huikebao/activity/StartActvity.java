/*
 * Splash screen that chains two requests: onCreate asks for settings with action 4011, and
 * handleMsg saves them and only then asks for the start images with action 4015. Any reply to
 * 4015, or any other message code, leads to showPages, which fills a ViewPager or, when there are
 * no images, schedules entry after ENTER_DELAY. initPoint adds page dots and schedules the same
 * delayed entry. enter() runs its body once, whether reached from the timer or from the skip link,
 * and opens the main or the login screen depending on the stored login flag.
 */
package com.garmetor.huikebao.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.model.StartBean;
import com.garmetor.huikebao.model.StartInfoBean;
import com.garmetor.huikebao.utils.Constant;
import com.garmetor.huikebao.utils.PicasooUtil;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.WholeUrlUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 启动页：取应用设置(网页地址)和启动图片，显示后进入主页面(未登录时进入登录)
 */
public class StartActvity extends BaseActivity {

    /**
     * 启动图片都显示后停留的时间
     */
    private static final long ENTER_DELAY = 3000;
    private ViewPager vp_start;
    private LinearLayout ll_point;
    private TextView tv_skip;
    /**
     * Starts empty, so a failed or empty 4015 reply still reaches the timed entry. It is replaced
     * as a whole by the server list on success.
     */
    private ArrayList<StartInfoBean> pages = new ArrayList<>();
    private Handler handler = new Handler();
    /**
     * Guard so that the timer and the skip link together start the next screen only once.
     */
    private boolean entered;
    /**
     * A single shared Runnable, so that removeCallbacks in enter() can cancel whichever
     * postDelayed is still pending.
     */
    private Runnable enter = new Runnable() {
        @Override
        public void run() {
            enter();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        setTitle();
        findId();
        setListener();
        Map<String, String> map = new HashMap<>();
        map.put("action", "4011");
        map.put("company_id", "1");
        // No progress dialog is passed for either splash request.
        getData(4011, map, null);
    }

    @Override
    protected void findId() {
        vp_start = (ViewPager) findViewById(R.id.vp_start);
        ll_point = (LinearLayout) findViewById(R.id.ll_point);
        tv_skip = (TextView) findViewById(R.id.tv_skip);
    }

    @Override
    protected void setListener() {
        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enter();
            }
        });
    }

    @Override
    protected void setTitle() {
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 4011:
                // The image request is sent after the settings are saved, whatever success value
                // the 4011 reply carried.
                saveSettings((String) msg.obj);
                Map<String, String> map = new HashMap<>();
                map.put("action", "4015");
                map.put("company_id", "1");
                getData(4015, map, null);
                break;
            case 4015:
                // Only a body starting with "{" is parsed. Anything else leaves pages empty and
                // the screen still moves on.
                if (msg.obj != null && ((String) msg.obj).startsWith("{")) {
                    StartBean bean = new Gson().fromJson((String) msg.obj, StartBean.class);
                    if (bean.getSuccess() == 1 && bean.getData() != null) {
                        pages = bean.getData();
                    }
                }
                showPages();
                break;
            default:
                // 101 链接超时：直接进入
                showPages();
                break;
        }
    }

    /**
     * 网页地址按WholeUrlUtil的键保存，分享设置按Constant.myShare保存
     */
    private void saveSettings(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.getInt("success") == 1) {
                JSONObject urls = jsonObject.getJSONObject("data");
                // Every key under data is copied. my_share holds an object, so it is stored as its
                // JSON text under Constant.myShare. Other keys keep their own names and string
                // values. apply writes in the background without blocking the UI thread.
                SharedPreferences.Editor editor = WholeUrlUtil.getSpEditor(this).edit();
                Iterator<String> keys = urls.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (key.equals("my_share")) {
                        editor.putString(Constant.myShare, urls.getJSONObject(key).toString());
                    } else {
                        editor.putString(key, urls.getString(key));
                    }
                }
                editor.apply();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showPages() {
        // With no pages, no dots appear and only the timer moves the user on. Otherwise entry
        // waits for initPoint.
        if (pages.isEmpty()) {
            handler.postDelayed(enter, ENTER_DELAY);
            return;
        }
        // 所有启动图都加载，最后一张加载完才显示圆点
        vp_start.setOffscreenPageLimit(pages.size());
        vp_start.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(StartActvity.this);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                PicasooUtil.setpicBackground4(StartActvity.this, pages.get(position).getPic(), iv, pages.size(), position);
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        vp_start.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selects only the dot at the new position. Before initPoint has run there are no
                // dots, so the loop does nothing.
                for (int i = 0; i < ll_point.getChildCount(); i++) {
                    ll_point.getChildAt(i).setSelected(i == position);
                }
            }
        });
    }

    /**
     * 最后一张启动图加载完成后调用：加上页码圆点，稍后进入
     */
    public void initPoint() {
        // Cleared first so that a repeated call does not double the dots. The first dot selected
        // follows the pager's current item.
        ll_point.removeAllViews();
        for (int i = 0; i < pages.size(); i++) {
            View point = new View(this);
            point.setBackgroundResource(R.drawable.bg_point);
            point.setSelected(i == vp_start.getCurrentItem());
            // Sizes are raw pixels: each dot is 20 by 20 with 10 on the left and 10 on the right.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            params.setMargins(10, 0, 10, 0);
            ll_point.addView(point, params);
        }
        // Posts the same Runnable as showPages. enter() removes it, and the entered flag stops a
        // second run.
        handler.postDelayed(enter, ENTER_DELAY);
    }

    private void enter() {
        if (entered) {
            return;
        }
        entered = true;
        // Cancels the pending timer when the skip link is used first.
        handler.removeCallbacks(enter);
        boolean isLogin = SPUtil.getSPUser(this).getBoolean(SPUtil.isLogin, false);
        // finish takes the splash out of the back stack, so Back from the next screen does not
        // return here.
        startActivity(new Intent(this, isLogin ? MainActivity.class : LoginActivity.class));
        finish();
    }
}
