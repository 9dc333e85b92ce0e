/*
 * Drives the FFMpegKit and FFProbeKit modules directly, as the uni-app bridge would, handing them
 * Callback queues and blocking up to a minute on each result. makeClip first writes a one-second
 * 160x120 clip with the system ffmpeg, so ffmpeg must be on the path. Sessions come back as
 * JSONObjects holding returnCode and output, and progress comes back as objects whose text starts
 * with Statistics{sessionId=.
 */
package com.ralletor.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/** Calls the modules as uni-app JavaScript does, on media that ffmpeg's lavfi source makes. */
public class ModulesTest {
	/** A JavaScript callback that queues what it gets until invoke releases it. */
	static class Callback extends LinkedBlockingQueue<Object> implements UniJSCallback {
		/**
		 * Set by the first invoke; after that both methods drop their data, as a released
		 * JavaScript function would.
		 */
		boolean released;

		@Override
		public void invoke(Object data) {
			invokeAndKeepAlive(data);
			// Delivery comes before release so that invoke's own data is still queued.
			released = true;
		}

		@Override
		public void invokeAndKeepAlive(Object data) {
			if (!released) {
				add(data);
			}
		}

		Object next() throws InterruptedException {
			// poll gives null after 60 seconds with nothing queued, which turns a silent module
			// into a failure instead of a hang.
			Object data = poll(60, TimeUnit.SECONDS);
			assertNotNull(data);
			return data;
		}
	}

	// a folder with a space in its name, so commands quote their paths
	static String dir;

	@BeforeClass
	public static void makeClip() throws Exception {
		dir = Files.createTempDirectory("media clips").toString();
		// Exit code 0 means ffmpeg made the clip; at 25 frames a second for one second it holds 25
		// frames.
		assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i",
				"testsrc=duration=1:size=160x120:rate=25", dir + "/clip.mp4").inheritIO().start().waitFor());
	}

	@Test
	public void getMediaInformationGivesFormatStreamsAndChapters() throws Exception {
		Callback callback = new Callback();
		new FFMpegKit().getMediaInformation(dir + "/clip.mp4", callback);
		JSONObject info = (JSONObject) callback.next();
		assertTrue(info.getJSONObject("format").getString("format_name").contains("mp4"));
		// The clip's only stream is the video, whose width is 160.
		assertEquals(160, info.getJSONArray("streams").getJSONObject(0).getIntValue("width"));
		assertTrue(info.getJSONArray("chapters").isEmpty());

		// With no file to read, the callback gets the session instead of media information:
		// ffprobe exits with 1 and its error is in the output.
		new FFMpegKit().getMediaInformation(dir + "/missing.mp4", callback = new Callback());
		JSONObject session = (JSONObject) callback.next();
		assertEquals(1, session.getIntValue("returnCode"));
		assertTrue(session.getString("output").contains("missing.mp4: No such file or directory"));
	}

	@Test
	public void executeReportsStatisticsThenTheEndedSession() throws Exception {
		Callback executeCallback = new Callback();
		Callback statsCallback = new Callback();
		// Two seconds at 25 frames a second gives 50 frames, sent to the null muxer so nothing is
		// written.
		new FFMpegKit().execute("-f lavfi -i testsrc=duration=2:size=160x120:rate=25 -f null -", executeCallback,
				statsCallback);
		JSONObject session = (JSONObject) executeCallback.next();
		assertEquals(0, session.getIntValue("returnCode"));
		assertNull(session.get("failLog"));
		assertTrue(session.getString("output").contains("frame=   50"));
		assertTrue(session.getLongValue("duration") > 0);
		Object stats = null;
		// The last progress line queued should show all 50 frames and time=00:00:02.00, which is 2
		// × 1000 = 2000.0 milliseconds.
		while (!statsCallback.isEmpty()) {
			stats = statsCallback.next();
		}
		assertTrue(String.valueOf(stats), String.valueOf(stats).startsWith(
				"Statistics{sessionId=" + session.getLongValue("sessionId") + ", videoFrameNumber=50,"));
		assertTrue(String.valueOf(stats).contains("time=2000.0"));
	}

	@Test
	public void executeOfACommandThatFfmpegRejectsEndsWithItsError() throws Exception {
		Callback executeCallback = new Callback();
		// Paths are quoted because the clip's folder name holds a space.
		new FFMpegKit().execute("-i \"" + dir + "/missing.mp4\" \"" + dir + "/never.mp4\"", executeCallback, new Callback());
		JSONObject session = (JSONObject) executeCallback.next();
		assertEquals(1, session.getIntValue("returnCode"));
		assertTrue(session.getString("output").contains("missing.mp4: No such file or directory"));
	}

	@Test
	public void cancelEndsOneOrAllSessionsAndReportsUnknownIds() throws Exception {
		FFMpegKit module = new FFMpegKit();
		Callback callback = new Callback();
		// No session has this id, so cancel answers SESSION_NOT_FOUND with returnCode 0.
		module.cancel(Long.MAX_VALUE, callback);
		assertEquals("{\"returnCode\":0,\"message\":\"SESSION_NOT_FOUND\"}", callback.next().toString());

		// The first pass cancels by the session's id, the second passes 0, which cancels every
		// session.
		for (boolean all : new boolean[] {false, true}) {
			Callback executeCallback = new Callback();
			Callback statsCallback = new Callback();
			// testsrc has no duration here and -re reads it in real time, so the session runs
			// until it is cancelled.
			module.execute("-re -f lavfi -i testsrc -f null -", executeCallback, statsCallback);
			// progress goes on coming
			statsCallback.next();
			Matcher id = Pattern.compile("sessionId=(\\d+)").matcher(statsCallback.next().toString());
			assertTrue(id.find());
			module.cancel(all ? 0 : Long.parseLong(id.group(1)), callback = new Callback());
			assertEquals("{\"returnCode\":1,\"message\":\"SUCCESS\"}", callback.next().toString());
			// The ffmpeg that cancel destroyed ends with exit code 255.
			assertEquals(255, ((JSONObject) executeCallback.next()).getIntValue("returnCode"));
		}
	}

	@Test
	public void probeExecuteGivesWhatFfprobePrinted() throws Exception {
		Callback callback = new Callback();
		// -show_entries prints just each stream's codec_type, as key=value lines.
		new FFProbeKit().execute("-v error -show_entries stream=codec_type \"" + dir + "/clip.mp4\"", callback);
		JSONObject session = (JSONObject) callback.next();
		assertEquals(0, session.getIntValue("returnCode"));
		assertTrue(session.getString("output").contains("codec_type=video"));
	}
}
