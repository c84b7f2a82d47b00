/*
 * Handles toolbar back, close and refresh clicks for a RemotePage. Back follows the same steps as
 * RemotePage.goBack, popping titleHistory after WebView navigation, but falls back to
 * page.onBackPressed instead of returning false.
 */
package cn.selnemex.ui.web;

class HeaderActionListener extends ToolBarActionAdapter {
    final RemotePage page;

    HeaderActionListener(RemotePage page) {
        this.page = page;
    }

    @Override
    public void onBackClick() {
        // 如果本页可以回退，则回退一层
        if (page.webView != null && page.webView.canGoBack()) {
            // 从 titleHistory 尾部删除一个，显示最新链接的Title；
            page.webView.goBack();
            page.toolBar.setCloseVisible(true);
            // At least one title is kept, so going back to the first page leaves its title shown.
            if (page.titleHistory.size() > 1) {
                page.titleHistory.remove(page.titleHistory.size() - 1);
                page.toolBar.setTitle((CharSequence) page.titleHistory.get(page.titleHistory
                        .size() - 1));
            }
        } else if (page.getBundleArguments().getBoolean("returnhome")) {
            page.getActivity().finish();
        } else {
            page.onBackPressed();
        }

    }

    @Override
    public void onCloseClick() {
        // 关闭当前页签
        page.popBackIfForeground();
    }

    @Override
    public void onRefreshClick() {
        page.onReload();
    }
}
