package com.arthenica.ffmpegkit;

/**
 * Replacement for FFmpegKit's Log: one line that ffmpeg or ffprobe wrote.
 */
public class Log {
	private final String message;

	Log(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
