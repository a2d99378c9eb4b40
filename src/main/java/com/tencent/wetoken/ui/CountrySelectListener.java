/*
 * Scrolls the country list to the position the indexer finds for the letter at the chosen index of
 * CountryCodes.letters.
 */
package com.tencent.wetoken.ui;

import com.tencent.wetoken.location.CountryCodes;
import com.tencent.wetoken.ui.base.ItemSelectedListener;

class CountrySelectListener implements ItemSelectedListener {

	final SelectCountryCodeActivity activity;
	
	CountrySelectListener(SelectCountryCodeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemSelected(int index) {
		int position = activity.indexer.findPositionForKey(CountryCodes.letters[index]);
		// -1 means the indexer has no position for that key, so the list is left where it is.
		if (position != -1) {
			activity.listView.setSelection(position);
		}
	}
}
