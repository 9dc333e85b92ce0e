package com.arthenica.ffmpegkit;

import com.alibaba.fastjson.JSONObject;

/**
 * Replacement for FFmpegKit's MediaInformation: the JSON that ffprobe printed for a media file.
 */
public class MediaInformation {
	private final JSONObject allProperties;

	MediaInformation(JSONObject allProperties) {
		this.allProperties = allProperties;
	}

	public JSONObject getAllProperties() {
		return allProperties;
	}
}
