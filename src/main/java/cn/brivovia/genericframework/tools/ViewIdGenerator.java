/*
 * Returns View.generateViewId, an id meant for setId that does not clash with generated resource
 * ids.
 */
package cn.brivovia.genericframework.tools;

import android.view.View;

public class ViewIdGenerator {

    public static int generateViewId() {
        return View.generateViewId();
    }

}
