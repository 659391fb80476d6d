/*
 * Binds a card holder and item view to ExpandGestureDetectorListener, which receives the context
 * and long-touch callback unchanged.
 */
package com.privetor.yidian.adapter

import android.content.Context
import android.view.View

import com.privetor.yidian.listener.ExpandGestureDetectorListener

class ExpandTouchListener (private val holder: CardStackAdapter.SquareViewHolder,private val itemView: View, context: Context,listener: ExpandGestureDetectorListener.onLongTouchListener) : ExpandGestureDetectorListener(context, listener)
