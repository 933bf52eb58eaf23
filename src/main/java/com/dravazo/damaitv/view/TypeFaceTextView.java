package com.dravazo.damaitv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view of the dialogs. No font is named anywhere, so it keeps the default typeface.
 */
public class TypeFaceTextView extends TextView {

    public TypeFaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
