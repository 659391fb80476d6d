/*
 * Serializable bean pairing a display name with an integer share type, so both can be passed
 * around as one serialized object.
 */
package com.privetor.yidian.model.bean;

import java.io.Serializable;

public class ShareTypeModel implements Serializable{
    private String shareName;
    private int shareType;

    public String getShareName() {
        return shareName;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }
}
