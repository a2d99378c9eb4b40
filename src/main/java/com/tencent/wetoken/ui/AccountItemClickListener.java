package com.tencent.wetoken.ui;

import android.view.View;
import android.widget.CheckBox;

/**
 * The check box of an edit row: its position joins or leaves the adapter's checkedItems and the
 * activity's selectedPositions.
 */
class AccountItemClickListener implements View.OnClickListener {

	final TokenActivity activity;
	final AccountListAdapter adapter;
	final Integer position;

	AccountItemClickListener(TokenActivity activity, AccountListAdapter adapter, Integer position) {
		this.activity = activity;
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (((CheckBox) v).isChecked()) {
			adapter.checkedItems.add(position);
			activity.selectedPositions.add(position);
		} else {
			adapter.checkedItems.remove(position);
			activity.selectedPositions.remove(position);
		}
	}
}
