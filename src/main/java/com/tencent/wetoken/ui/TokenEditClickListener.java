/*
 * Switches one token page into edit mode. It sets each account's digits to 0, hides the edit
 * button, toolbar and image, locks page swiping and shows the delete layout. It then rebinds the
 * list with a new AccountListAdapter. Card layout handling depends on whether the activity shows a
 * single card.
 */
package com.tencent.wetoken.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.wetoken.R;
import com.tencent.wetoken.token.TokenBase;
import com.tencent.wetoken.token.TokenGenerator;
import com.tencent.wetoken.ui.base.ExpandListView;

import java.util.ArrayList;

class TokenEditClickListener implements View.OnClickListener {

	final TokenActivity activity;
	final TokenBase accountGroup;
	final ImageButton editButton;
	final View toolbar;
	final ImageView imageView;
	final TextView textView;
	final View cardContainer;
	final ExpandListView expandListView;
	
	TokenEditClickListener(TokenActivity activity,TokenBase accountGroup,ImageButton editButton,
			View toolbar,ImageView imageView,TextView textView,View cardContainer,ExpandListView expandListView){
		this.activity = activity;
		this.accountGroup = accountGroup;
		this.editButton = editButton;
		this.toolbar = toolbar;
		this.imageView = imageView;
		this.textView = textView;
		this.cardContainer = cardContainer;
		this.expandListView = expandListView;
	}
	
	@Override
	public void onClick(View v) {
		// pendingFlag starts each edit session false. TokenSaveClickListener sets it to true when
		// it saves.
		activity.pendingFlag=false;
		ArrayList<TokenGenerator> accounts = accountGroup.getGenerators();
		for (int i = 0; i < accounts.size(); i++) {
			accounts.get(i).setDigits(0);
		}
		editButton.setVisibility(View.GONE);
		toolbar.setVisibility(View.GONE);
		imageView.setVisibility(View.GONE);
		textView.setVisibility(View.VISIBLE);
		
		// While editing is true, TokenRefreshHandler skips rebuilding the lists, and
		// TokenTitleClickListener's left button does not open AddTokenActivity.
		activity.editing = true;
		// Swiping is turned off so currentPage stays on the page being edited, which the save and
		// delete listeners read.
		activity.scrollLayout.scrollEnabled = false;
		
		activity.deleteButton.setTextColor(activity.getResources().getColor(R.color.delete_text_color));
        
        activity.hasDeleted = false;
        if (activity.singleCard) {
        	// In single-card mode, cardContainer must contain R.id.cardlayout, because the result
        	// is used without a null check. The card fills its parent except for a bottom margin
        	// of the deleteheight dimension.
        	View cardLayout = cardContainer.findViewById(R.id.cardlayout);
			RelativeLayout.LayoutParams fullLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, 
					RelativeLayout.LayoutParams.MATCH_PARENT);
			fullLayoutParams.topMargin=0;
			fullLayoutParams.bottomMargin=activity.getResources().getDimensionPixelSize(R.dimen.deleteheight);
			fullLayoutParams.leftMargin=0;
			fullLayoutParams.rightMargin=0;
			cardLayout.setLayoutParams(fullLayoutParams);
        }
        if (activity.singleCard) {
			View cardLayout = activity.findViewById(R.id.cardlayout);
			if (cardLayout != null) {
				RelativeLayout.LayoutParams fullLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, 
						RelativeLayout.LayoutParams.MATCH_PARENT);
				
				fullLayoutParams.topMargin=0;
				fullLayoutParams.bottomMargin=activity.getResources().getDimensionPixelSize(R.dimen.deleteheight);
				fullLayoutParams.leftMargin=0;
				fullLayoutParams.rightMargin=0;
				cardLayout.setLayoutParams(fullLayoutParams);
			}
		}
		else {
			// With several cards, the pointlayout indicator is made visible if the activity has
			// one.
			LinearLayout linearLayout = (LinearLayout)(activity.findViewById(R.id.pointlayout));
			if (linearLayout != null) {
				linearLayout.setVisibility(View.VISIBLE);
			}
		}
        activity.deleteLayout.setVisibility(View.VISIBLE);
        
        // A new adapter over the same generators rebinds the list. TokenSaveClickListener later
        // reads this adapter's editViews.
        AccountListAdapter adapter = new AccountListAdapter(activity, accountGroup.getGenerators());
		expandListView.setAdapter(adapter);

		activity.setTitleButtons(false);	
	}

}
