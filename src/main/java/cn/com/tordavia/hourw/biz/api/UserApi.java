/*
 * Client for the server's user endpoints: login and logout, verification codes, password and
 * mobile changes, registration, avatar, push channel, dictionary data, upload token and the
 * loading-screen background. Each call builds a URL from the inherited hostUrl or httpsHostUrl
 * plus an action path and passes it to the inherited request helpers, which return parsed
 * entities. doLogin and getQiniuToken share a handshake: a fresh 16-character AES key is
 * RSA-encrypted with the bundled public key, hex-encoded and sent as accessSign. The same AES key
 * then encrypts or decrypts the follow-up payload. Calls that need a session read its token from
 * AppContext.
 */
package cn.com.tordavia.hourw.biz.api;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.com.tordavia.hourw.AppContext;
import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.base.entity.BaseApiDataEntity;
import cn.com.tordavia.hourw.base.entity.DefaultApiEntity;
import cn.com.tordavia.hourw.base.net.BaseApi;
import cn.com.tordavia.hourw.base.net.core.HttpHandler;
import cn.com.tordavia.hourw.biz.entity.UserBean;
import cn.com.tordavia.hourw.biz.entity.api.DictDataEntity;
import cn.com.tordavia.hourw.biz.entity.api.LoadingBgImageEntity;
import cn.com.tordavia.hourw.biz.entity.api.LoginEntity;
import cn.com.tordavia.hourw.biz.entity.api.TokenEntity;
import cn.com.tordavia.hourw.biz.entity.api.VerificationCodeEntity;
import cn.com.tordavia.hourw.utils.AESEncrypt;
import cn.com.tordavia.hourw.utils.EncryptUtil;
import cn.com.tordavia.hourw.utils.ImageUtils;
import cn.com.tordavia.hourw.utils.IoUtils;
import cn.com.tordavia.hourw.utils.JsonUtils;
import cn.com.tordavia.hourw.utils.LogUtils;
import cn.com.tordavia.hourw.utils.RSAEncrypt;
import cn.com.tordavia.hourw.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.InvalidKeyException;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.json.JSONTokener;

/**
 * 会员接口
 */
public class UserApi extends BaseApi {

	/**
	 * Holds the single instance, created on the first getInstance call; the private constructor
	 * keeps other code from making more.
	 */
	private static UserApi mInstance = null;

	/**
	 * Log tag used when dictionary parsing fails.
	 */
	private static final String TAG = UserApi.class.getSimpleName();

	public static UserApi getInstance() {
		if (mInstance == null) {
			mInstance = new UserApi();
		}
		return mInstance;
	}

	private UserApi() {
	}

	/**
	 * 会员登录
	 * 
	 * @param context
	 * @param loginname
	 * @param pwd
	 * @return loginEntity
	 * @throws AppException
	 */
	public LoginEntity doLogin(Context context, String loginname, String pwd)
			throws AppException {
		// Every path past the token request ends with either a user-bearing entity or a
		// result-code entity.
		LoginEntity loginEntity = null;
		/***1.0获取密钥文件***/
		RSAEncrypt rsaEncrypt = new RSAEncrypt();
		// Failures here return a code entity early instead of throwing: an IOException while
		// opening or reading the key asset gives -103, and any other exception gives -101.
		try {
			//从文件中加载公钥
			InputStream keyIn = context.getAssets().open("pubkey.pem");
			rsaEncrypt.loadPublicKey(keyIn);
			keyIn.close();
		} catch (IOException e) {
			return new LoginEntity(-103, "");
		} catch (Exception e) {
			return new LoginEntity(-101, "");
		}

		/****2.0生成AES密钥****/
		String aesKey = UUID.randomUUID().toString().replaceAll("-","").substring(0, 16);

		/****3.0 RSA加密AES密钥****/
		byte[] des;
		// The AES key built above is a random UUID with its dashes removed (32 hex characters),
		// cut to the first 16, so 123e4567-e89b-12d3-... becomes 123e4567e89b12d3. Its bytes are
		// RSA-encrypted here, and any failure returns -101.
		try {
			RSAPublicKey rsaPublicKey = rsaEncrypt.getPublicKey();

			des = rsaEncrypt.encrypt(rsaPublicKey, aesKey.getBytes());
		} catch (Exception e) {
			return new LoginEntity(-101, "");
		}

		// The RSA output bytes become a hex string so they can travel in the query string as
		// accessSign.
		String message = EncryptUtil.byteArr2HexStr(des);

		//请求后台api获取token
		String tokenApi = hostUrl + "user/getToken.action?accessSign="+message;
		// This call is outside the try blocks, so an AppException from this request reaches the
		// caller instead of becoming a code entity.
		TokenEntity tokenEntity = get(context, TokenEntity.class, tokenApi);

		// The token is sent both as its own query parameter and inside the encrypted login JSON.
		String token = tokenEntity.getToken();
		String loginApi;
		try {
			AESEncrypt encrypt = new AESEncrypt(aesKey);
			// Builds {"seq":"1","token":...,"code":loginname,"password":pwd}; the credentials
			// leave the device only inside the AES-encrypted string.
			JSONStringer loginInfo = new JSONStringer(); 
			loginInfo.object();
			loginInfo.key("seq").value("1");
			loginInfo.key("token").value(token);
			loginInfo.key("code").value(loginname);
			loginInfo.key("password").value(pwd);
			loginInfo.endObject();

			// Encrypts with the same AES key that was sent RSA-wrapped in the token request.
			loginApi = hostUrl + "user/login.action?token="+token+"&loginInfo=" + encrypt.encryptorAsString(loginInfo.toString().getBytes());

			String loginResult = requestBase(context, "get", loginApi, null, null,
					false);
			JSONObject jsonObject = new JSONObject(loginResult);
			// optInt yields 0 when "result" is missing, so a response with no result field takes
			// the success branch.
			int result = jsonObject.optInt("result");

			if (result == 0) {
				// 用户当前信息
				String userinfoStr = jsonObject.optString("userinfo", "");
				// The userinfo field comes back AES-encrypted with the same session key and is
				// decrypted as UTF-8 before being parsed into a UserBean.
				String jsonUserInfo = encrypt.decryptorFromString(userinfoStr,"utf8");
				JSONTokener jsonParser = new JSONTokener(jsonUserInfo);

				JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
				UserBean user = JsonUtils.parseObject(jsonObj.toString(),
						UserBean.class);
				// The success entity keeps the AESEncrypt instance and the token alongside the
				// user and the login name.
				loginEntity = new LoginEntity(user, token, encrypt, loginname);
			} else {
				// Any nonzero server result is passed through as the entity's code.
				loginEntity = new LoginEntity(result, "");
			}
		} catch (InvalidKeyException e) {
			// Cipher errors map to -101, I/O to -103 and malformed JSON to -102, the same codes
			// used in the key-loading steps.
			loginEntity = new LoginEntity(-101, "");
		} catch (IllegalBlockSizeException e) {
			loginEntity = new LoginEntity(-101, "");
		} catch (BadPaddingException e) {
			loginEntity = new LoginEntity(-101, "");
		} catch (IOException e) {
			loginEntity = new LoginEntity(-103, "");
		} catch (JSONException e) {
			loginEntity = new LoginEntity(-102, "");
		}
		return loginEntity;
	}

	/**
	 * 退出登录
	 * 
	 * @param context
	 * @throws AppException
	 */
	public void logout(Context context) throws AppException {
		try {
			// The current session token from AppContext is appended to the logout URL.
			URL url = new URL(hostUrl + "user/logout.action?token=" + AppContext.getInstance().getToken());
			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			// Short timeouts (3 s to connect, 1 s to read) keep logout from blocking long. The
			// response stream is opened only to send the request and is closed unread.
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(1000);

			InputStream inStream = conn.getInputStream();
			inStream.close();
		} catch (Exception e) {
			// Any failure is only logged, so logout never throws despite its signature.
			LogUtils.e("logout error", e.getLocalizedMessage());
		}
	}

	/**
	 * 下载启动画面的描述文件
	 * 
	 * @param context
	 * @return File
	 */
	public File downloadLoadingBgDescFile(Context context) {
		// Downloads loading.xml from the host into a file of the same name through HttpHandler;
		// checkBackGround does nothing when the result is null.
		HttpHandler handler = HttpHandler.initialize(context);
		String url = hostUrl + "loading.xml";
		return handler.download(url, "loading.xml", context, null);
	}


	/**
	 * 检查启动背景是否需要更新，如果更新则保存到指定的目录（该目录将作为背景随机选择的目录）<br>
	 * 1、更新的机制：只需要下载更新图片链接到SD卡指定目录；<br>
	 * 2、如果更新下载链接不为空，但当前不需要更新，则清空该目录下所有文件。
	 */
	public void checkBackGround(Context context) throws AppException {
		File file = this.downloadLoadingBgDescFile(context);
		if (file != null) {
			try {
				//从文件系统中以字节的方式读取数据
				InputStream inStream = context.openFileInput(file.getName());  
				// The descriptor is reopened by name from app-private storage, so the download
				// must have saved it there.
				LoadingBgImageEntity update = LoadingBgImageEntity.parse(inStream);
				inStream.close();
				// Directory whose contents serve as the background image store.
				String filePath = IoUtils.getAppCache(context, "loadingImgback");
				// With no download URL the method returns before either updating or clearing,
				// leaving the directory unchanged.
				if (StringUtils.isEmpty(update.getDownloadUrl())) {
					return;
				}
				if (update.isUpdate()) {
					//启动画面是有效期内
					String url = update.getDownloadUrl();
					// The image name is the start and end dates with their dashes stripped, joined
					// by a dash, plus .png; a different name means a different validity window.
					String fileName = update.getStartDate().replace("-", "") + "-"+  update.getEndDate().replace("-", "");
					//20150520-20150527
					List<File> files = IoUtils.listPathFiles(filePath);
					// Reloads when the directory is empty or when its first file's name differs,
					// compared case-insensitively; only the first listed file is checked.
					boolean isReload = false;
					if(files.isEmpty()){
						isReload = true;
					}else {
						File netFile = files.get(0);
						if (!netFile.getName().equalsIgnoreCase(fileName + ".png")) {
							isReload = true;
						} 
					}
					if (isReload) {
						// Fetches the image, saves it at quality 100 under the dated name, then
						// frees the bitmap.
						Bitmap bmp = getNetBitmap(url);
						ImageUtils.saveImageToSD(context,filePath + fileName+".png", bmp, 100);
						ImageUtils.releaseBitmap(bmp);
					}
				} else {
					// When the descriptor says no update is due, the files in the directory are
					// removed.
					IoUtils.clearFileWithPath(filePath);
				}
			} catch (FileNotFoundException e) {
				// A missing descriptor file is reported as an encrypt-type AppException; other I/O
				// errors are reported as io.
				throw AppException.encrypt(e);
			} catch (IOException e) {
				throw AppException.io(e);
			}
		}
	}
	
	/**
	 * 网络图片
	 * @param imgUrl
	 * @return Bitmap
	 * @throws AppException 
	 */  
	public  static Bitmap getNetBitmap(String imgUrl) throws AppException{     
	    // Opens the URL directly without BaseApi. BitmapFactory.decodeStream returns null when the
	    // data cannot be decoded, so the result can be null.
	    Bitmap bmp=null;     
	    try {     
	        URL url = new URL(imgUrl);     
	        URLConnection conn=url.openConnection();     
	        InputStream is=conn.getInputStream();     
	        bmp=BitmapFactory.decodeStream(is);     
	        is.close();     
	    } catch (IOException e) {            
	    	// Only IOExceptions are wrapped, and the stream is closed only on the success path.
	    	throw AppException.io(e);
	    }         
	    return bmp;    
	}  


	/**
	 * 通过手机验证码重置密码
	 * 
	 * @param context
	 * @param mobile
	 * @param verifyCode
	 * @param newpwd
	 * @return 结果码
	 * @throws AppException
	 */

	public int changePassword(Context context, String mobile, String verifyCode, String newpwd)
			throws AppException {
		// Posts the mobile number, code and new password as plain parameters to the https host,
		// and returns the server's result code.
		String url = httpsHostUrl + "user/resetPassword.action";
		HashMap<String, Object> pars = new HashMap<String, Object>();
		pars.put("mobile", mobile);
		pars.put("verifyCode", verifyCode);
		pars.put("password", newpwd);
		DefaultApiEntity result = httpsPost(context, DefaultApiEntity.class, url, pars);
		return result.getResult();
	}

	/**
	 * 通过手机号获取重置密码验证码
	 * 
	 * @param context
	 * @param mobile
	 *            手机号
	 * @return BaseApiDataEntity
	 * @throws AppException
	 */
	public BaseApiDataEntity<VerificationCodeEntity> getResetVerifyCode(Context context, String mobile) throws AppException {
		String url = hostUrl + "user/getResetVerifyCode.action";
		HashMap<String, String> pars = new HashMap<String, String>();
		pars.put("mobile", mobile);
		// requestApiData wraps the parsed VerificationCodeEntity in a BaseApiDataEntity.
		return requestApiData(context, url, VerificationCodeEntity.class, pars);
	}

	/**
	 * 通手机号码获取验证码
	 * 
	 * @param context
	 * @param mobile
	 * @return
	 * @throws AppException
	 */
	public BaseApiDataEntity<VerificationCodeEntity> getVerificationCode(Context context, String mobile)
			throws AppException {
		// Same request shape as getResetVerifyCode; only the action path differs.
		String url = hostUrl + "user/getVerificationCode.action";
		HashMap<String, String> pars = new HashMap<String, String>();
		pars.put("mobile", mobile);
		return requestApiData(context, url, VerificationCodeEntity.class, pars);
	}




	/**
	 * 获取七牛的上传密钥
	 * @param context
	 * @param mAssetManager
	 * @return
	 * @throws AppException
	 */
	public String getQiniuToken(Context context, AssetManager mAssetManager) throws AppException {
		/***1.0获取密钥文件***/
		RSAEncrypt rsaEncrypt = new RSAEncrypt();
		// Same key handshake as doLogin, but failures throw AppException (io for I/O, encrypt
		// otherwise) instead of returning codes.
		try {
			//从文件中加载公钥
			InputStream keyIn = mAssetManager.open("pubkey.pem");
			rsaEncrypt.loadPublicKey(keyIn);
			keyIn.close();
		} catch (IOException e) {
			throw AppException.io(e);
		} catch (Exception e) {
			throw AppException.encrypt(e);
		}

		/****2.0生成AES密钥****/
		String aesKey = UUID.randomUUID().toString().replaceAll("-","").substring(0, 16);
		
		byte[] des;
		try {
			RSAPublicKey rsaPublicKey = rsaEncrypt.getPublicKey();

			des = rsaEncrypt.encrypt(rsaPublicKey, aesKey.getBytes());
		} catch (Exception e) {
			throw AppException.encrypt(e);
		}

		String message = EncryptUtil.byteArr2HexStr(des);

		//请求后台api获取token
		String tokenApi = hostUrl + "user/getQiniuToken.action?accessSign="+message;
		// The token field of this response holds the upload token, AES-encrypted with the key sent
		// in accessSign.
		TokenEntity tokenEntity = get(context, TokenEntity.class, tokenApi);

		String qiniuToken;
		AESEncrypt encrypt = new AESEncrypt(aesKey);
		try {
			// Decrypts as UTF-8; any cipher failure becomes an encrypt-type AppException.
			qiniuToken = encrypt.decryptorFromString(tokenEntity.getToken(),"utf8");
		} catch (InvalidKeyException e) {
			throw AppException.encrypt(e);
		} catch (IllegalBlockSizeException e) {
			throw AppException.encrypt(e);
		} catch (BadPaddingException e) {
			throw AppException.encrypt(e);
		} catch (IOException e) {
			throw AppException.io(e);
		}
		
		return qiniuToken;
	}


	/**
	 * 上传baidu CID
	 * @param context
	 * @param loginToken
	 * @param baiduChannelId
	 * @return DefaultApiEntity
	 * @throws AppException
	 */
	public DefaultApiEntity setChannelId(Context context, String loginToken, String baiduChannelId)throws AppException {
		String url = hostUrl + "user/setChannel.action";
		HashMap<String, Object> pars = new HashMap<String, Object>();
		pars.put("channelId", baiduChannelId);
		// deviceType is sent as the fixed string "6". The login token comes from the caller, not
		// from AppContext.
		pars.put("deviceType", "6");
		pars.put("token", loginToken);
		return get(context, DefaultApiEntity.class, url, pars, null);
	}

	/**
	 * 获取字典数据
	 * @param context 上下文
	 * @return DictDataEntity
	 * @throws AppException
	 */
	public DictDataEntity getDictData(Context context)throws AppException  {
		String url = hostUrl + "user/getDictData.action";
		// Errors from requestBase propagate; only JSON parsing errors are caught.
		String jsonResult =  requestBase(context,"get", url, null,null, false);
		DictDataEntity dictDataEntity = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonResult);
			// The data field is read as a string and parsed again, so it must hold a JSON object.
			// On a JSONException the method logs and returns null.
			String userinfoStr = jsonObject.optString("data", "");
			JSONTokener jsonParser = new JSONTokener(userinfoStr);
			JSONObject dataObject = (JSONObject) jsonParser.nextValue();
			dictDataEntity = JsonUtils.parseObject(dataObject.toString(), DictDataEntity.class);
		} catch (JSONException e) {
			LogUtils.e(TAG, e);
		}
		return dictDataEntity;
	}

	/**
	 * 需要https加密的请求api
	 * @param context 上下文
	 * @param jsonString 请求数据的json字符串
	 * @return DefaultApiEntity
	 * @throws AppException
	 */
	public DefaultApiEntity workerRegister(Context context, String jsonString)throws AppException  {
		// The registration JSON is sent unchanged as the single userInfo parameter to the https
		// host.
		String url = httpsHostUrl + "worker/register.action";
		HashMap<String, Object> pars = new HashMap<String, Object>();
		pars.put("userInfo", jsonString);
		return httpsPost(context, DefaultApiEntity.class, url, pars);
	}

	/**
	 * 需要https加密的请求api
	 * @param context 上下文
	 * @param jsonString  请求数据的json字符串
	 * @return DefaultApiEntity
	 * @throws AppException
	 */
	public DefaultApiEntity employerRegister(Context context, String jsonString)throws AppException  {
		// Same as workerRegister, but uses the employer action path.
		String url = httpsHostUrl + "employer/register.action";
		HashMap<String, Object> pars = new HashMap<String, Object>();
		pars.put("userInfo", jsonString);
		return httpsPost(context, DefaultApiEntity.class, url, pars);
	}

	/**
	 * 修改头像
	 * 
	 * @param context
	 * @param avatar
	 * @return
	 * @throws AppException
	 */
	public int updateAvatar(Context context, String avatar) throws AppException {
		String url = hostUrl + "user/uploadAvatar.action";
		HashMap<String, Object> pars = new HashMap<String, Object>();
		pars.put("avatar", avatar);
		// avatarSource is sent as the fixed value 2, along with the session token.
		pars.put("avatarSource", 2);
		pars.put("token", AppContext.getInstance().getToken());
		DefaultApiEntity result = get(context, DefaultApiEntity.class, url,
				pars, null);
		return result.getResult();
	}

	/**
	 * 修改用户登录密码
	 * 此接口用户移动端在个人中心根据用户密码更新密码
	 * @param context
	 * @param oldPwd 旧密码
	 * @param newPwd 新密码
	 * @return 结果码
	 * @throws AppException
	 */
	public int updateUserPassword(Context context, String oldPwd, String newPwd)
			throws AppException {
		String url = httpsHostUrl + "user/updateUserPassword.action";
		HashMap<String, Object> pars = new HashMap<String, Object>();
		pars.put("oldpwd", oldPwd);
		pars.put("newpwd", newPwd);
		// The old and new passwords are AES-encrypted together into one datas string. Clearing the
		// map afterwards keeps them from also being posted in plain form next to it.
		String datas = getAesEncryptParams(pars);
		pars.clear();
		pars.put("token", AppContext.getInstance().getToken());
		pars.put("datas", datas);
		DefaultApiEntity result = httpsPost(context, DefaultApiEntity.class, url, pars);
		return result.getResult();
	}

	/**
	 * 修改用户登录的手机号。
	 * @param context
	 * @param mobile  新手机号
	 * @param verifyCode 验证码
	 * @return
	 * @throws AppException
	 */
	public int updateMobile(Context context, String mobile, String verifyCode)
			throws AppException {
		String url = httpsHostUrl + "user/updateMobile.action";
		HashMap<String, Object> pars = new HashMap<String, Object>();
		pars.put("mobile", mobile);
		pars.put("verifyCode", verifyCode);
		// Same pattern as updateUserPassword: only the token and the encrypted datas are posted.
		String datas = getAesEncryptParams(pars);
		pars.clear();
		pars.put("token", AppContext.getInstance().getToken());
		pars.put("datas", datas);
		DefaultApiEntity result = httpsPost(context, DefaultApiEntity.class, url, pars);
		return result.getResult();
	}



}
