/*
 * Lists past login accounts, each item a HashMap keyed by Integer: 1 holds the account text, 2 the
 * last-login text and 3 a Boolean selected mark. Rows reuse their child views through a
 * HistoryViewHolder kept as the view's tag. Each row tags its clear and content layouts with its
 * position. The click listeners report that position to the ResultCallback, with actionIds[0] for
 * clear and actionIds[1] for select.
 */
package cn.selnemex.account.pages.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selnemex.R;
import cn.selnemex.account.session.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountHistoryAdapter extends BaseAdapter
{

    public AccountHistoryAdapter(Context context, int actionIds[], ArrayList items, ResultCallback listener)
    {
        this.context = context;
        this.actionIds = actionIds;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
        this.listener = listener;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    /**
     * Only swaps the list; notifyDataSetChanged is still needed before the list view redraws.
     */
    public void setItems(ArrayList items)
    {
        this.items = items;
    }

    @Override
    public Object getItem(int i)
    {
        return items.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // The position doubles as the id, so an item's id changes when items before it are
        // removed.
        return (long)i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent)
    {
        HistoryViewHolder holder;
        // A new row inflates the layout and caches its children in the holder; a recycled row gets
        // them back from its tag.
        if (view == null)
        {
            holder = new HistoryViewHolder();
            view = inflater.inflate(R.layout.account_login_history_list, null);
            holder.selectedImageView = (ImageView)view.findViewById(R.id.account_login_history_selected_imageview);
            holder.accountTextView = (TextView)view.findViewById(R.id.account_login_histroy_account);
            holder.lastLoginTextView = (TextView)view.findViewById(R.id.account_login_history_last_login_game);
            holder.clearImageView = (ImageView)view.findViewById(R.id.account_login_history_clear_imageview);
            holder.clearLayout = (LinearLayout)view.findViewById(R.id.account_login_history_clear_imageview_layout);
            holder.contentLayout = (LinearLayout)view.findViewById(R.id.account_login_history_content_layout);
            view.setTag(holder);
        } else
        {
            holder = (HistoryViewHolder)view.getTag();
        }
        holder.selectedImageView.setBackgroundResource(R.drawable.account_img_item_activepoint);
        // Key 3 must hold a Boolean, or the unboxing throws; selected rows show the active-point
        // image and others a white background.
        if (((Boolean)((HashMap)items.get(i)).get(Integer.valueOf(3))).booleanValue())
        {
            holder.selectedImageView.setBackgroundResource(R.drawable.account_img_item_activepoint);
        } else
        {
            holder.selectedImageView.setBackgroundResource(R.color.white);
        }
        holder.accountTextView.setText((String)((HashMap)items.get(i)).get(Integer.valueOf(1)));
        String lastLogin = (String)((HashMap)items.get(i)).get(Integer.valueOf(2));
        String lastLoginText;
        // An empty value shows a fixed fallback instead of the prefix plus the value; key 2 must
        // not be null.
        if (lastLogin.length() > 0)
        {
            lastLoginText = (new StringBuilder()).append("\u6700\u8FD1\u767B\u5F55:").append(lastLogin).toString();
        } else
        {
            lastLoginText = "\u6700\u8FD1\u767B\u5F55:\u65E0";
        }
        holder.lastLoginTextView.setText(lastLoginText);
        // Positions and listeners are reset on every bind because a recycled view may have shown
        // another row.
        holder.clearLayout.setTag(Integer.valueOf(i));
        holder.contentLayout.setTag(Integer.valueOf(i));
        holder.clearLayout.setOnClickListener(new ClearHistoryClickListener(this));
        holder.contentLayout.setOnClickListener(new SelectAccountClickListener(this));
        return view;
    }

    int actionIds[];
    private Context context;
    private ArrayList items;
    private LayoutInflater inflater;
    ResultCallback listener;

}
