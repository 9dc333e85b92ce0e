/*
 * Runs an ffprobe command asynchronously for the JavaScript layer. When the session completes, it
 * sends the session's details to executeCallback in the same JSON shape that
 * FFMpegKit.pack2JSONObject builds.
 */
package com.ralletor.module;

import com.arthenica.ffmpegkit.ExecuteCallback;
import com.arthenica.ffmpegkit.FFprobeKit;
import com.arthenica.ffmpegkit.Session;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class FFProbeKit extends UniModule {

	String TAG = "FFProbeKitModule";

	@UniJSMethod(uiThread = false)
	public void execute(String command, UniJSCallback executeCallback) {
		FFprobeKit.executeAsync(command, new ExecuteCallback() {
			@Override
			public void apply(Session session) {
				executeCallback.invoke(FFMpegKit.pack2JSONObject(session));
			}
		});
	}
}
