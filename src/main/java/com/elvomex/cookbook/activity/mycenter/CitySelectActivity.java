/*
 * Builds a fixed city list once per launch, sorts it by each name's pinyin initials, and shows a
 * filtered view of it beside a letter index. allList holds every city. filter rebuilds cList,
 * maplist and letters from allList on each search change, and the adapter and index read those
 * lists, so all three must stay in step row by row. Touching the index jumps the list to the first
 * city of that letter, and every pick ends the activity through selectCity.
 */
package com.elvomex.cookbook.activity.mycenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvomex.cookbook.R;
import com.elvomex.cookbook.adapter.CitySelectAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * 选择城市：按拼音首字母分组的城市列表，右侧字母索引，上方搜索框（城市名或拼音首字母）。
 * 收到 extra "city"（当前城市，打勾显示）；选中后以结果码 1 返回，extra "city" 为城市名。
 */
public class CitySelectActivity extends Activity {

	/** 城市：名称和拼音首字母（小写） */
	public static class City {
		public String name;
		/**
		 * Holds only the first initial, which is used for grouping and the index; the full
		 * initials string is kept in spells.
		 */
		public String py;
	}

	/** 城市列表（首字是多音字的城市不放，pinyin4j 取的第一个读音会分错组） */
	private static final String[] CITYS = { "北京", "上海", "天津", "广州", "深圳", "杭州", "南京",
			"武汉", "成都", "西安", "苏州", "郑州", "济南", "青岛", "大连", "沈阳", "哈尔滨", "福州",
			"合肥", "南昌", "昆明", "贵阳", "南宁", "海口", "兰州", "太原", "石家庄", "呼和浩特",
			"乌鲁木齐", "拉萨", "银川", "西宁", "宁波", "无锡", "佛山", "东莞", "珠海", "温州",
			"三亚", "桂林" };

	private RelativeLayout back_rl;
	private TextView common_title_text;
	private EditText city_search_edit;
	private RelativeLayout loaction_rl;
	private TextView loaction_now_textview;
	private ListView city_list_view;
	private LinearLayout myletter_listview;
	/** 触摸字母索引时屏幕中间显示的字母 */
	private TextView overlay;

	private CitySelectAdapter adapter;
	/** 全部城市（已排序） */
	private ArrayList<City> allList = new ArrayList<City>();
	/** 当前显示的城市 */
	private ArrayList<City> cList = new ArrayList<City>();
	/** 与 cList 逐行对应，键 "city" */
	private ArrayList<HashMap<String, String>> maplist = new ArrayList<HashMap<String, String>>();
	/** 城市名 -> 各字拼音首字母，排序和搜索用 */
	private HashMap<String, String> spells = new HashMap<String, String>();
	/** 当前显示的字母 */
	private ArrayList<String> letters = new ArrayList<String>();

	private String city;

	/**
	 * Posts hideOverlay on the main thread; that one Runnable is removed before each post and in
	 * onDestroy, so at most one hide is pending.
	 */
	private Handler handler = new Handler();

	private Runnable hideOverlay = new Runnable() {
		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_layout);
		back_rl = (RelativeLayout) findViewById(R.id.back_rl);
		common_title_text = (TextView) findViewById(R.id.common_title_text);
		city_search_edit = (EditText) findViewById(R.id.city_search_edit);
		loaction_rl = (RelativeLayout) findViewById(R.id.loaction_rl);
		loaction_now_textview = (TextView) findViewById(R.id.loaction_now_textview);
		city_list_view = (ListView) findViewById(R.id.city_list_view);
		myletter_listview = (LinearLayout) findViewById(R.id.myletter_listview);

		common_title_text.setText("选择城市");
		city = getIntent().getStringExtra("city");
		loaction_now_textview.setText(city);

		// 适配器先建好（列表还是空的），拼音用它的 converterToPinYin 算
		adapter = new CitySelectAdapter(this, cList, maplist);
		adapter.setCityName(city);
		for (int i = 0; i < CITYS.length; i++) {
			City c = new City();
			c.name = CITYS[i];
			// substring(0, 1) needs a non-empty spelling; its first letter becomes the city's
			// group key.
			String spell = adapter.converterToPinYin(c.name);
			spells.put(c.name, spell);
			c.py = spell.substring(0, 1);
			allList.add(c);
		}
		// Sorts by the full initials string rather than the name, so cities sharing a first letter
		// sit together and the index lookup in onTouch finds the top of each group.
		Collections.sort(allList, new Comparator<City>() {
			@Override
			public int compare(City a, City b) {
				return spells.get(a.name).compareTo(spells.get(b.name));
			}
		});
		city_list_view.setAdapter(adapter);
		// Fills cList and the index with every city, because every name contains the empty key.
		filter("");

		// 字母提示
		overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.popup_char, null);
		// An 80dp square, converted to pixels for this screen and centred over the whole content
		// view rather than inside the layout.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
				getResources().getDisplayMetrics());
		((ViewGroup) findViewById(android.R.id.content)).addView(overlay,
				new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
		overlay.setVisibility(View.GONE);

		back_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 当前城市
		loaction_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (city.trim().length() > 0) {
					selectCity(city);
				}
			}
		});
		city_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes cList, which matches the adapter rows because filter refills
				// both lists before notifying.
				selectCity(cList.get(position).name);
			}
		});
		city_search_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				filter(s.toString().trim());
			}
		});
		myletter_listview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// With no letters, such as after a search that matched nothing, the touch is
				// consumed and nothing is shown.
				if (letters.size() == 0) {
					return true;
				}
				// Maps the touch height to a letter slot. For example, with 4 letters on a 400px
				// strip, y=250 gives 250/400*4 = 2.5, which truncates to index 2. Dragging above
				// or below the strip gives out-of-range values, which are clamped next.
				int index = (int) (event.getY() / v.getHeight() * letters.size());
				if (index < 0) {
					index = 0;
				} else if (index >= letters.size()) {
					index = letters.size() - 1;
				}
				String letter = letters.get(index);
				for (int i = 0; i < cList.size(); i++) {
					// A linear scan is enough because cList is in sorted order, so the first match
					// is the top of that letter's group.
					if (cList.get(i).py.toUpperCase().equals(letter)) {
						city_list_view.setSelection(i);
						break;
					}
				}
				overlay.setText(letter);
				overlay.setVisibility(View.VISIBLE);
				// Any pending hide is cancelled on every move, so the overlay stays up while the
				// finger is down and hides 500 ms after release or cancel.
				handler.removeCallbacks(hideOverlay);
				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					handler.postDelayed(hideOverlay, 500);
				}
				return true;
			}
		});
	}

	/**
	 * 按城市名或拼音首字母过滤（空串显示全部），刷新列表和字母索引
	 */
	private void filter(String key) {
		cList.clear();
		maplist.clear();
		// Name matching uses the key as typed, for Chinese input. Initials matching lowercases it,
		// so "AB" and "ab" both match initials starting with ab.
		String lower = key.toLowerCase();
		for (City c : allList) {
			if (c.name.contains(key) || spells.get(c.name).startsWith(lower)) {
				cList.add(c);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("city", c.name);
				maplist.add(map);
			}
		}
		adapter.notifyDataSetChanged();

		letters.clear();
		// Index rows are rebuilt from the filtered list with zero height and weight 1, so they
		// split the strip evenly; the slot arithmetic in onTouch relies on this.
		myletter_listview.removeAllViews();
		for (City c : cList) {
			String letter = c.py.toUpperCase();
			// letters ends up in first-seen order, which is sorted because cList is.
			if (!letters.contains(letter)) {
				letters.add(letter);
				TextView text = new TextView(this);
				text.setText(letter);
				text.setGravity(Gravity.CENTER);
				text.setTextColor(0xff666666);
				myletter_listview.addView(text, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			}
		}
	}

	/** 返回选中的城市 */
	private void selectCity(String name) {
		Intent data = new Intent();
		data.putExtra("city", name);
		setResult(1, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(hideOverlay);
		super.onDestroy();
	}
}
