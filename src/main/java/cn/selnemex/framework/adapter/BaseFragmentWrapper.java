/*
 * Base fragment that reuses a kept root view when its view is recreated and drives an optional
 * state view with loading, content, error, empty and general screens. On destroy it reports a
 * pending auto-login result. Subclasses supply the state view through setStateView; until then,
 * every state method returns without effect. The public state setters all end in applyState. For
 * ERROR, applyState picks the screen by current network availability, then applies title, subtitle
 * and image to the matching state.
 */
package cn.selnemex.framework.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.brivovia.genericframework.basic.FrameworkFacade;
import cn.brivovia.genericframework.ui.BaseFragment;
import cn.selnemex.R;
import cn.selnemex.account.AccountComponent;
import cn.selnemex.account.login.LoginFacade;
import cn.selnemex.startup.AccountInitializer;
import cn.selnemex.framework.SelnemexClientApplication;
import cn.selnemex.library.net.NetworkMonitor;
import cn.selnemex.library.net.NetworkType;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.ui.ngstateview.NGStateView;
import cn.selnemex.ui.ngstateview.ViewState;
import cn.selnemex.ui.title.ShareListener;

public abstract class BaseFragmentWrapper extends BaseFragment implements ShareListener {

    protected View rootView;

    protected NGStateView stateView;
    private PageState pageState;

    public SelnemexClientApplication app;

    /**
     * Transitions are off by default, yet the four slide animations are still registered.
     */
    public BaseFragmentWrapper() {
        // 默认认为不使用动画
        setUseAnim(false);

        setCustomAnimations(R.anim.open_slide_in, R.anim.open_slide_out, R.anim.close_slide_in,
                R.anim.close_slide_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        notifyLoginStateIfPending();

    }

    /**
     * Acts only when a login flow has started and an auto-login result is still pending. Success
     * is reported only when the session is logged in and the account component is not in debug
     * mode, and the login facade is reset afterwards.
     */
    private void notifyLoginStateIfPending() {
        if (LoginFacade.isLoginStarted() && LoginFacade.isAutoLoginPending()) {
            cn.selnemex.account.log.Logger.debug("login state callback...");

            LoginFacade.notifyLoginResult(
                    AccountInitializer.getInstance().getAccountSession().isLoggedIn() && !AccountComponent.getInstance().isDebugMode());
            LoginFacade.reset();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = SelnemexClientApplication.getInstance();

        // If nothing set an environment on this fragment, it falls back to the framework facade's
        // environment.
        if (getEnvironment() == null) {
            setEnvironment(FrameworkFacade.getInstance().getEnvironment());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug("BaseFragment# onCreateView " + getName());

        View view;
        // A kept root view is detached from its previous parent and returned instead of creating a
        // new one. Note that removeAllViews empties that whole parent, not only this view.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            view = rootView;
        } else {
            view = super.onCreateView(inflater, container, savedInstanceState);

        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 页面重载
     */
    public void onReload() {

    }

    /**
     * Searches only under rootView and returns null whenever rootView is null.
     */
    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    /**
     * 根据页面回传的状态切换状态视图
     */
    @Deprecated
    public void applyPageState(WebView targetWebView, PageState pageState) {
        // Example: state error, errorType network and errorMessage "Timeout" show the error screen
        // titled Timeout. An empty errorType falls back to the general screen. Any other
        // errorType, or a state other than loading, loaded or error, leaves the view unchanged.
        if (stateView == null) {
            return;
        }

        String state = pageState.state;
        if ("loading".equals(state)) {
            stateView.setState(ViewState.LOADING);
        } else if ("loaded".equals(state)) {
            stateView.setState(ViewState.CONTENT);
        } else if ("error".equals(state)) {
            if (!TextUtils.isEmpty(pageState.errorType)) {
                if ("network".equals(pageState.errorType)) {
                    stateView.setState(ViewState.ERROR);
                    if (!TextUtils.isEmpty(pageState.errorMessage)) {
                        stateView.setErrorTitle(pageState.errorMessage);
                    }
                } else if ("default".equals(pageState.errorType)) {
                    stateView.setState(ViewState.GENERAL);
                    if (!TextUtils.isEmpty(pageState.errorMessage)) {
                        stateView.setGeneralTitle(pageState.errorMessage);
                    }
                }
            } else {
                stateView.setState(ViewState.GENERAL);
                if (!TextUtils.isEmpty(pageState.errorMessage)) {
                    stateView.setGeneralTitle(pageState.errorMessage);
                }
            }
        }
    }

    /**
     * 宿主 Activity 处于前台时退出当前界面
     */
    public void popBackIfForeground() {
        // Pops only when the host is a BaseActivityWrapper that is in the foreground and not
        // finishing; otherwise it does nothing.
        if (this.getActivity() instanceof BaseActivityWrapper) {
            if (((BaseActivityWrapper) this.getActivity()).isForeground()) {
                if (!getActivity().isFinishing()) {
                    ((BaseActivityWrapper) this.getActivity()).popCurrentFragment();
                }
            }
        }
    }

    @Override
    public void onShare() {
        // 空实现
    }

    /**
     * 设置状态框
     * 
     * @param stateView
     */
    protected void setStateView(NGStateView stateView) {

        // Also replaces any earlier PageState with a fresh one holding the default values.
        this.stateView = stateView;
        this.pageState = new PageState();
    }

    /**
     * 设置状态视图的状态
     * @param state
     */
    public void setState(ViewState state) {
    	setStateWithTitle(state, null);
    }

    /**
     * 设置状态视图的状态
     * @param state
     * @param title
     */
    protected void setStateWithTitle(ViewState state, String title) {
    	setStateWithTitleAndImage(state, title, 0);
    }

    protected void setStateWithTitleAndImage(ViewState state, String title, int image) {
    	// The title given here reaches applyState in the subtitle slot, with the title slot null.
    	// So setState and setStateWithTitle only ever set a subtitle.
    	applyState(state, null, title, image);
    }
    
    /**
     * For ERROR, no network makes the state view pick its no-network screen and return at once, so
     * title, subtitle and image are not applied. With a network, it picks the other error screen
     * and the texts follow. Other states are set directly. Empty strings and an image of 0 are
     * skipped, which keeps the view's defaults.
     */
    protected void applyState(ViewState state, String title, String subTitle, int image) {
		if (stateView != null) {
			if(ViewState.ERROR.equals(state)){
				NetworkType networkState = NetworkMonitor.getNetworkState();
				if (networkState == NetworkType.UNAVAILABLE) {
					stateView.setStateByNetworkState(true);
					return;
				} else {
					stateView.setStateByNetworkState(false);
				}
			} else {
				stateView.setState(state);
			}
			if (!TextUtils.isEmpty(title)) {
				setTitle(state, title);
			}
			if (!TextUtils.isEmpty(subTitle)) {
				setSubTitle(state, subTitle);
			}
			if (image!=0) {
				setImage(state, image);
			}
		}
	}

	/**
	 * Only EMPTY, ERROR and GENERAL have title setters; any other state, such as LOADING, ignores
	 * the title.
	 */
	private void setTitle(ViewState state, String title) {
		switch (state) {
		case EMPTY:
			stateView.setEmptyTitle(title);
			break;
		case ERROR:
			stateView.setErrorTitle(title);
			break;
		case GENERAL:
			stateView.setGeneralTitle(title);
			break;

		default:
			break;
		}
	}

	/**
	 * Same three-state mapping as setTitle, applied to subtitles.
	 */
	private void setSubTitle(ViewState state, String title) {
		switch (state) {
		case EMPTY:
			stateView.setEmptySubTitle(title);
			break;
		case ERROR:
			stateView.setErrorSubTitle(title);
			break;
		case GENERAL:
			stateView.setGeneralSubTitle(title);
			break;

		default:
			break;
		}
	}

	/**
	 * Same three-state mapping, applied to image resource IDs; applyState never passes 0 here.
	 */
	private void setImage(ViewState state, int imageId) {
		switch (state) {
		case EMPTY:
			stateView.setEmptyImage(imageId);
			break;
		case ERROR:
			stateView.setErrorImage(imageId);
			break;
		case GENERAL:
			stateView.setGeneralImage(imageId);
			break;

		default:
			break;
		}
	}
}
