package com.arthenica.ffmpegkit;

/**
 * Replacement for FFmpegKit's ReturnCode: the exit code of the program a session ran.
 */
public class ReturnCode {
	private final int value;

	ReturnCode(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
