/*
 * Callback telling which side's drawable of a view was clicked.
 */
package ru.rallerel.gelios.order.ui.widget;

public interface DrawableClickListener {
	enum DrawablePosition { TOP, BOTTOM, LEFT, RIGHT }
	void onClick(DrawablePosition target);
}
