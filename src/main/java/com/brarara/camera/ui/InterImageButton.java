/*
 * Vertical clickable layout holding an icon above a text label. The icon switches between an on
 * and an off drawable resource as the checked state changes, or can show both stacked. Both
 * constructors build the two children the same way, but only the attribute form reads the icon
 * resources from XML. The one-argument form leaves them null until setIconResources is called.
 */
package com.brarara.camera.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarara.camera.R;

public class InterImageButton extends LinearLayout{
	private RotateImageView iconView = null;
	private TextView labelView = null;
	private boolean checked = false;
	Integer onIconRes;
	Integer offIconRes;

	public InterImageButton(Context context){
		super(context);
		
		iconView = new RotateImageView(context);
		labelView = new TextView(context);

		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		iconView.setLayoutParams(iconParams);
		iconView.setPadding(0, 0,0, 0);
		
		labelView.setGravity(Gravity.CENTER_HORIZONTAL);
		labelView.setPadding(0, 4, 0, 0);
		labelView.setTextSize(13);
		labelView.setTextColor(getResources().getColor(R.color.color_white));
			
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		param.topMargin = 5;
		labelView.setLayoutParams(param);
			
		// Weight 1 lets several of these buttons share the width of a parent horizontal
		// LinearLayout equally.
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParam.weight = 1.0f;
		setLayoutParams(layoutParam);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setClickable(true);
		setOrientation(LinearLayout.VERTICAL);
		addView(iconView);
		addView(labelView);
	
	}

	public InterImageButton(Context context, AttributeSet attrs){
		super(context, attrs);
		iconView = new RotateImageView(context, attrs);
		labelView = new TextView(context, attrs);
			
		iconView.setPadding(0, 0,0, 0);
		
		labelView.setGravity(Gravity.CENTER_HORIZONTAL);
		labelView.setPadding(0, 4, 0, 0);
		labelView.setTextSize(13);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		param.topMargin = 5;
		labelView.setLayoutParams(param);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InterImageButton);
		a.getResources();
		// Index 1 of the styled attributes is read as the on icon and index 0 as the off icon; an
		// absent attribute yields -1.
		onIconRes = a.getResourceId(1, -1);
		offIconRes = a.getResourceId(0, -1);
		
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParam.weight = 1.0f;
		setLayoutParams(layoutParam);
	
		setClickable(true);
		setOrientation(LinearLayout.VERTICAL);
		a.recycle(); 
		addView(iconView);
		addView(labelView);
	}

	/**
	 * Needs offIconRes to be set: it is an Integer, and a null value throws when unboxed here.
	 */
	public void resetIcon(){
		this.iconView.setImageResource(offIconRes);
	}

	public void setIconBackground(int resid){
		this.iconView.setBackgroundResource(resid);
	}

	public void setIconResources(int onResId, int offResId){
		this.onIconRes = onResId;
		this.offIconRes = offResId;
	}

	public void setLabel(CharSequence text){
		this.labelView.setText(text);
	}

	/**
	 * The on or off icon comes from the stored resource ids, so setIconResources must come first
	 * when the one-argument constructor was used. checked only records state and notifies no
	 * listener.
	 */
	public void setChecked(boolean checked){
		if(checked){
			this.iconView.setImageResource(this.onIconRes);
			this.checked = true;
		}else{
			this.iconView.setImageResource(this.offIconRes);
			this.checked = false;
		}
	}

	/**
	 * Layers draw in array order, so top is painted over bottom.
	 */
	public LayerDrawable buildLayerDrawable(int bottom, int top){
		Drawable[] layers = new Drawable[2];
		layers[0] = getResources().getDrawable(bottom);
		layers[1] = getResources().getDrawable(top);
		return new LayerDrawable(layers);
	}	
	
	public String getLabel(){
		try{
			if(this.labelView != null){
				// getText returns a CharSequence. When that is not a String, such as styled text,
				// the cast throws and the catch below returns an empty string.
				return (String) this.labelView.getText();
			}else{
				return "";
			}
		}catch(Exception e){
			e.printStackTrace();
			return "";
		}		
	}

	public void setIconVisibility(int visibility){
		try{
			if(this.iconView != null){
				this.iconView.setVisibility(visibility);
			}
		}catch(Exception e){
		}	
	}

	public void setIconLayered(boolean layered){
		if(layered){
			// The off icon is the bottom layer and the on icon is painted over it, unlike
			// setChecked, which shows just one of them.
			LayerDrawable layerDrawable = buildLayerDrawable(this.offIconRes, this.onIconRes);
			this.iconView.setImageDrawable(layerDrawable);
		}else{
			this.iconView.setImageResource(this.offIconRes);
		}
	}
	
	public void setLabelBackground(int resid){
		this.labelView.setBackgroundResource(resid);
	}

	public void setLabelHighlight(boolean highlight) {
		if (highlight) {
			this.labelView.setBackgroundResource(R.drawable.rect_hightlight_de);
		} else {
			this.labelView.setBackgroundDrawable(null);
		}
	}

	public boolean isChecked(){
		return this.checked;
	}
	public void setLabelVisibility(int visibility){
		try{
			if(this.labelView != null){
				this.labelView.setVisibility(visibility);
			}
		}catch(Exception e){
		}
	}
	
}
