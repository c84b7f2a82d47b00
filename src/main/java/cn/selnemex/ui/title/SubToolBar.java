/*
 * A title bar that inflates a fixed layout of back, close, title, search, share, download and more
 * controls plus two right-hand option controls. One onClick handles every click and forwards it to
 * the matching ToolBarActionListener method, and clicks are dropped while no listener is set.
 * Callers configure the bar after construction through setters for text, icons, colours and
 * visibility. The visibility setters return the bar, so calls can be chained. The download and
 * more children manage their own notification subscriptions.
 */
package cn.selnemex.ui.title;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.selnemex.R;

/**
 * 
 * @Description 头部操作栏按钮
 */

public class SubToolBar extends FrameLayout implements View.OnClickListener {
	/**
	 * Stays "qt_all" until setState replaces it.
	 */
	private String state = "qt_all";

	/**
	 * inflate with a non-null root attaches the layout and returns that root, so this holds the
	 * bar itself.
	 */
	private View rootView;
	private View backgroundLayer;
	private ImageButton backButton;
	private Button closeButton;
	private TextView titleView;
	private ImageButton searchButton;
	private View shareButton;
	private ActionDownloadManagerButton downloadButton;
	private ActionMoreView moreButton;
	private Button optionTextButton;
	private ImageButton optionIconButton;
	private ToolBarActionListener actionListener;

	/**
	 * Only this constructor inflates the layout. The other two delegate to it, so every
	 * construction path runs initViews exactly once.
	 */
	public SubToolBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public SubToolBar(Context context) {
		this(context, null);
	}

	public SubToolBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Each lookup and cast assumes sub_toolbar defines that id with that view type. A missing id
	 * fails with NullPointerException at the setOnClickListener calls below, and a wrong type
	 * fails with ClassCastException, both during construction.
	 */
	private void initViews() {
		rootView = LayoutInflater.from(getContext()).inflate(
				R.layout.sub_toolbar, this);
		backgroundLayer = findViewById(R.id.background_layer);
		backButton = (ImageButton) findViewById(R.id.btn_back);
		closeButton = (Button) findViewById(R.id.btn_close);
		titleView = (TextView) findViewById(R.id.tv_title);
		searchButton = (ImageButton) findViewById(R.id.btn_search);
		shareButton = findViewById(R.id.btn_share);
		// The layout must declare this custom class itself, otherwise the cast fails.
		downloadButton = (ActionDownloadManagerButton) findViewById(R.id.btn_download_mananger);
		moreButton = (ActionMoreView) findViewById(R.id.btn_more);
		optionTextButton = (Button) findViewById(R.id.btn_option_text_right);
		optionIconButton = (ImageButton) findViewById(R.id.btn_option_icon_right);

		backButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		titleView.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		optionTextButton.setOnClickListener(this);
		optionIconButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
	}

	public void setState(String state) {
		this.state = state;

	}

	// 以下方法用于控制各个按钮的可见性
	private SubToolBar setViewVisible(View view, boolean visible) {
		// GONE rather than INVISIBLE, so a hidden button also gives up its space in the layout.
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public void setSubToolBarBackGround(int color) {
		backgroundLayer.setBackgroundColor(color);
	}

	public void setBtnOptionRightTextColor(int color) {
		optionTextButton.setTextColor(color);
	}

	public void setBtnBackIconRes(int res) {
		backButton.setImageResource(res);
	}

	public SubToolBar setCloseVisible(boolean visible) {
		return setViewVisible(closeButton, visible);
	}

	public SubToolBar setMoreVisible(boolean visible) {
		return setViewVisible(moreButton, visible);
	}

	public SubToolBar setOptionTextVisible(boolean visible) {
		return setViewVisible(optionTextButton, visible);
	}

	// 以下方法用于设置subtoolbar上各个按钮相关的数据
	public void setBtnOptionText(CharSequence text) {
		optionTextButton.setText(text);
	}

	public void setBtnOptionIcon(int iconResId) {
		optionIconButton.setImageResource(iconResId);
	}

	public void setBtnOptionIcon(Drawable iconDrawable) {
		optionIconButton.setImageDrawable(iconDrawable);
	}

	// 返回右侧当前显示的按钮，都不显示时返回“更多”按钮
	public View getBtnOptionRight() {
		// The icon button wins whenever it is visible, even if the text button is too. If both are
		// hidden, moreButton is returned whatever its own visibility.
		return (optionIconButton.getVisibility() == View.VISIBLE) ? optionIconButton
				: ((optionTextButton.getVisibility() == View.VISIBLE) ? optionTextButton
						: moreButton);
	}

	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public CharSequence getTitle() {
		return titleView.getText();
	}

	public void setActionListener(ToolBarActionListener listener) {
		actionListener = listener;
	}

	public View getBackgroundLayerView() {
		return backgroundLayer;
	}

	public View getTitleView() {
		return titleView;
	}

	/**
	 * Only forwards the flag to ActionMoreView.setRedDot.
	 */
	public void setBtnMoreNeedShowRedIcon(boolean need) {
		moreButton.setRedDot(need);
	}

	@Override
	public void onClick(View v) {
		// With no listener set, every click on the bar's controls is ignored.
		if (actionListener != null) {
			// Each control registered in initViews has its own case. A view with any other id
			// falls through and nothing happens.
			switch (v.getId()) {
			case R.id.tv_title:
				actionListener.onTitleClick();
				break;
			case R.id.btn_back:
				actionListener.onBack();
				break;
			case R.id.btn_close:
				actionListener.onClose();
				break;
			case R.id.btn_search:
				actionListener.onSearch();
				break;
			case R.id.btn_share:
				actionListener.onShare();
				break;
			case R.id.btn_download_mananger:
				actionListener.onDownloadManager();
				break;
			case R.id.btn_option_text_right:
				actionListener.onOptionTextRight();
				break;
			case R.id.btn_option_icon_right:
				actionListener.onOptionIconRight();
				break;
			case R.id.btn_more:
				actionListener.onMore();
				break;
			}
		}
	}

}
