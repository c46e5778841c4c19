/*
 * Generic list adapter base that keeps its rows in one private ArrayList, copying from any list
 * handed in; each mutator changes that list and calls notifyDataSetChanged so attached views
 * redraw, and subclasses only supply getView.
 */
package cn.com.tordavia.hourw.biz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected String TAG = getClass().getSimpleName();
    /**
     * getListData returns this same list, so edits made through it change rows without notifying
     * the view.
     */
    private List<T> data;
    protected Context mContext;

    public BaseListAdapter(Context c) {
        this.mContext = c;
        data = new ArrayList<T>();
    }

    public BaseListAdapter(Context c, List<T> listData) {
        this(c);
        if (listData != null) {
            data.addAll(listData);
        }
    }

    public List<T> getListData() {
        return data;
    }

    public void addListData(List<T> moreListData) {
        // Null or empty additions change nothing and skip the notify.
        if (moreListData != null && !moreListData.isEmpty()) {
            data.addAll(moreListData);
            notifyDataSetChanged();
        }
    }

    public void addData(T newData) {
        if (newData != null) {
            data.add(newData);
            notifyDataSetChanged();
        }
    }

    public void remove(T removeData) {
        if (data.contains(removeData)) {
            data.remove(removeData);
            notifyDataSetChanged();
        }
    }

    public void setListData(List<T> listData) {
        // Unlike addListData, this always notifies, so null or empty input clears the shown rows.
        data.clear();
        if (listData != null && !listData.isEmpty()) {
            data.addAll(listData);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int pos) {
        // Positions past the end give null rather than throwing; with 3 rows, getItem(3) is null.
        return (pos > getCount() - 1) ? null : data.get(pos);
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    @Override
    public abstract View getView(int pos, View v, ViewGroup vg);
}
