/*
 * Base for parameter objects: an enabled flag that defaults to true, plus shallow clone support.
 */
package cn.selnemex.library.share.core;

public abstract class BaseParams implements Cloneable {
	protected boolean enabled = true;

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
