/*
 * EditText that uses its right compound drawable as a clear button. It listens to its own text
 * changes to show or hide the icon, and a tap on the icon empties the field.
 */
package cn.com.tordavia.hourw.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 有内容时在右侧显示清除图标，点击图标清空输入框
 */
public class ClearEditText extends EditText implements TextWatcher {

	private Drawable clearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// A right drawable set in XML becomes the icon; otherwise a system icon is used.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel, null);
		}
		int size = (int) getTextSize();
		// Sized square to the text size; setCompoundDrawables needs the bounds set.
		clearDrawable.setBounds(0, 0, size, size);
		setClearIconVisible(false);
		addTextChangedListener(this);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		// Keeps the left, top and bottom drawables and swaps only the right one.
		setCompoundDrawables(d[0], d[1], visible ? clearDrawable : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When the icon is shown, any release inside the right padding area, which contains the
		// icon, counts as a tap on it; the event still goes to super.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		setClearIconVisible(s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
