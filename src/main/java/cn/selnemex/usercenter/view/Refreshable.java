package cn.selnemex.usercenter.view;

/**
 * Interface for components that can be refreshed
 */
public interface Refreshable {
    /**
     * SettingsFragment implements this by closing its page, not redrawing it.
     */
    void refresh();
}
