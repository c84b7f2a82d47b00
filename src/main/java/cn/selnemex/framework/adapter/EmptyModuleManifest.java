/*
 * Module manifest that declares no controller IDs, used to start the framework without registering
 * any controllers.
 */
package cn.selnemex.framework.adapter;

import cn.brivovia.genericframework.module.ModuleManifestLocal;

public class EmptyModuleManifest extends ModuleManifestLocal {

    @Override
    public String[] getControllerIDs() {

        return new String[0];
    }

}
