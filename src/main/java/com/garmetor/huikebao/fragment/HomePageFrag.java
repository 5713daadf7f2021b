/*
 * Builds the home screen once, starts a one-shot location fix and requests the home data. A
 * successful reply fills the banner ViewPager, the scrolling subtitle line, and the balance,
 * points and coupon figures. It also resets the takeout, mall and turntable flags in the
 * SingleUtils singleton from the function list, and these decide whether the takeout and mall
 * entries are visible. Banner auto-scroll runs through ImageHandler messages: page selection
 * passes the new position, dragging pauses, and going idle schedules the next update. Two parallel
 * arrays map each entry view to the activity it starts, and onDestroy clears pending handler
 * messages and stops location.
 */
package com.garmetor.huikebao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.BaseActivity;
import com.garmetor.huikebao.activity.IntegrateActivity;
import com.garmetor.huikebao.activity.MessageCenterActivity;
import com.garmetor.huikebao.activity.MyComment1Activity;
import com.garmetor.huikebao.activity.MyCommentActivity;
import com.garmetor.huikebao.activity.MyNotificationActivity;
import com.garmetor.huikebao.activity.MyOrderActivity;
import com.garmetor.huikebao.activity.OnlineMallActivity;
import com.garmetor.huikebao.activity.PromotionTicketActivity;
import com.garmetor.huikebao.activity.SaveMoneyCardActivity;
import com.garmetor.huikebao.activity.SettingActivity;
import com.garmetor.huikebao.activity.TOStoreListActivity;
import com.garmetor.huikebao.activity.UpdateInfoActivity;
import com.garmetor.huikebao.adapter.ImageCirculationAdapter;
import com.garmetor.huikebao.model.HomePageBean;
import com.garmetor.huikebao.model.HomePageInfoBean;
import com.garmetor.huikebao.model.HomePageInfoFunctionListBean;
import com.garmetor.huikebao.model.HomePageInfoRollSubtitlesBean;
import com.garmetor.huikebao.utils.BaseData;
import com.garmetor.huikebao.utils.HttpRequestUtils;
import com.garmetor.huikebao.utils.ImageHandler;
import com.garmetor.huikebao.utils.LocationUtils;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.SingleUtils;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 首页：轮播图、滚动公告、功能入口和金额信息
 */
public class HomePageFrag extends Fragment implements View.OnClickListener {

    /**
     * The handler gets the fragment through a WeakReference, so queued banner messages hold no
     * strong reference to it.
     */
    public ImageHandler handler = new ImageHandler(new WeakReference<>(this));
    public ViewPager mViewPager;
    private View mContentView;
    private TextView tv_subtitle;
    private TextView tv_money;
    private TextView tv_integral;
    private TextView tv_coupon;
    /**
     * Created in locate, stopped after the first fix, and stopped again in onDestroy.
     */
    private LocationClient locationClient;

    /**
     * 入口的id和它打开的页面
     */
    private static final int[] ENTRY_IDS = {R.id.entry_setting, R.id.entry_info, R.id.entry_order,
            R.id.entry_ticket, R.id.entry_integrate, R.id.entry_card, R.id.entry_mall, R.id.entry_takeout,
            R.id.entry_notification, R.id.entry_message, R.id.entry_comment, R.id.entry_message_record};
    /**
     * Index-aligned with ENTRY_IDS, 12 each: entry_mall at index 6 opens OnlineMallActivity.
     * Adding an entry needs both arrays changed at the same position.
     */
    private static final Class<?>[] ENTRY_PAGES = {SettingActivity.class, UpdateInfoActivity.class,
            MyOrderActivity.class, PromotionTicketActivity.class, IntegrateActivity.class,
            SaveMoneyCardActivity.class, OnlineMallActivity.class, TOStoreListActivity.class,
            MyNotificationActivity.class, MessageCenterActivity.class, MyComment1Activity.class, MyCommentActivity.class};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built once per fragment instance, so listeners, location and loading start only on the
        // first call.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.frag_home_page, container, false);
            mViewPager = (ViewPager) mContentView.findViewById(R.id.vp_banner);
            tv_subtitle = (TextView) mContentView.findViewById(R.id.tv_subtitle);
            tv_money = (TextView) mContentView.findViewById(R.id.tv_money);
            tv_integral = (TextView) mContentView.findViewById(R.id.tv_integral);
            tv_coupon = (TextView) mContentView.findViewById(R.id.tv_coupon);
            // Every id in ENTRY_IDS must exist in frag_home_page, or findViewById returns null and
            // setOnClickListener throws.
            for (int id : ENTRY_IDS) {
                mContentView.findViewById(id).setOnClickListener(this);
            }
            mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // The selected page index travels in arg1 of the message.
                    handler.sendMessage(Message.obtain(handler, ImageHandler.MSG_PAGE_CHANGED, position, 0));
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // A drag sends the pause message right away; when scrolling comes to rest, the
                    // next automatic change is scheduled after MSG_DELAY. The settling state sends
                    // nothing.
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
                    } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                        handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
                    }
                }
            });
            locate();
            loadData();
        }
        return mContentView;
    }

    /**
     * 用户的位置，外卖门店按它排序
     */
    private void locate() {
        // The application context keeps the location client from holding the activity.
        locationClient = new LocationClient(getActivity().getApplicationContext());
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                LocationUtils.getInstance().lat = location.getLatitude();
                LocationUtils.getInstance().lon = location.getLongitude();
                // Stopping inside the callback makes this a single fix and not continuous updates.
                locationClient.stop();
            }
        });
        locationClient.start();
    }

    private void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "1001");
        map.put("user_id", SPUtil.getSPUser(getActivity()).getString(SPUtil.id, ""));
        map.put("token", SPUtil.getSPUser(getActivity()).getString(SPUtil.token, "1111"));
        map.put("company_id", "1");
        final BaseActivity activity = (BaseActivity) getActivity();
        HttpRequestUtils.httpRequestData(1001, map, activity, new HttpRequestUtils.HttpResponseListener() {
            @Override
            public void onResponse(Message msg) {
                HomePageBean bean = new Gson().fromJson((String) msg.obj, HomePageBean.class);
                if (bean.getSuccess() == 1) {
                    setData(activity, bean.getData());
                } else {
                    activity.showToast(bean.getMsg());
                }
            }

            @Override
            public void onError(String reason) {
                activity.showToast(reason);
            }
        });
    }

    /**
     * Each section is guarded by its own null check and a missing one leaves its views unchanged,
     * but the function flags are always reset.
     */
    private void setData(BaseActivity activity, HomePageInfoBean data) {
        // The banner adapter and the first auto-scroll message are set up only when the list is
        // present and non-empty.
        if (data.getRolling_diagram() != null && data.getRolling_diagram().getRolling_diagram() != null
                && !data.getRolling_diagram().getRolling_diagram().isEmpty()) {
            ImageCirculationAdapter bannerAdapter = new ImageCirculationAdapter(activity, data.getRolling_diagram().getRolling_diagram());
            bannerAdapter.setBaseUrl(data.getRolling_diagram().getRolling_diagram_details_url());
            mViewPager.setAdapter(bannerAdapter);
            handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
        }
        if (data.getRolling_subtitles() != null) {
            // Titles are joined with four spaces and trim drops the last trailing gap, so "A" and
            // "B" become "A    B".
            StringBuilder sb = new StringBuilder();
            for (HomePageInfoRollSubtitlesBean subtitle : data.getRolling_subtitles()) {
                sb.append(subtitle.getTitle()).append("    ");
            }
            tv_subtitle.setText(sb.toString().trim());
        }
        // 功能列表决定外卖、商城和转盘是否开放
        SingleUtils single = SingleUtils.getInstance();
        // The flags are cleared before the scan, so a function absent from this reply is hidden.
        // Repeated types only set true again, and unknown types are ignored.
        single.isContainerTo = false;
        single.isContainerOm = false;
        single.isContainerTurnable = false;
        if (data.getFunction_list() != null) {
            for (HomePageInfoFunctionListBean function : data.getFunction_list()) {
                if ("takeout".equals(function.getType())) {
                    single.isContainerTo = true;
                } else if ("mall".equals(function.getType())) {
                    single.isContainerOm = true;
                } else if ("turntable".equals(function.getType())) {
                    single.isContainerTurnable = true;
                }
            }
        }
        // Only takeout and mall have an entry here; the turntable flag is set but changes no view
        // on this screen.
        mContentView.findViewById(R.id.entry_takeout).setVisibility(single.isContainerTo ? View.VISIBLE : View.GONE);
        mContentView.findViewById(R.id.entry_mall).setVisibility(single.isContainerOm ? View.VISIBLE : View.GONE);
        if (data.getMoney_data() != null) {
            tv_money.setText(data.getMoney_data().getMoney());
            tv_integral.setText(data.getMoney_data().getIntegral());
            tv_coupon.setText(data.getMoney_data().getGift_money());
            // The balance and points are also saved in the BaseData preferences; the coupon amount
            // is only shown.
            BaseData.getSPData(activity).edit()
                    .putString(BaseData.money, data.getMoney_data().getMoney())
                    .putString(BaseData.integral, data.getMoney_data().getIntegral()).apply();
        }
    }

    @Override
    public void onClick(View v) {
        // Entry ids are distinct resource ids, so at most one activity starts per click.
        for (int i = 0; i < ENTRY_IDS.length; i++) {
            if (ENTRY_IDS[i] == v.getId()) {
                startActivity(new Intent(getActivity(), ENTRY_PAGES[i]));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message, which stops the banner auto-scroll.
        handler.removeCallbacksAndMessages(null);
        // Also covers the case where no fix arrived, since the listener stops the client only
        // after a fix.
        locationClient.stop();
    }
}
