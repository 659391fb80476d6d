/*
 * Wraps a list of LabelModel entries in a single labels field.
 */
package com.privetor.yidian.model.bean

class LabelBeans(val labels: List<LabelModel>)
