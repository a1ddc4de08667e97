/*
 * Lets the user pick a city, either from a fixed grid of hot cities or from a full list parsed
 * from the bundled cityJson.txt asset, and returns the choice to the caller. processAppLogic
 * attaches both adapters and fills the list. The side bar jumps the list to a letter, and the
 * search box swaps the list between the full sorted list and a pinyin-filtered subset. Tapping a
 * list row or a grid cell opens a confirmation dialog; its right button sets result code
 * returnCodeSucess with an "areaCode,name" extra and finishes. The title also shows the current
 * city once LocationUtil reports it.
 */
package com.renvarex.hooxin.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbStrUtil;
import com.google.gson.reflect.TypeToken;
import com.renvarex.BaseActivity;
import com.renvarex.hooxin.adapter.CityAdapter;
import com.renvarex.hooxin.dialog.HooXinAlertDialog;
import com.renvarex.hooxin.entity.City;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.extern.IUiListener;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.GsonUtils;
import com.renvarex.hxsdk.utils.LocationUtil;
import com.renvarex.hxsdk.utils.PinyinConvertUtil;
import com.renvarex.hxsdk.views.SearchEditText;
import com.renvarex.hxsdk.views.SortSideBar;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择一个城市
 * 
 */
public class CityActivity extends BaseActivity {
	private ListView lv;
	private GridView gv;
	private SearchEditText edit_search;
	private CityAdapter cityAdapter;
	private hotCityAdapter hotAdapter;
	/**
	 * Six fixed entries back the grid in this order; each gives display name, area code, sort name
	 * and first letter.
	 */
	private final City[] hotCitys = new City[] { new City("北京", "010",
			"BeiJing", "B"), new City("上海", "021", "ShangHai", "S"), new City(
			"广州", "020", "GuangZhou", "G"), new City("深圳", "0755", "ShenZhen",
			"S"), new City("杭州", "0571", "HanZhou", "H"), new City("成都", "028",
			"ChenDu", "C") };

	private SortSideBar sidrbar;
	private String strLocation;
	/**
	 * Parsed from the asset only while this is null, then cached, so clearing the search re-sorts
	 * this same list instead of rereading the file; filterData also searches it.
	 */
	private List<City> listCity = null;
	/**
	 * Value format is area code, comma, city name, e.g. "010,北京" for the first hot city.
	 */
	public static final String CityAndCode = "cityandCode"; // 城市区号代码+城市名字
	/**
	 * Used as the result code instead of RESULT_OK, so the caller must compare against 999.
	 */
	public static final int returnCodeSucess = 999;

	@Override
	public void initUIData() {
		setContentView(R.layout.activity_city);
		sidrbar = (SortSideBar) findViewById(R.id.sidrbar);
		lv = (ListView) findViewById(R.id.lv);
		gv = (GridView) findViewById(R.id.gv);
		edit_search = (SearchEditText) findViewById(R.id.edit_search);

	}

	@Override
	public void setEventListener() {
		// 设置右侧触摸监听
		sidrbar.setOnTouchingLetterChangedListener(new SortSideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (cityAdapter != null) {
					// Only the first character of the touched letter is looked up; -1 means no
					// city in the adapter starts with it, and the list stays where it is.
					int position = cityAdapter.getPositionForSection(s
							.charAt(0));
					if (position != -1) {
						lv.setSelection(position);
					}
				}

			}
		});
		edit_search.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				if (s.length() <= 0) {
					// An empty box restores the full cached list, sorted again.
					showDefaultListView();
				} else {
					List<City> filterDateList =filterData(s); 
					updateListView(filterDateList);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}

		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The position indexes the adapter's current contents, which may be the filtered
				// list, so the city comes from the adapter rather than listCity.
				final City city = cityAdapter.getItem(position);
				HooXinAlertDialog dialog = new HooXinAlertDialog(
						CityActivity.this).setMessage(
						"确定要选择:" + city.getCityName() + "吗？")
						.setLeftButtonText("取消").setRightButtonText("确定")
						.setRightButtonClickListener(new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent();
								LogUtils.e("mm","city++++++++++++++++++++++++");
								intent.putExtra(CityAndCode, city.getCityAreaCode()+","+city.getCityName());
								setResult(returnCodeSucess, intent);
								finish();
							}
						});
				dialog.show();
			}
		});
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				final City city = hotAdapter.getItem(position);
				HooXinAlertDialog dialog = new HooXinAlertDialog(
						CityActivity.this).setMessage(
						"确定要选择:" + city.getCityName() + "吗？")
						.setLeftButtonText("取消").setRightButtonText("确定")
						.setRightButtonClickListener(new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent();
								intent.putExtra(CityAndCode, city.getCityAreaCode()+","+city.getCityName());
								setResult(returnCodeSucess, intent);
								finish();
							}
						});
				dialog.show();
			}
		});
	}

	@Override
	public void processAppLogic() {
		// On success the second comma-separated field of the returned object's string form is
		// shown as the city name; errors and cancel change nothing.
		LocationUtil.getInstance().getCityName(this, new IUiListener() {
			@Override
			public void onError(int code, String msg) {
			}

			@Override
			public void onComplete(String phone, Object o) {
				strLocation = o.toString();
				tv_title.setText("当前位置-" + strLocation.split(",")[1]);
			}

			@Override
			public void onCancel() {
			}
		});
		// Created with no data; it must exist before showDefaultListView, which pushes the list
		// into it.
		cityAdapter = new CityAdapter(this, null);
		lv.setAdapter(cityAdapter);
		hotAdapter = new hotCityAdapter();
		gv.setAdapter(hotAdapter);
		showDefaultListView();
	}
	/**
	 * 默认的城市列表
	 */
	private void showDefaultListView() {
		String result = null;
		if (listCity == null) {
			InputStreamReader isr = null;
			try {
			    // The whole asset is read into memory in 1024-character chunks.
			    isr = new InputStreamReader(getAssets().open("cityJson.txt"));
				StringBuffer sb = null;
				try {
					sb = new StringBuffer();
					char[] buff = new char[1024];
					int count;
					while ((count = isr.read(buff)) != -1) {
						sb.append(buff, 0, count);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Five characters or fewer count as no data, and result stays null.
				if (sb != null && sb.length()>5) {
					result =sb.toString();
				}
	
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (isr != null) {
					try {
						isr.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// result is non-null only on the first load; later calls skip parsing and reuse listCity.
		if (result != null) {
			listCity = GsonUtils.getGson().fromJson(result, new TypeToken<List<City>>() {
			}.getType());
		}

		for (City city : listCity) {
			// The sort letter is the first character of the uppercased sort name, e.g. "BeiJing"
			// gives "B".
			city.setSortLetters(city.getSortName().toUpperCase().charAt(0) + "");
		}

		// 根据a-z进行排序源数据
		Collections.sort(listCity, new Comparator<City>() {

			@Override
			public int compare(City lhs, City rhs) {
				return lhs.getSortLetters().compareTo(rhs.getSortLetters());
			}
		});
		cityAdapter.updateListView(listCity);
	}
	/**
	 * 根据输入框中的值来过滤数据
	 * 
	 */
	private List<City> filterData(CharSequence s) {
		String filterStr = s.toString();
		List<City> filterDateList = new ArrayList<City>();
		// The input is converted by PinyinConvertUtil.getSpelling, and each city whose uppercased
		// sort name contains that spelling anywhere is kept, so matches are substrings, not
		// prefixes; an empty spelling gives an empty list.
		String name = PinyinConvertUtil.getSpelling(filterStr); 
		if (!AbStrUtil.isEmpty(name)) {
			for (City city : listCity) {
				String pinyin = city.getSortName().toUpperCase();
				if (pinyin.indexOf(name) != -1) {
						filterDateList.add(city);
				}
			}
		}
		return filterDateList;
	}
	private void updateListView(List<City> filterDateList) {
		cityAdapter.updateListView(filterDateList);
	}
	/**
	 * 热门城市
	 */
	private class hotCityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return hotCitys.length;
		}

		@Override
		public City getItem(int position) {
			return hotCitys[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FrameLayout frame;
			if (convertView == null) {
				// The cell is built in code: a centered TextView inside a FrameLayout with 10dp
				// side margins and 5dp top and bottom margins; recycled frames skip this.
				frame = new FrameLayout(CityActivity.this);
				TextView textView = new TextView(CityActivity.this);
				// The same hashCode expression is used in the lookup below, which is how a
				// recycled frame finds its TextView.
				textView.setId("text".hashCode());
				textView.setTextSize(13.3f);
				textView.setTextColor(getResources().getColor(R.color.font_text_black));
				textView.setBackgroundResource(R.drawable.button_general_white_selector);
				textView.setGravity(Gravity.CENTER);
				int padding = DynamicLayoutUtil.dip2px(CityActivity.this, 10);
				textView.setPadding(0, padding, 0, padding);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);
				int margin = DynamicLayoutUtil.dip2px(CityActivity.this, 10);
				int margin2 = DynamicLayoutUtil.dip2px(CityActivity.this, 5);
				lp.setMargins(margin, margin2, margin, margin2);
				frame.addView(textView, lp);
				convertView = frame;
			} else {
				frame = (FrameLayout) convertView;
			}

			TextView textView = (TextView) frame.findViewById("text"
					.hashCode());
			textView.setText(getItem(position).getCityName());
			return convertView;
		}
	}
}
