/*
 * Shares to WeChat, either to a chat or, when timeline is set, to the timeline. The message is a
 * web page link or, when imageOnly is set, a local image. prepareShare shortens the text fields
 * and shrinks a large thumbnail, then copies shareUrl and title into the download URL and game
 * name that the send methods read. onShareFinished picks sendToTimeline or sendToSession, and each
 * reports success or error from sendReq. doShare runs only the not-installed failure path.
 */
package cn.selnemex.library.share.channel;

import android.content.Context;
import android.graphics.Bitmap;

import cn.selnemex.R;
import cn.selnemex.library.share.listener.AuthListener;
import cn.selnemex.library.share.core.AbstractShare;
import cn.selnemex.library.share.core.ShareCallback;
import cn.selnemex.library.share.core.ShareParams;
import cn.selnemex.library.share.core.ShareUtils;
import cn.selnemex.library.stat.send.ActionDispatcher;
import cn.selnemex.library.util.AppLog;
import cn.selnemex.library.util.PackageUtils;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

public class WeChatShareTask extends AbstractShare {
    /**
     * Created and registered with the app id in the constructor; every send goes through it.
     */
    private IWXAPI wxApi;
    /**
     * Chooses scene 1 over scene 0 in onShareFinished and picks the timeline name in
     * getPlatformName. It stays false when the three-argument constructor is used.
     */
    private boolean timeline;
    /**
     * When true, the message carries only the image at getImageLocalPath, with no title,
     * description or link.
     */
    private boolean imageOnly;

    @Override
    public String getPlatformName() {
        return this.timeline ? ChannelNames.wechatTimelineName : ChannelNames.wechatName;
    }

    public WeChatShareTask(Context context, ShareParams shareParams, AuthListener authListener) {
        super(context, shareParams, authListener);
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Chains to the base constructor, so wxApi is set up before the flags are stored.
     */
    public WeChatShareTask(Context context, ShareParams shareParams, boolean timeline, boolean imageOnly, AuthListener authListener) {
        this(context, shareParams, authListener);
        this.timeline = timeline;
        this.imageOnly = imageOnly;
    }

    @Override
    public boolean isInstalled() {
        // Installed means the com.tencent.mm package is present; no token is involved.
        return isClientInstalled();
    }

    public boolean isClientInstalled() {
        return PackageUtils.isPackageInstalled(getContext(), "com.tencent.mm");
    }

    @Override
    protected boolean requiresTitle() {
        return true;
    }
    @Override
    public void prepareShare(ShareParams shareParams) {
        // title, content and shareUrl must all be present, since each one's length is read before
        // any null check.
        String title = shareParams.getString("title");
        if (title.length() > 341) {
            title = title.substring(0, 170);
        }
        String content = shareParams.getString("content");
        if (content.length() > 341) {
            content = content.substring(0, 341);
        }
        String targetUrl = shareParams.getString("shareUrl");
        if (targetUrl.length() > 3413) {
            targetUrl = targetUrl.substring(0, 3413);
        }

        Bitmap tempSharePic = (Bitmap) shareParams.get("imgThumb");

        // A thumbnail over 32768 bytes by getBitmapSize is replaced with a 100x100 copy, ignoring
        // aspect ratio, and the original is recycled.
        if (tempSharePic != null && (ShareUtils.getBitmapSize(tempSharePic) > 32768)) {
            Bitmap scaledSharePic = Bitmap.createScaledBitmap(tempSharePic, 100, 100, false);
            if (!tempSharePic.isRecycled()) tempSharePic.recycle();
            tempSharePic = scaledSharePic;
        }

        shareParams.put("title", title);
        shareParams.setText(content);
        shareParams.put("shareUrl", targetUrl);
        shareParams.setSharePic(tempSharePic);
        // Reads back the values just stored, so the download URL and game name are the shortened
        // shareUrl and title.
        shareParams.setShareDownloadUrl(shareParams.getString("shareUrl"));
        shareParams.setGameName(shareParams.getString("title"));
    }

    /**
     * Sends to scene 1, the timeline, and attaches the share picture as thumbData when it exists
     * and is not recycled. The sendReq result picks notifySuccess or notifyError and is returned.
     */
    private boolean sendToTimeline(ShareParams shareParams) {
        WXMediaMessage msg = new WXMediaMessage();
        if(imageOnly) {
            msg = new WXMediaMessage();
            WXImageObject imageObject = new WXImageObject();
            imageObject.imagePath = shareParams.getImageLocalPath();
            msg.mediaObject = imageObject;
        }else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareParams.getShareDownloadUrl();
            msg.description = shareParams.getText();
            msg.title = shareParams.getGameName();
            msg.mediaObject = webpage;
        }

        Bitmap sharePic = shareParams.getSharePic();
        if (sharePic != null && !sharePic.isRecycled()) {
            msg.thumbData = Util.bmpToByteArray(sharePic, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is "img" plus the current milliseconds, for web page messages too.
        req.transaction = buildTransaction("img");
        req.message = msg;
        // 朋友圈
        req.scene = 1;
        boolean shareResult = wxApi.sendReq(req);
        if (shareResult) {
            notifySuccess();
        } else {
            notifyError();
        }

        return shareResult;
    }
    
    /**
     * Same steps as sendToTimeline, but sends to scene 0, a chat session.
     */
    private boolean sendToSession(ShareParams shareParams) {
        WXMediaMessage msg = new WXMediaMessage();
        if(imageOnly) {
            WXImageObject imageObject = new WXImageObject();
            imageObject.imagePath = shareParams.getImageLocalPath();
            msg.mediaObject = imageObject;
        }else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareParams.getShareDownloadUrl();
            msg.description = shareParams.getText();
            msg.title = shareParams.getGameName();
            msg.mediaObject = webpage;
        }

        Bitmap sharePic = shareParams.getSharePic();

        if (sharePic != null && !sharePic.isRecycled()) {
            msg.thumbData = Util.bmpToByteArray(sharePic, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        // 会话
        req.scene = 0;
        boolean shareResult = wxApi.sendReq(req);

        if (shareResult) {
            notifySuccess();
        } else {
            notifyError();
        }
        return shareResult;
    }

    /**
     * A null type yields only the millisecond time; two calls in the same millisecond give the
     * same id.
     */
    private String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    protected boolean doShare(ShareParams shareParams, ShareCallback shareCallback) {
        AppLog.showMessage(R.string.no_installed_app);
        params.recycleSharePic();
        ActionDispatcher.getInstance().dispatch("sharefail", getShareId());

        return false;
    }

    @Override
    public String getThumbnailPath() {
        // iconUrl wins over imgUrl when both are set; null means no thumbnail.
        if (params.getString("iconUrl") != null) {
            return params.getString("iconUrl");
        } else if(params.getString("imgUrl") != null) {
            return params.getString("imgUrl");
        }

        return null;
    }

    @Override
    public void onShareFinished(ShareParams shareParams) {
        // Both send methods are given the task's own params, not the shareParams argument.
        if(timeline) {
            sendToTimeline(params);
        }else {
            sendToSession(params);
        }
    }

}
