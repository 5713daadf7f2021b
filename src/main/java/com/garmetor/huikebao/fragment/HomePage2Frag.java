/*
 * Runs the points mall screen. The first onCreateView builds the view once and requests the mall
 * data, and a successful reply goes to setData. setData saves the record, rules and details URLs
 * under WholeUrlUtil keys, shows the points, refills the goods grid and rebuilds up to TOPIC_SIZE
 * top images. Drawables passed in through setBackgrande are kept by image index, and a tap on an
 * image sets the stored one, if any, as the page background. Tapping a good opens a dialog that
 * either sends an exchange request, which reloads everything on success, or opens the good's
 * details page in HtmlShowActivity.
 */
package com.garmetor.huikebao.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.BaseActivity;
import com.garmetor.huikebao.activity.HtmlShowActivity;
import com.garmetor.huikebao.adapter.MallAdapter;
import com.garmetor.huikebao.model.BaseBean;
import com.garmetor.huikebao.model.MallBean;
import com.garmetor.huikebao.model.MallInfoBean;
import com.garmetor.huikebao.model.MallInfoDetailBean;
import com.garmetor.huikebao.utils.HttpRequestUtils;
import com.garmetor.huikebao.utils.PicasooUtil;
import com.garmetor.huikebao.utils.SPUtil;
import com.garmetor.huikebao.utils.ShowDialog;
import com.garmetor.huikebao.utils.WholeUrlUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 积分商城：顶部话题图片(点一张换成页面背景)、积分、兑换记录和规则，以及可兑换的商品(点一件兑换或看详情)
 */
public class HomePage2Frag extends Fragment implements View.OnClickListener {

    /**
     * 顶部话题图片的张数
     */
    private static final int TOPIC_SIZE = 3;
    private View mContentView;
    /**
     * Keyed by top image index, 0 up to TOPIC_SIZE - 1; setBackgrande is its only shown writer,
     * and a tapped index with no entry is ignored.
     */
    private SparseArray<Drawable> backgrandes = new SparseArray<>();
    private LinearLayout ll_topic;
    private TextView tv_integral;
    /**
     * The same list instance is handed to MallAdapter, so setData must clear and refill it in
     * place; assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<MallInfoDetailBean> goods = new ArrayList<>();
    private MallAdapter mallAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once per fragment instance and returned again on later calls, so
        // listeners are set and the data request is sent only the first time.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.frag_home_page2, container, false);
            ll_topic = (LinearLayout) mContentView.findViewById(R.id.ll_topic);
            tv_integral = (TextView) mContentView.findViewById(R.id.tv_integral);
            GridView gv_mall = (GridView) mContentView.findViewById(R.id.gv_mall);
            mallAdapter = new MallAdapter(getActivity(), goods);
            gv_mall.setAdapter(mallAdapter);
            gv_mall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped position is looked up through the adapter, whose backing list is
                    // goods.
                    confirmExchange(mallAdapter.getItem(position));
                }
            });
            // Both links share this fragment as listener; onClick tells them apart by view id.
            mContentView.findViewById(R.id.tv_exchange_record).setOnClickListener(this);
            mContentView.findViewById(R.id.tv_exchange_rules).setOnClickListener(this);
            loadData();
        }
        return mContentView;
    }

    private void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "1015");
        // The user id and token come from the user preferences; a missing id is sent as an empty
        // string.
        map.put("user_id", SPUtil.getSPUser(getActivity()).getString(SPUtil.id, ""));
        map.put("token", SPUtil.getSPUser(getActivity()).getString(SPUtil.token, "1111"));
        map.put("company_id", "1");
        // The cast needs the host to be a BaseActivity, or it throws ClassCastException; both
        // callbacks use this captured reference for toasts.
        final BaseActivity activity = (BaseActivity) getActivity();
        HttpRequestUtils.httpRequestData(1015, map, activity, new HttpRequestUtils.HttpResponseListener() {
            @Override
            public void onResponse(Message msg) {
                // The reply JSON arrives as a String in msg.obj; success 1 goes to setData, and
                // any other value shows the server's msg as a toast.
                MallBean bean = new Gson().fromJson((String) msg.obj, MallBean.class);
                if (bean.getSuccess() == 1) {
                    setData(bean.getData());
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

    private void setData(MallInfoBean data) {
        // The URLs are saved before the UI is filled, so the record, rules and details links read
        // values from the latest successful load.
        WholeUrlUtil.getSpEditor(getActivity()).edit()
                .putString(WholeUrlUtil.exchange_record_url, data.getExchange_record())
                .putString(WholeUrlUtil.exchange_rules_url, data.getExchange_rules())
                .putString(WholeUrlUtil.exchange_commodity_details_url, data.getExchange_commodity_details()).apply();
        tv_integral.setText(data.getIntegral());
        goods.clear();
        goods.addAll(data.getExchange_list());
        mallAdapter.notifyDataSetChanged();
        // Old images are removed first, so a reload after an exchange does not add a second row.
        ll_topic.removeAllViews();
        // There is one image per good, capped at TOPIC_SIZE: 5 goods give 3 images, and 2 goods
        // give 2.
        for (int i = 0; i < goods.size() && i < TOPIC_SIZE; i++) {
            // A final copy of i is captured, so each listener reads its own key in backgrandes.
            final int index = i;
            ImageView iv = new ImageView(getActivity());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (backgrandes.get(index) != null) {
                        mContentView.setBackground(backgrandes.get(index));
                    }
                }
            });
            // Width 0 with weight 1 splits ll_topic evenly, so three images each take a third of
            // its width.
            ll_topic.addView(iv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            // Loads good i's picture into iv, with default_bg as the fallback, and passes the
            // fragment and the same index i that the tap looks up.
            PicasooUtil.setpicBackground4(this, goods.get(i).getGoods_img(), R.drawable.default_bg, iv, i);
        }
    }

    /**
     * 兑换前确认，也可以看商品详情
     */
    private void confirmExchange(final MallInfoDetailBean bean) {
        // The negative button has a null listener, so it only closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.exchange_confirm, bean.getGoods_name()))
                .setPositiveButton(R.string.exchange, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exchange(bean);
                    }
                })
                .setNeutralButton(R.string.goods_details, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The good's id is added as a query parameter; id "12" gives the details
                        // URL followed by "?id=12".
                        openPage(WholeUrlUtil.getExchange_commodity_details_url() + "?id=" + bean.getId());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void exchange(MallInfoDetailBean bean) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "1025");
        map.put("user_id", SPUtil.getSPUser(getActivity()).getString(SPUtil.id, ""));
        map.put("token", SPUtil.getSPUser(getActivity()).getString(SPUtil.token, "1111"));
        // The exchange names the good by its id.
        map.put("exchange_id", bean.getId());
        map.put("company_id", "1");
        final BaseActivity activity = (BaseActivity) getActivity();
        HttpRequestUtils.httpRequestData(1025, map, activity, new HttpRequestUtils.HttpResponseListener() {
            @Override
            public void onResponse(Message msg) {
                // Only success and msg of the reply are read.
                BaseBean bean = new Gson().fromJson((String) msg.obj, BaseBean.class);
                // 兑换结果：成功笑脸，失败哭脸
                ShowDialog.showDialog1(activity, activity.getString(R.string.exchange_result), bean.getMsg(),
                        bean.getSuccess() == 1 ? 1 : 0);
                // Only a successful exchange reloads the mall, which refreshes the points and
                // goods; the result dialog above shows in both cases.
                if (bean.getSuccess() == 1) {
                    loadData();
                }
            }

            @Override
            public void onError(String reason) {
                activity.showToast(reason);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any other id opens the rules page; only the record and rules views register this
        // listener.
        if (v.getId() == R.id.tv_exchange_record) {
            openPage(WholeUrlUtil.getExchange_record_url());
        } else {
            openPage(WholeUrlUtil.getExchange_rules_url());
        }
    }

    private void openPage(String url) {
        Intent intent = new Intent(getActivity(), HtmlShowActivity.class);
        // HtmlShowActivity receives the address in the "HTML_URL" extra.
        intent.putExtra("HTML_URL", url);
        startActivity(intent);
    }

    /**
     * Stores or replaces the drawable that a tap on top image index will set as the background.
     */
    public void setBackgrande(int index, Drawable d) {
        backgrandes.put(index, d);
    }
}
