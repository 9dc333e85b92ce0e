package com.arthenica.ffmpegkit;

import com.alibaba.fastjson.JSON;

import java.util.Arrays;

/**
 * Replacement for FFmpegKit's MediaInformationSession: an ffprobe run that prints a media file's
 * format, streams and chapters as JSON.
 */
public class MediaInformationSession extends Session {

	MediaInformationSession(String path) {
		super("ffprobe", Arrays.asList("-v", "error", "-hide_banner", "-print_format", "json",
				"-show_format", "-show_streams", "-show_chapters", "-i", path));
	}

	/** Null unless ffprobe ended with success. */
	public MediaInformation getMediaInformation() {
		if (getReturnCode() == null || getReturnCode().getValue() != 0) {
			return null;
		}
		return new MediaInformation(JSON.parseObject(getOutput()));
	}
}
