/*
 * Shows one group of option buttons and hides the other three. The group is picked by the "type"
 * extra ("sex", "skill", "workingLife" or "scale"), and the button matching the "oldParamInt"
 * extra is highlighted up front. onCreate wires every button to onClick and fills the per-group
 * button arrays and value lists. Then init() hides the other groups and applies the old value
 * through the same clickXxxBtn path that a tap uses. A tap highlights the tapped button, stores
 * its value in btnModel and at once finishes with RESULT_OK, returning the value as the string
 * extra "newValue".
 */
package cn.com.tordavia.hourw.biz.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.com.tordavia.hourw.AppContext;
import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.biz.BtnModel;

import java.util.ArrayList;
import java.util.List;

/*
 * 选择参数(性别、专业技能、工龄、规模)
 */
public class UserDialogActivity extends BaseActivity implements OnClickListener {
	/**
	 * Group selector read from the launch extras; a value other than the four handled in init
	 * leaves every group visible and nothing preselected.
	 */
	private String type;
	/**
	 * Previous selection as a 1-based value; init subtracts one to get the button index, so it
	 * must lie between 1 and the group's button count or the value-list lookup in clickBtn throws,
	 * and a missing extra reads as 0 and throws the same way.
	 */
	private int oldParamInt;
	/**
	 * Holds the current value of each group; clickBtn compares against it so that choosing the
	 * same value again skips restyling.
	 */
	private BtnModel btnModel = new BtnModel();

	/**
	 * Each button array keeps display order, and position i in an array pairs with entry i in the
	 * matching value list.
	 */
	private TextView[] sexBtns;
	private TextView sexBtn1;
	private TextView sexBtn2;
	
	private TextView[] skillBtns;
	private TextView skillBtn1;
	private TextView skillBtn2;
	private TextView skillBtn3;
	
	private TextView[] workingLifeBtns;
	private TextView workingLifeBtn1;
	private TextView workingLifeBtn2;
	private TextView workingLifeBtn3;
	
	
	private TextView[] scaleBtns;
	private TextView scaleBtn1;
	private TextView scaleBtn2;
	private TextView scaleBtn3;

   
	/**
	 * Values returned for each button index; every list holds 1..n, so the value sent back is
	 * always index + 1, the inverse of the oldParamInt - 1 used in init.
	 */
	private List<Integer> skillBtnValue = new ArrayList<Integer>();
	private List<Integer> workingLifeBtnValue = new ArrayList<Integer>();
	private List<Integer> sexBtnValue = new ArrayList<Integer>();
	private List<Integer> scaleBtnValue = new ArrayList<Integer>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.dialog_selected_par);
		Intent intent = super.getIntent();
		this.type = intent.getExtras().getString("type");
		this.oldParamInt = intent.getExtras().getInt("oldParamInt");
		
		this.sexBtn1 = (TextView) super.findViewById(R.id.text_dialog_selected_par_sex_btn1);
		sexBtn1.setOnClickListener(this);
		this.sexBtn2 = (TextView) super.findViewById(R.id.text_dialog_selected_par_sex_btn2);
		sexBtn2.setOnClickListener(this);
		
		this.skillBtn1 = (TextView) super.findViewById(R.id.text_dialog_selected_par_skill_btn1);
		skillBtn1.setOnClickListener(this);
		this.skillBtn2 = (TextView) super.findViewById(R.id.text_dialog_selected_par_skill_btn2);
		skillBtn2.setOnClickListener(this);
		this.skillBtn3 = (TextView) super.findViewById(R.id.text_dialog_selected_par_skill_btn3);
		skillBtn3.setOnClickListener(this);
		
		this.workingLifeBtn1 = (TextView) super.findViewById(R.id.text_dialog_selected_par_worklife_btn1);
		workingLifeBtn1.setOnClickListener(this);
		this.workingLifeBtn2 = (TextView) super.findViewById(R.id.text_dialog_selected_par_worklife_btn2);
		workingLifeBtn2.setOnClickListener(this);
		this.workingLifeBtn3 = (TextView) super.findViewById(R.id.text_dialog_selected_par_worklife_btn3);
		workingLifeBtn3.setOnClickListener(this);
		
		this.scaleBtn1 = (TextView) super.findViewById(R.id.text_dialog_selected_par_scale_btn1);
		scaleBtn1.setOnClickListener(this);
		this.scaleBtn2 = (TextView) super.findViewById(R.id.text_dialog_selected_par_scale_btn2);
		scaleBtn2.setOnClickListener(this);
		this.scaleBtn3 = (TextView) super.findViewById(R.id.text_dialog_selected_par_scale_btn3);
		scaleBtn3.setOnClickListener(this);
		
		// Arrays and value lists must be filled before init() runs, because init goes through
		// clickBtn, which reads both.
		this.sexBtns = new TextView[] { sexBtn1, sexBtn2 };
		this.skillBtns = new TextView[] { skillBtn1, skillBtn2, skillBtn3 };
		this.workingLifeBtns = new TextView[] { workingLifeBtn1, workingLifeBtn2, workingLifeBtn3 };
		this.scaleBtns = new TextView[]{scaleBtn1,scaleBtn2,scaleBtn3};
		
		this.sexBtnValue.add(1);
		this.sexBtnValue.add(2);
		
		skillBtnValue.add(1);
		skillBtnValue.add(2);
		skillBtnValue.add(3);
		
		workingLifeBtnValue.add(1);
		workingLifeBtnValue.add(2);
		workingLifeBtnValue.add(3);
		
		scaleBtnValue.add(1);
		scaleBtnValue.add(2);
		scaleBtnValue.add(3);
		
		this.init();
	}


	public void init() {
		if ("sex".equals(this.type)) {
			this.clickSexBtn(this.oldParamInt - 1);
			super.findViewById(R.id.dialog_selected_par_skill_ll).setVisibility(View.GONE);
			super.findViewById(R.id.dialog_selected_par_worklife_ll).setVisibility(View.GONE);
			super.findViewById(R.id.dialog_selected_par_scale_ll).setVisibility(View.GONE);
		} else if ("skill".equals(this.type)) {
				this.clickSkillBtn(this.oldParamInt - 1);
				super.findViewById(R.id.dialog_selected_par_sex_ll).setVisibility(View.GONE);
				super.findViewById(R.id.dialog_selected_par_worklife_ll).setVisibility(View.GONE);
				super.findViewById(R.id.dialog_selected_par_scale_ll).setVisibility(View.GONE);
		}else if ("workingLife".equals(this.type)) {
			this.clickWorkingLifeBtn(this.oldParamInt - 1);
			super.findViewById(R.id.dialog_selected_par_skill_ll).setVisibility(View.GONE);
			super.findViewById(R.id.dialog_selected_par_sex_ll).setVisibility(View.GONE);
			super.findViewById(R.id.dialog_selected_par_scale_ll).setVisibility(View.GONE);
		}else if ("scale".equals(this.type)) {
			super.findViewById(R.id.dialog_selected_par_skill_ll).setVisibility(View.GONE);
			super.findViewById(R.id.dialog_selected_par_sex_ll).setVisibility(View.GONE);
			super.findViewById(R.id.dialog_selected_par_worklife_ll).setVisibility(View.GONE);
			this.clickScaleBtn(this.oldParamInt - 1);
		}
	
	}

	@Override
	public void onClick(View v) {
		// Each case turns the tapped view into a 0-based index for its group, updates the model,
		// then returns the group's value and closes the screen; a second tap on the already
		// selected button still returns and closes, just without restyling.
		switch (v.getId()) {
		case R.id.text_dialog_selected_par_sex_btn1:
			this.clickSexBtn(0);
			returnTOValue(this.btnModel.getSex());
			break;
		case R.id.text_dialog_selected_par_sex_btn2:
			this.clickSexBtn(1);
			returnTOValue(this.btnModel.getSex());
			break;
		// 经验
		case R.id.text_dialog_selected_par_worklife_btn1:
			this.clickWorkingLifeBtn(0);
			returnTOValue(this.btnModel.getWorkingLife());
			break;
		case R.id.text_dialog_selected_par_worklife_btn2:
			this.clickWorkingLifeBtn(1);
			returnTOValue(this.btnModel.getWorkingLife());
			break;
		case R.id.text_dialog_selected_par_worklife_btn3:
			this.clickWorkingLifeBtn(2);
			returnTOValue(this.btnModel.getWorkingLife());
			break;
		//技能
		case R.id.text_dialog_selected_par_skill_btn1:
			this.clickSkillBtn(0);
			returnTOValue(this.btnModel.getSkill());
			break;
		case R.id.text_dialog_selected_par_skill_btn2:
			this.clickSkillBtn(1);
			returnTOValue(this.btnModel.getSkill());
			break;
		case R.id.text_dialog_selected_par_skill_btn3:
			this.clickSkillBtn(2);
			returnTOValue(this.btnModel.getSkill());
			break;
		case R.id.text_dialog_selected_par_scale_btn1:
			this.clickScaleBtn(0);
			returnTOValue(this.btnModel.getScale());
			break;
		case R.id.text_dialog_selected_par_scale_btn2:
			this.clickScaleBtn(1);
			returnTOValue(this.btnModel.getScale());
			break;
		case R.id.text_dialog_selected_par_scale_btn3:
			this.clickScaleBtn(2);
			returnTOValue(this.btnModel.getScale());
			break;
		default:
			break;
		}
	}

	private void clickSexBtn(int index) {
		// Passes the model's current value so clickBtn can leave the styles alone when it is
		// reselected; the returned value always replaces the model value.
		Integer sex = this.clickBtn(this.sexBtns,this.sexBtnValue, index, this.btnModel.getSex());
		this.btnModel.setSex(sex);
	}
	
	private void clickSkillBtn(int index){
		Integer skill = this.clickBtn(this.skillBtns, this.skillBtnValue,index, this.btnModel.getSkill());
		this.btnModel.setSkill(skill);
	}
	
	private void clickWorkingLifeBtn(int index){
		Integer workingLife = this.clickBtn(this.workingLifeBtns,this.workingLifeBtnValue, index, this.btnModel.getWorkingLife());
		this.btnModel.setWorkingLife(workingLife);
	}
	
	private void  clickScaleBtn(int index){
		Integer scale = this.clickBtn(this.scaleBtns,this.scaleBtnValue,index,this.btnModel.getScale());
		this.btnModel.setScale(scale);
	}

	private int multiClickBtn(TextView[] MultiBtns, int index, int oldValue) {
		// 同一个按钮点了两次
		if (oldValue > MultiBtns.length - 1) {
			TextView view = MultiBtns[index];
			view.setBackground(super.getResources().getDrawable(R.drawable.work_pub_btn));
			view.setTextColor(super.getResources().getColor(R.color.text_normal));
			oldValue = MultiBtns.length - 1 - index;
		} else if (index != oldValue) { // 点击的不是同一个按钮
			TextView view = MultiBtns[index];
			view.setBackground(super.getResources().getDrawable(R.drawable.work_pub_btn_p));
			view.setTextColor(super.getResources().getColor(R.color.white));
			oldValue = MultiBtns.length;
		}
		return oldValue;
	}

	private Integer clickBtn(TextView[] Btns,List<Integer> btnValue ,int index, Integer oldValue) {
		// Maps the index to its value, e.g. skill index 1 gives 2; an index outside the list
		// throws IndexOutOfBoundsException.
		Integer newValue = btnValue.get(index);
		// Reselecting the current value returns it without touching any view.
		if (newValue != null && newValue == oldValue) {
			return oldValue;
		}
		// Restyles the whole group so exactly one button shows the pressed drawable with white
		// text and the rest show the normal drawable and text colour; e.g. index 1 of three
		// highlights the middle button and resets the first and third.
		for (int i = 0; i < Btns.length; i++) {
			TextView view = Btns[i];
			if (i == index) {
				view.setBackground(super.getResources().getDrawable(R.drawable.work_pub_btn_p));
				view.setTextColor(super.getResources().getColor(R.color.white));
			} else {
				view.setBackground(super.getResources().getDrawable(R.drawable.work_pub_btn));
				view.setTextColor(super.getResources().getColor(R.color.text_normal));
			}
		}
		return newValue;
	}
	
	/**
	 * Picks the intent class by whether the logged-in user is a worker, but the result still goes
	 * to whichever activity started this one for a result, since setResult does not use the
	 * intent's target component. The int is sent as a String, so the receiver must parse
	 * "newValue".
	 */
	public void returnTOValue(int newValue){
		 if(AppContext.getInstance().getLoginContext().getUserinfo()
	                .isWorker()){
			 Intent intent = new Intent(UserDialogActivity.this, WorkerUserInfoActivity.class);
				intent.putExtra("newValue", String.valueOf(newValue));
				setResult(Activity.RESULT_OK, intent);
				finish();
		 }else{
			 Intent intent = new Intent(UserDialogActivity.this, BossUserInfoActivity.class);
				intent.putExtra("newValue", String.valueOf(newValue));
				setResult(Activity.RESULT_OK, intent);
				finish();
		 }
		
	}
}
