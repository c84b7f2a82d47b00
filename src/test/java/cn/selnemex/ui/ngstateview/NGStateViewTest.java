/*
 * Builds an NGStateView whose ngsv_state attribute is "2" and checks that the requested state
 * takes effect once a content child is added: the view reports ERROR, its error view is visible
 * and the added child is hidden.
 */
package cn.selnemex.ui.ngstateview;

import static org.junit.Assert.assertEquals;

import android.view.View;

import cn.selnemex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NGStateViewTest {

    @Test
    public void layoutsStateShowsOnceTheContentIsAdded() {
        NGStateView stateView = new NGStateView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.ngsv_state, "2").build());
        View content = new View(RuntimeEnvironment.getApplication());
        // The assertions run straight after addView with no looper idle, so adding the child is
        // itself enough to lay out the requested state.
        stateView.addView(content);

        assertEquals(ViewState.ERROR, stateView.getState());
        assertEquals(View.VISIBLE, stateView.getErrorView().getVisibility());
        assertEquals(View.INVISIBLE, content.getVisibility());
    }
}
