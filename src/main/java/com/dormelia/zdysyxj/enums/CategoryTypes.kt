package com.dormelia.zdysyxj.enums

/**
 * Holds each tab's display name and the code that watermarks match on; declaration order sets tab
 * order.
 */
enum class CategoryTypes(val categoryTypeName: String, val categoryType: String) {

    ALL("全部", "ALL"),
    HOT("热门水印", "HOT"),
    XCPS("现场打卡", "XCPS"),
    JZGC("建筑工程", "JZGC"),
    HW("环卫", "HW"),
    PPSY("品牌水印", "PPSY"),
    WYGL("物业管理", "WYGL")
}
