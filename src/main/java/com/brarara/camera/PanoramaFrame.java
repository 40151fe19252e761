/*
 * Holds a stitched panorama's bytes as data with offset and length; the no-data constructor leaves
 * hasData false, which the save thread treats as an empty result.
 */
package com.brarara.camera;

class PanoramaFrame {
	final PanoramaModule	owner;
	public final byte[]		data;
	public final boolean	hasData;
	public final int		length;
	public final int		offset;

	public PanoramaFrame(PanoramaModule panoramaModule) {
		this.owner = panoramaModule;
		this.data = null;
		this.offset = 0;
		this.length = 0;
		this.hasData = false;
	}

	public PanoramaFrame(PanoramaModule panoramaModule, byte[] data, int offset, int length) {
		this.owner = panoramaModule;
		this.data = data;
		this.offset = offset;
		this.length = length;
		this.hasData = true;
	}
}
