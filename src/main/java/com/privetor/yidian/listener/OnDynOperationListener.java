/*
 * Implementers must provide follow, share, shield and report, each given the sheet's
 * DynOperationModel; store defaults to doing nothing.
 */
package com.privetor.yidian.listener;

import com.privetor.yidian.model.livedata.DynOperationModel;

/**
 * Actions of a dynamic's "more" sheet.
 */
public interface OnDynOperationListener {
    void follow(DynOperationModel operation);

    void share(DynOperationModel operation);

    void shield(DynOperationModel operation);

    void report(DynOperationModel operation);

    default void store(DynOperationModel operation) {
    }
}
