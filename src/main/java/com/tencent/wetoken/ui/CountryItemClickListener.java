/*
 * Sends the tapped country back to the picker's caller and closes the picker.
 */
package com.tencent.wetoken.ui;

import android.content.Intent;
import android.view.View;

class CountryItemClickListener implements View.OnClickListener {

	final SelectCountryCodeActivity activity;
	
    CountryItemClickListener(SelectCountryCodeActivity activity){
        this.activity = activity;
    }
	
	@Override
	public void onClick(View v) {
    	// The tag holds the row's index in countries. A code of "86" becomes result code 86, and
    	// the name goes along as an extra.
    	int position = (Integer) v.getTag();
    	
		Intent i = new Intent();
		i.putExtra("name", activity.countries.get(position).getName());
		activity.setResult(Integer.parseInt(activity.countries.get(position).getCode()), i);
		activity.finish();
	}
	
}
