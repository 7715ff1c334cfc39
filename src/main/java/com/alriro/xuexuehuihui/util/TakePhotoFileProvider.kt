package com.alriro.xuexuehuihui.util

import androidx.core.content.FileProvider

/**
 * 拍照授权提供者
 */
class TakePhotoFileProvider : FileProvider() {
}
