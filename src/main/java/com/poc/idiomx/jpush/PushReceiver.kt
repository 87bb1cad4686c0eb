/*
 * Subclasses the SDK message receiver without overriding any of its callbacks.
 */
package com.poc.idiomx.jpush

import cn.jpush.android.service.JPushMessageReceiver

class PushReceiver : JPushMessageReceiver()
