/*
 * Lets the user pick a city and returns it to the caller as the result under key_kayou_normal. The
 * city list is fetched first, and only its reply starts location, sets the title and builds the
 * views, so every handler below can assume SourceDateList is loaded. Each city gets a first-letter
 * code from its pinyin and is sorted by PinyinComparator. SortAdapter shows the cities with a
 * letter header on the first row of each group. The SideBar jumps to a group, and the location
 * callback fills the header row with the matching city.
 */
package com.selnomex.kayou.ui.find;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.example.sortlistview.CharacterParser;
import com.example.sortlistview.SideBar;
import com.selnomex.kayou.R;
import com.selnomex.kayou.base.BaseActivity;
import com.selnomex.kayou.base.BaseHandler;
import com.selnomex.kayou.bean.CityEntity;
import com.selnomex.kayou.controller.FindController;
import com.selnomex.kayou.util.SharedPreUtil;
import com.selnomex.kayou.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.dalnerel.rapid.map.LocationManager;

/**
 * @Description: 选择城市界面
 * 
 */
public class ActCitySelect extends BaseActivity {

	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private ListView sortListView;
	private List<CityEntity> SourceDateList;

	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;

	/**
	 * City matched from the located address; it is null until a match is found, and later address
	 * updates are then ignored.
	 */
	private CityEntity mCurCity;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kayou_find_city_select);
		startRequest();
	};

	private void startRequest() {
		FindController.getInstance().getCityList(this, new BaseHandler(this){
			@SuppressWarnings("unchecked")
			public void onSuccess(Message msg) {
				SourceDateList = (List<CityEntity>) msg.obj;
				startLocationService();
				initTitle();
				initViews();
			};
		});
	}

	private void startLocationService() {
		new LocationManager(getApplicationContext(), new LocationManager.MyLocationObserver() {
			@Override
			public void onLocationReceived(BDLocation location) {
				// Each location fix is saved as the shared geo point, which ActActivityDetail
				// reads back for shop distances.
				SharedPreUtil.saveGeoPoint(new LatLng(location.getLatitude(), location.getLongitude()));
			}
			
			@Override
			public void onAddrReceived(String mAddressName) {
				if(mCurCity == null){
					for(CityEntity city : SourceDateList){
						// Matching works in both directions, so both a shorter and a longer form
						// of the name can hit; the first city in SourceDateList order wins.
						if(city.getCity().contains(mAddressName) || mAddressName.contains(city.getCity())){
							mCurCity = city;
							((TextView) findViewById(R.id.city_select_city)).setText(mCurCity.getCity());
							break;
						}
					}
				}
			}
		});
	}

	private void initTitle() {
		setTitle("选择城市");
		hideRightBtnClickEffeft();
	}

	private void initViews() {
		findViewById(R.id.city_select_city).setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String city = ((TextView) findViewById(R.id.city_select_city)).getText().toString();
				// Until a city is matched, the label shows the placeholder text or nothing and the
				// tap is refused; otherwise mCurCity is returned.
				if("正在定位...".equals(city) || StringUtil.isNullOrEmpty(city)){
					toastMsg("请等待定位!");
				}else{
					setResult(mCurCity);
				}
			}
		});
		findViewById(R.id.title_left_btn).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// Maps the letter to the first row of its group; -1 means no city has that letter,
				// so the list does not move.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				setResult((CityEntity) adapter.getItem(position));
			}
		});

		// filledData works through the fetched SourceDateList and sets each entity's city_code in
		// place before the sort.
		SourceDateList = filledData(getResources().getStringArray(
				R.array.city_list));

		Collections.sort(SourceDateList, pinyinComparator);
		adapter = new SortAdapter(this, SourceDateList);
		sortListView.setAdapter(adapter);
	}

	/**
	 * Shared by the header row and by list taps: it returns the city with RESULT_OK and then
	 * closes the screen.
	 */
	private void setResult(CityEntity city) {
		Intent intent = new Intent();
		intent.putExtra("key_kayou_normal", city);
		setResult(RESULT_OK, intent);
		onBackPressed();
	}

	private List<CityEntity> filledData(String[] date) {
		List<CityEntity> mSortList = new ArrayList<CityEntity>();
		int size = SourceDateList.size();
		for (int i = 0; i < size; i++) {
			CityEntity cityEntity = SourceDateList.get(i);
			String pinyin = characterParser.getSelling(cityEntity.getCity());
			// The first pinyin letter, upper-cased, is the group code; e.g. a pinyin starting with
			// "b" gives "B", and anything outside A–Z gives "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				cityEntity.setCity_code(sortString.toUpperCase());
			} else {
				cityEntity.setCity_code("#");
			}
			mSortList.add(cityEntity);
		}
		return mSortList;

	}

	/**
	 * An empty filter brings back the full list; otherwise it keeps cities whose name contains the
	 * text or whose pinyin starts with it, then re-sorts and passes the result to the adapter.
	 */
	private void filterData(String filterStr) {
		List<CityEntity> filterDateList = new ArrayList<CityEntity>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (CityEntity cityEntity : SourceDateList) {
				String name = cityEntity.getCity();
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(cityEntity);
				}
			}
		}
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}

	/**
	 * Orders cities by the city_code set in filledData, which keeps each letter group together for
	 * the adapter's headers.
	 */
	public class PinyinComparator implements Comparator<CityEntity> {

		/**
		 * "@" sorts first, "#" sorts last, and other codes sort by string order. Equal codes are equal.
		 */
		public int compare(CityEntity o1, CityEntity o2) {
			if (o1.getCity_code().equals(o2.getCity_code())) {
				return 0;
			} else if (o1.getCity_code().equals("@")
					|| o2.getCity_code().equals("#")) {
				return -1;
			} else if (o1.getCity_code().equals("#")
					|| o2.getCity_code().equals("@")) {
				return 1;
			} else {
				return o1.getCity_code().compareTo(o2.getCity_code());
			}
		}

	}
	
	static class SortAdapter extends BaseAdapter implements SectionIndexer {
		private List<CityEntity> list = null;
		private Context mContext;

		public SortAdapter(Context mContext, List<CityEntity> list) {
			this.mContext = mContext;
			this.list = list;
		}

		/**
		 * Replaces the list reference and redraws; the list is not copied.
		 */
		public void updateListView(List<CityEntity> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		public int getCount() {
			return this.list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View view, ViewGroup arg2) {
			ViewHolder viewHolder = null;
			final CityEntity mContent = list.get(position);
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(
						R.layout.kayou_find_city_select_item, null);
				viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
				viewHolder.tvLetterContent = view
						.findViewById(R.id.catalog_content);
				viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			// A row shows its letter header only when it is the first row with that code, e.g. the
			// first "B" city; later "B" rows hide the header.
			int section = getSectionForPosition(position);

			if (position == getPositionForSection(section)) {
				viewHolder.tvLetterContent.setVisibility(View.VISIBLE);
				viewHolder.tvLetter.setText(mContent.getCity_code());
			} else {
				viewHolder.tvLetterContent.setVisibility(View.GONE);
			}

			viewHolder.tvTitle.setText(this.list.get(position).getCity());

			return view;

		}

		/**
		 * The section is the code's first char as an int, e.g. "B" gives 66, which
		 * getPositionForSection compares against.
		 */
		public int getSectionForPosition(int position) {
			return list.get(position).getCity_code().charAt(0);
		}

		/**
		 * Linear scan that returns the first row whose upper-cased code starts with that char, or
		 * -1 when no row does.
		 */
		public int getPositionForSection(int section) {
			for (int i = 0; i < getCount(); i++) {
				String sortStr = list.get(i).getCity_code();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}

			return -1;
		}

		private String getAlpha(String str) {
			String sortStr = str.trim().substring(0, 1).toUpperCase();
			if (sortStr.matches("[A-Z]")) {
				return sortStr;
			} else {
				return "#";
			}
		}

		public Object[] getSections() {
			return null;
		}
	}

	/**
	 * Cached row views: the city name, the letter header text and the container that hides or
	 * shows that header.
	 */
	final static class ViewHolder {
		TextView tvLetter;
		View tvLetterContent;
		TextView tvTitle;
	}
}
