/*
 * Factory each module supplies for pages, dialogs and controllers by name. ModuleCenter keeps one
 * per module id.
 */
package cn.brivovia.genericframework.module;

import cn.brivovia.genericframework.basic.IController;
import cn.brivovia.genericframework.ui.BaseDialogFragment;
import cn.brivovia.genericframework.ui.BaseFragment;

public interface IModuleEntry {

    public abstract BaseFragment loadFragment(String fragmentName);

    public abstract BaseDialogFragment loadDialogFragment(String fragmentName);

    public abstract IController loadController(String controllerID);

}
