// Plain stand-in for the upgrade service com.tencent.bugly.beta, written for this project: an upgrade found.
package com.tencent.bugly.beta;

public class UpgradeInfo {
}
