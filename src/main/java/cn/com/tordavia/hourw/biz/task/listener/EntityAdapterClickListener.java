/*
 * Conversion step for list adapters whose items are already WrapDataEntity objects; subclasses
 * supply only the redirect hooks.
 */
package cn.com.tordavia.hourw.biz.task.listener;

import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.biz.entity.WrapDataEntity;

public abstract class EntityAdapterClickListener extends AbstractListAdapterClickListener {
    protected static final String TAG = EntityAdapterClickListener.class.getSimpleName();

    protected EntityAdapterClickListener(BaseActivity context) {
        super(context);
    }

    @Override
    protected WrapDataEntity getEntityFromItem(Object item) {
        // Any other item type throws ClassCastException; a null item returns null.
        return (WrapDataEntity) item;
    }
}
