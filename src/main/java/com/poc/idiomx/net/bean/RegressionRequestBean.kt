package com.poc.idiomx.net.bean

/**
 * 回归刺激入口
 */
class RegressionRequestBean : BaseRequestBean()
