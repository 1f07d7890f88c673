/*
 * Shows a popup with an area list on one side and a warning-point list, loaded through DBUtils, on
 * the other. The constructor copies the app's sorted areas into listArea, and updateArea derives
 * listAreaTem from it: two fixed rows, then each parent and each child whose isShow flag is set.
 * Area clicks and search edits replace listPoint with a fresh query and then notify pointAdpater.
 * Both adapters read listPoint and listAreaTem directly, so any change to those lists must be
 * followed by a notify.
 */
package com.quararex.thunder.spinerwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quararex.thunder.R;
import com.quararex.thunder.base.App;
import com.quararex.thunder.query.DBUtils;
import com.quararex.thunder.query.DataArea;
import com.quararex.thunder.tabhostactivity.WarningPoint;

import java.util.ArrayList;
import java.util.List;

public class PopWinShare extends PopupWindow {

	private EditText et_search;
	private ListView lv_area;
	private ListView lv_point;
	private TextView tv_num;

	private Context mContext;
	private View mainView;
	private List<WarningPoint> listPoint;

	/**
	 * Each constructor call overwrites this with the newest popup.
	 */
	public static PopWinShare instance;
	private PointAdpater pointAdpater;
	private AreaAdpater areaAdpater;

	/**
	 * Full copy of the sorted areas; setListShow flips the isShow flags of its children.
	 */
	private ArrayList<DataArea> listArea;
	/**
	 * Visible area rows, rebuilt by updateArea; the click handler maps positions into this list.
	 */
	private ArrayList<DataArea> listAreaTem;

	public PopWinShare(Activity context, AdapterView.OnItemClickListener popOnItemClickListener, int width,
					   int height) {
		super(context);

		mainView = LayoutInflater.from(context).inflate(R.layout.popwin_share, null);
		setContentView(mainView);

		setWidth(width);
		setHeight(height);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		lv_area = (ListView) mainView.findViewById(R.id.lv_area);
		lv_point = (ListView) mainView.findViewById(R.id.lv_point);

		et_search = (EditText) mainView.findViewById(R.id.et_search);
		tv_num = (TextView) mainView.findViewById(R.id.tv_num);
		mContext = context;

		listArea = new ArrayList<>();
		listAreaTem = new ArrayList<>();
		// Only the list is new: the DataArea objects are shared, so isShow changes made here also
		// show through App.instance.sortDataArea.
		for (int i = 0; i < App.instance.sortDataArea.size(); i++) {
			listArea.add(App.instance.sortDataArea.get(i));
		}
		instance = this;
		// The adapter has to exist before updateArea, which calls its notifyDataSetChanged.
		areaAdpater = new AreaAdpater();
		lv_area.setAdapter(areaAdpater);


		updateArea();
		// Counts the points matched by an empty name search, which includes virtual ones.
		tv_num.setText(DBUtils.getSearchWarningPointList("").size()+"");


		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Replaces listPoint with a search over both virtual and real points instead of
				// filtering the current list.
				listPoint =  DBUtils.getSearchWarningPointList(et_search.getText().toString());
				pointAdpater.notifyDataSetChanged();
			}
		});
		lv_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				if (listAreaTem.get(position).isParent()) {
					// Positions 0 and 1 are the fixed "all" and "custom" entries
					switch (position) {
						case 0:
							getAllPoint();
							break;
						case 1:
							getCustom();
							break;
						default:
							// Flips the parent and all its children to the same flag, then
							// rebuilds the visible rows so the children appear or disappear.
							if (listAreaTem.get(position).isShow) {
								listAreaTem.get(position).isShow = false;
								setListShow(listAreaTem.get(position).getID(), false);
							} else {
								listAreaTem.get(position).isShow = true;
								setListShow(listAreaTem.get(position).getID(), true);
							}
							// Shows the parent's own non-virtual points.
							listPoint=DBUtils.getWarningPointList(listAreaTem.get(position).getID());
							pointAdpater.notifyDataSetChanged();
							updateArea();
							break;
					}
				} else {
					// Child row: loads the points that match both its parent id and its own id.
					listPoint=DBUtils.getAreaWarningPointList(listAreaTem.get(position).getParentId(),listAreaTem.get(position).getID());
					pointAdpater.notifyDataSetChanged();
				}
			}
		});
		// Created after the listeners are set but before getAllPoint, which notifies it.
		pointAdpater = new PointAdpater();
		lv_point.setAdapter(pointAdpater);
		lv_point.setOnItemClickListener(popOnItemClickListener);
		// Lets the search field receive keyboard input while it is inside the popup.
		this.setInputMethodMode(INPUT_METHOD_NEEDED);
		this.setFocusable(true);
		// The tag keeps whatever listPoint holds at this point; later queries assign new lists, so
		// getListPoint returns the current one.
		lv_point.setTag(listPoint);



		// The popup opens showing every non-virtual point.
		getAllPoint();

	}
	private void getAllPoint() {
		listPoint =  DBUtils.getSearchRealWarningPointList("");
		pointAdpater.notifyDataSetChanged();
	}
	private void getCustom() {
		listPoint = DBUtils.getVirtualWarningPointList();
		pointAdpater.notifyDataSetChanged();
	}
	/**
	 * Returns the list currently on screen, so the item-click listener can map a position to a
	 * point.
	 */
	public List<WarningPoint> getListPoint() {
		return listPoint;
	}

	/**
	 * Example: listArea [P1, C1 under P1 and hidden, P2] gives rows [fixed, fixed, P1, P2]; once
	 * P1 is expanded, C1 is kept in listArea order: [fixed, fixed, P1, C1, P2].
	 */
	private void updateArea() {
		listAreaTem.clear();
		DataArea mDataArea = new DataArea();
		mDataArea.name = "全国";
		listAreaTem.add(mDataArea);
		DataArea mDataArea1 = new DataArea();
		mDataArea1.name = "自定义";
		listAreaTem.add(mDataArea1);

		for (int i = 0; i < listArea.size(); i++) {
			if (listArea.get(i).isParent() || listArea.get(i).isShow) {
				listAreaTem.add(listArea.get(i));
			}
		}
		areaAdpater.notifyDataSetChanged();
	}

	/**
	 * Touches only non-parent areas whose parentId equals id; id must not be null. The caller sets
	 * the parent's own flag.
	 */
	public void setListShow(String id, boolean isShow) {
		for (int i = 0; i < listArea.size(); i++) {
			if (!listArea.get(i).isParent() && id.equals(listArea.get(i).getParentId())) {
				listArea.get(i).isShow = isShow;
			}
		}
	}


	public class PointAdpater extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 while listPoint is null, which happens before the first query or after a
			// failed DBUtils query.
			return listPoint == null ? 0 : listPoint.size();
		}

		@Override
		public Object getItem(int position) {
			return listPoint.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Holder mHolder;
			if (convertView == null) {
				mHolder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_point, null);
				mHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				mHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				convertView.setTag(mHolder);
			} else {
				mHolder = (Holder) convertView.getTag();
			}
			// Shows the zero-based position, so the first row reads 0.
			mHolder.tv_num.setText(position + "");
			mHolder.tv_name.setText(listPoint.get(position).getName());
			mHolder.tv_status.setText(listPoint.get(position).getWorkingStateValue());
			return convertView;
		}

		public class Holder {
			public TextView tv_num;
			public TextView tv_name;
			public TextView tv_status;

		}

	}

	public class AreaAdpater extends BaseAdapter {

		@Override
		public int getCount() {
			return listAreaTem.size();
		}

		@Override
		public Object getItem(int position) {
			return listAreaTem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder mHolder;

			if (convertView == null) {
				mHolder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_area, null);
				mHolder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
				mHolder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
				convertView.setTag(mHolder);
			} else {
				mHolder = (Holder) convertView.getTag();
			}
			DataArea mDataArea = listAreaTem.get(position);
			// Parent rows show an add or delete icon depending on their expanded state.
			if (mDataArea.isParent()) {
				mHolder.iv_add.setVisibility(View.VISIBLE);

				if (mDataArea.isShow) {
					mHolder.iv_add.setImageResource(R.drawable.icon_del);
				} else {
					mHolder.iv_add.setImageResource(R.drawable.icon_add);
				}
				// Row 0 keeps the icon's space but hides the icon.
				if (position == 0) {
					mHolder.iv_add.setVisibility(View.INVISIBLE);
				}

			} else {
				// Child rows never show the icon and collapse to GONE when they are not marked
				// shown.
				mHolder.iv_add.setVisibility(View.INVISIBLE);
				if (mDataArea.isShow) {
					convertView.setVisibility(View.VISIBLE);
				} else {
					convertView.setVisibility(View.GONE);
				}
			}

			mHolder.tv_area.setText(mDataArea.name);
			return convertView;
		}

		public class Holder {
			public TextView tv_area;
			public ImageView iv_add;

		}

	}
}
