package com.arthenica.ffmpegkit;

import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Replacement for FFmpegKit's sessions: runs one ffmpeg or ffprobe command in its own process,
 * handing every line that it writes to the callbacks and into the output.
 */
public class Session {
	private static final AtomicLong lastSessionId = new AtomicLong();

	private final long sessionId = lastSessionId.incrementAndGet();
	private final List<String> command = new ArrayList<>();
	private final StringBuffer output = new StringBuffer();
	private volatile Date startTime;
	private volatile Date endTime;
	private volatile ReturnCode returnCode;
	private volatile String failStackTrace;
	private Process process;
	private boolean cancelled;

	Session(String program, List<String> arguments) {
		command.add(program);
		command.addAll(arguments);
		FFmpegKitConfig.sessions.put(sessionId, this);
	}

	/** Runs the program on a thread of its own, then hands the session to the callback. */
	Session executeAsync(ExecuteCallback executeCallback, LogCallback logCallback,
			StatisticsCallback statisticsCallback) {
		// A thread per session; FFmpegKit runs them on a limited executor instead.
		new Thread(new Runnable() {
			@Override
			public void run() {
				execute(logCallback, statisticsCallback);
				executeCallback.apply(Session.this);
			}
		}).start();
		return this;
	}

	void execute(LogCallback logCallback, StatisticsCallback statisticsCallback) {
		startTime = new Date();
		try {
			synchronized (this) {
				process = new ProcessBuilder(command).redirectErrorStream(true).start();
				if (cancelled) {
					process.toHandle().destroy();
				}
			}
			// ffmpeg ends its progress lines with a carriage return
			Reader reader = new InputStreamReader(process.getInputStream());
			StringBuilder line = new StringBuilder();
			int c;
			do {
				c = reader.read();
				if (c != '\n' && c != '\r' && c != -1) {
					line.append((char) c);
				} else if (line.length() > 0) {
					log(line.toString(), logCallback, statisticsCallback);
					line.setLength(0);
				}
			} while (c != -1);
			returnCode = new ReturnCode(process.waitFor());
		} catch (Exception e) {
			StringWriter stackTrace = new StringWriter();
			e.printStackTrace(new PrintWriter(stackTrace));
			failStackTrace = stackTrace.toString();
		}
		endTime = new Date();
	}

	private void log(String line, LogCallback logCallback, StatisticsCallback statisticsCallback) {
		output.append(line).append('\n');
		if (logCallback != null) {
			logCallback.apply(new Log(line));
		}
		Statistics statistics = Statistics.parse(sessionId, line);
		if (statistics != null && statisticsCallback != null) {
			statisticsCallback.apply(statistics);
		}
	}

	public synchronized void cancel() {
		cancelled = true;
		if (process != null) {
			process.toHandle().destroy();
		}
	}

	public long getSessionId() {
		return sessionId;
	}

	public String getOutput() {
		return output.toString();
	}

	public Date getStartTime() {
		return startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	/** Milliseconds from start to end, 0 while running. */
	public long getDuration() {
		return startTime == null || endTime == null ? 0 : endTime.getTime() - startTime.getTime();
	}

	public String getFailStackTrace() {
		return failStackTrace;
	}

	/** Null until the program has ended, and when it could not be started. */
	public ReturnCode getReturnCode() {
		return returnCode;
	}
}
