package com.ralletor.example;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * Does the uni-app host's part for the app's modules: reads calls from standard input, one a line,
 * "Module method arg...", as uni.requireNativePlugin("Module").method(args..., callbacks...) makes
 * them, and prints what each callback gets.
 */
public class UniAppHost {
	// an argument in double quotes may hold spaces
	private static final Pattern ARGUMENT = Pattern.compile("\"([^\"]*)\"|(\\S+)");

	public static void main(String[] args) throws Exception {
		// module name to class, as the app registers its native plugins
		Map<String, String> classes = new HashMap<>();
		JSONObject registration = JSON.parseObject(
				new String(Files.readAllBytes(Paths.get("src/main/assets/dcloud_uniplugins.json")), "UTF-8"));
		// Only entries of type "module" are kept, so components and other types cannot be called
		// from a line.
		for (Object nativePlugin : registration.getJSONArray("nativePlugins")) {
			for (Object plugin : ((JSONObject) nativePlugin).getJSONArray("plugins")) {
				if ("module".equals(((JSONObject) plugin).getString("type"))) {
					classes.put(((JSONObject) plugin).getString("name"), ((JSONObject) plugin).getString("class"));
				}
			}
		}
		Map<String, Object> modules = new HashMap<>();
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		for (String line = input.readLine(); line != null; line = input.readLine()) {
			List<String> words = new ArrayList<>();
			Matcher matcher = ARGUMENT.matcher(line);
			while (matcher.find()) {
				// Quotes are dropped: the line M m "a b" 3 gives the words M, m, a b and 3.
				words.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
			}
			if (words.isEmpty()) {
				continue;
			}
			String className = classes.get(words.get(0));
			Class<?> moduleClass = className == null ? null : Class.forName(className);
			// An unknown module, a missing method name or a method without UniJSMethod all end up
			// here.
			Method method = moduleClass == null || words.size() < 2 ? null : find(moduleClass, words.get(1));
			if (method == null) {
				System.out.println("no registered module method: " + line);
				continue;
			}
			// One instance per module class, made on first use and kept for all later lines.
			Object module = modules.get(className);
			if (module == null) {
				module = moduleClass.getDeclaredConstructor().newInstance();
				modules.put(className, module);
			}
			String name = method.getName();
			Class<?>[] types = method.getParameterTypes();
			Object[] values = new Object[types.length];
			// Words fill the non-callback parameters in order; too few words throw and end the
			// run, and extra words are ignored.
			Iterator<String> texts = words.subList(2, words.size()).iterator();
			for (int i = 0; i < types.length; i++) {
				if (types[i] == UniJSCallback.class) {
					values[i] = new UniJSCallback() {
						// JavaScript releases a callback once invoke has called it
						boolean released;

						@Override
						public void invoke(Object data) {
							invokeAndKeepAlive(data);
							// Set after printing, so invoke's own data still shows and later calls
							// print nothing.
							released = true;
						}

						@Override
						public void invokeAndKeepAlive(Object data) {
							if (!released) {
								System.out.println(name + ": " + data);
							}
						}
					};
				} else if (types[i] == long.class) {
					values[i] = Long.parseLong(texts.next());
				} else {
					values[i] = texts.next();
				}
			}
			// Runs on this thread, whatever uiThread says.
			method.invoke(module, values);
		}
		// the sessions' threads keep running until each has reported
	}

	/** The module's public method of that name that JavaScript may call, or null. */
	private static Method find(Class<?> moduleClass, String name) {
		for (Method method : moduleClass.getMethods()) {
			if (method.getName().equals(name) && method.isAnnotationPresent(UniJSMethod.class)) {
				return method;
			}
		}
		return null;
	}
}
