package com.arthenica.ffmpegkit;

/**
 * Replacement for FFmpegKit's LogCallback.
 */
public interface LogCallback {
	void apply(Log log);
}
