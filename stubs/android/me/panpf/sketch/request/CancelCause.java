// Stand-in for Sketch's (me.panpf.sketch) CancelCause: why a load was cancelled.
package me.panpf.sketch.request;

public enum CancelCause {
    BE_CANCELLED, BE_REPLACED
}
