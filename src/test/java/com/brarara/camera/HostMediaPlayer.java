package com.brarara.camera;

import android.media.MediaPlayer;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Host side of the speaker: Robolectric's player, which plays only sources it has media info for, also plays any
 * existing file or resource; where none was given, the duration follows from the length as for the host
 * microphone's recordings ({@link HostMediaRecorder#BYTES_PER_SECOND}).
 */
@Implements(MediaPlayer.class)
public class HostMediaPlayer extends ShadowMediaPlayer {

	@Implementation
	@Override
	protected void setDataSource(String path) throws IOException {
		known(DataSource.toDataSource(path), new File(path.replaceFirst("^file://", "")).length());
		super.setDataSource(path);
	}

	@Implementation
	@Override
	protected void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
		known(DataSource.toDataSource(fd, offset, length), length);
		super.setDataSource(fd, offset, length);
	}

	private static void known(DataSource source, long bytes) {
		if (bytes > 0 && getMediaInfo(source) == null) {
			addMediaInfo(source, new MediaInfo((int) (bytes * 1000 / HostMediaRecorder.BYTES_PER_SECOND), 0));
		}
	}
}
