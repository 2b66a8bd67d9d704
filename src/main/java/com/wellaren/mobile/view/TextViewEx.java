/*
 * Adds nothing to TextView. Its only constructor is the one layout inflation uses, so it is
 * created from XML.
 */
package com.wellaren.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view of an article's description. Callers use it only through the TextView API.
 */
public class TextViewEx extends TextView {
	public TextViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
