/*
 * LinearLayout subclass with only a code constructor and no behavior of its own.
 */
package ru.rallerel.gelios.order.ui.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class Button extends LinearLayout {
	public Button(Context context) {
		super(context);
	}
}
