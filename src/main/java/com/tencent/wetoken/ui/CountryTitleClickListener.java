/*
 * Closes the country picker when either title button is tapped, without setting a result, because
 * isRight is not checked.
 */
package com.tencent.wetoken.ui;

import com.tencent.wetoken.ui.base.TitleClickListener;

class CountryTitleClickListener implements TitleClickListener {

	final SelectCountryCodeActivity activity;
	
	CountryTitleClickListener(SelectCountryCodeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onTitleClick(boolean isRight) {
		activity.finish();
	}
}
