/*
 * Carries a single immutable count, fixed when the object is built.
 */
package com.privetor.yidian.model.livedata

class BadgeLiveData(val number: Int)
