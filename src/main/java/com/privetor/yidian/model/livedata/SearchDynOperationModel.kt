package com.privetor.yidian.model.livedata

/**
 * "More" tapped on the search result at this position.
 */
class SearchDynOperationModel(val position: Int)
