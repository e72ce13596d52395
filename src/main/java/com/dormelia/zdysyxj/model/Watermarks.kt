/*
 * Catalogues every selectable watermark: each constant pairs a display title, two thumbnail
 * drawables, a free flag, the view that renders it, a category code and a hot flag. Declaration
 * order is the order of values(), which WatermarkConfig stores as its list and walks when it
 * updates options. Each view is constructed once when the enum initialises, so every constant
 * keeps one view instance, and that view's option values, for the whole process.
 */
package com.dormelia.zdysyxj.model

import com.dormelia.zdysyxj.R
import com.dormelia.zdysyxj.view.AbsView
import com.dormelia.zdysyxj.view.BrandView
import com.dormelia.zdysyxj.view.CardView
import com.dormelia.zdysyxj.view.DailyCheckView
import com.dormelia.zdysyxj.view.FestivalView
import com.dormelia.zdysyxj.view.HwHwxcView
import com.dormelia.zdysyxj.view.HwQsbjView
import com.dormelia.zdysyxj.view.HwSsbyView
import com.dormelia.zdysyxj.view.HwSzlhView
import com.dormelia.zdysyxj.view.MeetingView
import com.dormelia.zdysyxj.view.PpBaomaView
import com.dormelia.zdysyxj.view.PpJianzhuView
import com.dormelia.zdysyxj.view.ProjectCljzqyView
import com.dormelia.zdysyxj.view.ProjectClysView
import com.dormelia.zdysyxj.view.ProjectGcysView
import com.dormelia.zdysyxj.view.ProjectJzgcView
import com.dormelia.zdysyxj.view.ProjectView
import com.dormelia.zdysyxj.view.ProjectWlhView
import com.dormelia.zdysyxj.view.ProjectWzcgView
import com.dormelia.zdysyxj.view.ProjectXmxcView
import com.dormelia.zdysyxj.view.ProjectZlhView
import com.dormelia.zdysyxj.view.PropertyView
import com.dormelia.zdysyxj.view.TimeClockInView
import com.dormelia.zdysyxj.view.TimeShangbanView
import com.dormelia.zdysyxj.view.TimeSiteView
import com.dormelia.zdysyxj.view.TimeWaiChuView
import com.dormelia.zdysyxj.view.TimeXiabanView
import com.dormelia.zdysyxj.view.WorkView2
import com.dormelia.zdysyxj.view.WorkView3
import com.dormelia.zdysyxj.view.WorkView8
import com.dormelia.zdysyxj.view.XcpzView

/**
 * Both categoryType and hotFlag are plain strings rather than enums or Booleans; hotFlag holds
 * only "0" or "1" in these entries, so any check against it has to compare those strings.
 */
enum class Watermarks(
    val title: String,
    val drawableId: Int,
    val noDrawableId: Int,
    val isFree: Boolean,
    val view: AbsView<*>,
    val categoryType: String,
    val hotFlag: String,
) {
    /**
     * First constant, so it heads values() and is the default in WatermarkConfig; it is the only
     * entry marked free.
     */
    WORK8("工作记录", R.drawable.ic_thumb_work8, R.drawable.ic_thumb_work8_xh, true, WorkView8(),"XCPS","0"),
    /**
     * Passes the same drawable for drawableId and noDrawableId, so both thumbnails are identical
     * for this entry.
     */
    XCPZ("纯净水印", R.drawable.ic_thumb_cjsy, R.drawable.ic_thumb_cjsy, false, XcpzView(),"XCPS","1"),
    WORK("办公记录", R.drawable.ic_thumb_work, R.drawable.ic_thumb_work_xh, false, TimeSiteView(),"XCPS","1"),
    /**
     * WORK8, WORK2 and WORK3 share one title, so the title alone does not identify an entry; use
     * the constant itself.
     */
    WORK2("工作记录", R.drawable.ic_thumb_work2, R.drawable.ic_thumb_work2_xh, false, WorkView2(),"XCPS","0"),
    WORK3("工作记录", R.drawable.ic_thumb_work3, R.drawable.ic_thumb_work3_xh, false, WorkView3(),"XCPS","0"),
    SHANGBAN("上班打卡", R.drawable.ic_thumb_xcps_sbdk, R.drawable.ic_thumb_xcps_sbdk_xh, false, TimeShangbanView(),"XCPS","1"),
    XIABAN("下班打卡", R.drawable.ic_thumb_xcps_xbdk, R.drawable.ic_thumb_xcps_xbdk_xh, false, TimeXiabanView(),"XCPS","1"),
    /**
     * DK and WAIQING reuse XIABAN's thumbnails while rendering with different views, so changing
     * those drawables changes all three entries.
     */
    DK("打卡", R.drawable.ic_thumb_xcps_xbdk, R.drawable.ic_thumb_xcps_xbdk_xh, false, TimeClockInView(),"XCPS","0"),
    WAIQING("外勤打卡", R.drawable.ic_thumb_xcps_xbdk, R.drawable.ic_thumb_xcps_xbdk_xh, false, TimeWaiChuView(),"XCPS","0"),
    FESTIVAL("开工", R.drawable.ic_thumb_festival, R.drawable.ic_thumb_festival_xh, false, FestivalView(),"XCPS","1"),
    MEETING("会议记录", R.drawable.ic_thumb_meeting, R.drawable.ic_thumb_meeting_xh, false, MeetingView(),"XCPS","0"),
    /**
     * PROJECT is the only entry in the JZGC run with hotFlag "1"; the rest through WZCG are "0".
     */
    PROJECT("工程记录", R.drawable.ic_thumb_project, R.drawable.ic_thumb_project_xh, false, ProjectView(),"JZGC","1"),
    JZGC("建筑工程", R.drawable.ic_thumb_jzgc, R.drawable.ic_thumb_jzgc_xh, false, ProjectJzgcView(),"JZGC","0"),
    GCYS("工程验收", R.drawable.ic_thumb_gcys, R.drawable.ic_thumb_gcys_xh, false, ProjectGcysView(),"JZGC","0"),
    XMXC("项目巡查", R.drawable.ic_thumb_xmxc, R.drawable.ic_thumb_xmxc_xh, false, ProjectXmxcView(),"JZGC","0"),
    CLYS("材料验收", R.drawable.ic_thumb_clys, R.drawable.ic_thumb_clys_xh, false, ProjectClysView(),"JZGC","0"),
    ZLH("早例会", R.drawable.ic_thumb_zlh, R.drawable.ic_thumb_zlh_xh, false, ProjectZlhView(),"JZGC","0"),
    WLH("晚例会", R.drawable.ic_thumb_wlh, R.drawable.ic_thumb_wlh_xh, false, ProjectWlhView(),"JZGC","0"),
    CLJZQY("材料见证取样", R.drawable.ic_thumb_cljzqy, R.drawable.ic_thumb_cljzqy_xh, false, ProjectCljzqyView(),"JZGC","0"),
    WZCG("物资采购", R.drawable.ic_thumb_wzcg, R.drawable.ic_thumb_wzcg_xh, false, ProjectWzcgView(),"JZGC","0"),
    /**
     * PROPERTY and DAILY_CHECK are the only entries with the WYGL code.
     */
    PROPERTY("物业管理", R.drawable.ic_thumb_property, R.drawable.ic_thumb_property_xh, false, PropertyView(),"WYGL","1"),
    DAILY_CHECK("日常巡检", R.drawable.ic_thumb_daily_check, R.drawable.ic_thumb_daily_check_xh, false, DailyCheckView(),"WYGL","0"),

    /**
     * Every entry in the HW group has hotFlag "0".
     */
    QSBJ("清扫保洁", R.drawable.ic_thumb_qsbj, R.drawable.ic_thumb_qsbj_xh, false, HwQsbjView(),"HW","0"),
    SZLH("市政绿化", R.drawable.ic_thumb_szlh, R.drawable.ic_thumb_szlh_xh, false, HwSzlhView(),"HW","0"),
    HWXC("环卫巡查", R.drawable.ic_thumb_hwxc, R.drawable.ic_thumb_hwxc_xh, false, HwHwxcView(),"HW","0"),
    SSBY("设施保养", R.drawable.ic_thumb_ssby, R.drawable.ic_thumb_ssby_xh, false, HwSsbyView(),"HW","0"),



    /**
     * A constant appended after BRAND_1 becomes last in values() and in WatermarkConfig's list.
     */
    BRAND("品牌图", R.drawable.ic_thumb_brand, R.drawable.ic_thumb_brand_xh, false, BrandView(),"PPSY","0"),
    BRAND_2("自定义品牌", R.drawable.ic_thumb_ppsy_zdypp, R.drawable.ic_thumb_ppsy_zdypp_xh, false, PpBaomaView(),"PPSY","1"),
    CARD("名片水印", R.drawable.ic_thumb_card, R.drawable.ic_thumb_card_xh, false, CardView(),"PPSY","1"),
    BRAND_1("建筑品牌", R.drawable.ic_thumb_ppsy_jzpp, R.drawable.ic_thumb_ppsy_jzpp_xh, false, PpJianzhuView(),"PPSY","0"),
}
