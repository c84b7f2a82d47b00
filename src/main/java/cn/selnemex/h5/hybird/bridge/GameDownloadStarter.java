/*
 * WifiChoiceListener that keeps a game ID and channel. Once the choice arrives, it asks
 * LocalGameManager for that game's download info using exactly those two values.
 */
package cn.selnemex.h5.hybird.bridge;

import cn.selnemex.download.WifiChoiceListener;
import cn.selnemex.gameinfo.LocalGameManager;

final class GameDownloadStarter
    implements WifiChoiceListener
{

    GameDownloadStarter(int gameId, String channel)
    {
        this.gameId = gameId;
        this.channel = channel;
    }

    @Override
    public void onWifiChoice(boolean proceed)
    {
        // Download info is fetched only when onWifiChoice receives true; false does nothing.
        if(proceed)
            LocalGameManager.getInstance().fetchDownloadInfo(gameId, channel);
    }

    final int gameId;
    final String channel;
}
