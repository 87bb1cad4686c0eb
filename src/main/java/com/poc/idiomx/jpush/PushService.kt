/*
 * Subclasses the SDK common service without adding or overriding anything.
 */
package com.poc.idiomx.jpush

import cn.jpush.android.service.JCommonService

class PushService : JCommonService()
