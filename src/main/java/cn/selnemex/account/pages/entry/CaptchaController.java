package cn.selnemex.account.pages.entry;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selnemex.R;
import cn.selnemex.account.client.AccountRuntime;
import cn.selnemex.account.client.CaptchaCallback;
import cn.selnemex.account.callback.AccountUiHelper;
import cn.selnemex.account.model.LoginType;
import cn.selnemex.account.core.base.RequestConfig;
import cn.selnemex.account.log.Logger;
import cn.selnemex.account.core.net.ApiRequest;
import cn.selnemex.account.core.net.ApiResponse;
import cn.selnemex.account.core.util.StringUtil;
import cn.selnemex.account.core.util.codec.Base64DecodingException;
import cn.selnemex.account.core.util.codec.Base64Util;
import cn.selnemex.library.thread.TaskScheduler;

import java.io.ByteArrayInputStream;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Drives the captcha area. It fetches the image through a background task, shows a refreshing
 * state meanwhile, and applies the result after a delay.
 */
public class CaptchaController
{

    /**
     * Clicks on the captcha text or image always refresh for the userName given here, not for
     * names later passed to refreshCaptcha.
     */
    public CaptchaController(View view, String userName, LoginType loginType)
    {
        refreshing = false;
        this.loginType = loginType;
        this.userName = userName;
        this.view = view;
        captchaEdit = (EditText)view.findViewById(R.id.account_captcha_edittext);
        captchaText = (TextView)view.findViewById(R.id.account_captcha_textview);
        captchaImage = (ImageView)view.findViewById(R.id.account_captcha_imageview);
        CaptchaClickListener listener = new CaptchaClickListener(this, userName);
        captchaText.setOnClickListener(listener);
        captchaImage.setOnClickListener(listener);
    }

    public void show(CaptchaCallback callback)
    {
        // 0 is View.VISIBLE.
        view.setVisibility(0);
        refreshCaptcha(userName, callback);
        captchaEdit.requestFocus();
        AccountUiHelper.scheduleShowKeyboard();
    }

    public LoginType getLoginType()
    {
        return loginType;
    }

    public void setRefreshing(boolean flag)
    {
        refreshing = flag;
    }

    /**
     * Does nothing when view is null. The refreshing flag is set before the task is queued, so
     * CaptchaClickListener ignores clicks until the fetch returns.
     */
    public void refreshCaptcha(String userName, CaptchaCallback callback)
    {
        Logger.debug("AccountCaptchaGarnisher", "refreshCaptcha", "refresh captcha");
        if (view != null)
        {
            prepareRefresh();
            TaskScheduler.execute(new RefreshCaptchaTask(this, userName, callback));
        }
    }

    @SuppressLint("NewApi")
    private void prepareRefresh()
    {
        setRefreshing(true);
        TaskScheduler.post(new ShowRefreshingTask(this));
    }

    /**
     * Clears refreshing before the image is applied, so clicks are accepted again during the 1000
     * ms delay.
     */
    public void onCaptchaLoaded(Drawable drawable)
    {
        setRefreshing(false);
        // the loaded image is shown after a short delay
        TaskScheduler.postDelayed(1000L, new ApplyCaptchaTask(this, drawable));
    }

    /**
     * Returns null without calling the callback when view is null. Using Locale.US makes the
     * action type independent of the device locale; a Turkish locale would otherwise lowercase "I"
     * to a dotless i.
     */
    public synchronized Drawable getCaptcha(String userName, CaptchaCallback callback)
    {
        Logger.debug("AccountCaptchaGarnisher", "getCaptcha", "get Captcha");
        return view != null ? requestCaptcha(userName, getLoginType().name().toLowerCase(Locale.US), null, callback) : null;
    }

    /**
     * Called from RefreshCaptchaTask, and synchronized through getCaptcha, so only one fetch runs
     * at a time per controller.
     */
    @TargetApi(5)
    private Drawable requestCaptcha(String userName, String actionType, String sizeType, CaptchaCallback callback)
    {
        // A failure while building the JSON is only logged, and the request still goes out with
        // whatever fields were set.
        JSONObject object = new JSONObject();
        try
        {
            object.put("userName", userName);
            object.put("actionType", actionType);
            // sizeType is left out when null or empty. getCaptcha always passes null, so it is
            // never sent from this class.
            if (StringUtil.isNotEmpty(sizeType))
            {
                object.put("sizeType", sizeType);
            }
        } catch (Exception e)
        {
            Logger.error("AccountCaptchaGarnisher", "toJsonObject", "", e);
        }
        ApiResponse response = ApiRequest.execute(null, "auth.getCaptchaForIos", object.toString(),
                RequestConfig.DEFAULT);
        // Stays empty when the request fails.
        String captchaId = "";
        BitmapDrawable drawable;
        if (response.isSuccess())
        {
            String image = response.getData().optString("img");
            captchaId = response.getData().optString("captchaId");
            // Any decode or bitmap failure gives a null drawable even though captchaId may already
            // be set.
            try
            {
                drawable = new BitmapDrawable(AccountRuntime.context.getResources(),
                        new ByteArrayInputStream(Base64Util.decode(image)));
            } catch (Base64DecodingException e)
            {
                e.printStackTrace();
                drawable = null;
            } catch (Exception e)
            {
                e.printStackTrace();
                drawable = null;
            }
        } else
        {
            drawable = null;
        }
        // The callback gets every outcome, including a null drawable on failure.
        if (callback != null)
        {
            callback.onCaptcha(captchaId, drawable);
        }
        return drawable;
    }

    EditText captchaEdit;
    ImageView captchaImage;
    TextView captchaText;
    private LoginType loginType;
    boolean refreshing;
    private String userName;
    private View view;
}
