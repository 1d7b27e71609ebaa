package org.sufficientlysecure.htmltextview;

/**
 * Stand-in for html-textview's look of a table link (see HtmlTextView): its text and its size in
 * scaled pixels.
 */
public class DrawTableLinkSpan {

    private String tableLinkText = "Tap for table";
    private float textSize = 16;

    public void setTableLinkText(String tableLinkText) {
        this.tableLinkText = tableLinkText;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    String getTableLinkText() {
        return tableLinkText;
    }

    float getTextSize() {
        return textSize;
    }
}
