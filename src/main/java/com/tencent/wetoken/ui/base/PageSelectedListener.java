/*
 * Told by ScrollLayout the index of each page it settles on.
 */
package com.tencent.wetoken.ui.base;

public interface PageSelectedListener {

	void onPageSelected(int position);
}
