package com.huawei.hms.hwid.inner;

import com.huawei.hms.hwid.inner.entity.GetServiceTokenReq;
import com.huawei.hms.hwid.inner.entity.GetServiceTokenResult;

/**
 * Stand-in for com.huawei.hms.hwid.inner.CloudAccountInnerAPI (HMS Huawei ID sign-in, not served by the registry):
 * answers for the account signed in on this device, on the calling thread; with none it answers NOT_SIGNED_IN and null.
 */
public class CloudAccountInnerAPI {
    private static final int NOT_SIGNED_IN = -1;

    private static volatile String signedInCountryCode;

    public CloudAccountInnerAPI(String hmsApiUrl) {
    }

    /**
     * Signs in an account of the given service country; null signs it out.
     */
    public static void signIn(String serviceCountryCode) {
        signedInCountryCode = serviceCountryCode;
    }

    public void getServiceToken(GetServiceTokenReq req, CloudAccountInnerCallback<GetServiceTokenResult> callback) {
        String countryCode = signedInCountryCode;
        if (countryCode == null) {
            callback.onResult(NOT_SIGNED_IN, null);
        } else {
            callback.onResult(0, new GetServiceTokenResult(new GetServiceTokenResult.ServiceTokenInfo(countryCode)));
        }
    }
}
