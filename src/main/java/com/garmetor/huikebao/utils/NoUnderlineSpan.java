/*
 * A span that draws its text in the app's blue without an underline, overriding the link look that
 * ClickableSpan applies.
 */
package com.garmetor.huikebao.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;

import com.garmetor.huikebao.R;

/**
 * 加在可点击文字上：去掉下划线，并把ClickableSpan改成的链接色换回蓝色
 */
public class NoUnderlineSpan extends UnderlineSpan {

    private final int color;

    public NoUnderlineSpan(Context context) {
        // The color is resolved once here, so drawing doesn't look it up in the resources each
        // time.
        color = ContextCompat.getColor(context, R.color.blue);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        // Replacing UnderlineSpan's drawing without calling super means no underline is ever set
        // by this span.
        ds.setUnderlineText(false);
    }
}
