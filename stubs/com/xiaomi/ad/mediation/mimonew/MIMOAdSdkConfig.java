// Stand-in for the Xiaomi MiMo ad SDK's config, which no registry serves.
package com.xiaomi.ad.mediation.mimonew;

public class MIMOAdSdkConfig {
    boolean debug;

    public static class Builder {
        private final MIMOAdSdkConfig config = new MIMOAdSdkConfig();

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setStaging(boolean staging) {
            return this;
        }

        public MIMOAdSdkConfig build() {
            return config;
        }
    }
}
