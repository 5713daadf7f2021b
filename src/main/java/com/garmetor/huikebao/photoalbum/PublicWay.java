/*
 * Process-wide mutable static settings: photo limits and a shared list of Activity references.
 */
package com.garmetor.huikebao.photoalbum;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一些全局变量功能等
 */
public class PublicWay {

	public static int num = 9;//最多相片数量
	public static int num3 = 9;//剩余
	public static List<Activity> activityList = new ArrayList<>();
	public static int num1 = 1;//最多相片数量
}
