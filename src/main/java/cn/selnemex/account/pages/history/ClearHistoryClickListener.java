/*
 * Reports a clear request for one history row. Only a click on the clear layout that carries an
 * Integer tag passes actionIds[0] and that position to the adapter's callback.
 */
package cn.selnemex.account.pages.history;

import android.view.View;

import cn.selnemex.R;

class ClearHistoryClickListener
    implements android.view.View.OnClickListener
{

    ClearHistoryClickListener(AccountHistoryAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view)
    {
        if ((view.getTag() instanceof Integer) && view.getId() == R.id.account_login_history_clear_imageview_layout)
            adapter.listener.onResult(adapter.actionIds[0], (Integer)view.getTag());
    }

    final AccountHistoryAdapter adapter;
}
