// Stand-in for the Tencent place-search SDK's BaseObject: a search reply (status 0 = ok).
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
    public int status;
    public String message;
}
