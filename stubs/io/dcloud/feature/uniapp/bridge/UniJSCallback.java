package io.dcloud.feature.uniapp.bridge;

/**
 * Stand-in for DCloud's uni-app SDK: a JavaScript callback handed to a module method.
 */
public interface UniJSCallback {
	/** Calls the JavaScript function, which is then released. */
	void invoke(Object data);

	/** Calls the JavaScript function and keeps it for later calls. */
	void invokeAndKeepAlive(Object data);
}
