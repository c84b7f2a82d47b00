/*
 * Maps each user center tap to a presenter action and then records a named event through
 * ActionDispatcher. The event is sent after the presenter call, so a tap that is redirected to
 * login is still recorded.
 */
package cn.selnemex.usercenter.view;

import cn.selnemex.library.stat.send.ActionDispatcher;
import cn.selnemex.settings.UserCenterPresenter;

public class UserCenterNavigator {
    private UserCenterPresenter presenter;

    public UserCenterNavigator(UserCenterPresenter presenter) {
        this.presenter = presenter;
    }

    public void onPhotoClick() {
        presenter.openPhoto();
        ActionDispatcher.getInstance().dispatch("btn_photo");
    }

    /**
     * The "prize" tap opens the history page through openHistory.
     */
    public void onPrizeClick() {
        presenter.openHistory();
        ActionDispatcher.getInstance().dispatch("btn_prize");
    }

    /**
     * The "goin" tap opens the in-progress history page.
     */
    public void onGoinClick() {
        presenter.openHistoryGoing();
        ActionDispatcher.getInstance().dispatch("btn_goin");
    }

    public void onPublishClick() {
        presenter.openAnnounced();
        ActionDispatcher.getInstance().dispatch("btn_publish");
    }

    /**
     * The "record" tap goes to the winning page through openWinning.
     */
    public void onRecordClick() {
        presenter.openWinning();
        ActionDispatcher.getInstance().dispatch("btn_record");
    }

    public void onMyGoldCoinClick() {
        presenter.openCoin();
        ActionDispatcher.getInstance().dispatch("btn_mygoldcoin");
    }

    public void onAddressClick() {
        presenter.openAddress();
        ActionDispatcher.getInstance().dispatch("btn_address");
    }

    /**
     * The "rules" tap opens the question page, which needs no login.
     */
    public void onRulesClick() {
        presenter.openQuestion();
        ActionDispatcher.getInstance().dispatch("btn_rules");
    }

    /**
     * The "gm" tap maps to the login-gated service page.
     */
    public void onGmClick() {
        presenter.openService();
        ActionDispatcher.getInstance().dispatch("btn_gm");
    }

    /**
     * The "product" tap opens the advice page without a login check.
     */
    public void onProductClick() {
        presenter.openAdvice();
        ActionDispatcher.getInstance().dispatch("btn_product");
    }

    public void onSetClick() {
        presenter.openSettings();
        ActionDispatcher.getInstance().dispatch("btn_set");
    }
}
