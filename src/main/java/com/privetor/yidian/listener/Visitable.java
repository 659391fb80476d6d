package com.privetor.yidian.listener;

/**
 * A search result row; double dispatch to TypeFactory for its view type.
 */
public interface Visitable {
    int type(TypeFactory typeFactory);
}
