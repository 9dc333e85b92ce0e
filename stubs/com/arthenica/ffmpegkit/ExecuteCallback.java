package com.arthenica.ffmpegkit;

/**
 * Replacement for FFmpegKit's ExecuteCallback.
 */
public interface ExecuteCallback {
	void apply(Session session);
}
