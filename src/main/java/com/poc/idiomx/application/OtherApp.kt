package com.poc.idiomx.application

import android.app.Application

/**
 * 其它进程，暂不启动任何服务
 *
 * @param processName 进程名
 */
class OtherApp(processName: String, baseApp: Application) : BaseApp(processName, baseApp)
