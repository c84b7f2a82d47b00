/*
 * Reports a tap on a history row's content to the adapter's callback, passing actionIds[1] and the
 * tag, which is the row position set in getView.
 */
package cn.selnemex.account.pages.history;

import android.view.View;

class SelectAccountClickListener
    implements android.view.View.OnClickListener
{

    SelectAccountClickListener(AccountHistoryAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view)
    {
        adapter.listener.onResult(adapter.actionIds[1], view.getTag());
    }

    final AccountHistoryAdapter adapter;
}
