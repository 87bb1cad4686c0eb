/*
 * Level request that adds no fields to BaseRequestBean.
 */
package com.poc.idiomx.net.bean

class LevelRequestBean : BaseRequestBean()
