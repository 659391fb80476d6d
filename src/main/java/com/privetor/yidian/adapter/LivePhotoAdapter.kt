/*
 * Shows Source items as thumbnails in the item_live_photo layout and opens them on tap. Type 2
 * items are images: they load through OSSUtil.getFullUrl with the play icon hidden. A tap on an
 * image collects every type 2 item of dataList into MediaInfoModel entries and starts
 * BrowseMediaActivity at the tapped item. Other types show the play icon and load sourceUrl as
 * given; a tap on one posts a Video, together with the photo view, to SquareNewAdapter.urlLiveData
 * for its observers. The holder keeps the bound item in source, which is read back at tap time.
 */
package com.privetor.yidian.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.privetor.yidian.R
import com.privetor.yidian.base.BaseBindingAdapter
import com.privetor.yidian.base.BaseBindingViewHolder
import com.privetor.yidian.model.bean.MediaInfoModel
import com.privetor.yidian.model.bean.Source
import com.privetor.yidian.model.bean.Video
import com.privetor.yidian.model.livedata.URLGetModel
import com.privetor.yidian.net.oss.OSSUtil
import com.privetor.yidian.ui.BrowseMediaActivity
import com.privetor.yidian.util.OnLazyClickListener
import com.privetor.yidian.util.glide.GlideUtils
import com.bumptech.glide.Glide

class LivePhotoAdapter(context: Context) : BaseBindingAdapter<Source>(context) {
    /**
     * Passed as the start context for BrowseMediaActivity.
     */
    var mContext: Context = context
    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: Source, position: Int) {
        // Safe only because onCreateViewHolder creates nothing but CircleViewHolder.
        val circleViewHolder: CircleViewHolder = holder as CircleViewHolder
        circleViewHolder.setData(circleViewHolder.itemView, item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder {
        return CircleViewHolder(getRootView(parent))
    }

    inner class CircleViewHolder(itemView: View) : BaseBindingViewHolder(itemView),
        OnLazyClickListener {

        /**
         * Null until the first bind; onLazyClick treats a null source like a non-image item.
         */
        var source: Source? = null

        /**
         * mediaList is rebuilt on each tap from the image items of dataList; imageViewList holds
         * this holder's view after a type-2 bind.
         */
        val mediaList:ArrayList<MediaInfoModel> = ArrayList()
        val imageViewList:ArrayList<View> = ArrayList()

        override fun onClick(v: View?) {
            super.onClick(v)
        }

        fun setData(itemView: View, source: Source) {
            this.source = source
            // The play icon's visibility is set in both branches because holders are recycled.
            if (source.type==2){
                itemView.findViewById<AppCompatImageView>(R.id.photo_iv_play).visibility = View.GONE
                Glide.with(itemView.context).load(OSSUtil.getFullUrl(source.sourceUrl))
                    .apply(GlideUtils.getImageRequestOptions(12)).into(itemView.findViewById<View>(R.id.photo_iv) as AppCompatImageView)
                imageViewList.clear()
                imageViewList.add(itemView.findViewById<AppCompatImageView>(R.id.photo_iv))
            }else{
                itemView.findViewById<AppCompatImageView>(R.id.photo_iv_play).visibility = View.VISIBLE
                Glide.with(itemView.context).load(source.sourceUrl)
                    .apply(GlideUtils.getImageRequestOptions(12)).into(itemView.findViewById<View>(R.id.photo_iv) as AppCompatImageView)
            }
            setOnClick(itemView)
        }

        override fun setOnClick(itemView: View) {
            itemView.findViewById<AppCompatImageView>(R.id.photo_iv)!!.setOnClickListener(this)
        }

        /**
         * Records the view's screen position, and uses its current size as both the frame size and
         * the drawn size, with mediaType 1. The size is 0 if the view has not been laid out yet.
         */
        private fun addBigImgData(source:Source,imageView: View){
            val location = IntArray(2)
            imageView.getLocationOnScreen(location)
            val width = imageView.width
            val height = imageView.height

            val mediaInfoModel:MediaInfoModel = MediaInfoModel()
            mediaInfoModel.left=location[0]
            mediaInfoModel.top=location[1]
            mediaInfoModel.width=width
            mediaInfoModel.height=height
            mediaInfoModel.drawWidth=width
            mediaInfoModel.drawHeight=height
            mediaInfoModel.mediaType=1

            val imageList:ArrayList<String> = ArrayList()
            // The "_dynamic" variant comes first, so a source URL a/b yields
            // getFullUrl("a/b_dynamic") and then getFullUrl("a/b").
            imageList.add(OSSUtil.getFullUrl(source.sourceUrl+"_dynamic"))
            imageList.add(OSSUtil.getFullUrl(source.sourceUrl))
            mediaInfoModel.imageUriList=imageList

            mediaList.add(mediaInfoModel)
        }

        override fun onLazyClick(v: View) {
            when (v.id) {
                R.id.photo_iv -> {
                    // Only a non-null item of type 2 goes to the image browser; everything else
                    // takes the video path.
                    if (source != null && source!!.type==2){
                        // Clearing first keeps repeated taps from appending duplicate entries.
                        mediaList.clear()
                        // dataList!! throws if the adapter has no list. With items of types 2, 1,
                        // 2 and a tap on the third item, images holds two entries and the start
                        // index is 1.
                        val images = dataList!!.filter { it.type==2 }
                        for (item in images){
                            addBigImgData(item,itemView.findViewById<AppCompatImageView>(R.id.photo_iv))
                        }

                        // The start position is the source's index among the image items of
                        // dataList, found by equality; it is -1 if the item is absent.
                        BrowseMediaActivity.startBrowseActivity(mContext,1, 1,images.indexOf(source!!),0,mediaList)

                    }else{
                        // Fields are copied with safe calls, so a null source gives a Video with a
                        // null id and a null cover.
                        val video: Video = Video()
                        video.videoId = source?.sourceId
                        video.coverURL = source?.sourceUrl
                        // Any observer of the shared urlLiveData receives the video together with
                        // the tapped image view.
                        SquareNewAdapter.urlLiveData.value = URLGetModel(video,itemView.findViewById<AppCompatImageView>(R.id.photo_iv))
                    }
                }
            }
        }
    }

    /**
     * Every item uses the single item_live_photo layout.
     */
    override fun getLayoutResId(): Int {
        return R.layout.item_live_photo;
    }
}
