/*
 * Filterable adapter listing POI search results as address name and district. The first filtering
 * pass snapshots the current rows into mUnfilteredData; every later pass matches against that
 * snapshot, so clearing the prefix brings back all original rows. publishResults then swaps the
 * shown list for the result and notifies the view.
 */
package cn.com.tordavia.hourw.biz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.biz.entity.PoiWorkSearchEntity;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PoiWorkAddressAdapter extends BaseAdapter implements Filterable {
	/**
	 * The caller's list itself, not a copy, and must not be null since getCount reads its size;
	 * filtering replaces it with result lists.
	 */
	private List<PoiWorkSearchEntity> list;
	private Context context;
	private LatLng mlocation;
	private LatLng endLng;

	private ArrayFilter mFilter;

    private ArrayList<PoiWorkSearchEntity> mUnfilteredData;

    private final Object mLock = new Object();

	public PoiWorkAddressAdapter(ArrayList<PoiWorkSearchEntity> list,
			Context context, LatLng mlocation) {
		this.list = list;
		this.context = context;
		if (mlocation != null) {
			this.mlocation = mlocation;
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder view;
		// Inflates the row layout only when no recycled view is given, keeping its two text views
		// in a holder on the tag.
		if (convertView == null) {
			view = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.poi_search_address, null);
			view.addressName = (TextView) convertView
					.findViewById(R.id.tv_address);
			view.district = (TextView) convertView
					.findViewById(R.id.tv_District);
			convertView.setTag(view);
		} else {
			view = (ViewHolder) convertView.getTag();
		}
		view.addressName.setText(list.get(position).getAddressName());
		view.district.setText(list.get(position).getDistrict());
		return convertView;
	}

	private String getDistance(PoiWorkSearchEntity entity) {
		endLng = new LatLng(entity.getPoint().getLatitude(), entity
				.getPoint().getLongitude());
		String distance;
		if (mlocation == null || endLng == null) {
			distance = "未知";
		} else {
			int dis = (int) AMapUtils.calculateLineDistance(endLng, mlocation);
			distance = dis + "m";
		}
		return distance;
	}

	class ViewHolder {
		private TextView addressName;
		private TextView district;
	}

	@Override
    public Filter getFilter() {
        // Created once and reused for every filtering request.
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }
	 private class ArrayFilter extends Filter {
	        @Override
	        public CharSequence convertResultToString(Object resultValue) {
	            // Text used for a chosen result: its address name.
	            return ((PoiWorkSearchEntity) resultValue).getAddressName();
	        }

	        @Override
	        protected FilterResults performFiltering(CharSequence prefix) {
	            // Runs on the Filter's worker thread, so copies of the shared lists are made under
	            // mLock.
	            FilterResults results = new FilterResults();

	            // The snapshot is taken once; later changes to the caller's list are not seen by
	            // filtering.
	            if (mUnfilteredData == null) {
	                synchronized (mLock) {
	                	mUnfilteredData = new ArrayList<PoiWorkSearchEntity>(list);
	                }
	            }

	            // Null or empty prefix yields a copy of the whole snapshot.
	            if (prefix == null || prefix.length() == 0) {
	                ArrayList<PoiWorkSearchEntity> list;
	                synchronized (mLock) {
	                    list = new ArrayList<PoiWorkSearchEntity>(mUnfilteredData);
	                }
	                results.values = list;
	                results.count = list.size();
	            } else {
	                // Prefix and names are compared lowercased.
	                String prefixString = prefix.toString().toLowerCase();

	                ArrayList<PoiWorkSearchEntity> unfilteredValues = mUnfilteredData;
	                int count = unfilteredValues.size();

	                ArrayList<PoiWorkSearchEntity> newValues = new ArrayList<PoiWorkSearchEntity>(count);

	                // Keeps entries whose lowercased name starts with the prefix; for prefix "Ab",
	                // a name "abc Road" matches but "The abc" does not. Null entries and null
	                // names are skipped.
	                for (int i = 0; i < count; i++) {
	                	PoiWorkSearchEntity value = unfilteredValues.get(i);
	                    if (value != null) {

	                        if (value.getAddressName()!=null&&value.getAddressName().toLowerCase().startsWith(prefixString)) {
	                            newValues.add(value);
	                        }
	                    }
	                }

	                results.values = newValues;
	                results.count = newValues.size();
	            }

	            return results;
	        }

	        @SuppressWarnings("unchecked")
			@Override
	        protected void publishResults(CharSequence constraint, FilterResults results) {
	        	// Runs on the UI thread; the result list becomes the rows getCount and getView
	        	// read.
	        	list = (List<PoiWorkSearchEntity>) results.values;
	            // An empty result invalidates the data set instead of just reporting a change.
	            if (results.count > 0) {
	                notifyDataSetChanged();
	            } else {
	                notifyDataSetInvalidated();
	            }
	        }
	 }
}
