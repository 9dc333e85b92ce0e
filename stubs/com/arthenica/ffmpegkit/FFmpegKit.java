package com.arthenica.ffmpegkit;

/**
 * Replacement for FFmpegKit's FFmpegKit: runs Debian's ffmpeg program.
 */
public class FFmpegKit {

	public static Session executeAsync(String command, ExecuteCallback executeCallback,
			LogCallback logCallback, StatisticsCallback statisticsCallback) {
		return new Session("ffmpeg", FFmpegKitConfig.parseArguments(command))
				.executeAsync(executeCallback, logCallback, statisticsCallback);
	}

	/** Cancels every session. */
	public static void cancel() {
		for (Session session : FFmpegKitConfig.sessions.values()) {
			session.cancel();
		}
	}
}
