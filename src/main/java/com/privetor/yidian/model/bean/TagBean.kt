package com.privetor.yidian.model.bean

/**
 * One tag of a LabelBean's tag group. Nothing reads its fields, so it holds none.
 */
class TagBean
