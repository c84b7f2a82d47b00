package cn.selnemex.upgrade;

/**
 * 显示升级提示信息。<br>
 * 
 */
public interface UpgradeMessageListener {
    /**
     * 显示提示信息
     */
    void onMessage(String message);
}
