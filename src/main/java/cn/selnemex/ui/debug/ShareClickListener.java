/*
 * Click handler that fills a ShareParams with fixed test values for a WeChat share and passes it
 * to ShareUtils, with ShareResultCallback logging the result.
 */
package cn.selnemex.ui.debug;

import android.view.View;

import cn.selnemex.library.share.core.ShareParams;
import cn.selnemex.library.share.core.ShareUtils;

class ShareClickListener implements View.OnClickListener {
    final TestNetPage page;

    ShareClickListener(TestNetPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {

        ShareParams params = new ShareParams();
        params.put("title", "wadwtitle");
        // The lazy pattern removes each run from "<" to the nearest ">", newlines included, e.g.
        // "<b>hi</b>" becomes "hi"; "content" has no tags and passes unchanged.
        params.put("content", "content".replaceAll("<(.|\n)*?>", ""));
        params.put("shareUrl", "www.baidu.com");
        params.put("adWord", "");
        params.put("adUrl", "");
        params.put("iconUrl", "http://image.example/2013/11/21/9526686.png");
        params.put("from", "self");

        params.put("platform", "wechat");
        // Set with setValue rather than put, unlike the other entries.
        params.setValue("share_stat_action_im_friend", "sharesuccess`gzhzly_fx``");
        // The share runs against the page's activity.
        ShareUtils.share(page.getActivity(), params, new ShareResultCallback(this));
    }
}
