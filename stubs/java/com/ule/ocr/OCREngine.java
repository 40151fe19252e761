package com.ule.ocr;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the business-card OCR engine (it can't be had here). Reading print off a picture is
 * out of its reach; it reads the text lines that the JPEG carries in its comment (COM) segment and
 * sorts them into blocks: a line with "@" is the e-mail, a line of mostly digits the phone, the
 * first other line the name, the next the company, the rest addresses. No text gives null.
 */
public class OCREngine {
	public static OCRBlock[] recognize(byte[] jpeg) {
		String text = comment(jpeg);
		if (text == null) {
			return null;
		}
		List<OCRBlock> blocks = new ArrayList<OCRBlock>();
		boolean named = false, company = false;
		for (String line : text.split("\n")) {
			line = line.trim();
			if (line.length() == 0) {
				continue;
			}
			int digits = 0;
			for (int i = 0; i < line.length(); i++) {
				if (Character.isDigit(line.charAt(i))) {
					digits++;
				}
			}
			if (line.indexOf('@') > 0) {
				blocks.add(new OCRBlock(OCRBlock.EMAIL, line));
			} else if (digits * 2 > line.length()) {
				blocks.add(new OCRBlock(OCRBlock.PHONE, line));
			} else if (!named) {
				named = true;
				blocks.add(new OCRBlock(OCRBlock.NAME, line));
			} else if (!company) {
				company = true;
				blocks.add(new OCRBlock(OCRBlock.COMPANY, line));
			} else {
				blocks.add(new OCRBlock(OCRBlock.ADDRESS, line));
			}
		}
		return blocks.isEmpty() ? null : blocks.toArray(new OCRBlock[blocks.size()]);
	}

	/**
	 * The first COM segment's text, or null.
	 */
	private static String comment(byte[] jpeg) {
		int i = 2;
		while (jpeg != null && i + 4 <= jpeg.length && (jpeg[i] & 0xff) == 0xff) {
			int marker = jpeg[i + 1] & 0xff;
			int length = ((jpeg[i + 2] & 0xff) << 8) | (jpeg[i + 3] & 0xff);
			if (marker == 0xfe) {
				return new String(jpeg, i + 4, Math.min(length - 2, jpeg.length - i - 4), Charset.forName("UTF-8"));
			}
			if (marker == 0xda) {
				break;
			}
			i += 2 + length;
		}
		return null;
	}
}
