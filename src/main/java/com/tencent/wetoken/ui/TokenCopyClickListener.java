/*
 * Click handler that turns the current page's row selection into a token deletion, with a progress
 * dialog shown while it runs. Nothing happens when no rows are selected.
 */
package com.tencent.wetoken.ui;

import android.view.View;

import com.tencent.wetoken.R;
import com.tencent.wetoken.location.Logger;
import com.tencent.wetoken.net.DeleteTokenRequest;
import com.tencent.wetoken.token.TokenGenerator;
import com.tencent.wetoken.ui.base.ExpandListView;

import java.util.ArrayList;

class TokenCopyClickListener implements View.OnClickListener {

	final TokenActivity activity;
	
	TokenCopyClickListener(TokenActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// Collects the token id of each selected row on the current page and sends all of them in
		// one DeleteTokenRequest.
		if (activity.selectedPositions.size() != 0) {
			// The adapter comes from the list view at currentPage, so selectedPositions must hold
			// indexes into that page's adapter. A null adapter makes the click a no-op.
			AccountListAdapter adapter =(AccountListAdapter)(((ExpandListView)activity.listViews.get(activity.currentPage)).getAdapter());
			if (adapter != null) {
				ArrayList<String> tokenIds = new ArrayList<String>();
				for (int i = 0; i < activity.selectedPositions.size(); i++) {
					Logger.debug("position"+activity.selectedPositions.get(i));
					tokenIds.add(((TokenGenerator)adapter.getItem(activity.selectedPositions.get(i))).getTokenId());
				}
				// The progress dialog is keyed by the request's class name. It is shown before
				// execute is called, so it is already up when the request starts.
				activity.showProDialog(activity, activity.getString(R.string.progress_doing),
						DeleteTokenRequest.obtain(activity.requestHandler,tokenIds).getClass().getName());
				DeleteTokenRequest.obtain(activity.requestHandler,tokenIds).execute();
			}
		}
	}

}
