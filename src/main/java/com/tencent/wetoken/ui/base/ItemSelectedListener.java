package com.tencent.wetoken.ui.base;

/**
 * Told the index of the letter touched on a LetterBarView.
 */
public interface ItemSelectedListener {

	void onItemSelected(int index);
}
