/*
 * Outcome kinds for UiHelper.showMessage, which shows both with the same toast.
 */
package cn.selnemex.account.model;

/**
 * 全局提示的结果状态
 * */
public enum ResultStatus {

    SUCCESS,

    ERROR
    
}
