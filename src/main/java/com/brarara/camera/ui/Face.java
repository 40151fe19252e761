/*
 * Carries one face's id, score, eye and mouth points and bounds across a Parcel. writeToParcel and
 * readFrom must keep the same order: two ints, then three Points and a Rect. FaceCreator calls
 * readFrom.
 */
package com.brarara.camera.ui;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One detected face in preview coordinates, handed to FaceView directly or in a Bundle.
 */
public class Face implements Parcelable {
	public int id;
	public int score;
	public Point leftEye;
	public Point rightEye;
	public Point mouth;
	public Rect rect;

	public Face() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// This order is the parcel layout that readFrom reads back; a null Point or Rect is
		// written as a null marker and read back as null.
		out.writeInt(id);
		out.writeInt(score);
		out.writeParcelable(leftEye, flags);
		out.writeParcelable(rightEye, flags);
		out.writeParcelable(mouth, flags);
		out.writeParcelable(rect, flags);
	}

	public static final Parcelable.Creator<Face> CREATOR = new FaceCreator();

	static Face readFrom(Parcel in) {
		Face face = new Face();
		face.id = in.readInt();
		face.score = in.readInt();
		// Each read needs a class loader that can find the stored class, so the loader of Point or
		// Rect is passed.
		face.leftEye = in.readParcelable(Point.class.getClassLoader());
		face.rightEye = in.readParcelable(Point.class.getClassLoader());
		face.mouth = in.readParcelable(Point.class.getClassLoader());
		face.rect = in.readParcelable(Rect.class.getClassLoader());
		return face;
	}
}
