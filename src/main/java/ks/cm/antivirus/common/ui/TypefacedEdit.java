package ks.cm.antivirus.common.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText in the light sans-serif face that the app's input fields use.
 */
public class TypefacedEdit extends EditText {

    public TypefacedEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
    }
}
