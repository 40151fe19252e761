package com.brarara.camera;

import android.media.MediaPlayer;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Host side of the speaker: Robolectric's player, which plays only sources it has media info for, also plays any
 * existing file or resource, and streams an http(s) link as a phone's player does; where none was given, the
 * duration follows from the length (for a link, of what the server sends) as for the host microphone's
 * recordings ({@link HostMediaRecorder#BYTES_PER_SECOND}).
 */
@Implements(MediaPlayer.class)
public class HostMediaPlayer extends ShadowMediaPlayer {

	@Implementation
	@Override
	protected void setDataSource(String path) throws IOException {
		known(DataSource.toDataSource(path), path.matches("(?i)https?://.*") ? served(path)
				: new File(path.replaceFirst("^file://", "")).length());
		super.setDataSource(path);
	}

	@Implementation
	@Override
	protected void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
		known(DataSource.toDataSource(fd, offset, length), length);
		super.setDataSource(fd, offset, length);
	}

	/** The length of what the server sends for the link: its Content-Length, or else the body's. */
	private static long served(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = connection.getInputStream()) {
			long bytes = connection.getContentLengthLong();
			if (bytes < 0) {
				bytes = 0;
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0; ) {
					bytes += n;
				}
			}
			return bytes;
		}
	}

	private static void known(DataSource source, long bytes) {
		if (bytes > 0 && getMediaInfo(source) == null) {
			addMediaInfo(source, new MediaInfo((int) (bytes * 1000 / HostMediaRecorder.BYTES_PER_SECOND), 0));
		}
	}
}
