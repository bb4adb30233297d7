/*
 * Backs a city-picker list in which each row shows a city name from cList, a letter header when
 * the row starts a new initial, and a marker when the name matches cityName. The constructor scans
 * maplist once and records in alphaIndexer and sections where each initial letter first appears,
 * using getString to reduce each "city" entry to an upper-case first letter. getView instead reads
 * the initial from each City's py field. So the headers depend on cList being sorted by py, and
 * the index depends on maplist being sorted the same way.
 */
package com.elvomex.cookbook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.windwolf.common.utils.StringUtil;
import com.elvomex.cookbook.R;
import com.elvomex.cookbook.activity.mycenter.CitySelectActivity;

import java.util.ArrayList;
import java.util.HashMap;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class CitySelectAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<CitySelectActivity.City> cList;
	private String cityName = "";
	private Context mContext;
	/**
	 * View holder kept in each row's tag so that recycled rows skip findViewById.
	 */
	class hold {
		TextView english_number_text;
		TextView city_name_text;
		TextView choose_textview;
	}

	private ArrayList<HashMap<String, String>> maplist;
	private String[] sections;// 存放存在的汉语拼音首字母
	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
	private int hotCitySize;

	public CitySelectAdapter(Context context, ArrayList<CitySelectActivity.City> cList,
			ArrayList<HashMap<String, String>> maplist) {
		super();
		this.mContext = context;
		this.cList = cList;
		this.maplist = maplist;
		this.hotCitySize = hotCitySize;
		alphaIndexer = new HashMap<String, Integer>();
		sections = new String[maplist.size()];
		String currentStr = "";
		String previewStr = "";
		// Only the first index of each run of equal initials is recorded, and the other slots of
		// sections stay null. Example: initials A, A, B give alphaIndexer {A=0, B=2} and sections
		// [A, null, B].
		for (int i = 0; i < maplist.size(); i++) {
			// 当前汉语拼音首字母
			currentStr = getString(maplist.get(i).get("city"));
			// 上一个汉语拼音首字母，如果不存在为“ ”
			previewStr = (i - 1) >= 0 ? getString(maplist.get(i - 1).get(
					"city")) : " ";
			// The first entry is compared with a single space, so it always opens a group unless
			// its initial is a space.
			if (!previewStr.equals(currentStr)) {
				String name = getString(maplist.get(i).get("city"));
				alphaIndexer.put(name, i);
				sections[i] = name;
			}
		}

	}

	@Override
	public int getCount() {
		return cList == null ? 0 : cList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the list is empty.
		return cList.size() != 0 ? cList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public ArrayList<CitySelectActivity.City> getcList() {
		return cList;
	}

	public void setcList(ArrayList<CitySelectActivity.City> cList) {
		this.cList = cList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		hold holder;
		if (convertView == null) {
			holder = new hold();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.choose_city_item, null);
			holder.english_number_text = (TextView) convertView
					.findViewById(R.id.text_first_char_hint);
			holder.city_name_text = (TextView) convertView
					.findViewById(R.id.city_name_textview);
			holder.choose_textview = (TextView) convertView
					.findViewById(R.id.choose_textview);
			convertView.setTag(holder);
		} else {
			holder = (hold) convertView.getTag();
		}
		// Binding runs only when maplist has entries, although the row data comes from cList.
		if (maplist.size() > 0) {
			holder.city_name_text.setText(cList.get(position).name);
			// Every py must be non-empty, or charAt(0) throws. Row 0 is compared with a space, so
			// it always shows its header.
			char forChar = (position - 1) >= 0 ? cList.get(position - 1).py
					.charAt(0) : ' ';
			char currentChar = cList.get(position).py.charAt(0);
			if (currentChar != forChar) {
				holder.english_number_text.setVisibility(View.VISIBLE);
				// The header shows the whole py string upper-cased, not only its first letter.
				holder.english_number_text.setText(cList.get(position).py
						.toUpperCase());
			} else {
				holder.english_number_text.setVisibility(View.GONE);
			}
			// cityName starts as "", so no row is marked until setCityName is called. Setting it
			// does not refresh the adapter.
			if (cityName.equals(cList.get(position).name)) {
				holder.choose_textview.setVisibility(View.VISIBLE);
			} else {
				holder.choose_textview.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	public ArrayList<HashMap<String, String>> getMaplist() {
		return maplist;
	}

	public void setMaplist(ArrayList<HashMap<String, String>> maplist) {
		this.maplist = maplist;
	}

	/**
	 * 将汉字转换为汉语拼音首字母，其他字符不变
	 * 
	 * @param chinese
	 *            汉字
	 * @return 拼音
	 */
	public String converterToPinYin(String chinese) {
		String pinyinString = "";
		char[] charArray = chinese.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		try {
			for (int i = 0; i < charArray.length; i++) {
				// 判断是否为汉字字符
				if (charArray[i] > 128) {
					// A character without pinyin stays as it is.
					String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(
							charArray[i], defaultFormat);
					pinyinString += pinyin == null ? charArray[i] : pinyin[0].charAt(0);
				} else {
					pinyinString += charArray[i];
				}
			}
			return pinyinString;
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getString(String str) {
		// Needs a non-null string with at least one non-blank character, or substring throws.
		return StringUtil.getSpells(str.trim().substring(0, 1)).toUpperCase();
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

}
