package com.lorvetia.woumall.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

/**
 * 微信入口回调Activity，实现此Activity实现透传
 */
public class WXEntryActivity extends AbsWXCallbackActivity {
}
