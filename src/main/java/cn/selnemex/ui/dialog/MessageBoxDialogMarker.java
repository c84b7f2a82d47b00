/*
 * Empty package-private class with no fields, methods or behavior.
 */
package cn.selnemex.ui.dialog;

class MessageBoxDialogMarker {}
