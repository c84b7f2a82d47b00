/*
 * Share lifecycle states; AbstractShare starts at UNINIT and sets COMPELETE on either outcome.
 */
package cn.selnemex.library.share.core;

public enum ShareStatus {
	UNINIT, INIT, SENDING, COMPELETE, CANCEL;
}
