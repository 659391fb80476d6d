/*
 * Lays out a vertical timeline of first-time events in the item_panel_meet layout, one row per
 * FirstActionModel showing its date and a caption chosen from its type code.
 * CircleViewHolder.setData compares the row position with the adapter's dataList size to decide
 * which connector lines to show. This leaves the first row with no line above it and the last row
 * with no line below it. The caption comes from setMeetContent, which writes through the holder's
 * own itemView; onBindItem passes that same view into setData.
 */
package com.privetor.yidian.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.privetor.yidian.R
import com.privetor.yidian.base.BaseBindingAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.model.bean.FirstActionModel
import com.privetor.yidian.util.OnLazyClickListener

class PanelMeetListAdapter(context: Context) : BaseBindingAdapter<FirstActionModel>(context) {
    var mContext = context

    override fun getLayoutResId(): Int {
        return R.layout.item_panel_meet
    }

    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: FirstActionModel, position: Int) {
        (holder as CircleViewHolder).setData(holder.itemView, item, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        return CircleViewHolder(getRootView(parent))
    }

    inner class CircleViewHolder(itemView: View) : BaseBindingViewHolder(itemView), OnLazyClickListener {

        var firstActionModel: FirstActionModel? = null

        override fun onLazyClick(v: View) {
        }

        fun setData(itemView: View, model: FirstActionModel, position: Int) {
            firstActionModel = model
            itemView.findViewById<AppCompatTextView>(R.id.meet_date_tv).text = firstActionModel!!.firstTime
            // Traced for three rows: row 0 hides the top line and shows the bottom one, row 1
            // shows both, and row 2 shows the top and hides the bottom. A single row hides both
            // lines, because position 0 is also the last.
            if (position == 0) {
                itemView.findViewById<AppCompatImageView>(R.id.top_line_view).visibility = View.GONE
                if (dataList?.size == 1) {
                    itemView.findViewById<AppCompatImageView>(R.id.line_view).visibility = View.GONE
                } else {
                    itemView.findViewById<AppCompatImageView>(R.id.line_view).visibility = View.VISIBLE
                }
            } else {
                // Only positions above 0 reach this branch. The last index hides the bottom line,
                // and every middle index shows both lines.
                if (position == dataList?.size!! - 1) {
                    itemView.findViewById<AppCompatImageView>(R.id.line_view).visibility = View.GONE
                    itemView.findViewById<AppCompatImageView>(R.id.top_line_view).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<AppCompatImageView>(R.id.line_view).visibility = View.VISIBLE
                    itemView.findViewById<AppCompatImageView>(R.id.top_line_view).visibility = View.VISIBLE
                }
            }
            // The caption is chosen by the model's type code and not by its position.
            setMeetContent(model.type)
            setOnClick(itemView)
        }

        private fun setMeetContent(meetType: Int) {
            var meetStr = ""
            // Each listed code maps to one fixed caption. Any other code leaves meetStr empty, and
            // that empty text still overwrites whatever the recycled row showed before.
            when (meetType) {
                101 -> {
                    meetStr = "你们成为好友"
                }
                102 -> {
                    meetStr = "TA第一次访问你的主页"
                }
                201 -> {
                    meetStr = "TA第一次点亮动态"
                }
                202 -> {
                    meetStr = "TA第一次爆赞动态"
                }
                203 -> {
                    meetStr = "TA第一次评论动态"
                }
                301 -> {
                    meetStr = "你们第一次点亮动态"
                }
                302 -> {
                    meetStr = "你们第一次爆赞动态"
                }
                303 -> {
                    meetStr = "你们第一次评论动态"
                }
                304 -> {
                    meetStr = "你们建立合盘关系"
                }
            }

            itemView.findViewById<AppCompatTextView>(R.id.meet_content_tv).text = meetStr

        }

        override fun setOnClick(itemView: View) {
        }
    }
}
