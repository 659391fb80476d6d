/*
 * Orders panels by flag from largest to smallest; both panels and both flags must be non-null.
 */
package com.privetor.yidian.ui.synastry

import com.privetor.yidian.model.bean.Panel
import java.util.Comparator

//按 flag 从大到小排序
object PanelFlagComparator: Comparator<Panel> {
    override fun compare(first: Panel?, second: Panel?): Int {
        return second!!.flag!! - first!!.flag!!
    }

}
