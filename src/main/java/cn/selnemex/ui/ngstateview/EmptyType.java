/*
 * Chooses which of title, subtitle and button NGStateView's empty view shows.
 */
package cn.selnemex.ui.ngstateview;

public enum EmptyType {

    TYPE_WITH_TITLE,

    TYPE_NO_TITLE,

    TYPE_WITH_BUTTON,

    TYPE_WITH_BUTTON_SUB,

    TYPE_WITH_SUBTITLE,

    TYPE_WITH_TWO_TITLE;

}
