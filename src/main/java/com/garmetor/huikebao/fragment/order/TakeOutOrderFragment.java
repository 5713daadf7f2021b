/*
 * Loads the signed-in user's takeout orders (action 3015, order_type "1", ten per page) into a
 * ListView inside a pull-to-refresh scroll view. Each row can open a detail screen, start payment,
 * or send a cancel or finish request. The fields page, isLastPage and list are shared by every
 * path: pull down, resume and a successful cancel or finish each reset the scroll view, set page
 * to 1 and call updateData, which replaces list. Pull up increments page and appends to list.
 * findId must run before any updateData response arrives, because the callback touches scrollview,
 * adapter, listview and tv_no_data.
 */
package com.garmetor.huikebao.fragment.order;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.BaseActivity;
import com.garmetor.huikebao.activity.HKBPayActivity;
import com.garmetor.huikebao.activity.ToOrderDetailActivity;
import com.garmetor.huikebao.adapter.OrderTakeoutAdapter;
import com.garmetor.huikebao.model.BaseOrderBean;
import com.garmetor.huikebao.model.OrderInfoBean;
import com.garmetor.huikebao.utils.HttpRequestUtils;
import com.garmetor.huikebao.utils.SPUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TakeOutOrderFragment extends Fragment {
    private BaseActivity mActivity;
    private View mContentView;
    private ListView listview;
    /**
     * Null until findId builds it; onResume treats a non-null adapter as proof that the views are
     * bound.
     */
    private OrderTakeoutAdapter adapter;
    private TextView tv_no_data;
    private PullToRefreshScrollView scrollview;
    /**
     * One-based page number sent as pageNo; pull up raises it before its request is sent, and
     * onError lowers it again.
     */
    private int page = 1;
    /**
     * Rows in display order, handed to the adapter and read by position in the row click handler,
     * so both must keep the same order.
     */
    private ArrayList<OrderInfoBean> list = new ArrayList<OrderInfoBean>();
    /**
     * True once a page after the first comes back empty; while it is set, pull up makes no
     * request, and resetScrollView clears it.
     */
    private boolean isLastPage = false;


    /**
     * mActivity is set here and again from the fragment's own activity in onCreateView, so a
     * fragment the system recreates without this factory has it too; every request, intent and
     * toast uses it.
     */
    public static TakeOutOrderFragment getInstance(BaseActivity activity) {
        TakeOutOrderFragment frag = new TakeOutOrderFragment();
        frag.mActivity = activity;
        return frag;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mActivity = (BaseActivity) getActivity();
        View view = inflater.inflate(R.layout.fargment_order_takeout, container,
                false);
        // Only the first call binds views and loads data; later calls return the view built the
        // first time, so the fields set in findId stay tied to the view being shown.
        if (mContentView == null) {
            mContentView = view;
            findId();
            // Only this first load shows the activity's progress dialog; every later load passes
            // null and relies on the pull-to-refresh indicator.
            updateData(mActivity.mProgressDialog);
            resetScrollView();
        }
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 whenever the fragment is resumed, such as after the pay or detail
        // screen, so the pages shown are not added again; skipped until findId has built the adapter.
        if (adapter != null) {
            resetScrollView();
            page = 1;
            updateData(null);
        }
    }

    protected void findId() {
        tv_no_data = (TextView) mContentView.findViewById(R.id.tv_no_data);
        scrollview = (PullToRefreshScrollView) mContentView.findViewById(R.id.scrollview);
        // BOTH allows pull down to reload and pull up to fetch the next page; the last-page
        // branches switch to PULL_FROM_START to turn pull up off.
        scrollview.setMode(PullToRefreshBase.Mode.BOTH);
        scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                resetScrollView();
                page = 1;
                updateData(null);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // No request is sent here, yet onRefreshComplete is still needed to end the pull
                // gesture the user just started.
                if (isLastPage) {
                    scrollview.onRefreshComplete();
                    mContentView.findViewById(R.id.tv_lastPage).setVisibility(View.VISIBLE);
                    scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    // With two pages shown, page goes from 2 to 3 and updateData asks for pageNo
                    // 3, whose rows are appended after the twenty already in list.
                    page++;
                    updateData(null);
                }
            }
        });
        listview = (ListView) mContentView.findViewById(R.id.listview);
        adapter = new OrderTakeoutAdapter(mActivity, 0, list);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // position indexes list directly; this relies on the adapter showing list in the
                // same order.
                OrderInfoBean bean = list.get(position);
                Intent intent = new Intent(mActivity, ToOrderDetailActivity.class);
                // putExtra with an object only compiles for Serializable or Parcelable values, so
                // OrderInfoBean must be one of them.
                intent.putExtra("bean", bean);
                startActivity(intent);
            }
        });

        adapter.setOnOrderListener(new OrderTakeoutAdapter.OTOListener() {
            @Override
            public void payOrderClick(OrderInfoBean bean) {
                Intent intent = new Intent(mActivity, HKBPayActivity.class);
                intent.putExtra("payment", bean);
                intent.putExtra("buyType", "3");
                startActivity(intent);
            }

            @Override
            public void cancelOrderClick(OrderInfoBean bean) {
                // If no user is stored, "1111" is sent as both user_id and token.
                String id = SPUtil.getSPUser(mActivity).getString(SPUtil.id,
                        "1111");
                String token = SPUtil.getSPUser(mActivity).getString(
                        SPUtil.token, "1111");
                Map<String, String> map = new HashMap<String, String>();
                map.put("action", "3019");
                map.put("user_id", id);
                map.put("token", token);
                map.put("order_id", bean.getId());
                // The request code and the "action" value are both 3019. On success the list is
                // reloaded from page 1; otherwise the server's msg is shown.
                HttpRequestUtils.httpRequestData(3019, map, mActivity,
                        new HttpRequestUtils.HttpResponseListener() {
                            @Override
                            public void onResponse(Message msg) {
                                try {
                                    String data = (String) msg.obj;
                                    JSONObject json = new JSONObject(data);
                                    // Malformed JSON or a missing success or msg key ends in the
                                    // catch, which only prints the trace and leaves list
                                    // unchanged.
                                    if (json.getInt("success") == 1) {
                                        resetScrollView();
                                        page = 1;
                                        updateData(null);
                                    } else {
                                        mActivity.showToast(json.getString("msg"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(String errorMsg) {
                                // Shows a fixed failure text; errorMsg is not shown.
                                mActivity.showToast("请求失败");
                            }
                        });
            }

            @Override
            public void finishOrderClick(OrderInfoBean bean) {
                String id = SPUtil.getSPUser(mActivity).getString(SPUtil.id,
                        "1111");
                String token = SPUtil.getSPUser(mActivity).getString(
                        SPUtil.token, "1111");
                Map<String, String> map = new HashMap<String, String>();
                map.put("action", "3018");
                map.put("user_id", id);
                map.put("token", token);
                map.put("order_id", bean.getId());
                // Finishing sends action 3018 with the same fields as cancel and handles the reply
                // the same way: success reloads page 1, failure shows the server's msg.
                HttpRequestUtils.httpRequestData(3018, map, mActivity,
                        new HttpRequestUtils.HttpResponseListener() {
                            @Override
                            public void onResponse(Message msg) {
                                try {
                                    String data = (String) msg.obj;
                                    JSONObject json = new JSONObject(data);

                                    if (json.getInt("success") == 1) {
                                        resetScrollView();
                                        page = 1;
                                        updateData(null);
                                    } else {
                                        mActivity.showToast(json.getString("msg"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(String errorMsg) {
                                mActivity.showToast("请求失败");
                            }
                        });
            }
        });
    }

    /**
     * 重置滚动框
     */
    private void resetScrollView() {
        // Undoes everything the last-page branches set: the flag, the footer and the pull-up mode.
        // Callers pair it with page = 1 before reloading.
        isLastPage = false;
        mContentView.findViewById(R.id.tv_lastPage).setVisibility(View.GONE);
        scrollview.setMode(PullToRefreshBase.Mode.BOTH);
    }

    /**
     * Called with the whole list after each successful load, so an empty first page hides the list
     * and shows tv_no_data.
     */
    private void setNoData(ArrayList<OrderInfoBean> list){
        if (list.size() > 0) {
            tv_no_data.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        } else {
            tv_no_data.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        }
    }


    /**
     * Requests the current page. On success, page 1 replaces list and later pages are appended.
     * customDialog, if not null, is shown for the request and dismissed in both callbacks.
     */
    public void updateData(final ProgressDialog customDialog) {
        String id = SPUtil.getSPUser(mActivity).getString(SPUtil.id, "1111");
        String token = SPUtil.getSPUser(mActivity).getString(SPUtil.token,
                "1111");
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "3015");
        map.put("user_id", id);
        map.put("token", token);
        map.put("pageNo", String.valueOf(page));
        map.put("pageSize", "10");
        map.put("order_type", "1");
        if (customDialog != null) {
            customDialog.show();
        }
        HttpRequestUtils.httpRequestData(3015, map, mActivity,
                new HttpRequestUtils.HttpResponseListener() {
                    @Override
                    public void onResponse(Message msg) {
                        if (customDialog != null) {
                            customDialog.dismiss();
                        }
                        // The pull indicator is ended before parsing, so it stops even when
                        // parsing throws.
                        scrollview.onRefreshComplete();

                        try {
                            String data = (String) msg.obj;
                            Type type = new TypeToken<BaseOrderBean>() {
                            }.getType();
                            BaseOrderBean bean = new Gson().fromJson(data, type);
                            if (bean.getSuccess().equals("1")) {
                                // Only an empty page ends paging; a short one does not. With 23
                                // orders, pages 1–3 return 10, 10 and 3 rows, and page 4 returns
                                // 0, which sets the flag. An empty first page skips this and shows
                                // tv_no_data instead.
                                if (bean.getData().size() < 1 && page != 1 && !isLastPage) {
                                    isLastPage = true;
                                    scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    mContentView.findViewById(R.id.tv_lastPage).setVisibility(View.VISIBLE);
                                    // The cast requires tv_lastPage's parent to be a
                                    // RelativeLayout; the BELOW rule places the footer under the
                                    // list.
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContentView.findViewById(R.id.tv_lastPage).getLayoutParams();
                                    params.addRule(RelativeLayout.BELOW, R.id.listview);
                                    mContentView.findViewById(R.id.tv_lastPage).setLayoutParams(params);
                                }

                                // Clearing on page 1 makes every reload replace the rows instead
                                // of appending duplicates.
                                if (page == 1) {
                                    list.clear();
                                }

                                if(bean.getData().size() > 0){
                                    list.addAll(bean.getData());
                                }

                                adapter.notifyDataSetChanged();

                                setNoData(list);
                            } else {
                                // When success is not "1", the server's msg is shown and list
                                // keeps its rows.
                                mActivity.showToast(bean.getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // A failed pull up takes its page back, so the next pull asks for it again.
                        if (page > 1) {
                            page--;
                        }
                        scrollview.onRefreshComplete();
                        mActivity.showToast(errorMsg);
                        if (customDialog != null) {
                            customDialog.dismiss();
                        }
                    }
                });
    }
}
