/*
 * Asks the server for the phone number bound to the current account. getMobile and
 * getMobileWithOptions both go through traceGetMobile, which logs around requestMobile.
 * requestMobile builds a LoginNameData request carrying the session ticket and the
 * sync-registration extras. It posts that request as the account.getMobile service with the shared
 * SessionState token and returns the SdkResponse.
 */
package cn.selnemex.account.control;

import cn.selnemex.account.log.Logger;
import cn.selnemex.account.model.SessionState;
import cn.selnemex.account.request.SdkHttpWorker;
import cn.selnemex.account.request.SdkResponse;
import cn.selnemex.account.request.data.LoginData;
import cn.selnemex.account.request.data.LoginNameData;
import cn.selnemex.account.session.SessionToken;

/**
 * 查询账号绑定手机号的控制类
 */
public class MobileController {

	/**
	 * Worker of the request in flight; set just before posting and reset to null when the post
	 * returns.
	 */
	private static SdkHttpWorker activeRequestSender = null;


	/**
	 * 根据登录名获取绑定的手机号
	 */
	public static SdkResponse getMobile(final SessionToken sessionToken) {
		// Defaults to asking for an encrypted result.
		return getMobileWithOptions(sessionToken, true);

	}


	public static SdkResponse getMobileWithOptions(SessionToken sessionToken, boolean needEncryptResult) {
		return traceGetMobile(sessionToken, needEncryptResult);
	}


	private static SdkResponse traceGetMobile(SessionToken sessionToken, boolean needEncryptResult) {
	      Logger.debug("GetMobileCtrl", "getMobile", "\u5f00\u59cbgetMobile");

	       SdkResponse response = requestMobile(1, sessionToken, needEncryptResult);

	        Logger.debug("GetMobileCtrl", "getMobile", "\u7ed3\u675fgetMobile");
	        return response;
	    }

	
	/**
	 * Synchronized, so only one lookup runs at a time. If building the request throws, for example
	 * on a null sessionToken, the method returns code 101 with the exception message instead of
	 * posting.
	 */
	private static synchronized SdkResponse requestMobile(int retries, SessionToken sessionToken, boolean needEncryptResult) {

	    	LoginNameData userData;
	        try {
	            userData = buildMobileRequest(sessionToken);
	            userData.setExtra(LoginData.createSynRegJson(needEncryptResult));
	        } catch (Exception e) {
	            return SdkResponse.ofCode(101, e.getMessage());
	        }
	     
	        activeRequestSender = new SdkHttpWorker();
	        SdkResponse response = activeRequestSender.postByService("account.getMobile",
	                userData, SessionState.token);
	        activeRequestSender = null;

	        Logger.info("GetMobileCtrl", "ucLogin", "\u6267\u884ccheck bind phone\uff0c\u767b\u5f55\u7ed3\u679c\uff1a"
	                + response.getCode() + ",\u767b\u5f55\u54cd\u5e94\u7801\uff1a" + response.getCode());
	        return response;
	           }



	private static LoginNameData buildMobileRequest(SessionToken sessionToken) {
		LoginNameData res = new LoginNameData();
		// The session ticket, not a user-entered name, is sent as the login name.
		res.setLoginName(sessionToken.getTicket());
        return res;
    }
 
}
