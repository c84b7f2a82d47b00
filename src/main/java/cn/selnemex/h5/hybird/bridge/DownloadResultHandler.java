package cn.selnemex.h5.hybird.bridge;

import cn.selnemex.download.WifiChoiceListener;
import cn.selnemex.gameinfo.LocalGameManager;

final class DownloadResultHandler
    implements WifiChoiceListener
{

    DownloadResultHandler(int i, String s)
    {
        downloadId = i;
        fileName = s;
    }

    @Override
    public void onWifiChoice(boolean flag)
    {
        // Download info is fetched only when onWifiChoice receives true; false does nothing.
        if(flag)
            LocalGameManager.getInstance().fetchDownloadInfo(downloadId, fileName);
    }

    final int downloadId;
    final String fileName;
}
