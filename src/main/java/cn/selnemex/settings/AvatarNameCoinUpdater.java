/*
 * Runnable that UserInfoResponseHandler posts to the main thread to write the fetched avatar URL,
 * nickname and gold coin count into the presenter's view. The values are fixed when the object is
 * built.
 */
package cn.selnemex.settings;

class AvatarNameCoinUpdater implements Runnable {
    final UserInfoResponseHandler handler;
    final String avatarUrl;
    final String nickName;
    final int coin;


    AvatarNameCoinUpdater(UserInfoResponseHandler handler, String avatarUrl, String name, int coin) {
        this.handler = handler;
        this.avatarUrl = avatarUrl;
        this.nickName = name;
        this.coin = coin;
    }

    @Override
    public void run() {
        handler.presenter.view.setAvatar(this.avatarUrl);
        handler.presenter.view.setNickName(this.nickName);
        handler.presenter.view.setCoin(this.coin);
    }
}
