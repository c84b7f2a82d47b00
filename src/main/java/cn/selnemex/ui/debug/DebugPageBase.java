package cn.selnemex.ui.debug;

import cn.selnemex.framework.adapter.BaseFragmentWrapper;
import cn.selnemex.ui.activity.SelnemexBizActivity;

public class DebugPageBase extends BaseFragmentWrapper {

    /**
     * Every page that extends this class is hosted in SelnemexBizActivity.
     */
    @Override
    public Class getHostActivity() {
        return SelnemexBizActivity.class;
    }
}
