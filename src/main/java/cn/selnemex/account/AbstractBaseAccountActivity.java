/*
 * Fragment wrapper base whose getHostActivity returns BaseAccountActivity as the host activity
 * type.
 */
package cn.selnemex.account;

import cn.selnemex.framework.adapter.BaseFragmentWrapper;

public abstract class AbstractBaseAccountActivity extends BaseFragmentWrapper {
    @Override
    public Class getHostActivity() {
        return BaseAccountActivity.class;
    }
}
