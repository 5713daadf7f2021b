/*
 * Supplies banner images for a ViewPager that appears to loop: the pager is told there are a
 * hundred times as many pages as banners, and each page position is folded back onto a banner
 * index. Every page is a fresh ImageView that loads the banner picture and, when tapped, opens
 * HtmlShow1Activity at baseUrl with the banner id.
 */
package com.garmetor.huikebao.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.HtmlShow1Activity;
import com.garmetor.huikebao.model.HomePageInfoRollDiagramDetailBean;
import com.garmetor.huikebao.utils.PicasooUtil;

import java.util.ArrayList;

public class ImageCirculationAdapter extends PagerAdapter {
	private ArrayList<HomePageInfoRollDiagramDetailBean> viewlist;
	private Context context;
	private String baseUrl;

	public ImageCirculationAdapter(Context context,
			ArrayList<HomePageInfoRollDiagramDetailBean> viewlist) {
		this.viewlist = viewlist;
		this.context = context;
	}

	@Override
	public int getCount() {
		// 设置成最大，使用户看不到边界
		return viewlist.size() * 100;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so identity comparison is
		// enough to match a page to its view.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object obj) {
		// Removes the same view that instantiateItem added, keeping only live pages in the
		// container.
		container.removeView((View) obj);
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// 对ViewPager页号求模取出View列表中要显示的项
		int p = position % viewlist.size();
		// With three banners, position 7 maps to index 1, and a negative remainder such as -1 is
		// shifted to 2.
		if (p < 0) {
			p = p + viewlist.size();
		}
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		final String id = viewlist.get(p).getId();
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 轮播图的活动页，mId用于分享后上报
				Intent intent = new Intent(context, HtmlShow1Activity.class);
				// baseUrl is read when the image is tapped, not when the page is built, so
				// setBaseUrl also affects pages that already exist.
				intent.putExtra("HTML_URL", baseUrl + "?id=" + id);
				intent.putExtra("mId", id);
				context.startActivity(intent);
			}
		});
		PicasooUtil.setpicBackground3(context, viewlist.get(p).getPic(), R.drawable.default_bg, iv);
		ViewParent vp = iv.getParent();
		if (vp != null) {
			Log.e("huikebao","这里执行了");
			ViewGroup parent = (ViewGroup) vp;
			parent.removeView(iv);
		}
		container.addView(iv);
		return iv;
	}

}
