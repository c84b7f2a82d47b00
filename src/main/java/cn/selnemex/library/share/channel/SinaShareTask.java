package cn.selnemex.library.share.channel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import cn.selnemex.R;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.library.share.OAuthDialog;
import cn.selnemex.library.share.listener.AuthListener;
import cn.selnemex.library.share.core.AbstractShare;
import cn.selnemex.library.share.core.ShareCallback;
import cn.selnemex.library.share.core.ShareParams;
import cn.selnemex.library.share.core.ShareUtils;
import cn.selnemex.library.share.sina.SinaAuthAdapter;
import cn.selnemex.library.share.sina.SinaStatusSender;
import cn.selnemex.library.share.sina.SinaTokenStore;
import cn.selnemex.library.util.AppLog;
import cn.selnemex.library.util.PackageUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboAuthException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.utils.Utility;

/**
 * Weibo share channel. With the Weibo client installed it authorizes by SSO and hands a
 * multi-message to the client. Otherwise it authorizes in an OAuthDialog web page and posts the
 * status itself through SinaStatusSender.
 */
public class SinaShareTask extends AbstractShare {

	/*分享状态，true为分享中*/
	public static boolean sharing = false;
	/*SSO 授权认证实例*/
	public static SsoHandler ssoHandler;
	private String platformName = "SinaPlatform";
	/**
	 * Created by this task's first authorizeByClient, with an ssoHandler for this task's Activity. Later
	 * calls reuse the existing ssoHandler instead of building a new one.
	 */
	private WeiboAuth weiboAuth;
	/**
	 * Set only by the constructor when com.sina.weibo is installed. sendMultiMessage runs only
	 * under the same isClientInstalled check.
	 */
	public static IWeiboShareAPI weiboApi;//微博分享接口实例。
	/**
	 * Receives the result of background status posts; its callbacks clear sharing, as does
	 * sendStatusUpdate when it has no valid token to post with.
	 */
	private RequestListener shareListener = new SinaShareListener(this);

	public SinaShareTask(Activity mActivity, ShareParams shareParams,
						 AuthListener authListener) {
		super(mActivity, shareParams, authListener);

		// Only the client path uses weiboApi, so the web path skips creating and registering it.
		if (isClientInstalled()) {
			// 创建微博 SDK 接口实例
			weiboApi = WeiboShareSDK.createWeiboAPI(mActivity, ShareUtils.resolveAppId("sina", "YOUR_SINA_APP_KEY"));
			// 注册到新浪微博
			weiboApi.registerApp();
		}
	}
	
	/*处理 SSO 授权的 Activity 回调*/
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ssoHandler stays null until the first authorizeByClient, so results arriving before that are
		// dropped. The host Activity must forward its results here or SSO authorization never
		// reports back.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	@Override
	public String getPlatformName() {
		return ChannelNames.sinaName;
	}

	@Override
	public void authorizeByClient(ShareParams shareParams,
								 ShareCallback shareCallback) {
		// getContext() must be an Activity for this cast. Each call passes a fresh SinaAuthAdapter
		// carrying this call's params and callback.
		if (weiboAuth == null) {
			String appId = ShareUtils.resolveAppId("sina", "YOUR_SINA_APP_KEY");
			weiboAuth = new WeiboAuth(getContext(), appId, "https://api.weibo.com/oauth2/default.html", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");// APP_KEY, 回调地址, Scope
			ssoHandler = new SsoHandler((Activity)getContext(), weiboAuth);
			ssoHandler.authorize(new SinaAuthAdapter(shareParams, shareCallback));
		} else if (ssoHandler != null){
			ssoHandler.authorize(new SinaAuthAdapter(shareParams, shareCallback));
		}
	}

	@Override
	public void authorizeByWeb(ShareParams shareParams,
								ShareCallback shareCallback) {
		/*Web方式微博授权*/
		shareParams.setOauthTitle("新浪微博授权");
		// buildOauthUrl builds the full OAuth2 authorize URL that the dialog loads.
		shareParams.setOauthUrl(buildOauthUrl());
		OAuthDialog dialog = new OAuthDialog(getContext(), shareParams, this, shareCallback);
		// A failure to show the dialog is only logged; shareCallback hears nothing.
		try {
			dialog.show();
		} catch (Exception e) {
			Logger.warn(e);
		}
	}

	@Override
	public boolean isInstalled() {
		// Reports whether the stored token session is valid; client presence is checked by
		// isClientInstalled.
		return SinaTokenStore.getToken(getContext()).isSessionValid();
	}

	/**
	 * True when com.sina.weibo is installed. This decides SSO versus web authorization and client
	 * versus background posting.
	 */
	public boolean isClientInstalled() {
		return PackageUtils.isPackageInstalled(getContext(), "com.sina.weibo");
	}

	@Override
	public boolean handleOauthRedirect(String url) {
		// The redirect URL is parsed as a query. With neither error nor error_code it counts as
		// success and the bundle goes to SinaAuthListener.onComplete. Otherwise it returns false
		// and the listener gets a WeiboAuthException.
		boolean rs = true;
		Bundle values = Utility.parseUrl(url);
		String error = values.getString("error");
		String error_code = values.getString("error_code");
		String error_description = values.getString("error_description");
		final WeiboAuthListener listener = new SinaAuthListener(this);
		
		if (error == null && error_code == null) {
			listener.onComplete(values);
		} else {
			rs = false;
			listener.onWeiboException(new WeiboAuthException(error_code, error, error_description));
		}
		return rs;
	}
	
	@Override
	protected boolean requiresTitle() {
		return false;
	}

	@Override
	public void prepareShare(ShareParams shareParams) {
		String title = shareParams.getString("title");
		String content = shareParams.getString("content");
		String shareUrl = shareParams.getString("shareUrl");
		String adWord = shareParams.getString("adWord");
		String adUrl = shareParams.getString("adUrl");
		// imgThumb must hold a Bitmap or null, else the cast throws.
		Bitmap thumbPic = (Bitmap) shareParams.get("imgThumb");

		if (thumbPic != null) {
			int bitmapSize = ShareUtils.getBitmapSize(thumbPic);

			// Above 5242880 by getBitmapSize, the thumbnail is scaled to 1000x1000 regardless of
			// aspect ratio. The original stays in imgThumb but is recycled and must not be drawn
			// again.
			if (bitmapSize > 5242880) {
				Bitmap tempSharePic = Bitmap.createScaledBitmap(thumbPic, 1000, 1000, false);
				if (!thumbPic.isRecycled()) thumbPic.recycle();
				thumbPic = tempSharePic;
			}
		}

		StringBuilder sb = new StringBuilder();
		appendSegment(sb, title);
		appendSegment(sb, content);
		appendSegment(sb, shareUrl);
		appendSegment(sb, adWord);
		appendSegment(sb, adUrl);

		// 新浪微博最多字数应该是140
		if (sb.length() > 140) {
			// Content is cut first. A 170-char text is 30 over, so a 130-char content becomes 100.
			// If content is shorter than the excess, it is dropped whole and the rest is taken
			// from the title, when there is one.
			int beyondLimitLength = sb.length() - 140;
			int realShortContentRemainLength = Math.min(content.length(), beyondLimitLength);
			String finalContent = content.substring(0, content.length() - realShortContentRemainLength);

			sb = new StringBuilder();
			appendSegment(sb, title);
			appendSegment(sb, finalContent);
			appendSegment(sb, shareUrl);
			appendSegment(sb, adWord);
			appendSegment(sb, adUrl);

			// Measured again after rebuilding. The URL and ad fields are never cut, so the text
			// can still exceed 140 when they alone do.
			if (sb.length() > 140 && title != null) {
				beyondLimitLength = sb.length() - 140;
				int realTitleRemainLength = Math.min(title.length(), beyondLimitLength);
				String finalTitle = title.substring(0, title.length() - realTitleRemainLength);

				sb = new StringBuilder();
				appendSegment(sb, finalTitle);
				appendSegment(sb, finalContent);
				appendSegment(sb, shareUrl);
				appendSegment(sb, adWord);
				appendSegment(sb, adUrl);
			}
		}

		shareParams.setSharePic(thumbPic);
		shareParams.setText(sb.toString());
	}

	@Override
	public String buildOauthUrl() {
		// redirect_uri and scope are the same strings passed to WeiboAuth in authorizeByClient.
		// response_type is token, so the redirect carries the access token SinaAuthListener reads.
		String appId = ShareUtils.resolveAppId("sina", "YOUR_SINA_APP_KEY");
		ShareParams params = new ShareParams();
		params.put("client_id", appId);
		params.put("redirect_uri", "https://api.weibo.com/oauth2/default.html");
		params.put("scope","email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		params.put("response_type", "token");
		params.put("display", "mobile");

		String packageName = getContext().getPackageName();
		// key_hash is the app signing signature from Utility.getSign for this package.
		String key_hash = Utility.getSign(getContext(), packageName);
		params.put("packagename", packageName);
		params.put("key_hash", key_hash);

		return "https://open.weibo.cn/oauth2/authorize?" + params.buildQueryString();
	}

	@Override
	public boolean doShare(ShareParams shareParams, ShareCallback shareCallback) {
		/*未安装微博客户端则使用WEB方式*/
		if (isClientInstalled()) {
			this.authorizeByClient(shareParams, shareCallback);
		} else {
			this.authorizeByWeb(shareParams, shareCallback);
		}
		return true;
	}

	/**
	 * 只有直接发送状态方式、使用WEB 授权方式才使用后台发图
	 */
	@Override
	public void onShareFinished(ShareParams shareParams) {

		// Same client check as doShare, so SSO shares go to the client and web-authorized ones are
		// posted in the background.
		if (isClientInstalled()) {
			sendMultiMessage();
		} else {
			// 未安装微博客户端的情况
			if (sharing) {
				// The static flag blocks a second background post while one is in flight.
				AppLog.showMessage(R.string.sharing);
			} else {
				sharing = true;
				sendStatusUpdate();
			}
		}
	}

	private void sendStatusUpdate() {
		AppLog.showMessage(R.string.sharing_in_background);
		Oauth2AccessToken accessToken = SinaTokenStore.getToken(super.getContext());
		SinaStatusSender statusSender = new SinaStatusSender(accessToken);

		// Without a valid stored token nothing is posted and shareListener is not called, so the
		// flag is cleared here.
		if (accessToken != null && accessToken.isSessionValid()) {
			try {
				Bitmap sharePic = params.getSharePic();
				// A missing or recycled picture falls back to a text-only update.
				if (sharePic != null && !sharePic.isRecycled()) {
					statusSender.upload(params.getText(), sharePic, null, null, shareListener);
				} else {
					// 直接发纯文字
					statusSender.update(params.getText(), null, null, shareListener);
				}
			} catch (Exception e) {
				Logger.warn(e);
			}
		} else {
			sharing = false;
		}
	}

	/**
	 * 功能：上传新的多媒体微博数据
	 */
	private void sendMultiMessage() {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();// 初始化微博的分享消息
		TextObject textObject = new TextObject();
		textObject.text = params.getText();
		weiboMessage.textObject = textObject;

		Bitmap bitmap = params.getSharePic();

		ImageObject imageObject = new ImageObject();
		// The in-memory picture is preferred, then imageLocalPath. With neither, only text is
		// sent.
		if (bitmap != null && !bitmap.isRecycled()) {
			imageObject.setImageObject(params.getSharePic());
			weiboMessage.imageObject = imageObject;
		} else {
			String imageLocalPath = (String) params.get("imageLocalPath");
			if (!TextUtils.isEmpty(imageLocalPath)) {
				imageObject.imagePath = imageLocalPath;
				weiboMessage.imageObject = imageObject;
			}
		}
		// 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// 发送请求消息到微博，唤起微博分享界面
		weiboApi.sendRequest(request);
		// Success is reported once the request is handed to the client, not when the post is
		// published.
		notifySuccess();
	}

	@Override
	public String getThumbnailPath() {
		// imgUrl wins over iconUrl, the reverse of the WeChat channel.
		if (params.getString("imgUrl") != null) {
			return params.getString("imgUrl");
		} else if (params.getString("iconUrl") != null) {
			return params.getString("iconUrl");
		} else {
			return null;
		}
	}
}
