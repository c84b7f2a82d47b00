/*
 * Plain activity that keeps itself in the framework environment's activity stack. It pushes itself
 * on create, pushes again on resume if needed, and removes itself both when finishing and when
 * destroyed.
 */
package cn.selnemex.framework.adapter;

import android.app.Activity;
import android.os.Bundle;

import cn.brivovia.genericframework.basic.FrameworkFacade;

public class SimpleActivityWrapper extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameworkFacade.getInstance().getEnvironment().pushToActivityStack(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (FrameworkFacade.getInstance().getEnvironment() != null) {
            FrameworkFacade.getInstance().getEnvironment().pushToActivityStackIfNeed(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FrameworkFacade.getInstance().getEnvironment().removeActivity(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Removal runs in both finish and onDestroy, so the stack drops this activity as soon as
        // finish is called, before destruction.
        FrameworkFacade.getInstance().getEnvironment().removeActivity(this);
    }

}
