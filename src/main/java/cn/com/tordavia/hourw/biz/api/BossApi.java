/*
 * Wraps employer-side server endpoints as blocking calls, each building one parameter map and
 * handing it to a request helper inherited from BaseApi. Every method starts from the session
 * token held by AppContext, adds its own fields, then picks the helper that fits the reply: a list
 * wrapper, a single-object wrapper, a DefaultApiEntity status, a CheckPublishEntity, or the raw
 * response string. Most calls go to hostUrl, while publishWork, submitSalary and wxpay go to
 * httpsHostUrl. Only findBossAccount parses its reply itself, unwrapping the data field before
 * mapping it to an entity. The debug lines log only parameter names, not their values.
 */
package cn.com.tordavia.hourw.biz.api;

import android.content.Context;

import cn.com.tordavia.hourw.AppContext;
import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.base.entity.BaseApiDataEntity;
import cn.com.tordavia.hourw.base.entity.BaseApiListEntity;
import cn.com.tordavia.hourw.base.entity.DefaultApiEntity;
import cn.com.tordavia.hourw.base.net.BaseApi;
import cn.com.tordavia.hourw.biz.BizConfig;
import cn.com.tordavia.hourw.biz.entity.CheckPublishEntity;
import cn.com.tordavia.hourw.biz.entity.api.BossEntity;
import cn.com.tordavia.hourw.biz.entity.api.MyAccountEntity;
import cn.com.tordavia.hourw.biz.entity.api.WorkDetailEntity;
import cn.com.tordavia.hourw.biz.entity.api.WorkEntity;
import cn.com.tordavia.hourw.biz.entity.api.WorkerEntity;
import cn.com.tordavia.hourw.utils.JsonUtils;
import cn.com.tordavia.hourw.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BossApi extends BaseApi {
	private final static String TAG = BossApi.class.getSimpleName();
	/**
	 * 获取雇主发布过的工作列表(接口对应雇主端【首页】)
	 * 
	 * @param context
	 * @param state 工作状态 7-待招聘 1-待验证 2-待评价 3-已完成 6-被拒绝
	 * @param pageStart
	 * @param length
	 * @param fullFlag 是否完全查询信息 1-完全获取 0-部分获取
	 */
	public BaseApiListEntity<WorkEntity> findWorkList(Context context, int state, Integer pageStart, Integer length, int fullFlag) throws AppException {
		// The server keys differ from the Java names: state is sent as jobStage and pageStart as
		// from, so keep these keys when renaming arguments.
		String url = hostUrl + "employer/myJobs.action";
		Map<String, Object> pars = new HashMap<String, Object>();
		pars.put("token", AppContext.getInstance().getToken());
		pars.put("jobStage", state);
		pars.put("from", pageStart);
		pars.put("length", length);
		pars.put("fullFlag", fullFlag);
		LogUtils.d(TAG, "findWorkList.pars=" + pars.keySet());
		// The entity class tells requestApiList what type to build for each item of the returned
		// list.
		return requestApiList(context, url, WorkEntity.class, pars);
	}
	/**
	 * 获取工作详情信息(接口对应雇主端【招聘中的工作】--【待招聘，【已结算列表，待评价列表，已完成】-- 【查看详情】；)
	 * 接口对应雇主端【完成验证列表】---第一项[工作详情]
	 * 
	 * 
	 * @param context
	 * @param workId 工作id
	 * @param orderType 排序方式  0-普通 1-综合 2-项目经验 3-工作时间 4-工作态度 5-反应能力 6-应征时间 7-时薪时长 ；默认0
	 * @param length 每页条数
	 */
	public BaseApiDataEntity<WorkDetailEntity> getWorkDetail(Context context, int workId, int orderType, Integer length) throws AppException {
		// Unlike findWorkerList, no from key is sent here; only length bounds the reply, and
		// orderType travels as orderBy.
		String url = hostUrl + "employer/jobDetail.action";
		Map<String, Object> pars = new HashMap<String, Object>();
		pars.put("token", AppContext.getInstance().getToken());
		pars.put("jobId", workId);
		pars.put("orderBy", orderType);
		pars.put("length", length);
		LogUtils.d(TAG, "getWorkDetail.pars=" + pars.keySet());
		// requestApiData yields a single-object wrapper rather than a list.
		return requestApiData(context, url, WorkDetailEntity.class, pars);
	}

	/**
	 * 获取应征者列表（该接口对应雇主端【招聘中的工作】-- 【查看应征者】）
	 * 
	 * @param context
	 * @param workId 必传参数
	 * @param orderType 排序方式 0-普通 1-综合 2-项目经验 3-工作时间 4-工作态度 5-反应能力 6-应征时间 7-时薪时长 默认0
	 * @param pageStart 开始位置
	 * @param length 每页条数
	 */
	public BaseApiListEntity<WorkerEntity> findWorkerList(Context context, int workId, int orderType, Integer pageStart, Integer length) throws AppException {
		// Paging uses the same from and length keys as findWorkList, so a second page of 20 is
		// from=20, length=20.
		String url = hostUrl + "employer/jobApplicants.action";
		Map<String, Object> pars = new HashMap<String, Object>();
		pars.put("token", AppContext.getInstance().getToken());
		pars.put("jobId", workId);
		pars.put("orderBy", orderType);
		pars.put("from", pageStart);
		pars.put("length", length);
		LogUtils.d(TAG, "findWorkerList.pars=" + pars.keySet());
		return requestApiList(context, url, WorkerEntity.class, pars);
	}
	/**
	 * 发布新工作
	 * 
	 * @param context
	 * @param json 工作信息
	 */
	public DefaultApiEntity publishWork(Context context, String json) throws AppException {
		// Publishing goes to httpsHostUrl through httpsPost, and the whole job is one string
		// field, jobInfo, so the caller must serialize it before calling.
		String url = httpsHostUrl + "employer/publishJob.action";
		Map<String, Object> pars = new HashMap<String, Object>();
		pars.put("token", AppContext.getInstance().getToken());
		pars.put("jobInfo", json);
		return httpsPost(context, DefaultApiEntity.class, url, pars);
	}

	/**
	 * 提交工作薪资
	 * 
	 * @param context
	 * @param workId 工作id
	 * @param json 薪资数组信息
	 */
	public DefaultApiEntity submitSalary(Context context, int workId, String json) throws AppException {
		// The salary array travels as a single string under balanceInfo next to jobId; wxpay sends
		// the same pair of keys to its own endpoint.
		String url = httpsHostUrl + "employer/jobBalance.action";
		Map<String, Object> pars = new HashMap<String, Object>();
		pars.put("token", AppContext.getInstance().getToken());
		pars.put("jobId", workId);
		pars.put("balanceInfo", json);
		LogUtils.d(TAG, "submitSalary.pars=" + pars.keySet());
		return httpsPost(context, DefaultApiEntity.class, url, pars);
	}

	/**
	 * 查看我的职获
	 * 
	 * @param context
	 */
	public MyAccountEntity findBossAccount(Context context) throws AppException {
		String url = hostUrl + "employer/myAccount.action";
		Map<String, Object> pars = new HashMap<String, Object>();
		pars.put("token", AppContext.getInstance().getToken());
		LogUtils.d(TAG, "findWorkerList.pars=" + pars.keySet());
		// The reply is fetched as a raw string through requestBase with method "get" and unwrapped
		// by hand below, instead of going through requestApiData.
		String accountResult = requestBase(context, "get", url, pars, null, false);
		/** ---其他数据清单---begin */
		MyAccountEntity accountEntity;
		try {
			JSONObject jsonResult = new JSONObject(accountResult);
			// The data field is parsed again on its own, and its object form is turned back into
			// text with toString so JsonUtils can map it onto MyAccountEntity.
			String resultInfoStr = jsonResult.optString("data", "");
			JSONTokener jsonParser = new JSONTokener(resultInfoStr);
			JSONObject dataObject = (JSONObject) jsonParser.nextValue();
			accountEntity = JsonUtils.parseObject(dataObject.toString(), MyAccountEntity.class);
		} catch (JSONException e) {
			// Parse failures reach the caller as AppException, matching the throws clause the
			// other methods use.
			throw AppException.run(e);
		}
		/** ---其他数据清单---end */
		return accountEntity;

	}

	/**
	 * 获取当前雇主信息
	 * 
	 * @param context
	 */
	public BaseApiDataEntity<BossEntity> getCurrent(Context context) throws AppException {
		// Sends the token alone, and requestApiData maps the reply's single object onto
		// BossEntity.
		String url = hostUrl + "employer/getCurrent.action";
		Map<String, Object> pars = new HashMap<String, Object>();
		pars.put("token", AppContext.getInstance().getToken());
		LogUtils.d(TAG, "getWorkDetail.pars=" + pars.keySet());
		return requestApiData(context, url, BossEntity.class, pars);
	}



	/**
	 * -雇、主【招聘中】列表()
	 * 
	 * @param context
	 * @param pageStart 开始位置
	 * @param length 每页条数
	 */
	public BaseApiListEntity<WorkEntity> findDoingWorkList(Context context, Integer pageStart, Integer length) throws AppException {
		// Same endpoint and keys as findWorkList, but jobStage is fixed to
		// BizConfig.WORK_SEARCH_STATE_DOING and no fullFlag key is sent.
		String url = hostUrl + "employer/myJobs.action";
		Map<String, Object> pars = new HashMap<String, Object>();
		pars.put("token", AppContext.getInstance().getToken());
		pars.put("jobStage", BizConfig.WORK_SEARCH_STATE_DOING);
		pars.put("from", pageStart);
		pars.put("length", length);
		LogUtils.d(TAG, "findWorkerList.pars=" + pars.keySet());
		return requestApiList(context, url, WorkEntity.class, pars);
	}
	/**
	 * 获取雇主已完成工作列表(接口对应雇主端【已完成】)
	 * 
	 */
	public BaseApiListEntity<WorkEntity> findDoneWorkList(Context context, Integer pageStart, Integer length) throws AppException {
		// Differs from findDoingWorkList only in the jobStage constant, WORK_SEARCH_STATE_DONE.
		String url = hostUrl + "employer/myJobs.action";
		Map<String, Object> pars = new HashMap<String, Object>();
		pars.put("token", AppContext.getInstance().getToken());
		pars.put("jobStage", BizConfig.WORK_SEARCH_STATE_DONE);
		pars.put("from", pageStart);
		pars.put("length", length);
		LogUtils.d(TAG, "findWorkerList.pars=" + pars.keySet());
		return requestApiList(context, url, WorkEntity.class, pars);
	}
	/**
	 * 修改行业类别
	 */
	public DefaultApiEntity updateIndustry(Context context, Integer industry) throws AppException {
		String url = hostUrl + "employer/updateIndustry.action";
		Map<String, Object> pars = new HashMap<String, Object>();
		pars.put("token", AppContext.getInstance().getToken());
		// String.valueOf turns the Integer into text, so 3 is sent as "3"; a null industry becomes
		// the literal string "null" rather than being left out.
		pars.put("industry", String.valueOf(industry));
		LogUtils.d(TAG, "evalWork.pars=" + pars.keySet());
		// Posts the two fields and maps the reply to DefaultApiEntity; the other profile setters
		// below follow this same token-plus-one-field pattern.
		return post(context, DefaultApiEntity.class, url, pars, null);
	}
	/**
	 * 修改人数规模
	 */
	public DefaultApiEntity updateScale(Context context, Integer scale) throws AppException {
		String url = hostUrl + "employer/updateScale.action";
		Map<String, Object> pars = new HashMap<String, Object>();
		pars.put("token", AppContext.getInstance().getToken());
		// Same conversion as updateIndustry: a scale of 50 is sent as "50", and null as "null".
		pars.put("scale", String.valueOf(scale));
		LogUtils.d(TAG, "evalWork.pars=" + pars.keySet());
		return post(context, DefaultApiEntity.class, url, pars, null);
	}
	/**
	 * 修改联系人名字
	 */
	public DefaultApiEntity updateContactName(Context context, String contactName) throws AppException {
		String url = hostUrl + "employer/updateContactName.action";
		Map<String, Object> pars = new HashMap<String, Object>();
		pars.put("token", AppContext.getInstance().getToken());
		// The name goes into the map unchanged; unlike the Integer setters it is not converted, so
		// a null value stays null.
		pars.put("contactName", contactName);
		LogUtils.d(TAG, "evalWork.pars=" + pars.keySet());
		return post(context, DefaultApiEntity.class, url, pars, null);
	}
	/**
	 * 修改公司地址
	 */
	public DefaultApiEntity updateAddress(Context context, String address) throws AppException {
		String url = hostUrl + "employer/updateAddress.action";
		Map<String, Object> pars = new HashMap<String, Object>();
		pars.put("token", AppContext.getInstance().getToken());
		pars.put("address", address);
		LogUtils.d(TAG, "evalWork.pars=" + pars.keySet());
		return post(context, DefaultApiEntity.class, url, pars, null);
	}
	/**
	 * 修改推荐人
	 */
	public DefaultApiEntity updateRecommended(Context context, String recommended) throws AppException {
		// Posts to a path under worker/ rather than employer/, with the same token-plus-one-field
		// shape as the setters above.
		String url = hostUrl + "worker/updateRecommended.action";
		Map<String, Object> pars = new HashMap<String, Object>();
		pars.put("token", AppContext.getInstance().getToken());
		pars.put("recommended", recommended);
		LogUtils.d(TAG, "evalWork.pars=" + pars.keySet());
		return post(context, DefaultApiEntity.class, url, pars, null);
	}

	/**
	 * 检测是否可以发布工作(接口对应雇主端【首页】【发布】)
	 */
	public CheckPublishEntity checkPublish(Context context) {
		// Unlike the other methods, this one declares no AppException; it sends only the token and
		// returns the parsed CheckPublishEntity.
		String url = hostUrl + "employer/checkPublishJob.action";
		Map<String, Object> pars = new HashMap<String, Object>();
		pars.put("token", AppContext.getInstance().getToken());
		LogUtils.d(TAG, "checkPublish.pars=" + pars.keySet());
		return post(context, CheckPublishEntity.class, url, pars, null);
	}

	/**
	 * Sends jobId and balanceInfo to a prepay endpoint on httpsHostUrl and returns the server's
	 * raw response string for the caller to parse; the token comes from the static
	 * AppContext.getLoginToken() rather than getInstance().getToken().
	 */
	public String wxpay(Context context, int jobId, String balanceInfo) throws AppException {
		String url = httpsHostUrl + "employer/jobWxPrepay.action";
		Map<String, Object> parsHashMap = new HashMap<String, Object>();
		parsHashMap.put("token", AppContext.getLoginToken());
		parsHashMap.put("jobId", jobId);
		parsHashMap.put("balanceInfo", balanceInfo);
		return requestBase(context, "POST", url, parsHashMap, null, true);
	}

	/**
	 * 重新提交审核
	 */
	public String reapply(Context context,String token) throws AppException {
		// Sends only the login token with GET and returns the raw reply text; this map is typed
		// String-to-String, unlike the others.
		String url = hostUrl+"employer/applyApproval.action";
		HashMap<String, String> pas = new HashMap<>();
		pas.put("token", AppContext.getLoginToken());
		return requestBase(context, "GET", url, pas, null, false);
	}

	/**
	 * 修改名字
	 * @param context
	 * @param name
	 * @return
	 * @throws AppException 
	 */
	public String updateName(Context context, String name) throws AppException {
		// Unlike the other profile setters, this one goes through requestBase with POST and the
		// final flag set to true, and returns the raw reply instead of a DefaultApiEntity.
		String url = hostUrl + "employer/updateName.action";
		Map<String, Object> pars = new HashMap<String, Object>();
		pars.put("token", AppContext.getInstance().getToken());
		pars.put("name", name);
		LogUtils.d(TAG, "evalWork.pars=" + pars.keySet());
		return requestBase(context, "POST", url, pars, null, true);
	}
  /**
   * 上传营业执照图片
   * @param context
   * @param licenseImg
   * @return
   */
	public String uploadLicenseImg(Context context, String licenseImg) {
		// The image is passed as a string field, licenseImg, in a POST to hostUrl, and the reply
		// string is returned without parsing.
		String url = hostUrl + "employer/uploadLicenseImg.action";
		Map<String, Object> pars = new HashMap<String, Object>();
		pars.put("token", AppContext.getInstance().getToken());
		pars.put("licenseImg", licenseImg);
		LogUtils.d(TAG, "evalWork.pars=" + pars.keySet());
		return requestBase(context, "POST", url, pars, null, false);
	}

}
