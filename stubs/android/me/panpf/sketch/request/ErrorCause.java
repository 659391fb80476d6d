// Stand-in for Sketch's (me.panpf.sketch) ErrorCause: why a load failed.
package me.panpf.sketch.request;

public enum ErrorCause {
    URI_INVALID, DOWNLOAD_FAIL, DECODE_FAIL
}
