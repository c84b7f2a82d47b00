/*
 * Clickable text span that draws in a given color, underlined unless turned off, and on a click
 * clears the pressed state of the widget's parent, then hands its stored link text to an optional
 * listener.
 */
package cn.selnemex.library.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ColoredLinkSpan extends ClickableSpan {

    private boolean underlineEnabled = true;
    private LinkClickListener clickListener;
    private final String linkText;
    private int linkColor;
    private Context context;

    public ColoredLinkSpan(Context context, String linkText, int linkColor, LinkClickListener clickListener) {
        this.clickListener = clickListener;
        this.linkText = linkText;
        this.linkColor = linkColor;
        this.context = context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(linkColor);
        ds.setUnderlineText(underlineEnabled);
    }

    public void setUnderlineEnabled(boolean enabled) {
        this.underlineEnabled = enabled;
    }

    @Override
    public void onClick(View widget) {
        // The widget's parent is cast to View, and its pressed state is cleared before the
        // listener runs.
        View parent = (View) widget.getParent();
        if (parent != null) {
            parent.setPressed(false);
        }
        if (clickListener != null) {
            clickListener.onLinkClick(linkText);
        }
    }

}
