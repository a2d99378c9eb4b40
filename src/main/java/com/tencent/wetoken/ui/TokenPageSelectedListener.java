/*
 * Keeps the indicator dots and activity.currentPage in step with the page now shown.
 */
package com.tencent.wetoken.ui;

import com.tencent.wetoken.R;
import com.tencent.wetoken.ui.base.PageSelectedListener;

class TokenPageSelectedListener implements PageSelectedListener {

	final TokenActivity activity;
	
	TokenPageSelectedListener(TokenActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onPageSelected(int position) {
		if (activity.pointViews != null) {
			for (int k = 0; k < activity.pointViews.length; k++) {
				// Only the dot at the selected index gets the points drawable and the rest get
				// point. For example, position 1 of 3 highlights the second dot.
				if (position == k) {				
					activity.pointViews[k].setBackgroundResource(R.drawable.points);
				}
				else {
					activity.pointViews[k].setBackgroundResource(R.drawable.point);	
				}
			}
			// currentPage is updated only when pointViews exists. Without dots it keeps its old
			// value.
			activity.currentPage = position;
		}
	}

}
