package com.tencent.wetoken.ui;

import android.view.View;
import android.widget.EditText;

import com.tencent.wetoken.R;
import com.tencent.wetoken.location.Logger;
import com.tencent.wetoken.token.TokenBase;
import com.tencent.wetoken.token.TokenGenerator;
import com.tencent.wetoken.ui.base.ExpandListView;

import java.util.ArrayList;

class TokenSaveClickListener implements View.OnClickListener {

	final TokenActivity activity;
	final TokenBase accountGroup;

	TokenSaveClickListener(TokenActivity activity,TokenBase accountGroup){
		this.activity = activity;
		this.accountGroup = accountGroup;
	}
	

	@Override
	public void onClick(View v) {
		AccountListAdapter expandListViewAdapter = (AccountListAdapter) ((ExpandListView) activity.listViews.get(activity.currentPage)).getAdapter();
        ArrayList<EditText> editTexts = expandListViewAdapter.editViews;
			
        // resetFlag stays true only if every edit field is non-blank after trimming; one blank
        // field shows the warning and stops the save.
        activity.resetFlag = true;
        if(editTexts!=null){
        	Logger.debug("editlist"+editTexts.size());
			for(int j=0;j<editTexts.size();j++){
				EditText editText = editTexts.get(j);
				Logger.debug("getText"+editText.getText().toString());
				activity.resetFlag = activity.resetFlag && editText.getText().toString().trim().length()!=0;
			}
			if(!activity.resetFlag){
				activity.showBaseUserDialogBtn(R.string.dialog_title_up_mobile,
						activity.getString(R.string.tip_cannot_cpmplete),
						activity.getString(R.string.comfig_btn),
						new SaveWarningDismissListener(this),null);
				return ;
			}
        }
		// pendingFlag is set just before it is tested, so once the check passes, the marks are
		// always copied.
		activity.pendingFlag=true;
		if(activity.pendingFlag){
			ArrayList<TokenGenerator> accounts = accountGroup.getGenerators();
			Logger.debug("accounts"+accounts.size());
			Logger.debug("editlist"+editTexts.size());
			// Fields map to generators by index: field i sets the mark of account i, so editViews
			// must be at least as long as the generator list.
			for (int i = 0; i < accounts.size(); i++) {
				accounts.get(i).setMark(editTexts.get(i).getText().toString());
			}
		}
		activity.exitEditMode();
		activity.scrollLayout.setCurrentPage(activity.currentPage);
	}
}
