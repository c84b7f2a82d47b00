package cn.selnemex;

/**
 * Attribute arrays for obtainStyledAttributes, in the index order the views read them
 * (res/values/attrs_web.xml declares them in that order, so the ids ascend too).
 */
public final class StyleableAttrs {
    /** 0 state, 1 loading layout, 2 general layout, 3 error layout, 4 empty layout, 5 general title, 6 error title, 7 retry text. */
    public static final int[] NGStateView = R.styleable.NGStateView;

    private StyleableAttrs() {
    }
}
