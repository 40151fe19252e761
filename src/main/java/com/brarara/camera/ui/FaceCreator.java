/*
 * Serves as Face.CREATOR, rebuilding a Face from a Parcel through readFrom and making empty Face
 * arrays.
 */
package com.brarara.camera.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds Face objects from a Parcel.
 */
class FaceCreator implements Parcelable.Creator<Face> {
	@Override
	public Face createFromParcel(Parcel in) {
		return Face.readFrom(in);
	}

	@Override
	public Face[] newArray(int size) {
		return new Face[size];
	}
}
