/*
 * Loads remote images through Picasso, with one static method per screen, each setting its own
 * placeholder, target size and caching. Most methods use the instance from
 * MyApplication.getPicasso(), while some go through Picasso.with(context). Plain loaders bind
 * straight into an ImageView. The background loaders pass an anonymous Target instead, so the
 * bitmap can be set on a RelativeLayout, stored in a fragment's background list, or loaded again
 * on failure.
 */
package com.garmetor.huikebao.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garmetor.huikebao.R;
import com.garmetor.huikebao.activity.MyApplication;
import com.garmetor.huikebao.activity.StartActvity;
import com.garmetor.huikebao.fragment.HomePage1Frag;
import com.garmetor.huikebao.fragment.HomePage2Frag;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class PicasooUtil {

    // 商家二维码，送达消息
    public static void setpicBackground(Context context, String loaduri, int loadImgId, ImageView imageview) {
        Picasso picasso = MyApplication.getPicasso();
        // The 400x400 resize followed by centerCrop fills the square and trims the overflow.
        // Picasso rejects centerCrop unless a resize target is given.
        picasso.load(loaduri)
                .placeholder(loadImgId)
                .resize(400, 400)
                .centerCrop()
                .into(imageview);
    }

    //绑定界面头像
    public static void setPicBackgroundForCircular(Context context, String loaduri, int loadImgId, ImageView imageview) {
        Picasso picasso = MyApplication.getPicasso();
        // When JudgeValueUtil.isTrue rejects loaduri, it is replaced by a fixed URL, so load
        // always receives a non-blank string.
        if (!JudgeValueUtil.isTrue(loaduri)) {
            loaduri = "http://11111";
        }
        // with is static, so this call goes through Picasso.with(context) and not the picasso
        // instance read above. The 200x200 bitmap is then passed through CircleTransform.
        picasso.with(context)
                .load(loaduri)
                .resize(200, 200)
                .placeholder(loadImgId)
                .transform(new CircleTransform())
                .into(imageview);
    }

    /**
     * 启动界面和引导界面图片的切换
     */
    public static void setpicBackground1(Context context, String loaduri, int loadImgId, ImageView imageview) {
        Picasso picasso = MyApplication.getPicasso();
        // With no resize, the image is decoded at its full size before it is shown.
        picasso.load(loaduri)
                .placeholder(loadImgId)
                .into(imageview);
    }

    // 商城首页：
    public static void mallSetpicBackground(Context context, String loaduri, int loadImgId, ImageView imageview) {
        Picasso picasso = MyApplication.getPicasso();
        // Both NO_CACHE policies make each call skip cached copies, so the image is fetched again
        // every time the view is bound.
        picasso.load(loaduri)
                .placeholder(loadImgId)
                .resize(300, 300)
                .networkPolicy(NetworkPolicy.NO_CACHE)//禁止网络缓存
                .memoryPolicy(MemoryPolicy.NO_CACHE)//禁止内存栈
                .into(imageview);
    }

    /**
     * 消息中心图片的切换
     */
    public static void setpicBackground3(Context context, String loaduri, int loadImgId, ImageView imageview) {
        Picasso picasso = MyApplication.getPicasso();
        picasso.load(loaduri)
                .placeholder(loadImgId)
                .into(imageview);
    }

    /**
     * 消息记录的图片的切换
     */
    public static void setpicBackgroundForMessageRecord(Context context, String loaduri, int loadImgId, ImageView imageview) {
        // This method uses Picasso.with(context) rather than the application instance. Both
        // NO_CACHE policies mean each bind downloads and decodes a fresh 100x100 copy.
        Picasso.with(context).load(loaduri)
                .resize(100, 100)
                .networkPolicy(NetworkPolicy.NO_CACHE)//禁止网络缓存
                .memoryPolicy(MemoryPolicy.NO_CACHE)//禁止内存栈
                .placeholder(loadImgId)
                .into(imageview);
    }

    /**
     * 启动界面的切换
     */
    public static void setpicBackground4(final Context context, String loaduri, ImageView imageview, final int size, final int position) {
        Picasso picasso = MyApplication.getPicasso();
        // noPlaceholder leaves the view as it is until the image arrives, and onError below does
        // nothing on failure.
        picasso.load(loaduri)
                .noPlaceholder()
                .into(imageview, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        // Only the last page triggers initPoint: with size 3, the call for
                        // position 2 passes because 3 == 2 + 1. The cast requires context to be a
                        // StartActvity.
                        if (size == position + 1) {
                            ((StartActvity) context).initPoint();
                        }
                    }

                    @Override
                    public void onError() {
                    }
                });
    }

    // 商城首页：
    public static void setpicBackground5(Context context, String loaduri, int loadImgId, ImageView imageview) {
        Picasso picasso = MyApplication.getPicasso();
        picasso.load(loaduri)
                .placeholder(loadImgId)
                .into(imageview);
    }

    //商家首页商品图片
    public static void shopSetpicBackground(Context context, String loaduri, int loadImgId, ImageView imageview) {
        Picasso picasso = MyApplication.getPicasso();
        // Without a crop mode, the bitmap is scaled to exactly 650x440, whatever its aspect ratio.
        picasso.load(loaduri)
                .placeholder(loadImgId)
                .resize(650, 440)
                .into(imageview);
    }

    /**
     * 主界面的模糊背景图
     */
    public static void setpicBackground1(Context context, String loadurl, final RelativeLayout target) {
        // This overload runs the BitmapUtil transformation on a 100x100 ALPHA_8 center crop. The
        // Target then puts the placeholder, the loaded bitmap or the default_bg error drawable on
        // the layout's background.
        Picasso picasso = MyApplication.getPicasso();
        picasso.load(loadurl)
                .transform(new BitmapUtil(context))
                .config(Bitmap.Config.ALPHA_8)
                .placeholder(R.drawable.default_bg)
                .error(R.drawable.default_bg)
                .resize(100, 100)
                .centerCrop()
                .into(new Target() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        target.setBackground(new BitmapDrawable(bitmap));
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        target.setBackground(errorDrawable);
                    }

                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        target.setBackground(placeHolderDrawable);
                    }
                });
    }

    /**
     * Fills the HomePage1Frag background slot at index with a transformed 100x100 copy of imgurl.
     * When isFirst is set, onPrepareLoad also appends the placeholder to both fragment lists.
     */
    public static void getBackground(final boolean isFirst, final HomePage1Frag frg, final int index, final Context context, String imgurl) {
        Picasso picasso = Picasso.with(context);
        picasso.load(imgurl)
                .transform(new BitmapUtil(context))
                .config(Bitmap.Config.ALPHA_8)
                .placeholder(R.drawable.default_bg)
                .error(R.drawable.default_bg)
                .resize(100, 100)
                .centerCrop()
                .into(new Target() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {//返回是Bitmap
                        Drawable drawable = new BitmapDrawable(bitmap);
                        int size = frg.getBackgrandeSize();
                        // differs counts the slots still missing. If getBackgrandeSize returns 2
                        // and index is 4, differs is 4 - 2 + 1 = 3, so the drawable is appended
                        // three times to both lists before setBackgrande(4, drawable). At 0 or
                        // less, nothing is appended.
                        int differs = index - size + 1;
                        if (differs > 0) {
                            for (int i = 0; i < differs; i++) {
                                frg.addBackgrande(drawable); // 添加默认图
                                frg.addDefaultDrawable(drawable); // 添加默认图
                            }
                        }
                        frg.setBackgrande(index, drawable);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        // On failure the error drawable is written to slot index without padding
                        // the lists first.
                        frg.setBackgrande(index, errorDrawable);
                    }

                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        if (isFirst) {
                            frg.addBackgrande(placeHolderDrawable); // 添加默认图
                            frg.addDefaultDrawable(placeHolderDrawable); // 添加默认图
                        }
                    }
                });
    }

    //顶部话题的图片
    public static void setpicBackground4(final HomePage2Frag frg, String loaduri, int loadImgId, final ImageView target, final int index) {
        // This Target stores the loaded bitmap in the fragment slot at index and shows it in the
        // ImageView. On failure it casts errorDrawable to BitmapDrawable to reach its bitmap.
        Target target1 = new Target() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Drawable drawable = new BitmapDrawable(bitmap);
                frg.setBackgrande(index, drawable);
                target.setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                frg.setBackgrande(index, errorDrawable);
                BitmapDrawable bd = (BitmapDrawable) errorDrawable;
                Bitmap bitmap = bd.getBitmap();
                target.setImageBitmap(bitmap);
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        // A placeholder is requested, but onPrepareLoad ignores it, so the ImageView keeps its
        // current image until a result callback runs.
        Picasso picasso = MyApplication.getPicasso();
        picasso.load(loaduri)
                .placeholder(loadImgId)
                .into(target1);
    }


    public static void clearCache(Picasso p) {
    }

    /**
     * 设置模糊背景*
     */
    public static void setBlurBackground(final ImageView imageView, final Context context, final String url) {
        // Makes the same transformed 100x100 request as the RelativeLayout overload, but sets the
        // result as the ImageView's image.
        Picasso picasso = Picasso.with(context);
        picasso.load(url)
                .transform(new BitmapUtil(context))
                .config(Bitmap.Config.ALPHA_8)
                .placeholder(R.drawable.default_bg)
                .error(R.drawable.default_bg)
                .resize(100, 100)
                .centerCrop()
                .into(new Target() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        Drawable drawable = new BitmapDrawable(bitmap);
                        imageView.setImageDrawable(drawable);
                    }

                    @Override
                    public void onBitmapFailed(final Drawable errorDrawable) {
                        // On failure the same url is loaded again through setpicBackground3, a
                        // plain request with default_bg as placeholder. The view then gets the
                        // image without the BitmapUtil transformation.
                        setpicBackground3(context, url, R.drawable.default_bg, imageView);//在失败的时候从新加载
                    }

                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                });
    }
}
