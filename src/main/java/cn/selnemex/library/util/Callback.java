/*
 * Declares an empty marker interface with no methods for callers to implement.
 */
package cn.selnemex.library.util;

public interface Callback {

}
