package com.ule.ocr;

/**
 * Stand-in for the business-card OCR engine's result block (the engine can't be had here): one
 * recognised line of text with the kind of field it holds.
 */
public class OCRBlock {
	public static final int OTHER = 0;
	public static final int NAME = 1;
	public static final int PHONE = 2;
	public static final int EMAIL = 3;
	public static final int COMPANY = 4;
	public static final int ADDRESS = 5;

	public final int type;
	public final String text;

	public OCRBlock(int type, String text) {
		this.type = type;
		this.text = text;
	}
}
