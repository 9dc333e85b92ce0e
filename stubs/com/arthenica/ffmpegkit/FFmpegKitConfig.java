package com.arthenica.ffmpegkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Replacement for FFmpegKit's FFmpegKitConfig: keeps the sessions by id.
 */
public class FFmpegKitConfig {
	/**
	 * Never trimmed; FFmpegKit keeps only the last ten by default.
	 */
	static final Map<Long, Session> sessions = new ConcurrentHashMap<>();

	public static Session getSession(long sessionId) {
		return sessions.get(sessionId);
	}

	/** Splits a command into arguments at white space outside single or double quotes. */
	static List<String> parseArguments(String command) {
		List<String> arguments = new ArrayList<>();
		StringBuilder argument = null;
		char quote = 0;
		for (char c : command.toCharArray()) {
			if (quote == 0 && Character.isWhitespace(c)) {
				if (argument != null) {
					arguments.add(argument.toString());
					argument = null;
				}
				continue;
			}
			if (argument == null) {
				argument = new StringBuilder();
			}
			if (quote == 0 && (c == '"' || c == '\'')) {
				quote = c;
			} else if (c == quote) {
				quote = 0;
			} else {
				argument.append(c);
			}
		}
		if (argument != null) {
			arguments.add(argument.toString());
		}
		return arguments;
	}
}
