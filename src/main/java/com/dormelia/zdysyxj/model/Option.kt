package com.dormelia.zdysyxj.model

/**
 * 水印某个子项
 * @property key String 主要内容的key eg:地点,天气
 * @property value String key对应的value   eg:北京市涞源县,晴 或存放头像地址
 * @property valueType String key对应的value的类型  可选为TYPE_TEXT,TYPE_IMAGE
 * @property editable Boolean 水印子项是否可编辑 eg:地点
 * @property hidable Boolean 水印子项是否可隐藏(在编辑界面不显示)
 * @property isShow Boolean 是否上水印图中显示(导出成图片或share到微信,微信朋友圈)
 */
data class Option(
        var editable: Boolean = true,
        var hidable: Boolean = true,
        var isShow: Boolean = true,
        val key: String,
        var value: String = "",
        var valueType: String = TYPE_TEXT
) {
    /**
     * Allowed valueType strings; the constructor defaults to TYPE_TEXT.
     */
    companion object {
        const val TYPE_TEXT = "TYPE_TEXT"
        const val TYPE_IMAGE = "TYPE_IMAGE"
    }
}
