package com.poc.idiomx.net.bean

/**
 * 同步数据上传响应参数
 */
class SyncDataUploadResponseBean : BaseResponseBean()
