/*
 * Runs an installed ffprobe program, not FFmpegKit's native library.
 */
package com.arthenica.ffmpegkit;

/**
 * Replacement for FFmpegKit's FFprobeKit: runs Debian's ffprobe program.
 */
public class FFprobeKit {

	public static Session executeAsync(String command, ExecuteCallback executeCallback) {
		return new Session("ffprobe", FFmpegKitConfig.parseArguments(command))
				.executeAsync(executeCallback, null, null);
	}

	/** Runs synchronously. */
	public static MediaInformationSession getMediaInformation(String path) {
		MediaInformationSession session = new MediaInformationSession(path);
		session.execute(null, null);
		return session;
	}
}
