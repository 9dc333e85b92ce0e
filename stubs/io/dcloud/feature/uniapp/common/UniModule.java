package io.dcloud.feature.uniapp.common;

/**
 * Stand-in for DCloud's uni-app SDK: the base class of native modules.
 */
public abstract class UniModule {
}
