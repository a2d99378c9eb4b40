package com.tencent.wetoken.ui;

import android.icu.text.Transliterator;
import android.os.Bundle;
import android.widget.ListView;

import com.tencent.wetoken.R;
import com.tencent.wetoken.location.CountryCodes;
import com.tencent.wetoken.location.CountryComparator;
import com.tencent.wetoken.location.LocationAdapter;
import com.tencent.wetoken.location.LocationItem;
import com.tencent.wetoken.ui.base.LetterBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择国家或地区页面
 * The ten common codes come first in their own order, then every other code sorted by the
 * pinyin initial of its name. A row click returns the code as the result code and the name as
 * the "name" extra.
 */
public class SelectCountryCodeActivity extends BaseActivity {

	List<LocationItem> countries = new ArrayList<LocationItem>();
	LocationAdapter indexer;
	ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_country_code);

		setBackTitle(new CountryTitleClickListener(this));

		Transliterator pinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		for (int i = 0; i < CountryCodes.primaryCountryCodes.length; i++) {
			countries.add(newItem(pinyin, CountryCodes.primaryCountryCodes[i]));
		}
		List others = new ArrayList();
		for (int i = 0; i < CountryCodes.countryCodes.length; i++) {
			others.add(newItem(pinyin, CountryCodes.countryCodes[i]));
		}
		Collections.sort(others, new CountryComparator());
		countries.addAll(others);

		listView = (ListView) findViewById(R.id.country_list);
		indexer = new LocationAdapter(this, countries, new CountryItemClickListener(this));
		listView.setAdapter(indexer);

		LetterBarView letterBar = (LetterBarView) findViewById(R.id.letter_bar);
		letterBar.setOnItemSelectedListener(new CountrySelectListener(this));
	}

	/**
	 * The sort key is the upper-case first letter of the name's pinyin, or "#" when the name does
	 * not start with a letter.
	 */
	private static LocationItem newItem(Transliterator pinyin, String[] row) {
		LocationItem item = new LocationItem();
		item.setCode(row[0]);
		item.setName(row[1]);
		String initial = pinyin.transliterate(row[1]).substring(0, 1).toUpperCase();
		item.setSortKey(initial.charAt(0) >= 'A' && initial.charAt(0) <= 'Z' ? initial : "#");
		return item;
	}
}
