/*
 * Web tab fragment on top of AbstractWebPage: it gives itself empty arguments, registers its
 * browserTab with the page once the view exists, and turns visibility hints into onShown and
 * onHidden, which mark the first tab active or inactive. The state-view methods only forward to
 * AbstractWebPage.
 */
package cn.selnemex.ui.web;

import android.os.Bundle;
import android.view.View;

import cn.selnemex.ui.ngstateview.NGStateView;
import cn.selnemex.ui.ngstateview.ViewState;

/**
 * A main-screen tab holding one BrowserTab. The tab is registered with the page, so bridge calls
 * find this fragment as their owner, and it is told when the tab is shown or hidden.
 */
public class BaseWebFragment extends AbstractWebPage {

    protected BrowserTab browserTab;

    public BaseWebFragment() {
        // a tab is created without arguments; AbstractWebPage reads them in onCreate
        setBundleArguments(new Bundle());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The contains check keeps the tab from being added twice when the view is created again
        // for the same fragment; a null browserTab registers nothing.
        if (browserTab != null && !tabs.contains(browserTab)) {
            addTab(browserTab);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives while browserTab is still null gets only the parent's handling.
        if (browserTab != null) {
            if (isVisibleToUser) {
                onShown();
            } else {
                onHidden();
            }
        }
    }

    /**
     * The tab became the current page: its cookies are brought up to date, then the page is told.
     */
    protected void onShown() {
        syncCookies();
        setFirstTabActive(true);
    }

    protected void onHidden() {
        setFirstTabActive(false);
    }

    protected void bindStateView(NGStateView stateView) {
        setStateView(stateView);
    }

    public void setViewState(ViewState state) {
        setState(state);
    }

    public void setViewState(ViewState state, String title) {
        setStateWithTitle(state, title);
    }
}
