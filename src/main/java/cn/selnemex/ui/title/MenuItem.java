/*
 * One title-bar menu entry, sorted by its order field. compareTo casts its argument, so comparing
 * against anything other than a MenuItem throws ClassCastException.
 */
package cn.selnemex.ui.title;

public class MenuItem implements Comparable {

	public MenuItemType type;
	public int groupId = -1; // 组号
	public int order; // 排序
	public int displayMode = 2; // 显示方式
	public boolean enabled = false; // 是否可用
	public int extra = 0; // 附加码，用来记录一些特殊的状态,在相应的模块定义
	public int iconRes = -1;

	@Override
	public int compareTo(Object another) {
		return compareOrder((MenuItem) another);
	}

	public int compareOrder(MenuItem another) {
		// Example: order 2 compared with order 5 gives -3, so the first item sorts ahead.
		return order - another.order;
	}

}
