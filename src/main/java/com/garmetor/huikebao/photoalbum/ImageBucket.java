/*
 * Public mutable record for one album folder and its images.
 */
package com.garmetor.huikebao.photoalbum;

import java.util.List;

/**
 * 相册文件夹
 */
public class ImageBucket {
    public int count = 0;//图片的数量
    public String bucketName;//图片文件夹的地址
    public List<ImageItem> imageList;//图片列表
}
