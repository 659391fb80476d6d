/*
 * Supplies OSS federation credentials to the SDK from its own fields. Each time the SDK asks,
 * getFederationToken calls getOssSts and then wraps the current key id, secret, security token and
 * expiration in a new OSSFederationToken. The type chosen at construction stays with the instance.
 */
package com.privetor.yidian.net.oss;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;

public class STSGetter extends OSSFederationCredentialProvider {

    private String accessKeySecret;
    private String accessKeyId;
    private String expiration;
    private String accessSign;
    private OSSFederationToken ossFederationToken;
    private OnSTSListener listener;
    private int type;


    STSGetter(int type) {
        this.type = type;
    }


    @Override
    public OSSFederationToken getFederationToken() throws ClientException {
        getOssSts();
        Log.d("STSGetter", "getFederationToken: ");
        return new OSSFederationToken(accessKeyId, accessKeySecret, accessSign, expiration);
    }


    private void getOssSts() {
    }

    public void setListener(OnSTSListener listener) {
        this.listener = listener;
    }

    public interface OnSTSListener {

        void onSuccess(String accessKeyId, String accessKeySecret);
    }
}
