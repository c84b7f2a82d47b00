/*
 * Empty activity subclass of BaseActivityWrapper; DebugPageBase returns it as the host activity
 * for its pages.
 */
package cn.selnemex.ui.activity;

import cn.selnemex.framework.adapter.BaseActivityWrapper;

public class SelnemexBizActivity extends BaseActivityWrapper {
}
