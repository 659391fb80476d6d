/*
 * Declares no fields, so an instance carries no data of its own.
 */
package com.privetor.yidian.model.livedata

class ChatFinishModel
