/*
 * Empty LinearLayout subclass with the constructor used when inflating from XML; it adds nothing
 * else.
 */
package ru.rallerel.gelios.order.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SearchWidget extends LinearLayout {
	public SearchWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
