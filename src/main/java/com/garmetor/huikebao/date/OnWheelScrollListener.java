/*
 * Callbacks that WheelView fires when a drag starts moving and when it ends.
 */
package com.garmetor.huikebao.date;

/**
 * 滚轮开始和停止滚动的监听
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
