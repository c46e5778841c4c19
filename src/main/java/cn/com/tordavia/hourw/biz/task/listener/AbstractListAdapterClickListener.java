/*
 * Turns list item clicks and long clicks into calls on subclass hooks. Each event fetches the
 * adapter item at the position, converts it with getEntityFromItem, and passes the result to
 * redirectToPage or ItemLongRedirectToPage. An AppException from a hook is logged under TAG and
 * not rethrown.
 */
package cn.com.tordavia.hourw.biz.task.listener;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.biz.entity.WrapDataEntity;
import cn.com.tordavia.hourw.utils.LogUtils;

/**
 * list适配器监听抽象类
 */
public abstract class AbstractListAdapterClickListener implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    protected static final String TAG = AbstractListAdapterClickListener.class.getSimpleName();
    /**
     * Activity实例
     */
    protected BaseActivity context;

    protected AbstractListAdapterClickListener(BaseActivity context) {
        this.context = context;
    }

    /**
     * 从item中解析出领域模型
     */
    protected abstract WrapDataEntity getEntityFromItem(Object item);

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long row) {
        ListAdapter adapterInstance = (ListAdapter) adapterView.getAdapter();
        Object item = adapterInstance.getItem(position);
        WrapDataEntity wrapEntity = getEntityFromItem(item);

        // getEntityFromItem runs before this check, so implementations also receive null items;
        // the hook is skipped only when the raw item is null, not when the converted entity is
        // null.
        if (item != null) {
            try {
                redirectToPage(wrapEntity);
            } catch (AppException e) {
                LogUtils.e(TAG, e);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        ListAdapter adapterInstance = (ListAdapter) adapterView.getAdapter();
        Object item = adapterInstance.getItem(position);
        WrapDataEntity wrapEntity = getEntityFromItem(item);

        if (item != null) {
            try {
                ItemLongRedirectToPage(wrapEntity);
            } catch (AppException e) {
                LogUtils.e(TAG, e);
            }
        }

        // The hook's boolean result is ignored; returning true always consumes the long press.
        return true;
    }

    /**
     * 单条目页面跳转操作
     */
    protected abstract void redirectToPage(WrapDataEntity entity) throws AppException;

    /**
     * 单条目长按页面跳转操作
     */
    protected abstract boolean ItemLongRedirectToPage(WrapDataEntity entity) throws AppException;
}
