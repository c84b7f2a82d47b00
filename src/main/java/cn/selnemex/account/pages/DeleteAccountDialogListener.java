/*
 * Callback for the delete-account dialog set up by AccountSelectHandler, whose cancel slot carries
 * the "确认" label. The delete runs in onCancel, and onConfirm does nothing. position is fixed when
 * the dialog opens.
 */
package cn.selnemex.account.pages;

import cn.selnemex.ui.dialog.MessageBoxExCallback;

/**
 * 删除帐号待确认的对话框事件监听
 */
 class DeleteAccountDialogListener implements MessageBoxExCallback {

            final int position;
            final AccountSelectHandler parent;
            
            DeleteAccountDialogListener(AccountSelectHandler parent, int position) {
                this.parent = parent;
                this.position = position;
            }

            /** @see cn.selnemex.ui.dialog.MessageBoxExCallback#onCancel(boolean) */
            @Override
            public void onCancel(boolean nobind) {
                // rows and accounts are passed together so removeHistoryItem can drop the same
                // position from both.
                parent.fragment.removeHistoryItem(parent.rows, position, parent.accounts);
            }

            /** @see cn.selnemex.ui.dialog.MessageBoxExCallback#onConfirm(boolean) */
            @Override
            public void onConfirm(boolean nobind) {
            }
  
        }
