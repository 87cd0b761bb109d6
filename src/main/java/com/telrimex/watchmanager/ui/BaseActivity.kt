package com.telrimex.watchmanager.ui

/**
 * Expected SMS code length, 4 characters.
 */
const val SMS_CODE_LENGTH = 4
const val DEFAULT_CROP_AVATAR_WIDTH = 256//裁剪后Bitmap宽度
