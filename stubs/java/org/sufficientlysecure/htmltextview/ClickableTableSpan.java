package org.sufficientlysecure.htmltextview;

import android.text.style.ClickableSpan;

/**
 * Stand-in for html-textview's table link (see HtmlTextView): a span that carries the HTML of one
 * table, made anew for each table by newInstance.
 */
public abstract class ClickableTableSpan extends ClickableSpan {

    private String tableHtml;

    public abstract ClickableTableSpan newInstance();

    void setTableHtml(String tableHtml) {
        this.tableHtml = tableHtml;
    }

    public String getTableHtml() {
        return tableHtml;
    }
}
