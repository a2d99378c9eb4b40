/*
 * On message 100, clears each page adapter's editViews and sets the same adapter on its list again
 * so the rows redraw. Other messages are ignored.
 */
package com.tencent.wetoken.ui;

import android.os.Handler;
import android.os.Message;

import com.tencent.wetoken.ui.base.ExpandListView;

class TokenRefreshHandler extends Handler {

	final TokenActivity activity;
	
	TokenRefreshHandler(TokenActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			// Skipped while editing, because rebinding would drop the EditTexts that
			// TokenSaveClickListener reads from editViews.
			if (!activity.editing) {
				if (activity.listViews != null && activity.listViews.size() > 0) {
					ExpandListView expandListView;
					for(int i = 0 ; i < activity.listViews.size(); i ++){
						expandListView = (ExpandListView)activity.listViews.get(i);
				        AccountListAdapter adapter = (AccountListAdapter) expandListView.getAdapter();
						adapter.editViews.clear();
						expandListView.setAdapter(adapter);
					}
				}				
			}
			break;
		}
	}
}
