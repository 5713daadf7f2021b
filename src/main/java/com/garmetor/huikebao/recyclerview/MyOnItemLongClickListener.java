/*
 * Callback for a long press on an item, given its view and position.
 */
package com.garmetor.huikebao.recyclerview;

import android.view.View;

public interface MyOnItemLongClickListener {

	void OnItemLongClickListener(View view, int position);
}
