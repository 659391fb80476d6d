/*
 * Declares no fields or behaviour, so an instance carries no data.
 */
package com.privetor.yidian.model.bean;

public class EmptyModel {
}
