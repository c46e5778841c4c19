/*
 * Activity that only shows the work-address layout. onCreate passes the launching intent to
 * onNewIntent, which just delegates to the superclass.
 */
package cn.com.tordavia.hourw.biz.ui.boss;

import android.content.Intent;
import android.os.Bundle;

import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.base.BaseActivity;

public class ChooseWorkAddressActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This runs before super.onCreate, so BaseActivity's onNewIntent sees the intent before
		// its own onCreate has run.
		this.onNewIntent(this.getIntent());
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_choose_work_address);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
}
