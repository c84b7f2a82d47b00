/*
 * Declares an empty final class with no fields or methods.
 */
package cn.selnemex;

public final class SelnemexFacade {
}
