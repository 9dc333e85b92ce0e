package io.dcloud.feature.uniapp.bridge;

/**
 * Stand-in for DCloud's uni-app SDK: a JavaScript callback handed to a module method.
 */
public interface UniJSCallback {
	void invoke(Object data);
}
