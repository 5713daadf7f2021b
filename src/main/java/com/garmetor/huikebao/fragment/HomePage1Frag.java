/*
 * Loads the store list from the server and shows it twice, as a ViewPager of store pictures and as
 * a ShopAdapter list. onResume loads only while the static isFirstResume flag is true, and
 * onCreateView must have run first because setShops uses the pager and adapter created there. Page
 * backgrounds collect in backgrandes through the public add and set methods, and a page change
 * swaps the fragment's background to the matching entry and notifies imageHandler.
 */
package com.garmetor.huikebao.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.BaseActivity;
import com.garmetor.huikebao.activity.HtmlShowActivity;
import com.garmetor.huikebao.adapter.ShopAdapter;
import com.garmetor.huikebao.model.ShopBean;
import com.garmetor.huikebao.model.ShopInfoDetailBean;
import com.garmetor.huikebao.utils.HttpRequestUtils;
import com.garmetor.huikebao.utils.ImageHandler1;
import com.garmetor.huikebao.utils.LocationUtils;
import com.garmetor.huikebao.utils.PicasooUtil;
import com.garmetor.huikebao.utils.WholeUrlUtil;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门店：每页一家门店，背景是当前门店图片的模糊图；下面是门店列表
 */
public class HomePage1Frag extends Fragment implements View.OnClickListener {

    /**
     * 登录过期或退出后为true，下次显示时重新加载
     */
    public static boolean isFirstResume = true;
    public ViewPager mViewPager;
    /**
     * The root view is inflated once and returned again on later onCreateView calls, so its
     * listeners and adapters are set up only once.
     */
    private View mContentView;
    /**
     * imageHandler gets a weak reference, so pending messages do not keep the fragment alive.
     */
    private ImageHandler1 imageHandler = new ImageHandler1(new WeakReference<>(this));
    /**
     * Indexed by page position; entries may arrive after the pages exist, which is why lookups
     * check the size first.
     */
    private List<Drawable> backgrandes = new ArrayList<>();
    private List<Drawable> defaultDrawables = new ArrayList<>();
    private ArrayList<ShopInfoDetailBean> shops = new ArrayList<>();
    private ShopAdapter shopAdapter;
    /**
     * True only for the first setShops call and passed on to PicasooUtil.getBackground.
     */
    private boolean isFirst = true;

    /**
     * 门店列表：1 打电话，2 位置变了重新显示距离
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ShopInfoDetailBean bean = (ShopInfoDetailBean) msg.obj;
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.getPhone())));
            } else if (msg.what == 2) {
                shopAdapter.notifyDataSetChanged();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.frag_home_page1, container, false);
            mViewPager = (ViewPager) mContentView.findViewById(R.id.vp_shop);
            RecyclerView rv_shop = (RecyclerView) mContentView.findViewById(R.id.rv_shop);
            rv_shop.setLayoutManager(new LinearLayoutManager(getActivity()));
            shopAdapter = new ShopAdapter(getActivity(), shops, handler);
            rv_shop.setAdapter(shopAdapter);
            mContentView.findViewById(R.id.iv_next).setOnClickListener(this);
            mContentView.findViewById(R.id.tv_brand_story).setOnClickListener(this);
            mContentView.findViewById(R.id.tv_store_details).setOnClickListener(this);
            mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // The new page index travels in arg1 of MSG_PAGE_CHANGED.
                    imageHandler.sendMessage(Message.obtain(imageHandler, ImageHandler1.MSG_PAGE_CHANGED, position, 0));
                    if (position < backgrandes.size()) {
                        mContentView.setBackground(backgrandes.get(position));
                    }
                }
            });
        }
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is static, so it is shared by every instance of this fragment.
        if (isFirstResume) {
            isFirstResume = false;
            loadData();
        }
    }

    private void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "1002");
        map.put("company_id", "1");
        // The host activity must be a BaseActivity, or this cast fails.
        final BaseActivity activity = (BaseActivity) getActivity();
        HttpRequestUtils.httpRequestData(1002, map, activity, new HttpRequestUtils.HttpResponseListener() {
            @Override
            public void onResponse(Message msg) {
                ShopBean bean = new Gson().fromJson((String) msg.obj, ShopBean.class);
                if (bean.getSuccess() == 1) {
                    // Both page URLs are saved under WholeUrlUtil keys; apply writes them without
                    // blocking.
                    WholeUrlUtil.getSpEditor(activity).edit()
                            .putString(WholeUrlUtil.store_details_url, bean.getData().getStore_details_url())
                            .putString(WholeUrlUtil.brand_story_url, bean.getData().getBrand_story_url()).apply();
                    setShops(bean.getData().getStore_list());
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

    private void setShops(final ArrayList<ShopInfoDetailBean> list) {
        // shops is the same list object given to ShopAdapter and read by the pager, so it is
        // refilled in place rather than reassigned.
        shops.clear();
        shops.addAll(list);
        shopAdapter.setLocation(LocationUtils.getInstance().lat, LocationUtils.getInstance().lon);
        // A new PagerAdapter on each load makes the pager rebuild its pages from the refreshed
        // list.
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return shops.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(getActivity());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                PicasooUtil.shopSetpicBackground(getActivity(), shops.get(position).getVisual_graph(), R.drawable.default_bg, iv);
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // One background request per store; the index i ties each result to its page.
        for (int i = 0; i < shops.size(); i++) {
            PicasooUtil.getBackground(isFirst, this, i, getActivity(), shops.get(i).getVisual_graph());
        }
        isFirst = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_next:
                // 下一家门店，最后一家之后回到第一家
                if (mViewPager.getCurrentItem() + 1 >= shops.size()) {
                    // With 3 stores on page 2, 2 + 1 >= 3 sends the pager back to page 0; with no
                    // stores the test also holds and 0 is set.
                    mViewPager.setCurrentItem(0);
                } else {
                    // Other pages advance through a MSG_UPDATE_IMAGE message to imageHandler
                    // rather than a direct setCurrentItem.
                    imageHandler.sendEmptyMessage(ImageHandler1.MSG_UPDATE_IMAGE);
                }
                break;
            case R.id.tv_brand_story:
                openPage(WholeUrlUtil.getBrand_story_url(), null);
                break;
            case R.id.tv_store_details:
                // 当前这家门店的详情页；页里的地图链接把 "bean" 交给地图
                if (!shops.isEmpty()) {
                    ShopInfoDetailBean shop = shops.get(mViewPager.getCurrentItem());
                    // For example, store id 12 opens the details URL with ?id=12 appended.
                    openPage(WholeUrlUtil.getStore_details_url() + "?id=" + shop.getId(), shop);
                }
                break;
        }
    }

    /**
     * shop is null for the brand story page, so the bean extra is absent there.
     */
    private void openPage(String url, ShopInfoDetailBean shop) {
        Intent intent = new Intent(getActivity(), HtmlShowActivity.class);
        intent.putExtra("HTML_URL", url);
        intent.putExtra("bean", shop);
        startActivity(intent);
    }

    public int getBackgrandeSize() {
        return backgrandes.size();
    }

    /**
     * Drawables are appended, so the order of calls decides which page each one belongs to.
     */
    public void addBackgrande(Drawable d) {
        backgrandes.add(d);
    }

    public void addDefaultDrawable(Drawable d) {
        defaultDrawables.add(d);
    }

    /**
     * index must be below getBackgrandeSize or set throws; the background is repainted at once
     * only when index is the page on screen.
     */
    public void setBackgrande(int index, Drawable d) {
        backgrandes.set(index, d);
        if (mViewPager.getCurrentItem() == index) {
            mContentView.setBackground(d);
        }
    }
}
