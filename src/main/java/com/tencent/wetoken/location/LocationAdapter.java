/*
 * Feeds a list of LocationItem entries into a list view and lets a fast-scroll index jump by the
 * first letter of each sort key. getView inflates or reuses a row, reads its holder from the row
 * tag, decides whether the row shows a header above the name, and tags the clickable background
 * with the row position for the shared click listener. Header placement, getPositionForSection and
 * findPositionForKey all treat the first ten entries apart from the rest, scanning by sort key
 * only from index 10. Every item must be a LocationItem with a non-empty sort key.
 */
package com.tencent.wetoken.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.tencent.wetoken.PassuApplication;
import com.tencent.wetoken.R;

import java.util.List;

public class LocationAdapter extends BaseAdapter implements SectionIndexer {
	private Context context;
	View.OnClickListener itemClickListener;
	/**
	 * The list is held by reference, and each element is cast to LocationItem when it is read.
	 */
	private List items = null;
	public LocationAdapter(Context context, List list, View.OnClickListener onClickListener) {
		this.context = context;
		this.items = list;
		this.itemClickListener = onClickListener;
	}

	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object getItem(int position) {  
        return items.get(position);  
    }  
    
    @Override
    public long getItemId(int position) {  
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;  
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LocationItem item = (LocationItem)items.get(position);
		LocationViewHolder holder = null;
		// A new row is inflated only when no recycled view is offered; its child views are looked
		// up once and kept in the holder stored as the row tag.
		if (convertView == null) {
			holder = new LocationViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.report_location_list_item, null);
			holder.nameView = (TextView)convertView
					.findViewById(R.id.name);
			holder.alphaView = (TextView)convertView
					.findViewById(R.id.alpha);
			holder.background = convertView.findViewById(R.id.name_bg);
			convertView.setTag(holder);
		}else{
			holder = (LocationViewHolder)convertView.getTag();
		}
		
		// Letter headers only apply from index 10 on; position 0 gets the location header
		int section = getSectionForPosition(position);
		// section is the raw first character of this row's sort key, while getPositionForSection
		// compares against upper-cased first characters, so a header shows only when the two agree
		// at this exact position.
		if (position > 9 && position == getPositionForSection(section)) {
			holder.alphaView.setVisibility(View.VISIBLE);
			holder.alphaView.setText(item.getSortKey());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The cast applies to density before the multiply, so a density of 1.5 gives 1 * 13 =
			// 13 pixel margins.
			params.setMargins(0, (int) PassuApplication.density * 13, 0, (int) PassuApplication.density * 13);

			holder.alphaView.setLayoutParams(params);
		} else if (position == 0) {
			holder.alphaView.setVisibility(View.VISIBLE);
			holder.alphaView.setText(context.getString(R.string.location));
			if (holder.alphaView.getText() != null && 
					holder.alphaView.getText().toString().equals(""+context.getString(R.string.location))) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);

				params.setMargins(0, (int) PassuApplication.density * 20, 0, (int) PassuApplication.density * 7);
				holder.alphaView.setLayoutParams(params);
			}
		} else {
			// Hiding is needed because a recycled row may still show a header from the position it
			// had before.
			holder.alphaView.setVisibility(View.GONE);
		}

		holder.background.setOnClickListener(this.itemClickListener);
		// The position is stored on the view that receives the click, where the shared listener
		// can read it back from the tag.
		holder.background.setTag(position);

		holder.nameView.setText(item.getName());
		return convertView;
	}

	/* 根据ListView的当前位置获取分类的首字母的Char ascii值 */
	@Override
	public int getSectionForPosition(int position) {
		LocationItem item = (LocationItem)items.get(position);
		// The char value is returned unchanged, so a sort key starting with 'b' gives 98 and one
		// starting with 'B' gives 66.
		return item.getSortKey().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	@Override
	public int getPositionForSection(int section) {
		// The scan starts at 10, so matches among the first ten entries are ignored; -1 comes back
		// when no later entry matches.
		for (int i = 10; i < getCount(); i++) {
			LocationItem item = (LocationItem)items.get(i);
			String sortKey = item.getSortKey();
			char firstChar = sortKey.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Exact, case-sensitive match on the whole sort key from index 10 on, returning the first hit
	 * or -1; a null sortKey throws.
	 */
	public int findPositionForKey(String sortKey) {
		for (int i = 10; i < getCount(); i++) {
			LocationItem item = (LocationItem)items.get(i);
			if (sortKey.equals(item
					.getSortKey())) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}


}
