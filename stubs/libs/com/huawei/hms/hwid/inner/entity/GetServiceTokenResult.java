package com.huawei.hms.hwid.inner.entity;

/**
 * Stand-in for com.huawei.hms.hwid.inner.entity.GetServiceTokenResult (HMS Huawei ID, not served by the registry):
 * the service token of the signed-in account.
 */
public class GetServiceTokenResult {
    private final ServiceTokenInfo serviceTokenInfo;

    public GetServiceTokenResult(ServiceTokenInfo serviceTokenInfo) {
        this.serviceTokenInfo = serviceTokenInfo;
    }

    public ServiceTokenInfo getServiceTokenInfo() {
        return serviceTokenInfo;
    }

    public static class ServiceTokenInfo {
        private final String serviceCountryCode;

        public ServiceTokenInfo(String serviceCountryCode) {
            this.serviceCountryCode = serviceCountryCode;
        }

        public String getServiceCountryCode() {
            return serviceCountryCode;
        }
    }
}
