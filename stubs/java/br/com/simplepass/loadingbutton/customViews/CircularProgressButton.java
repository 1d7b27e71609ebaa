package br.com.simplepass.loadingbutton.customViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Stand-in for the loading-button library's button, which no registry here serves: while busy it
 * is disabled and shows an ellipsis instead of its text.
 */
public class CircularProgressButton extends AppCompatButton {

    private CharSequence idleText;

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation() {
        idleText = getText();
        setEnabled(false);
        setText("…");
    }

    public void revertAnimation() {
        setEnabled(true);
        setText(idleText);
    }

    public void dispose() {
        idleText = null;
    }
}
