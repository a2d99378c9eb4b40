/*
 * Receives TitleBar button clicks; isRight separates its two buttons.
 */
package com.tencent.wetoken.ui.base;

public interface TitleClickListener {

	void onTitleClick(boolean isRight);
}
