/*
 * Handles actions from the saved-account dropdown on the login page. onResult passes the action to
 * handleAction. Type 0 reads the account id for the chosen row and shows the page's shared
 * confirmation dialog, with a DeleteAccountDialogListener that removes the entry. Type 1 fills the
 * account field from the AccountInfo at that position, collapses the list and loads its saved
 * credential. Both branches index rows and accounts with the same position, so the two lists must
 * stay aligned.
 */
package cn.selnemex.account.pages;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.selnemex.R;
import cn.selnemex.account.session.ResultCallback;
import cn.selnemex.account.model2.AccountInfo;
import cn.selnemex.ui.dialog.MessageBoxExDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 下拉选择回调
 * 
 */
class AccountSelectHandler implements ResultCallback {

    /**
     * The owning page; deleteDialog, accountEdit, historyList and historyShown are read and
     * written on it directly.
     */
    final AccountLoginPage fragment;
    /**
     * rows and accounts are indexed by the same position: rows holds HashMaps with the account
     * id under key 1, and accounts holds AccountInfo.
     */
    final ArrayList rows;
    final List accounts;
    /**
     * The dropdown arrow, set back to the down image when an account is picked.
     */
    final ImageView arrowView;

    AccountSelectHandler(AccountLoginPage fragment, ArrayList rows, List accounts, ImageView arrowView) {
        this.fragment = fragment;
        this.rows = rows;
        this.accounts = accounts;
        this.arrowView = arrowView;
    }

    /**
     * 帐号操作事件处理接口
     * 
     * @param type
     *            操作类型 0删除帐号 1选择帐号
     * @param position
     *            帐号在列表中的位置
     */
    @Override
    public void onResult(Object type, Object position) {
        // type must be an Integer, with 0 meaning delete and 1 meaning select, and position an
        // Integer. Other types are ignored by the switch.
        handleAction((Integer) type, position);
    }

    /** 历史帐号列表帐号切换、删除处理接口 */
    public void handleAction(Integer type, Object position) {
        // type is unboxed here, so a null type throws NullPointerException; each case casts
        // position to Integer.
        switch (type.intValue()) {
        case 0: { // 删除帐号
            int index = (Integer) position;
            String accountId = (String) ((HashMap) this.rows.get(index)).get(1);

            // 新建删除确认对话
            if (this.fragment.deleteDialog == null) {
                // The dialog is created once, kept on the page and reconfigured on every delete.
                this.fragment.deleteDialog = new MessageBoxExDialog(this.fragment.getActivity(), true);
            }
            this.fragment.deleteDialog.setTitleText("温馨提示");
            // The confirm slot carries the "取消" label and the cancel slot "确认";
            // DeleteAccountDialogListener deletes in onCancel, so the delete follows the "确认"
            // button.
            this.fragment.deleteDialog.setConfirmText("取消");
            this.fragment.deleteDialog.setCancelText("确认");
            // 设置部分字体颜色相同
            String msg = String.format("确定要删除账号%s?", new Object[] { accountId });
            this.fragment.deleteDialog.setMessageColor(msg, msg.length(), fragment.app.getResources().getColor(
                    R.color.light_gray6));
            // The listener captures this handler and index, so the delete uses the row chosen when
            // the dialog opened.
            this.fragment.deleteDialog.setCallback(new DeleteAccountDialogListener(this, index));
            this.fragment.deleteDialog.showSafely(true, false);
            break;
        }
        case 1: { // 切换帐号
            int index = (Integer) position;
            AccountInfo savedItem = (AccountInfo) this.accounts.get(index);

            this.fragment.accountEdit.setText(savedItem.getAccount());

            // historyShown is flipped rather than set to false, while the list itself is hidden
            // whatever the flag was.
            this.fragment.historyShown = !this.fragment.historyShown;
            this.fragment.historyList.setVisibility(View.GONE);
            this.arrowView.setImageDrawable(this.fragment.app.getResources().getDrawable(
                    R.drawable.account_img_arrow_down));

            // 状态重置
            if (TextUtils.isEmpty(savedItem.getPassword())) {
                // Saved-password mode is on only when a password was stored; setCredential below
                // still receives the stored value, which may be empty.
                this.fragment.setSavedPasswordMode(false);
            } else {
                this.fragment.setSavedPasswordMode(true);
            }
            this.fragment.setAccount(savedItem.getAccount());
            this.fragment.setCredential(savedItem.getPassword());
            break;
        }

        default:
            break;
        }
    }
}
