/*
 * Shared constants: integer request codes for passing between screens, two string tags for loading
 * data fresh or appending, and three work-search state filters.
 */
package cn.com.tordavia.hourw.biz;

public abstract class BizConfig {
	//新的招聘需求提交成功后，回到上级界面
	public static final int CONFIRM_WORK_NOMONEY_REQUEST = 0x33;
	//显示确认工资单界面
	public static final int SHOW_SALARY_CONFIRM_REQUEST = 0x34;
	public static final int CONFIRM_WORK_SALARY_REQUEST = 0x35;
	public static final int CHOOSE_WORK_ADDRESS = 0x36;
	
	//成功后跳转回来
	public static final int SUCCESS_STARTACTIVITY_RESULT = 0x37;
	//成功后直接弹出对话框跳转回来
	public static final int SUCCESS_STARTDIALOG_REQUEST = 0x38;
	//成功后跳转去地图
	public static final int APPLY_WORK_MAP_REQUEST = 0x39;
	
	
	/**
	 * Tags telling a loader whether to replace the current data ("new") or append to it ("add").
	 */
	public static final String DATA_LOAD_NEW = "new";
	public static final String DATA_LOAD_ADD = "add";
	
	//工作搜索的状态
	public static final int WORK_SEARCH_STATE_ALL = 0;
	/**
	 * Search states 1 and 2 narrow the results, while 0 applies no state filter.
	 */
	public static final int WORK_SEARCH_STATE_DONE = 1;
	public static final int WORK_SEARCH_STATE_DOING = 2;

}
