/*
 * Wraps the worker-side server endpoints as one method per action. Each method builds a URL from
 * the inherited hostUrl or httpsHostUrl, fills a parameter map, logs it and hands it to a BaseApi
 * request helper. Detail lookups return a BaseApiDataEntity, paged lists a BaseApiListEntity, and
 * profile updates or actions a DefaultApiEntity, each typed by the entity class passed in. Most
 * calls read the session token from AppContext at call time; the anonymous variants, getWeiXin and
 * the worker detail and evaluation lookups send none. findWorkerAccount parses the raw response
 * itself, and WorkListInMap returns the raw response text unparsed.
 */
package cn.com.tordavia.hourw.biz.api;

import android.content.Context;

import cn.com.tordavia.hourw.AppContext;
import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.base.entity.BaseApiDataEntity;
import cn.com.tordavia.hourw.base.entity.BaseApiListEntity;
import cn.com.tordavia.hourw.base.entity.DefaultApiEntity;
import cn.com.tordavia.hourw.base.net.BaseApi;
import cn.com.tordavia.hourw.biz.entity.api.MyAccountEntity;
import cn.com.tordavia.hourw.biz.entity.api.WeiXinEntity;
import cn.com.tordavia.hourw.biz.entity.api.WorkDetailEntity;
import cn.com.tordavia.hourw.biz.entity.api.WorkEntity;
import cn.com.tordavia.hourw.biz.entity.api.WorkerEntity;
import cn.com.tordavia.hourw.biz.entity.api.WorkerEvalEntity;
import cn.com.tordavia.hourw.utils.JsonUtils;
import cn.com.tordavia.hourw.utils.LogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 工人相关接口
 */
public class WorkerApi extends BaseApi {

    /**
     * Log tag for the debug output in the methods below; getSimpleName yields WorkerApi.
     */
    private static final String TAG = WorkerApi.class.getSimpleName();

    /**
     * 获取Job详情
     *
     * @param context
     * @param workId
     * @return
     * @throws AppException
     */
    public BaseApiDataEntity<WorkDetailEntity> getWorkDetail(
            Context context, int workId
    ) throws AppException {
        // hostUrl is inherited and joined by plain concatenation, so it must end with a separator
        // for the path worker/... to form a valid URL; every URL in this class is built the same
        // way.
        final String url =
                hostUrl + "worker/jobDetail.action";

        HashMap<String, Object> pars = new HashMap<String, Object>();
        // The token is read from the AppContext singleton on each call rather than kept in this
        // class, so whatever token is stored at call time is the one sent.
        pars.put("token", AppContext.getInstance().getToken());
        pars.put("jobId", workId);
        // Only the key set is logged, so the token value stays out of the debug output; this
        // prints something like [token, jobId].
        LogUtils.d(TAG, "getWorkDetail.pars=" + pars.keySet());

        // The class argument sets the generic type of the returned BaseApiDataEntity; request
        // failures reach the caller as the declared AppException.
        return requestApiData(context, url, WorkDetailEntity.class, pars);
    }

    /**
     * 匿名获取Job详情
     *
     * @param context
     * @param workId
     * @return
     * @throws AppException
     */
    public BaseApiDataEntity<WorkDetailEntity> getWorkDetail4Guest(
            Context context, int workId
    ) throws AppException {
        final String url =
                hostUrl + "worker/jobDetailAnonymous.action";

        // Same request as getWorkDetail but on the anonymous endpoint, and no token is put in the
        // map.
        HashMap<String, Object> pars = new HashMap<String, Object>();
        pars.put("jobId", workId);
        // The full map, values included, is logged here because it holds only jobId.
        LogUtils.d(TAG, "getWorkDetail4Guest.pars=" + pars);
        return requestApiData(context, url, WorkDetailEntity.class, pars);
    }


    /**
     * 根据工人接口查找发单项目
     *
     * @param context
     * @param state
     * @param pageStart
     * @param length
     * @return
     * @throws AppException
     */
    public BaseApiListEntity<WorkEntity> findMyWorkList(
            Context context, int state, Integer pageStart, Integer length
    ) throws AppException {
        final String url =
                hostUrl + "worker/myJobs.action";

        HashMap<String, Object> pars = new HashMap<String, Object>();
        pars.put("token", AppContext.getInstance().getToken());
        // pageStart and length are boxed Integers; HashMap accepts null, so a null is passed on to
        // requestApiList as a null value rather than being left out.
        pars.put("from", pageStart);
        pars.put("length", length);
        // The state argument travels under the key jobStage.
        pars.put("jobStage", state);

        LogUtils.d(TAG, "findMyWorkList.pars=" + pars.keySet());

        // requestApiList is the list counterpart of requestApiData; WorkEntity.class types the
        // items of the returned BaseApiListEntity.
        return requestApiList(context, url, WorkEntity.class, pars);
    }


    /**
     * 查找账户的全部工作
     *
     * @param context
     * @param pageStart
     * @param length
     * @return
     * @throws AppException
     */
    public BaseApiListEntity<WorkEntity> findAllMyWorkList(
            Context context, Integer pageStart, Integer length
    ) throws AppException {
        final String url =
                hostUrl + "worker/jobsOfAccount.action";

        // Same paging pair as findMyWorkList but with no stage filter, against the account-wide
        // endpoint.
        HashMap<String, Object> pars = new HashMap<String, Object>();
        pars.put("token", AppContext.getInstance().getToken());
        pars.put("from", pageStart);
        pars.put("length", length);

        LogUtils.d(TAG, "findAllMyWorkList.pars=" + pars.keySet());

        return requestApiList(context, url, WorkEntity.class, pars);
    }


    /**
     * 最新项目列表
     *
     * @param context
     * @param orderBy
     * @param pageStart
     * @param length
     * @return
     * @throws AppException
     */
    public BaseApiListEntity<WorkEntity> findNewWorkList(
            Context context, int orderBy, Integer pageStart, Integer length
    ) throws AppException {
        final String url =
                hostUrl + "worker/newJobs.action";

        HashMap<String, Object> pars = new HashMap<String, Object>();
        pars.put("token", AppContext.getInstance().getToken());
        // orderBy is a primitive int, so it is always present and autoboxed to Integer in the map.
        pars.put("orderBy", orderBy);
        pars.put("from", pageStart);
        pars.put("length", length);

        LogUtils.d(TAG, "findNewWorkList.pars=" + pars.keySet());

        return requestApiList(context, url, WorkEntity.class, pars);
    }

    /**
     * 匿名-最新项目列表
     *
     * @param context
     * @param orderBy
     * @param pageStart
     * @param length
     * @return
     * @throws AppException
     */
    public BaseApiListEntity<WorkEntity> findNewWorkList4Guest(
            Context context, int orderBy, Integer pageStart, Integer length
    ) throws AppException {
        final String url =
                hostUrl + "worker/newJobAnonymous.action";

        // Same parameters as findNewWorkList minus the token, sent to the anonymous endpoint.
        HashMap<String, Object> pars = new HashMap<String, Object>();
        pars.put("orderBy", orderBy);
        pars.put("from", pageStart);
        pars.put("length", length);

        // Logs the full map since it carries no token.
        LogUtils.d(TAG, "findNewWorkList4Guest.pars=" + pars);

        return requestApiList(context, url, WorkEntity.class, pars);
    }

    /**
     * 工作申请
     *
     * @param context
     * @param workId
     * @param code
     * @return
     * @throws AppException
     */
    public DefaultApiEntity workApply(
            Context context, int workId, String code
    ) throws AppException {
        // Built on httpsHostUrl rather than hostUrl, and sent through httpsGet, so this request
        // takes BaseApi's separate HTTPS path.
        final String url =
                httpsHostUrl + "worker/applyJob.action";

        HashMap<String, Object> pars = new HashMap<String, Object>();
        pars.put("token", AppContext.getInstance().getToken());
        pars.put("jobId", workId);
        // The code argument is sent as inviteCode; a null code is stored in the map as a null
        // value.
        pars.put("inviteCode", code);

        LogUtils.d(TAG, "workApply.pars=" + pars.keySet());

        // The argument order differs from requestApiData: here the entity class comes before the
        // URL.
        return httpsGet(context, DefaultApiEntity.class, url, pars);
    }

    /**
     * 评价工作和雇主
     *
     * @param context
     * @param applyId
     * @param evalEnvironment
     * @param evalHonesty
     * @return
     * @throws AppException
     */
    public DefaultApiEntity evalWork(
            Context context, int applyId, int evalEnvironment, int evalHonesty
    ) throws AppException {
        final String url =
                httpsHostUrl + "worker/evalJob.action";

        HashMap<String, Object> pars = new HashMap<String, Object>();
        pars.put("token", AppContext.getInstance().getToken());
        pars.put("applyId", applyId);
        pars.put("evalEnvironment", evalEnvironment);
        // The two ratings are plain ints and no range is checked on this side.
        pars.put("evalHonesty", evalHonesty);

        LogUtils.d(TAG, "evalWork.pars=" + pars.keySet());

        // Posted through httpsPost rather than fetched, again against httpsHostUrl.
        return httpsPost(context, DefaultApiEntity.class, url, pars);
    }

    /**
     * 查找我的账户
     *
     * @param context
     * @return
     * @throws AppException
     */
    public MyAccountEntity findWorkerAccount(Context context) throws AppException {
        final String url =
                hostUrl + "worker/myAccount.action";

        HashMap<String, Object> pars = new HashMap<String, Object>();
        pars.put("token", AppContext.getInstance().getToken());

        LogUtils.d(TAG, "findWorkerList.pars=" + pars.keySet());

        // Calls requestBase directly for the raw body as a String and parses it here, so the
        // result is a bare MyAccountEntity rather than a BaseApiDataEntity wrapper.
        String accountResult = super.requestBase(context, "get", url, pars, null, false);
        // Created up front so that a JSONException anywhere below still leaves a non-null, empty
        // entity to return.
        MyAccountEntity accountEntity = new MyAccountEntity();
        try {
            JSONObject result = new JSONObject(accountResult);

            // optString renders a nested object as its JSON text; when data is missing it returns
            // an empty string, nextValue then finds no input and throws JSONException, and the
            // empty entity is returned.
            String resultInfoStr = result.optString("data", "");

            JSONTokener jsonParser = new JSONTokener(resultInfoStr);

            // data must hold a JSON object for this cast to succeed; an array or plain value would
            // raise ClassCastException, which is not a JSONException and is not caught below.
            JSONObject dataObject = (JSONObject) jsonParser.nextValue();

            // The parsed object is serialised once more so JsonUtils.parseObject can map its
            // fields onto MyAccountEntity.
            accountEntity = JsonUtils.parseObject(dataObject.toString(),
                    MyAccountEntity.class);
        } catch (JSONException e) {
            // Parse failures are only printed; the caller gets the empty entity created above
            // instead of an exception.
            e.printStackTrace();
        }

        return accountEntity;
    }

    /**
     * 获取微信openId、昵称
     *
     * @param context
     * @param code
     * @return
     * @throws AppException
     */
    public BaseApiDataEntity<WeiXinEntity> getWeiXin(
            Context context, String code
    ) throws AppException {
        final String url =
                hostUrl + "worker/getWeixin.action";

        HashMap<String, Object> pars = new HashMap<String, Object>();
        // Only the code is sent, with no token, unlike updateWeixin below.
        pars.put("code", code);
        LogUtils.d(TAG, "getWorkDetail.pars=" + pars.keySet());

        return requestApiData(context, url, WeiXinEntity.class, pars);
    }

    /**
     * 设置微信openId、昵称
     *
     * @param context
     * @param code
     * @param openId
     * @return
     * @throws AppException
     */
    public DefaultApiEntity updateWeixin(
            Context context, String code, String openId, String nickName
    ) throws AppException {
        // Uses httpsHostUrl and httpsPost like workApply and evalWork, and sends the token with
        // the code, openId and nickName.
        final String url =
                httpsHostUrl + "worker/updateWeixin.action";

        HashMap<String, Object> pars = new HashMap<String, Object>();
        pars.put("token", AppContext.getInstance().getToken());
        pars.put("code", code);
        pars.put("openId", openId);
        pars.put("nickName", nickName);
        LogUtils.d(TAG, "updateWeixin.pars=" + pars.keySet());

        return httpsPost(context, DefaultApiEntity.class, url, pars);
    }

    /**
     * 工人获取个人信息
     *
     * @param context
     * @return
     * @throws AppException
     */
    public BaseApiDataEntity<WorkerEntity> getCurrent(Context context) throws AppException {
        final String url =
                hostUrl + "worker/getCurrent.action";

        HashMap<String, Object> pars = new HashMap<String, Object>();
        // The token alone identifies the worker; the data maps to WorkerEntity, the same type
        // getWorkerDetail returns for any worker id.
        pars.put("token", AppContext.getInstance().getToken());
        LogUtils.d(TAG, "getWorkDetail.pars=" + pars.keySet());

        return requestApiData(context, url, WorkerEntity.class, pars);
    }

    /**
     * 设置（修改）身材数据
     *
     * @param context
     * @param height  身高
     * @return
     * @throws AppException
     */
    public DefaultApiEntity updateHeight(
            Context context, String height
    ) throws AppException {
        final String url =
                hostUrl + "worker/updateHeight.action";

        HashMap<String, Object> pars = new HashMap<String, Object>();
        pars.put("token", AppContext.getInstance().getToken());
        // height is sent as the given string, with no number parsing here.
        pars.put("height", height);
        LogUtils.d(TAG, "evalWork.pars=" + pars.keySet());

        // post goes to hostUrl with a trailing null argument; each profile setter from
        // updateHeight to updateAddress follows this same pattern.
        return post(context, DefaultApiEntity.class, url, pars, null);
    }

    /**
     * 更新推荐人
     *
     * @param context
     * @param recommended 推荐人
     * @return
     * @throws AppException
     */
    public DefaultApiEntity updateRecommended(
            Context context, String recommended
    ) throws AppException {
        final String url =
                hostUrl + "worker/updateRecommended.action";

        HashMap<String, Object> pars = new HashMap<String, Object>();
        pars.put("token", AppContext.getInstance().getToken());
        // The recommended value is sent as given, alongside the token.
        pars.put("recommended", recommended);
        LogUtils.d(TAG, "evalWork.pars=" + pars.keySet());

        return post(context, DefaultApiEntity.class, url, pars, null);
    }

    /**
     * 设置工人名字
     *
     * @param context
     * @param name    名字
     * @return
     * @throws AppException
     */
    public DefaultApiEntity updateName(
            Context context, String name
    ) throws AppException {
        final String url =
                hostUrl + "worker/updateName.action";

        HashMap<String, Object> pars = new HashMap<String, Object>();
        pars.put("token", AppContext.getInstance().getToken());
        pars.put("name", name);
        LogUtils.d(TAG, "evalWork.pars=" + pars.keySet());

        return post(context, DefaultApiEntity.class, url, pars, null);
    }

    /**
     * 设置工人性别
     *
     * @param context
     * @param sex     性别
     * @return
     * @throws AppException
     */
    public DefaultApiEntity updateSex(
            Context context, Integer sex
    ) throws AppException {
        final String url =
                hostUrl + "worker/updateSex.action";

        HashMap<String, Object> pars = new HashMap<String, Object>();
        pars.put("token", AppContext.getInstance().getToken());
        // String.valueOf turns the Integer into text; a null sex becomes the four-letter text null
        // rather than an absent parameter.
        pars.put("sex", String.valueOf(sex));
        LogUtils.d(TAG, "evalWork.pars=" + pars.keySet());

        return post(context, DefaultApiEntity.class, url, pars, null);
    }

    /**
     * 设置工人专业技能
     *
     * @param context
     * @param skill   技能
     * @return
     * @throws AppException
     */
    public DefaultApiEntity updateSkill(
            Context context, Integer skill
    ) throws AppException {
        final String url =
                hostUrl + "worker/updateSkill.action";

        HashMap<String, Object> pars = new HashMap<String, Object>();
        pars.put("token", AppContext.getInstance().getToken());
        // Same conversion as updateSex, so a null skill is sent as the text null.
        pars.put("skill", String.valueOf(skill));
        LogUtils.d(TAG, "evalWork.pars=" + pars.keySet());

        return post(context, DefaultApiEntity.class, url, pars, null);
    }

    /**
     * 设置工人工作年限
     *
     * @param context
     * @param workingLife 工作年限
     * @return
     * @throws AppException
     */
    public DefaultApiEntity updateWorkingLife(
            Context context, Integer workingLife
    ) throws AppException {
        final String url =
                hostUrl + "worker/updateWorkingLife.action";

        HashMap<String, Object> pars = new HashMap<String, Object>();
        pars.put("token", AppContext.getInstance().getToken());
        // Same conversion again: a null workingLife is sent as the text null.
        pars.put("workingLife", String.valueOf(workingLife));
        LogUtils.d(TAG, "evalWork.pars=" + pars.keySet());

        return post(context, DefaultApiEntity.class, url, pars, null);
    }

    /**
     * 设置工人身份证
     *
     * @param context
     * @param idCard  身份证号
     * @return
     * @throws AppException
     */
    public DefaultApiEntity updateIdCard(
            Context context, String idCard
    ) throws AppException {
        final String url =
                hostUrl + "worker/updateIdCard.action";

        HashMap<String, Object> pars = new HashMap<String, Object>();
        pars.put("token", AppContext.getInstance().getToken());
        // The id card number is sent as given, with no format check on this side.
        pars.put("idCard", idCard);
        LogUtils.d(TAG, "evalWork.pars=" + pars.keySet());

        return post(context, DefaultApiEntity.class, url, pars, null);
    }

    /**
     * 设置工人健康证编号
     *
     * @param context
     * @param healthCertificate 健康证编号
     * @return
     * @throws AppException
     */
    public DefaultApiEntity updateHealthCertificate(
            Context context, String healthCertificate
    ) throws AppException {
        final String url =
                hostUrl + "worker/updateHealthCertificate.action";

        HashMap<String, Object> pars = new HashMap<String, Object>();
        pars.put("token", AppContext.getInstance().getToken());
        // Passed through unchanged, like the other string-valued setters.
        pars.put("healthCertificate", healthCertificate);
        LogUtils.d(TAG, "evalWork.pars=" + pars.keySet());

        return post(context, DefaultApiEntity.class, url, pars, null);
    }

    /**
     * 设置工人地址
     *
     * @param context
     * @param address 地址
     * @return
     * @throws AppException
     */
    public DefaultApiEntity updateAddress(
            Context context, String address
    ) throws AppException {
        final String url =
                hostUrl + "worker/updateAddress.action";

        HashMap<String, Object> pars = new HashMap<String, Object>();
        pars.put("token", AppContext.getInstance().getToken());
        // The address string is sent as given under the key address.
        pars.put("address", address);
        LogUtils.d(TAG, "evalWork.pars=" + pars.keySet());

        return post(context, DefaultApiEntity.class, url, pars, null);
    }

    /**
     * 查看工人信息
     *
     * @param context
     * @param workerId
     * @return
     * @throws AppException
     */
    public BaseApiDataEntity<WorkerEntity> getWorkerDetail(
            Context context, int workerId
    ) throws AppException {
        final String url =
                hostUrl + "worker/workerDetail.action";

        HashMap<String, Object> pars = new HashMap<String, Object>();
        // workerId is converted to text here, while getWorkerEvals puts its Integer in directly;
        // both fit the Object-valued map.
        pars.put("workerId", String.valueOf(workerId));
        // The full map is logged since it holds only workerId.
        LogUtils.d(TAG, "getWorkerDetail.pars=" + pars);

        return requestApiData(context, url, WorkerEntity.class, pars);
    }

    /**
     * 获取工人评价
     *
     * @param context
     * @param pageStart
     * @param length
     * @return
     * @throws AppException
     */
    public BaseApiListEntity<WorkerEvalEntity> getWorkerEvals(
            Context context, Integer workerId, Integer pageStart, Integer length
    ) throws AppException {
        final String url =
                hostUrl + "worker/workerEvals.action";

        HashMap<String, Object> pars = new HashMap<String, Object>();
        // workerId is a boxed Integer; a null stays in the map as a null value.
        pars.put("workerId", workerId);
        pars.put("from", pageStart);
        pars.put("length", length);

        LogUtils.d(TAG, "getWorkerEvals.pars=" + pars);

        // Items of the returned list are typed as WorkerEvalEntity through the class argument.
        return requestApiList(context, url, WorkerEvalEntity.class, pars);
    }

    /**
     * Fetches jobs near a point and returns the response body as raw text from requestBase,
     * leaving parsing to the caller. The coordinates go in as doubles under longitude and
     * latitude, and nothing is logged.
     */
    public String WorkListInMap(Context context, String token, double longitude, double latitude) throws AppException {

        String url =
                hostUrl + "worker/newNearbyJobs.action";

        HashMap<String, Object> pas = new HashMap<>();
        // The token sent here comes from AppContext.getLoginToken, a different accessor from the
        // getInstance().getToken() used by the other methods in this class.
        pas.put("token", AppContext.getLoginToken());
        pas.put("longitude", longitude);
        pas.put("latitude", latitude);
        // The body comes back unwrapped; a failed request reaches the caller as AppException from
        // requestBase.
        return requestBase(context, "GET", url, pas, null, false);

    }
}
