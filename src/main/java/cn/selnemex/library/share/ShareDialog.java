/*
 * Shows a grid of share channels and starts the one the user taps. The constructor keeps a clone
 * of the ShareParams and the AuthListener. onCreate builds the grid from the list passed to
 * setChannels, or from a default set. ShareItemClickListener creates shareTask through
 * ShareFactory and starts it with this dialog as its ShareCallback. As a callback, onError starts
 * the current task again and onSuccess forwards to onShareDone, which does nothing here.
 */
package cn.selnemex.library.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;

import cn.selnemex.R;
import cn.selnemex.framework.SelnemexClientApplication;
import cn.selnemex.library.share.listener.AuthListener;
import cn.selnemex.library.share.core.AbstractShare;
import cn.selnemex.library.share.core.ShareCallback;
import cn.selnemex.library.share.core.ShareParams;
import cn.selnemex.library.diagnostics.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public class ShareDialog extends Dialog implements View.OnClickListener, ShareCallback {

    ShareParams params;
    AuthListener listener;
    AbstractShare shareTask;
    private GridView gridView;
    private ArrayList channels;

    public ShareDialog(Context ctx, final ShareParams param, AuthListener listener) {

        super(ctx);
        // Without an Activity, getOwnerActivity() stays null. ShareItemClickListener then passes
        // null to ShareFactory, which turns "sina" into a MoreShare task.
        if (ctx instanceof Activity) {
            setOwnerActivity((Activity) ctx);
        }
        // ColorDrawable(0) is fully transparent, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        try {
            // Uses a clone when ShareParams supports it. If clone throws
            // CloneNotSupportedException, the caller's object itself is kept and shared.
            params = (ShareParams) param.clone();
        } catch (CloneNotSupportedException e) {
            Logger.debug("Share# clone not support");
            params = param;
        }
        this.listener = listener;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window features requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_dialog);
        initViews();

    }

    /**
     * Read only in onCreate, so it must be set before the dialog is first shown.
     */
    public void setChannels(ArrayList channels) {
        this.channels = channels;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initViews() {
        gridView = (GridView) findViewById(R.id.share_gridView);
        gridView.setAdapter(new ShareItemAdapter(getContext(), buildChannelList()));
        gridView.setOnItemClickListener(new ShareItemClickListener(this));
        findViewById(R.id.account_dialog_close).setOnClickListener(this);
    }

    private ArrayList buildChannelList() {

        // A null or empty list selects the default channels.
        int customCount = channels != null ? channels.size() : 0;
        boolean customChannel = customCount > 0;

        // Default order: wechat, wechat_timeline, qq, qzone, sina, then sms and more appended in
        // addDefaultChannels, giving seven items.
        ArrayList defalutChannels = new ArrayList();
        ArrayList channelList = new ArrayList();
        if (customChannel) {
            addCustomChannels(channelList, channels);
        } else {
            defalutChannels.add("wechat");
            defalutChannels.add("wechat_timeline");
            defalutChannels.add("qq");
            defalutChannels.add("qzone");
            defalutChannels.add("sina");
            addDefaultChannels(channelList, defalutChannels);
        }

        return channelList;
    }

    private void addCustomChannels(ArrayList channelList, ArrayList channels) {
        buildItems(channelList, channels);
    }

    private void addDefaultChannels(ArrayList channelList, ArrayList defalutChannels) {


        // The same two names as ShareFactory.fallbackChannels, written out again here.
        defalutChannels.add("sms");
        defalutChannels.add("more");

        buildItems(channelList, defalutChannels);
    }

    private void buildItems(ArrayList channelList, ArrayList channelNames) {

        // A null or empty name list adds nothing, which leaves an empty grid.
        if (channelNames != null && channelNames.size() != 0) {


            for (Iterator it = channelNames.iterator(); it.hasNext(); ) {
                String channel = (String) it.next();

                ShareContent content = null;

                // Names match ignoring case. An unrecognized name adds no item, since the
                // adapter's getView dereferences each one.
                if ("wechat_timeline".equalsIgnoreCase(channel)) {
                    String label = SelnemexClientApplication.getInstance().getString(R.string.wechat_timeline);
                    // Every item built here carries ShareMode.GAME, so ShareFactory's screenshot
                    // flag is false for any channel picked from this dialog.
                    content = new ShareContent(label, R.drawable.share_wechat_selector, "wechat_timeline", ShareMode.GAME);
                } else if ("wechat".equalsIgnoreCase(channel)) {

                    String label = SelnemexClientApplication.getInstance().getString(R.string.wechat_friend);
                    content = new ShareContent(label, R.drawable.share_friends_selector, "wechat", ShareMode.GAME);
                } else if ("sina".equalsIgnoreCase(channel)) {

                    String label = SelnemexClientApplication.getInstance().getString(R.string.sina);
                    content = new ShareContent(label, R.drawable.share_sina_selector, "sina", ShareMode.GAME);
                } else if ("qzone".equalsIgnoreCase(channel)) {

                    String label = SelnemexClientApplication.getInstance().getString(R.string.qq_zone);
                    content = new ShareContent(label, R.drawable.share_qzone_selector, "qzone", ShareMode.GAME);
                } else if ("qq".equalsIgnoreCase(channel)) {

                    String label = SelnemexClientApplication.getInstance().getString(R.string.qq_friend);
                    content = new ShareContent(label, R.drawable.share_qq_selector, "qq", ShareMode.GAME);
                } else if ("sms".equalsIgnoreCase(channel)) {

                    String label = SelnemexClientApplication.getInstance().getString(R.string.sms);
                    content = new ShareContent(label, R.drawable.share_sms_selector, "sms", ShareMode.GAME);
                } else if ("more".equalsIgnoreCase(channel)) {

                    String label = SelnemexClientApplication.getInstance().getString(R.string.more);
                    content = new ShareContent(label, R.drawable.share_more_selector, "more", ShareMode.GAME);
                }

                // Skipping unknown names keeps the list free of nulls. For example, custom
                // channels {"QQ", "foo"} give one item: the qq entry.
                if (content != null) {
                    channelList.add(content);
                }
            }
        }

    }

    /**
     * The argument is ignored. The task created by the last click runs again with this dialog as
     * its callback. Before any click, shareTask is null and nothing happens.
     */
    public void share(ShareParams param) {

        if (shareTask != null) {
            shareTask.startShare(this);
        }
    }

    @Override
    public void onSuccess(Object result) {

        // result must be a ShareParams, or the cast throws ClassCastException.
        onShareDone((ShareParams) result);
    }

    public void onShareDone(ShareParams param) {
    }

    @Override
    public void onError(Object result) {
        // A failure, or a completed OAuth redirect reported this way, starts the same task again
        // through share().
        share((ShareParams) result);
    }

    @Override
    public void onClick(View v) {

        // Only the close button is handled; other view ids are ignored.
        switch (v.getId()) {
            case R.id.account_dialog_close:
                dismiss();
                break;
            default:
                break;
        }

    }

}
