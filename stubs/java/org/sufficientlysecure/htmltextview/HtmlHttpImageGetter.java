package org.sufficientlysecure.htmltextview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for html-textview's image getter (see HtmlTextView): downloads each image of the HTML
 * on its own thread, resolved against baseUrl when one is given, and shows it in the view once
 * it has arrived, as wide as the view when matchParentWidth is set.
 */
public class HtmlHttpImageGetter implements Html.ImageGetter {

    private final TextView view;
    private final String baseUrl;
    private final boolean matchParentWidth;

    public HtmlHttpImageGetter(TextView view, String baseUrl, boolean matchParentWidth) {
        this.view = view;
        this.baseUrl = baseUrl;
        this.matchParentWidth = matchParentWidth;
    }

    @Override
    public Drawable getDrawable(final String source) {
        final LevelListDrawable drawable = new LevelListDrawable();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = (baseUrl == null ? new URL(source) : new URL(new URL(baseUrl), source)).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                int width = matchParentWidth && view.getWidth() > 0 ? view.getWidth() : bitmap.getWidth();
                                drawable.addLevel(1, 1, new BitmapDrawable(view.getResources(), bitmap));
                                drawable.setBounds(0, 0, width, bitmap.getHeight() * width / bitmap.getWidth());
                                drawable.setLevel(1);
                                view.setText(view.getText());
                            }
                        });
                    }
                } catch (IOException e) {
                    // The image stays empty, as a broken image does in a browser.
                }
            }
        }).start();
        return drawable;
    }
}
