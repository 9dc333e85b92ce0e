package com.arthenica.ffmpegkit;

/**
 * Replacement for FFmpegKit's StatisticsCallback.
 */
public interface StatisticsCallback {
	void apply(Statistics statistics);
}
