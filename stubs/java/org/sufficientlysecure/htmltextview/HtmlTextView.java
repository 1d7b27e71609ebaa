package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for html-textview, which no registry here serves: renders HTML with android.text.Html,
 * and shows each table as the table link text; a tap on it hands that table's HTML to a new
 * ClickableTableSpan.
 */
public class HtmlTextView extends AppCompatTextView {

    private static final Pattern TABLE = Pattern.compile("<table.*?</table>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private ClickableTableSpan clickableTableSpan;
    private DrawTableLinkSpan drawTableLinkSpan = new DrawTableLinkSpan();
    private boolean removeTrailingWhiteSpace = true;

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHtml(String html, Html.ImageGetter imageGetter) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        Matcher table = TABLE.matcher(html);
        int last = 0;
        while (table.find()) {
            text.append(Html.fromHtml(html.substring(last, table.start()), Html.FROM_HTML_MODE_LEGACY, imageGetter, null));
            int start = text.length();
            text.append(drawTableLinkSpan.getTableLinkText());
            text.setSpan(new AbsoluteSizeSpan((int) drawTableLinkSpan.getTextSize(), true), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (clickableTableSpan != null) {
                ClickableTableSpan span = clickableTableSpan.newInstance();
                span.setTableHtml(table.group());
                text.setSpan(span, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            text.append("\n\n");
            last = table.end();
        }
        text.append(Html.fromHtml(html.substring(last), Html.FROM_HTML_MODE_LEGACY, imageGetter, null));
        while (removeTrailingWhiteSpace && text.length() > 0 && Character.isWhitespace(text.charAt(text.length() - 1))) {
            text.delete(text.length() - 1, text.length());
        }
        setText(text);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setClickableTableSpan(ClickableTableSpan clickableTableSpan) {
        this.clickableTableSpan = clickableTableSpan;
    }

    public void setDrawTableLinkSpan(DrawTableLinkSpan drawTableLinkSpan) {
        this.drawTableLinkSpan = drawTableLinkSpan;
    }

    /**
     * The argument is ignored in this stub, unlike html-textview, which indents list items by it.
     */
    public void setListIndentPx(float listIndentPx) {
        // Html's own list indent is used.
    }

    public void setRemoveTrailingWhiteSpace(boolean removeTrailingWhiteSpace) {
        this.removeTrailingWhiteSpace = removeTrailingWhiteSpace;
    }
}
