/*
 * Turns millisecond timestamps into file names with a date pattern, adding a counter when calls
 * fall within the same second.
 */
package com.brarara.camera;

import java.text.SimpleDateFormat;
import java.util.Date;

class DateNameFormatter {
	private SimpleDateFormat formatter;
	private long lastTimeMs;
	private int counter;

	public DateNameFormatter(String dateFormat) {
		this.formatter = new SimpleDateFormat(dateFormat);
	}

	public String formatFileName(long timestamp) {
		Date currentDateTime = new Date(timestamp);
		String fileName = this.formatter.format(currentDateTime);
		// Names within the same second get a running suffix to stay unique
		if (timestamp / 1000L == this.lastTimeMs / 1000L) {
			this.counter += 1;
			fileName = fileName + "_" + this.counter;
		} else {
			// Only the first timestamp of each new second is stored, so 5200 then 5900 yields base
			// then base_1.
			this.lastTimeMs = timestamp;
			this.counter = 0;
		}
		return fileName;
	}
}
