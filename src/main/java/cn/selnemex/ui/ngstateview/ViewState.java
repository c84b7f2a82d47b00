package cn.selnemex.ui.ngstateview;

import android.util.SparseArray;

/**
 * @ClassName: ViewState
 * @Description: 不同类型的状态
 */
public enum ViewState {
	// 0
    CONTENT(0),
    // 1
    LOADING(1),
    // 2
    ERROR(2),
    // 3
    GENERAL(3),
    // 4
    EMPTY(4);

    /**
     * Codes must stay unique, since the lookup table is keyed by them.
     */
    public final int code;

    private static final SparseArray codeToState;

    static{
    	codeToState = new SparseArray();
        for (ViewState viewState : ViewState.values()) {
        	codeToState.put(viewState.code, viewState);
        }
    }

	/**
	 * @Title: fromCode
	 * @Description: 通过状态值获取当前状态
	 * @param code 状态值
	 * @return ViewState 状态
	 */
    public static ViewState fromCode(int code) {
    	
        // Negative codes, and codes without a state, give null.
        return (code >= 0) ? (ViewState) codeToState.get(code) : null;
    }

	/**
	 * @Title: ViewState
	 * @Description: 构造
	 * @param code 状态值
	 */
    private ViewState(int code) {
        this.code = code;
    }
}
