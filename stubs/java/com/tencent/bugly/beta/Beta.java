// Plain stand-in for the upgrade service com.tencent.bugly.beta, written for this project: the service is remote
// and out of reach here, so a check finds no upgrade.
package com.tencent.bugly.beta;

public class Beta {
    public static void checkUpgrade() {
    }

    /** The upgrade the last check found: none. */
    public static UpgradeInfo getUpgradeInfo() {
        return null;
    }
}
