/*
 * Holds five MutableLiveData integer indices. Each one starts with no value until something sets
 * or posts to it.
 */
package com.privetor.yidian.model.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class MainViewModel : ViewModel() {

    val mainIndex = MutableLiveData<Int>()
    val groupIndex = MutableLiveData<Int>()
    val groupRecommendIndex = MutableLiveData<Int>()
    val dynamicsIndex = MutableLiveData<Int>()
    val msgIndex = MutableLiveData<Int>()

}
