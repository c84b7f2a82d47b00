/*
 * Wraps one content child in a FrameLayout and swaps it with lazily inflated error, general and
 * empty views according to a ViewState. Construction copies XML attributes or resource defaults
 * into a ViewStateHolder. Any added child that is not one of the state views becomes the content
 * view, and setContentView then re-applies the recorded state. setState hides the old state's view
 * and shows the new one, inflating it on first use with texts, images and listeners taken from the
 * holder. The holder is handed to SavedState on save and replayed through setViewState on restore.
 */
package cn.selnemex.ui.ngstateview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.selnemex.R;

import com.facebook.drawee.view.SimpleDraweeView;

public class NGStateView extends FrameLayout {

	/**
	 * Single holder for the current state, layout ids and texts; state views read it when
	 * inflated, and onSaveInstanceState hands this same object to SavedState.
	 */
	private ViewStateHolder viewState;
    private OnClickListener errorRetryListener;
    private OnClickListener generalButtonListener;
    private OnClickListener emptyButtonListener;

	/**
	 * The one child that is not a state view; while it is null, setState only records the state.
	 */
	private View contentView;
	/**
	 * Each state view stays null until its getter first inflates and adds it, after which the same
	 * instance is reused.
	 */
	private View emptyView;
	private View loadingView;
	private View errorView;
	private View generalView;

    /**
     * Governs which empty-view parts updateEmptyLayout shows; TYPE_WITH_SUBTITLE shows only the
     * subtitle.
     */
    private  EmptyType emptyType = EmptyType.TYPE_WITH_SUBTITLE;
    /**
     * Looked up when getEmptyView inflates the empty layout; until then setEmptyTitle and
     * setEmptySubTitle do nothing.
     */
    private  TextView emptyTitleView;
    private  TextView loadingTextView;
    private  TextView emptySubtitleView;
    private  SimpleDraweeView emptyImageView;

	public NGStateView(Context context) {
		this(context, null);
	}

	public NGStateView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NGStateView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Starts at CONTENT, so the content child shows until another state is set.
		viewState = new ViewStateHolder(ViewState.CONTENT);
		// Without attributes every value comes straight from resources; with them, each value
		// falls back to that same resource when missing.
		if (attrs != null) {
			loadAttributes(context, attrs);
		} else {
			setDefaultAttrs(context);
		}
	}

	private void setDefaultAttrs(Context context) {
		setGeneralLayoutResourceId(R.layout.ng_sv__general);
		setErrorLayoutResourceId(R.layout.ng_sv__error);
		setEmptyLayoutResourceId(R.layout.ng_sv__empty);
		setErrorTitleString(context.getString(R.string.ng_error_title));
		setGeneralTitleString(context.getString(R.string.ng_general_title));
		setErrorToRetryString(context.getString(R.string.ng_error_to_retry));
		setState(ViewState.CONTENT.code);
	}

	private void loadAttributes(Context context, AttributeSet attrs) {
		// The array is recycled even if a setter throws.
		final TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NGStateView, 0, 0);
		try {
			setGeneralLayoutResourceId(attributes.getResourceId(
					R.styleable.NGStateView_ngsv_generalLayout,
					R.layout.ng_sv__general));
			setErrorLayoutResourceId(attributes.getResourceId(
					R.styleable.NGStateView_ngsv_errorLayout,
					R.layout.ng_sv__error));
			setEmptyLayoutResourceId(attributes.getResourceId(
					R.styleable.NGStateView_ngsv_emptyLayout,
					R.layout.ng_sv__empty));


			// getString yields null for an attribute absent from the XML, which selects the string
			// resource instead.
			String errorTitleString = attributes
					.getString(R.styleable.NGStateView_ngsv_errorTitle);
			setErrorTitleString(errorTitleString == null ? context
					.getString(R.string.ng_error_title) : errorTitleString);

			String generalTitleString = attributes
					.getString(R.styleable.NGStateView_ngsv_generalTitle);
			setGeneralTitleString(generalTitleString == null ? context
					.getString(R.string.ng_general_title)
					: generalTitleString);

			String errorToRetryString = attributes
					.getString(R.styleable.NGStateView_ngsv_errorToRetry);
			setErrorToRetryString(errorToRetryString == null ? context
					.getString(R.string.ng_error_to_retry) : errorToRetryString);
			// Until a content view is attached, setState only records the state.
			setState(attributes.getInt(R.styleable.NGStateView_ngsv_state,
					ViewState.CONTENT.code));
		} finally {
			attributes.recycle();
		}
	}

	/**
	 * Layout id setters change only the holder, so a new id affects a state view only if it has
	 * not been inflated yet.
	 */
	private void setErrorLayoutResourceId(int errorLayoutResourceId) {
		viewState.errorLayoutResourceId = errorLayoutResourceId;
	}

	private void setGeneralLayoutResourceId(int generalLayoutResourceId) {
		viewState.generalLayoutResourceId = generalLayoutResourceId;
	}

	public void setEmptyLayoutResourceId(int emptyLayoutResourceId) {
		viewState.emptyLayoutResourceId = emptyLayoutResourceId;
	}

	private void setErrorTitleString(String errorTitleString) {
		viewState.errorTitle = errorTitleString;
	}

	/**
	 * Updates the holder and any inflated error view's error_title, which getErrorView hides on
	 * inflation; an error view inflated later shows the holder value in empty_subtitle instead.
	 */
	public void setErrorTitle(String errorTitle) {
		viewState.errorTitle = errorTitle;
		if (errorView != null) {
			TextView tv = (TextView)errorView.findViewById(R.id.error_title);
			if (tv != null) {
				tv.setText(errorTitle);
			}
		}
	}

	/**
	 * Writes the same errorTitle field as setErrorTitle, because getErrorView fills empty_subtitle
	 * from that field; whichever setter runs last decides the subtitle of an error view not yet
	 * inflated.
	 */
	public void setErrorSubTitle(String errorSubTitle) {
		viewState.errorTitle = errorSubTitle;
		if (errorView != null) {
			TextView tv = (TextView)errorView.findViewById(R.id.empty_subtitle);
			if (tv != null) {
				tv.setText(errorSubTitle);
			}
		}
	}

	public void setEmptyImage(int resourceID) {

	}

	/**
	 * Has no effect until getErrorView has inflated the error view.
	 */
	public void setErrorImage(int resourceID) {
		if (errorView != null) {
			SimpleDraweeView simpleDraweeView = (SimpleDraweeView) errorView.findViewById(R.id.network_error_img);
			simpleDraweeView.setImageResource(resourceID);
		}
	}

	public String getErrorTitleString() {
		return viewState.errorTitle;
	}

	private void setGeneralTitleString(String generalTitleString) {
		viewState.generalTitle = generalTitleString;
	}

	/**
	 * General-view counterparts of the error setters, with generalTitle shared by title and
	 * subtitle in the same way.
	 */
	public void setGeneralTitle(String generalTitle) {
		viewState.generalTitle = generalTitle;
		if (generalView != null) {
			TextView tv = (TextView)generalView.findViewById(R.id.error_title);
			if (tv != null) {
				tv.setText(generalTitle);
			}
		}
	}

	public void setGeneralSubTitle(String generalSubTitle) {
		viewState.generalTitle = generalSubTitle;
		if (generalView != null) {
			TextView tv = (TextView)generalView.findViewById(R.id.empty_subtitle);
			if (tv != null) {
				tv.setText(generalSubTitle);
			}
		}
	}

	public String getGeneralErrorTitleString() {
		return viewState.generalTitle;
	}

	public void setGeneralImage(int resourceID) {
		if (generalView != null) {
			SimpleDraweeView generalImageView = (SimpleDraweeView)generalView.findViewById(R.id.ng_general_image);
			generalImageView.setImageResource(resourceID);
		}
	}

	private void setErrorToRetryString(String errorToRetryString) {
		viewState.errorToRetry = errorToRetryString;
	}

	/**
	 * Stores the text only while the general view exists; called earlier, the string is dropped
	 * and the holder keeps its previous value.
	 */
	public void setGeneralErrorToRetryString(String errorToRetryString) {
		if (generalView != null) {
			viewState.errorToRetry = errorToRetryString;
			TextView tapToRetry = (TextView) generalView.findViewById(R.id.tap_to_retry);
			tapToRetry.setText(errorToRetryString);
		}
	}

	/**
	 * visibility takes a View constant such as View.GONE; no effect before the general view is
	 * inflated.
	 */
	public void setGeneralErrorToRetryButtonVisible(int visibility){
		if (generalView != null) {
			generalView.findViewById(R.id.retry_button).setVisibility(visibility);
		}
	}

	public String getErrorToRetryString() {
		return viewState.errorToRetry;
	}

	public int getLoadingLayoutResourceId() {
		return viewState.loadingLayoutResourceId;
	}

	public void setLoadingLayoutResourceId(int layoutResourceId) {
		viewState.loadingLayoutResourceId = layoutResourceId;
	}

	/**
	 * A null state, recorded from an unknown code, is reported as CONTENT.
	 */
	public ViewState getState() {

		return viewState.state != null ? viewState.state : ViewState.CONTENT;
	}

	/**
	 * fromCode gives null for negative codes and for codes no ViewState carries, such as 7.
	 */
	private void setState(int code) {
		setState(ViewState.fromCode(code));
	}

	/**
	 * Repeating the current state does nothing, except that EMPTY re-applies the empty type's
	 * layout. Before a content view exists the state is only recorded; setContentView shows it.
	 */
	public void setState(ViewState state) {
		if (getContentView() == null) {
			this.viewState.state = state;
			return;
		}
		if (state == this.viewState.state) {
			if (ViewState.EMPTY.equals(state)) {
				updateEmptyLayout();
			}
			return;
		}
		// hide old state
		hideStateView(this.viewState.state);

		// set new state
		this.viewState.state = state;

		// getViewForState inflates on first use; LOADING has no case there, so it yields null and
		// no view is shown for it.
		View toShow = getViewForState(state);

		if (toShow != null) {
			// Each switch to GENERAL copies the holder's generalTitle into error_title, which
			// getGeneralView set GONE on inflation.
			if (state == ViewState.GENERAL) {
				TextView titleTextView = (TextView) toShow.findViewById(R.id.error_title);
				if (titleTextView != null) {
					titleTextView.setText(getGeneralErrorTitleString());
				}
			}
			toShow.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Resolves the view through getViewForState, so a state whose view was never built is inflated
	 * and added before being hidden.
	 */
	private void hideStateView(ViewState viewState) {
		View toHide = getViewForState(viewState);
		if (toHide != null) {
			toHide.setVisibility(View.INVISIBLE);
		}
		if (toHide == loadingView) {
			loadingView = null;
		}
	}

	/**
	 * Switches to ERROR first so the error view exists before its image and subtitle change.
	 * isNetworkDown true picks the network image and ng_error_title, false picks the normal image
	 * and ng_general_title. Without a content view, setState only records ERROR, the image call
	 * does nothing, and only the holder's errorTitle changes.
	 */
	public void setStateByNetworkState(boolean isNetworkDown) {
		setState(ViewState.ERROR);
		if (isNetworkDown) {
			setErrorImage(R.drawable.ng_sv__bg_error_network);
			setErrorSubTitle(getContext().getString(R.string.ng_error_title));
		} else {
			setErrorImage(R.drawable.ng_sv__bg_error_normal);
			setErrorSubTitle(getContext().getString(R.string.ng_general_title));
		}
	}

	public View getViewForState(ViewState state) {
		switch (state) {
		case ERROR:
			return getErrorView();
		case GENERAL:
			return getGeneralView();
		case EMPTY:
			return getEmptyView();
		case CONTENT:
			return getContentView();
		}
		return null;
	}

	/**
	 * Inflated once without a parent: the holder's errorTitle goes into empty_subtitle and
	 * errorToRetry into tap_to_retry, error_title is hidden, and the whole view carries the retry
	 * listener.
	 */
	public View getErrorView() {
		if (this.errorView == null) {
			this.errorView = View.inflate(getContext(),	viewState.errorLayoutResourceId, null);
			((TextView) this.errorView.findViewById(R.id.empty_subtitle)).setText(getErrorTitleString());
			((TextView) this.errorView.findViewById(R.id.tap_to_retry)).setText(getErrorToRetryString());
			this.errorView.findViewById(R.id.error_title).setVisibility(GONE);
			this.errorView.setOnClickListener(errorRetryListener);
			((SimpleDraweeView)this.errorView.findViewById(R.id.network_error_img)).setImageResource(R.drawable.ng_sv__bg_error_network);
			// errorView is already assigned here, so isStateView in the addView override
			// recognises it; otherwise attachContentView would treat it as a second content child
			// and throw.
			addView(this.errorView);
		}
		return this.errorView;
	}

	/**
	 * Built the same way as getErrorView, from generalTitle, with the general click listener and
	 * the normal error image.
	 */
	public View getGeneralView() {
		if (this.generalView == null) {
			this.generalView = View.inflate(getContext(), viewState.generalLayoutResourceId, null);
			((TextView) this.generalView.findViewById(R.id.empty_subtitle)).setText(getGeneralErrorTitleString());
			((TextView) this.generalView.findViewById(R.id.tap_to_retry)).setText(getErrorToRetryString());
			this.generalView.findViewById(R.id.error_title).setVisibility(GONE);
			this.generalView.setOnClickListener(generalButtonListener);
			((SimpleDraweeView)this.generalView.findViewById(R.id.ng_general_image)).setImageResource(R.drawable.ng_sv__bg_error_normal);
			addView(this.generalView);
		}
		return this.generalView;
	}




	/**
	 * Inflates and wires the empty view once but re-applies the empty type on every call, so each
	 * lookup through getViewForState refreshes which parts show.
	 */
	public View getEmptyView() {
		if (this.emptyView == null) {
			this.emptyView = View.inflate(getContext(),	viewState.emptyLayoutResourceId, null);

            emptyImageView = (SimpleDraweeView) emptyView.findViewById(R.id.empty_image);
            emptyImageView.setImageResource(R.drawable.ng_sv__bg_empty);

            emptyTitleView = (TextView) emptyView.findViewById(R.id.empty_title);
            emptySubtitleView = (TextView) emptyView.findViewById(R.id.empty_subtitle);

            // A listener set before inflation is applied here; a layout without empty_button gets
            // none.
            if (emptyButtonListener != null) {
                View emptyButton = emptyView.findViewById(R.id.empty_button);
                if (emptyButton != null) {
                    emptyButton.setOnClickListener(emptyButtonListener);
                }
            }

			addView(this.emptyView);
		}
        updateEmptyLayout();
		return this.emptyView;
	}


    /**
     * Requires emptyView to be inflated; nothing changes unless both title and button exist, while
     * subtitle is not checked. For example, TYPE_WITH_BUTTON_SUB shows button and subtitle and
     * hides the title.
     */
    private void updateEmptyLayout() {
        View title = emptyView.findViewById(R.id.empty_title);
        View button = emptyView.findViewById(R.id.empty_button);
        View subtitle = emptyView.findViewById(R.id.empty_subtitle);
        if (title != null && button != null) {
            switch (emptyType) {
                case TYPE_WITH_TITLE:
                    title.setVisibility(View.VISIBLE);
                    button.setVisibility(View.GONE);
                    subtitle.setVisibility(View.GONE);

                    break;
                case TYPE_NO_TITLE:
                    title.setVisibility(View.GONE);
                    button.setVisibility(View.GONE);
                    subtitle.setVisibility(View.GONE);
                    break;
                case TYPE_WITH_BUTTON:
                    title.setVisibility(View.VISIBLE);
                    button.setVisibility(View.VISIBLE);
                    subtitle.setVisibility(View.GONE);
                    break;
                case TYPE_WITH_BUTTON_SUB:
                    title.setVisibility(View.GONE);
                    button.setVisibility(View.VISIBLE);
                    subtitle.setVisibility(View.VISIBLE);
                    break;
                case TYPE_WITH_SUBTITLE:
                    title.setVisibility(View.GONE);
                    button.setVisibility(View.GONE);
                    subtitle.setVisibility(View.VISIBLE);
                    break;
                case TYPE_WITH_TWO_TITLE:
                    title.setVisibility(View.VISIBLE);
                    button.setVisibility(View.GONE);
                    subtitle.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }


	/**
	 * Error and general listeners go on the whole state view, the empty listener only on
	 * empty_button; each is stored for views inflated later and applied at once to a view that
	 * already exists.
	 */
	public void setOnErrorToRetryClickListener(OnClickListener onClickListener) {
		this.errorRetryListener = onClickListener;
		if (this.errorView != null) {
			this.errorView.setOnClickListener(onClickListener);
		}
	}

	public void setOnGeneralBtnClickListener(OnClickListener onClickListener) {
		this.generalButtonListener = onClickListener;
		if (this.generalView != null) {
			this.generalView.setOnClickListener(generalButtonListener);
		}
	}

    public void setOnEmptyViewBtnClickListener(OnClickListener onClickListener) {
        this.emptyButtonListener = onClickListener;
        if (this.emptyView != null) {
            View emptyButton = this.emptyView.findViewById(R.id.empty_button);
            if (emptyButton != null) {
                emptyButton.setOnClickListener(emptyButtonListener);
            }
        }
    }

	/**
	 * Adding the same view again is allowed and just re-runs setContentView; adding a different
	 * view once one is set throws.
	 */
	private void attachContentView(View view) {
		if (contentView != null && contentView != view) {
			throw new IllegalStateException("Can't add more than one view to NGStateView");
		}
		setContentView(view);
	}

	/**
	 * 初始状态是null.若是View地显示Content,将加入的view赋值给ContentView
	 */
	public View getContentView() {
		return contentView;
	}

	/**
	 * A new content view shows, so the recorded state is applied anew from CONTENT.
	 */
	public void setContentView(View view) {
		contentView = view;
		ViewState state = viewState.state;
		// Resetting to CONTENT makes the recorded state count as a change: a recorded ERROR hides
		// the new content and shows the error view, while a recorded CONTENT returns early and
		// leaves the content visible.
		viewState.state = ViewState.CONTENT;
		setState(state);
	}

	/**
	 * Identity checks against the cached state views, which the getters assign before adding them.
	 */
	private boolean isStateView(View view) {
		return view == errorView
				|| view == generalView
				|| view == loadingView
				|| view == emptyView;
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		final Parcelable superState = super.onSaveInstanceState();
		final SavedState savedState = new SavedState(superState);
		// The live holder object is stored; no copy is taken here.
		savedState.viewState = this.viewState;
		return savedState;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState savedState = (SavedState) state;
		// setViewState applies the state before restoring layout ids, so a state view inflated
		// during that call uses the ids this instance already holds.
		setViewState(savedState.viewState);
		super.onRestoreInstanceState(savedState.getSuperState());
	}

	private void setViewState(ViewStateHolder viewState) {
		setState(viewState.state);
		setErrorToRetryString(viewState.errorToRetry);
		setGeneralTitleString(viewState.generalTitle);
		setErrorTitleString(viewState.errorTitle);
		setGeneralLayoutResourceId(viewState.generalLayoutResourceId);
		setErrorLayoutResourceId(viewState.errorLayoutResourceId);
		setLoadingLayoutResourceId(viewState.loadingLayoutResourceId);
		setEmptyLayoutResourceId(viewState.emptyLayoutResourceId);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * Every addView overload routes children other than state views through attachContentView
	 * before adding them; because setContentView may inflate and add a state view, that view can
	 * be added before the content child itself.
	 */
	@Override
	public void addView(View child) {
		if (!isStateView(child)) {
			attachContentView(child);
		}
		super.addView(child);
	}

	@Override
	public void addView(View child, int index) {
		if (!isStateView(child)) {
			attachContentView(child);
		}
		super.addView(child, index);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (!isStateView(child)) {
			attachContentView(child);
		}
		super.addView(child, index, params);
	}

	@Override
	public void addView(View child, int width, int height) {
		if (!isStateView(child)) {
			attachContentView(child);
		}
		super.addView(child, width, height);
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		if (!isStateView(child)) {
			attachContentView(child);
		}
		super.addView(child, params);
	}

	/**
	 * A null type keeps the current one; the call always requests EMPTY, and if EMPTY is already
	 * shown the new type is re-applied through updateEmptyLayout.
	 */
	public void setEmptyType(EmptyType emptyType) {
		if (emptyType != null) {
			this.emptyType = emptyType;
		}
		setState(ViewState.EMPTY);
	}


	/**
	 * No effect until the empty view has been inflated, or when the text is null or empty.
	 */
	public void setEmptyTitle(String title) {
		if (emptyTitleView != null && !TextUtils.isEmpty(title)) {
			emptyTitleView.setText(title);
		}
	}

    public void setEmptySubTitle(String subTitle) {
        if (emptySubtitleView != null && !TextUtils.isEmpty(subTitle)) {
            emptySubtitleView.setText(subTitle);
        }
    }

	/**
	 * Does nothing while loadingTextView is null or the text is empty.
	 */
	public void setLoadingText(String text) {
		if (loadingTextView != null && !TextUtils.isEmpty(text)) {
			loadingTextView.setText(text);
		}
	}
}
