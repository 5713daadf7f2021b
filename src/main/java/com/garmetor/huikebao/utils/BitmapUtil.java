/*
 * Blurs an image for Picasso with a box average. transform reads the pixels into an array, and
 * blurRows averages along each row and writes the result transposed. Calling blurRows twice blurs
 * the rows, then the columns, and puts the image back the right way round. The cache key includes
 * RADIUS, so changing the radius also changes the key.
 */
package com.garmetor.huikebao.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * 模糊背景：Picasso的变换，横竖各做一次均值模糊
 */
public class BitmapUtil implements Transformation {

    /**
     * Half width of the averaging window: each pixel averages up to 2*8+1 = 17 pixels in one
     * direction.
     */
    private static final int RADIUS = 8;

    public BitmapUtil(Context context) {
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        int[] temp = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        // 每次模糊一行并转置写出，做两次就是横竖都模糊且方向复原
        blurRows(pixels, temp, width, height);
        // This pass reads temp as width rows of height pixels each, which are the source's
        // columns.
        blurRows(temp, pixels, height, width);
        Bitmap result = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        // Picasso requires a transformation that returns a new bitmap to recycle the source.
        source.recycle();
        return result;
    }

    private static void blurRows(int[] in, int[] out, int width, int height) {
        for (int y = 0; y < height; y++) {
            int row = y * width;
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0;
                // The window is clipped at the edges. At x = 0 it covers 0..8, so count is 9
                // rather than 17.
                int from = Math.max(0, x - RADIUS);
                int to = Math.min(width - 1, x + RADIUS);
                for (int i = from; i <= to; i++) {
                    int color = in[row + i];
                    // The unsigned shift keeps alpha in 0..255. A signed shift would make any
                    // alpha above 127 negative.
                    a += color >>> 24;
                    r += (color >> 16) & 0xff;
                    g += (color >> 8) & 0xff;
                    b += color & 0xff;
                }
                int count = to - from + 1;
                // Index x*height+y writes the result transposed, so the next pass can blur the
                // other direction by walking rows again.
                out[x * height + y] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | b / count;
            }
        }
    }

    @Override
    public String key() {
        return "blur" + RADIUS;
    }
}
