/*
 * Base list adapter that keeps its own list of items, separate from any list handed to it. Each
 * mutator except getListData calls notifyDataSetChanged after changing the list. The static get
 * method caches a row's child views in a SparseArray stored as that row view's tag, so subclasses'
 * getView implementations avoid repeated findViewById calls.
 */
package cn.com.tordavia.hourw.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

abstract public class BaseListAdapter<T> extends BaseAdapter {

	protected String TAG = getClass().getSimpleName();
	protected Context mContext;
	/**
	 * The constructor copies entries into this list. getListData returns it directly, so edits
	 * made through that reference are not notified.
	 */
	private List<T> data;

	public BaseListAdapter(Context context) {
		this.mContext = context;
		data = new ArrayList<T>();
	}

	public BaseListAdapter(Context context, List<T> listData) {
		this(context);
		if (listData != null) {
			data.addAll(listData);
		}
	}

	// get List data
	public List<T> getListData() {
		return data;
	}

	// add List date more
	public void addListData(List<T> moreListData) {
		if (moreListData != null && !moreListData.isEmpty()) {
			data.addAll(moreListData);
			this.notifyDataSetChanged();
		}
	}

	// add date more
	public void addData(T newData) {
		if (newData != null) {
			data.add(newData);
			this.notifyDataSetChanged();
		}
	}

	// remove date
	public void remove(T removeData) {
		// Matching uses equals, and only the first match is removed.
		if (data.contains(removeData)) {
			data.remove(removeData);
			this.notifyDataSetChanged();
		}
	}

	// new List Data
	public void setListData(List<T> listData) {
		// The list is cleared first, so a null or empty argument empties the adapter, and a change
		// notification is still sent.
		data.clear();
		if (listData != null && !listData.isEmpty()) {
			data.addAll(listData);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		// Positions past the end return null. Example: with 3 items, position 3 gives 3 > 2, so
		// null. A negative position still reaches data.get and throws.
		return position > getCount() - 1 ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	/**
	 * The row view's tag must be unused or already hold this SparseArray; any other tag object
	 * makes the cast fail. If findViewById returns null, that null is cached, and the lookup is
	 * repeated on the next call.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}

	public abstract View getView(int position, View convertView, ViewGroup parent);

}
