/*
 * Carries NGStateView's ViewStateHolder through the saved-state parcel: the holder is written
 * after the parent view state, and the Parcel constructor, reached through CREATOR, reads both
 * back in that order.
 */
package cn.selnemex.ui.ngstateview;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * NGStateView's saved instance state.
 */
class SavedState extends View.BaseSavedState {
    ViewStateHolder viewState;

    SavedState(Parcelable superState) {
        super(superState);
    }

    private SavedState(Parcel in) {
        super(in);
        // Must read in the order writeToParcel wrote, parent state first and then the serialized
        // holder; swapping the two would misread the parcel.
        viewState = (ViewStateHolder) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeSerializable(viewState);
    }

    public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
        @Override
        public SavedState createFromParcel(Parcel in) {
            return new SavedState(in);
        }

        @Override
        public SavedState[] newArray(int size) {
            return new SavedState[size];
        }
    };
}
