/*
 * Serializable record of the current ViewState plus layout resource ids and texts, built with only
 * the state set; SavedState writes it whole with writeSerializable.
 */
package cn.selnemex.ui.ngstateview;

import java.io.Serializable;

/**
 * What NGStateView shows and the layouts and texts it uses; kept across a state save.
 */
class ViewStateHolder implements Serializable {
    ViewState state;
    int errorLayoutResourceId;
    int generalLayoutResourceId;
    int emptyLayoutResourceId;
    int loadingLayoutResourceId;
    String errorTitle;
    String generalTitle;
    String errorToRetry;

    ViewStateHolder(ViewState state) {
        this.state = state;
    }
}
