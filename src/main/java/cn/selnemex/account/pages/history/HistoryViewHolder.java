/*
 * Holds the child views of one history row, so AccountHistoryAdapter.getView can take them from
 * the row's tag instead of looking them up on each bind.
 */
package cn.selnemex.account.pages.history;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class HistoryViewHolder
{

    public HistoryViewHolder()
    {
    }

    public ImageView selectedImageView;
    public TextView accountTextView;
    public TextView lastLoginTextView;
    public ImageView clearImageView;
    public LinearLayout clearLayout;
    public LinearLayout contentLayout;
}
