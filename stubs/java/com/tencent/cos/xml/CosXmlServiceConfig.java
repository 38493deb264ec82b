// Stand-in for the cloud storage SDK com.tencent.cos (Tencent COS), written for this project: the storage is the
// stand-in server (the setting pdu.api.base), which keeps each uploaded file and serves it back.
package com.tencent.cos.xml;

/** Where the files go: a region of the storage. */
public class CosXmlServiceConfig {
    final String region;

    private CosXmlServiceConfig(String region) {
        this.region = region;
    }

    public static class Builder {
        private String region;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        /**
         * The argument is ignored here; the scheme comes from pdu.api.base instead.
         */
        public Builder isHttps(boolean https) {
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(region);
        }
    }
}
