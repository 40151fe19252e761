package com.brarara.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds one child and shows it turned to the given orientation; at 90 and 270 degrees the layout
 * takes the child's height as its width and the other way round.
 */
public class RotateLayout extends ViewGroup implements Rotatable {
	private int orientation;
	protected View child;

	public RotateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		child = getChildAt(0);
		child.setPivotX(0);
		child.setPivotY(0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		if (orientation == 90 || orientation == 270) {
			child.layout(0, 0, height, width);
		} else {
			child.layout(0, 0, width, height);
		}
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int w;
		int h;
		if (orientation == 90 || orientation == 270) {
			measureChild(child, heightSpec, widthSpec);
			w = child.getMeasuredHeight();
			h = child.getMeasuredWidth();
		} else {
			measureChild(child, widthSpec, heightSpec);
			w = child.getMeasuredWidth();
			h = child.getMeasuredHeight();
		}
		setMeasuredDimension(w, h);
		// Turned about its top left corner, then moved back into this layout's box.
		switch (orientation) {
		case 90:
			child.setTranslationX(0);
			child.setTranslationY(h);
			break;
		case 180:
			child.setTranslationX(w);
			child.setTranslationY(h);
			break;
		case 270:
			child.setTranslationX(w);
			child.setTranslationY(0);
			break;
		default:
			child.setTranslationX(0);
			child.setTranslationY(0);
			break;
		}
		child.setRotation(-orientation);
	}

	@Override
	public void setOrientation(int orientation, boolean animation) {
		orientation = orientation % 360;
		if (this.orientation == orientation) {
			return;
		}
		this.orientation = orientation;
		requestLayout();
	}
}
