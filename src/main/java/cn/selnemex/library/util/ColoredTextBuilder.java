/*
 * Accumulates text in one SpannableStringBuilder and colors each appended piece once a color has
 * been set, with every call returning the same builder for chaining. Text appended before the
 * first setColor stays uncolored, and build returns the live builder itself.
 */
package cn.selnemex.library.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class ColoredTextBuilder {

    private Context context;
    private int color;
    private boolean colorEnabled = false;

    /**
     * Offset where the next appended text begins; after appending "ab" then "cde" it is 5, and the
     * second span covers 2 to 5.
     */
    private int position = 0;
    private SpannableStringBuilder builder;

    public ColoredTextBuilder(Context context) {
        this.builder = new SpannableStringBuilder();
        this.context = context;
    }

    public ColoredTextBuilder append(CharSequence element) {
        builder.append(element);
        applyColorSpan(position, position + element.length());
        this.position += element.length();

        return this;
    }

    private ColoredTextBuilder applyColorSpan(int start, int end) {
        if (this.colorEnabled) {
            // INCLUSIVE_EXCLUSIVE keeps text appended later at the span's end outside it, so each
            // piece keeps only its own color.
            builder.setSpan(new ForegroundColorSpan(this.color), start, end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public ColoredTextBuilder setColor(int color) {
        this.color = color;
        this.colorEnabled = true;

        return this;
    }

    /**
     * Takes a color resource id and resolves it through the context's resources before enabling
     * coloring.
     */
    public ColoredTextBuilder setColorRes(int color) {
        return setColor(this.context.getResources().getColor(color));
    }

    public Spannable build() {
        return this.builder;
    }

    @Override
    public String toString() {
        return this.builder.toString();
    }
}
