/*
 * Turns a list of ShareContent into grid cells, each with an icon button and a text label. items
 * must be non-null and hold only ShareContent objects, or getCount and the casts fail. Positions
 * index straight into the list.
 */
package cn.selnemex.library.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.selnemex.R;

import java.util.ArrayList;

public class ShareItemAdapter extends BaseAdapter {

    private ArrayList items;
    private Context context;

    public ShareItemAdapter(Context context, ArrayList items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public ShareContent getContent(int position) {
        return (ShareContent) items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getContent(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item id is 0; the click listener looks items up by position, not by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareContent content = (ShareContent) items.get(position);
        // Inflates only when the grid has no recycled view to reuse; a recycled cell simply gets a
        // new icon and label.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.share_item, null);
        }
        Button button = (Button) convertView.findViewById(R.id.btn_icon);
        TextView label = (TextView) convertView.findViewById(R.id.name);
        // The icon is set as the button background, so a selector drawable can change it when
        // pressed.
        button.setBackgroundResource(content.iconResId);
        label.setText(content.label);
        return convertView;
    }

}
