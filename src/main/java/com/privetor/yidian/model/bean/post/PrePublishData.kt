/*
 * Pairs a PreSourceData with an integer failedType, both reassignable and written by Java
 * serialization.
 */
package com.privetor.yidian.model.bean.post

import java.io.Serializable

class PrePublishData(var preSourceData: PreSourceData, var failedType: Int) : Serializable
