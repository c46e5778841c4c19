/*
 * Renders one date row in a selectable list and reports the chosen date through the DialogCallback
 * given at construction. renderEntity ticks the row's checkbox only when its year, month and day
 * all equal the ones given at construction, shows the date's text and registers this binder as the
 * row's click listener. onClick passes the clicked row's year, month and day to callback.confirm.
 */
package cn.com.tordavia.hourw.biz.boss.viewbinder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.biz.DialogCallback;
import cn.com.tordavia.hourw.biz.entity.WrapDataEntity;
import cn.com.tordavia.hourw.biz.entity.common.DateCheckEntity;
import cn.com.tordavia.hourw.biz.task.viewbinder.EntityViewBinder;

public class DateCheckViewBinder extends EntityViewBinder implements
		View.OnClickListener {
	private int oldYear;
	private int oldMonth;
	private int oldDay;
	private DialogCallback callback;

	public DateCheckViewBinder(int oldYear, int oldMonth, int oldDay, DialogCallback callback) {
		super();
		this.oldYear = oldYear;
		this.oldMonth = oldMonth;
		this.oldDay = oldDay;
		this.callback = callback;
	}

	@Override
	protected void renderEntity(View v, WrapDataEntity wrapEntity) throws AppException {
		DateCheckEntity entity = (DateCheckEntity)wrapEntity.getData();
		
		CheckBox cbx = (CheckBox) v.findViewById(R.id.cbx_adapter_dialog_date);
		// The checkbox is set in both branches, so its state never depends on what the view showed
		// before.
		if((entity.getYear() == oldYear) && (entity.getMonth() == oldMonth) && (entity.getDay() == oldDay)){
			cbx.setChecked(true);
		}else {
			cbx.setChecked(false);
		}
		
		// 名称
		TextView nameText = (TextView) v
				.findViewById(R.id.text_adapter_dialog_date);
		EntityViewBinder.textValue(nameText, entity.toString());

		v.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Expects the clicked row's tag to be a WrapDataEntity wrapping a DateCheckEntity; any
		// other tag makes these casts throw ClassCastException.
		WrapDataEntity wrapEntity = (WrapDataEntity) v.getTag();
		DateCheckEntity entity = (DateCheckEntity) wrapEntity.getData();
		callback.confirm(entity.getYear(), entity.getMonth(), entity.getDay());
	}
}
