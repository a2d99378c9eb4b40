package com.tencent.wetoken.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.wetoken.R;
import com.tencent.wetoken.token.TokenGenerator;

import java.util.ArrayList;

/**
 * The rows of one card, one per generator. A generator with digits 2 shows its mark and its
 * current code; with digits 0 (edit mode) the row holds an edit field with the mark and a check
 * box that selects the row.
 */
public class AccountListAdapter extends BaseAdapter {

	final TokenActivity activity;
	final ArrayList generators;
	/**
	 * The checked rows' positions.
	 */
	ArrayList<Integer> checkedItems = new ArrayList<Integer>();
	/**
	 * The edit fields, in row order.
	 */
	ArrayList<EditText> editViews = new ArrayList<EditText>();

	AccountListAdapter(TokenActivity activity, ArrayList generators) {
		this.activity = activity;
		this.generators = generators;
	}

	@Override
	public int getCount() {
		return generators.size();
	}

	@Override
	public Object getItem(int position) {
		return generators.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are not recycled: an edit row is made once, so the list may measure it again without
	 * losing what was typed.
	 */
	@Override
	public int getItemViewType(int position) {
		return IGNORE_ITEM_VIEW_TYPE;
	}

	void removeItem(TokenGenerator g) {
		generators.remove(g);
		editViews.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TokenGenerator tg = (TokenGenerator) generators.get(position);
		// The list asks for its rows from the first on, so edit fields are added in row order.
		if (tg.getDigits() == 0 && position < editViews.size()) {
			return (View) editViews.get(position).getParent();
		}
		View view = LayoutInflater.from(activity).inflate(R.layout.account_list_item, parent, false);
		TextView markView = (TextView) view.findViewById(R.id.mark);
		TextView codeView = (TextView) view.findViewById(R.id.code);
		EditText editView = (EditText) view.findViewById(R.id.markedit);
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.check);
		if (tg.getDigits() == 0) {
			editView.setText(tg.getMark());
			editView.setVisibility(View.VISIBLE);
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setChecked(checkedItems.contains(position));
			checkBox.setOnClickListener(new AccountItemClickListener(activity, this, position));
			markView.setVisibility(View.GONE);
			codeView.setVisibility(View.GONE);
			editViews.add(editView);
		} else {
			markView.setText(activity.ellipsize(tg.getMark()));
			int[] tokens = tg.getTokens();
			StringBuilder code = new StringBuilder();
			for (int i = 0; i < tokens.length; i++) {
				code.append(tokens[i]);
			}
			codeView.setText(code);
		}
		return view;
	}
}
