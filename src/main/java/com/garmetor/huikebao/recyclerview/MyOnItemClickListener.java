/*
 * Callback for a tap on an item, given its view and position.
 */
package com.garmetor.huikebao.recyclerview;

import android.view.View;

public interface MyOnItemClickListener {

	void OnItemClickListener(View view, int position);
}
