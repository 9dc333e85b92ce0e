/*
 * Bridges FFmpeg and FFprobe to a uni-app JavaScript layer: it probes media, starts FFmpeg
 * commands asynchronously and cancels running sessions. Each result is sent back through a
 * UniJSCallback, and session results are turned into JSON by pack2JSONObject, which FFProbeKit
 * also uses. The module keeps no session state of its own; cancel finds a running session by its
 * id through FFmpegKitConfig.
 */
package com.ralletor.module;

import com.alibaba.fastjson.JSONObject;
import com.arthenica.ffmpegkit.ExecuteCallback;
import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.arthenica.ffmpegkit.FFprobeKit;
import com.arthenica.ffmpegkit.Log;
import com.arthenica.ffmpegkit.LogCallback;
import com.arthenica.ffmpegkit.MediaInformation;
import com.arthenica.ffmpegkit.MediaInformationSession;
import com.arthenica.ffmpegkit.Session;
import com.arthenica.ffmpegkit.Statistics;
import com.arthenica.ffmpegkit.StatisticsCallback;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class FFMpegKit extends UniModule {

	String TAG = "FFMpegKitModule";

	@UniJSMethod(uiThread = false)
    public void getMediaInformation(String input, UniJSCallback callback) {
		// The probe runs synchronously, so the callback fires once the media information is known,
		// or with the failed probe session when there is none.
		MediaInformationSession session = FFprobeKit.getMediaInformation(input);
		MediaInformation mediaInformation = session.getMediaInformation();
		// The properties are converted to their string form and parsed back, so the callback
		// receives a fastjson object rather than the library's own type.
		callback.invoke(mediaInformation == null ? pack2JSONObject(session)
				: JSONObject.parseObject(mediaInformation.getAllProperties().toString()));
	}

	/**
	 * Returns at once, and executeCallback fires once when the session ends. statsCallback may
	 * fire many times while the command runs.
	 */
	@UniJSMethod(uiThread = false)
	public void execute(String command, UniJSCallback executeCallback, UniJSCallback statsCallback) {
		FFmpegKit.executeAsync(command, new ExecuteCallback() {
			@Override
			public void apply(Session session) {
				executeCallback.invoke(pack2JSONObject(session));
			}
		}, new LogCallback() {
			// Log lines are ignored, so only output and statistics reach JavaScript.
			@Override
			public void apply(Log log) {

			}
		}, new StatisticsCallback() {
			@Override
			public void apply(Statistics statistics) {
				// invokeAndKeepAlive keeps the JavaScript callback alive for later calls; a plain
				// invoke would allow just one statistics update.
				statsCallback.invokeAndKeepAlive(statistics.toString());
			}
		});
	}

	@UniJSMethod(uiThread = false)
	public void cancel(long sessionId, UniJSCallback callback) {
		int returnCode = 0;
		// a session id of 0 cancels all running sessions
		if (sessionId == 0) {
			FFmpegKit.cancel();
			returnCode = 1;
		} else {
			Session session = FFmpegKitConfig.getSession(sessionId);
			if (session != null) {
				session.cancel();
				returnCode = 1;
			} else {
				returnCode = 0;
			}
		}
		JSONObject retObj = new JSONObject();
		retObj.put("returnCode", returnCode);
		// A returnCode of 1 maps to SUCCESS and 0 to SESSION_NOT_FOUND, so a session id of 0
		// always reports SUCCESS.
		retObj.put("message", returnCode == 1 ? "SUCCESS" : "SESSION_NOT_FOUND");
		callback.invoke(retObj);
	}

	public static JSONObject pack2JSONObject(Session session) {
		JSONObject sessionInfo = new JSONObject();
		sessionInfo.put("sessionId", session.getSessionId());
		sessionInfo.put("output", session.getOutput());
		sessionInfo.put("startTime", session.getStartTime());
		sessionInfo.put("endTime", session.getEndTime());
		sessionInfo.put("duration", session.getDuration());
		sessionInfo.put("failLog", session.getFailStackTrace());
		// a session that failed to run has no return code
		sessionInfo.put("returnCode", session.getReturnCode() == null ? null : session.getReturnCode().getValue());
		return sessionInfo;
	}
}
