/*
 * Holds only the path of one picked image, as a public field.
 */
package com.garmetor.huikebao.photoalbum;

/**
 * 选中的一张图片
 */
public class ImageItem {
    public String imagePath;//图片地址(content://或file://)
}
