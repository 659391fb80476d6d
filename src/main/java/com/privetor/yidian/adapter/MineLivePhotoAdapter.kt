/*
 * Binds each LivePhotoModel to a row that shows its upload time and a nested grid of its media
 * sources. onBindItem casts the holder made by onCreateViewHolder and calls setData, which turns
 * every source into an ImageInfo and installs a new LivePhotoContainerAdapter and
 * NineGridLayoutManager on the row's PhotoContentsLayout. When the nested adapter reports a play
 * request, the holder builds a Video and posts it, with the tapped view, as a URLGetModel to the
 * companion urlLiveData, so one observer hears taps from every row.
 */
package com.privetor.yidian.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.privetor.yidian.R
import com.privetor.yidian.base.BaseBindingAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.listener.VideoPlayListener
import com.privetor.yidian.manager.layout.NineGridLayoutManager
import com.privetor.yidian.model.bean.ImageInfo
import com.privetor.yidian.model.bean.LivePhotoModel
import com.privetor.yidian.model.bean.Video
import com.privetor.yidian.model.livedata.CleanLiveData
import com.privetor.yidian.model.livedata.URLGetModel
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.widget.PhotoContentsLayout

class MineLivePhotoAdapter(context: Context) : BaseBindingAdapter<LivePhotoModel>(context) {

    companion object {
        /**
         * Lives in the companion, so a single instance serves every adapter of this class and
         * every row they bind.
         */
        val urlLiveData = CleanLiveData<URLGetModel>()
    }

    var mContext = context
    private val layoutResId = R.layout.item_mine_live_photo

    override fun getLayoutResId(): Int {
        return layoutResId
    }

    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: LivePhotoModel, position: Int) {
        // The cast holds because onCreateViewHolder below only ever returns a LivePhotoHolder.
        val viewHolder = holder as LivePhotoHolder
        viewHolder.setData(holder.itemView, item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        return LivePhotoHolder(getRootView(parent))
    }

    inner class LivePhotoHolder(itemView: View) : BaseBindingViewHolder(itemView), OnLazyClickListener {

        var model: LivePhotoModel? = null

        /**
         * The nested grid is rebuilt from scratch on every bind, so a recycled holder does not
         * keep the previous row's adapter or items.
         */
        fun setData(itemView: View, livePhotoModel: LivePhotoModel) {
            model = livePhotoModel
            itemView.findViewById<AppCompatTextView>(R.id.upload_date_tv).text = livePhotoModel.uploadTime
            val photoLayout: PhotoContentsLayout = itemView.findViewById(R.id.photo_layout)
            initRecycler(photoLayout, livePhotoModel)
            setOnClick(itemView)
        }

        override fun onLazyClick(v: View) {

        }

        override fun setOnClick(itemView: View) {

        }

        private fun initRecycler(photoLayout: PhotoContentsLayout, livePhotoModel: LivePhotoModel) {
            setImageInfoData(photoLayout, livePhotoModel)
        }

        /**
         * Builds one ImageInfo per source, in source order. Type 2 sources get both URLs through
         * OSSUtil.getFullUrl, with the large image using the unsuffixed path. Any other type keeps
         * sourceUrl unchanged as both thumbnail and large image. Only these other types copy
         * sourceId, which playVideo later reads as the video id.
         */
        private fun setImageInfoData(photoLayout: PhotoContentsLayout, livePhotoModel: LivePhotoModel): ArrayList<ImageInfo> {

            val infoList: MutableList<ImageInfo> = mutableListOf()
            for ( i in livePhotoModel.sources.indices) {
                val info = ImageInfo()
                if (livePhotoModel.sources[i].type == 2) {
                    // a lone item gets the "_single" thumbnail, several items the "_dynamic" one
                    if(livePhotoModel.sources.size == 1){
                        info.thumbnailUrl =  OSSUtil.getFullUrl(livePhotoModel.sources[i].sourceUrl + "_single")
                    }else{
                        info.thumbnailUrl =  OSSUtil.getFullUrl(livePhotoModel.sources[i].sourceUrl + "_dynamic")
                    }
                    info.bigImageUrl =  OSSUtil.getFullUrl(livePhotoModel.sources[i].sourceUrl)
                } else {
                    info.thumbnailUrl = livePhotoModel.sources[i].sourceUrl
                    info.bigImageUrl = livePhotoModel.sources[i].sourceUrl
                    info.sourceId = livePhotoModel.sources[i].sourceId
                }
                info.type = livePhotoModel.sources[i].type
                infoList.add(info)
            }

            val adapter = LivePhotoContainerAdapter(mContext, infoList as ArrayList<ImageInfo>)
            // The layout manager is replaced together with the adapter on each bind.
            photoLayout.layoutManager =   NineGridLayoutManager(7, 5000)
            photoLayout.adapter = adapter

            adapter.setVideoPlayListener(object : VideoPlayListener {
                // sourceId becomes videoId and bigImageUrl becomes coverURL. For a source that is
                // not type 2, the cover is therefore the raw sourceUrl.
                override fun playVideo(info: ImageInfo, v: View) {
                    val video =  Video()
                    video.videoId = info.sourceId
                    video.coverURL = info.bigImageUrl
                    // Setting the value notifies urlLiveData's observers. The tapped view travels
                    // with the video, so the observer knows which cell started playback.
                    urlLiveData.value = URLGetModel(
                        video,
                        v
                    )
                }
            })

            return infoList
        }

    }
}
