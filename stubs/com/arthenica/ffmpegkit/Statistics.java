package com.arthenica.ffmpegkit;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replacement for FFmpegKit's Statistics: one progress line of ffmpeg's, such as
 * "frame=   25 fps=0.0 q=-0.0 size=       6kB time=00:00:01.00 bitrate=  49.3kbits/s speed=30.6x".
 */
public class Statistics {
	private static final Pattern NUMBER = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");

	private final long sessionId;
	private final int videoFrameNumber;
	private final float videoFps;
	private final float videoQuality;
	private final long size;
	private final double time;
	private final double bitrate;
	private final double speed;

	private Statistics(long sessionId, String line) {
		this.sessionId = sessionId;
		videoFrameNumber = (int) number(value(line, "frame"));
		videoFps = (float) number(value(line, "fps"));
		videoQuality = (float) number(value(line, "q"));
		// kilobytes to bytes
		size = (long) (number(value(line, "size")) * 1024);
		// hours:minutes:seconds to milliseconds
		double seconds = 0;
		for (String part : value(line, "time").split(":")) {
			seconds = seconds * 60 + number(part);
		}
		time = seconds * 1000;
		bitrate = number(value(line, "bitrate"));
		speed = number(value(line, "speed"));
	}

	/** Null for a line that is not a progress line. */
	static Statistics parse(long sessionId, String line) {
		return line.contains("time=") && line.contains("speed=") ? new Statistics(sessionId, line) : null;
	}

	private static String value(String line, String key) {
		Matcher matcher = Pattern.compile(key + "=\\s*(\\S*)").matcher(line);
		return matcher.find() ? matcher.group(1) : "";
	}

	/** 0 for N/A. */
	private static double number(String text) {
		Matcher matcher = NUMBER.matcher(text);
		return matcher.find() ? Double.parseDouble(matcher.group()) : 0;
	}

	@Override
	public String toString() {
		return "Statistics{sessionId=" + sessionId + ", videoFrameNumber=" + videoFrameNumber
				+ ", videoFps=" + videoFps + ", videoQuality=" + videoQuality + ", size=" + size
				+ ", time=" + time + ", bitrate=" + bitrate + ", speed=" + speed + "}";
	}
}
