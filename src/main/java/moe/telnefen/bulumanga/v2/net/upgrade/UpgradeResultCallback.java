/*
 * Receives an UpgradeResult read back from storage; LoadResultTask never calls it with null.
 */
package moe.telnefen.bulumanga.v2.net.upgrade;

import moe.telnefen.bulumanga.v2.net.upgrade.bean.UpgradeResult;

public interface UpgradeResultCallback {
    public void onResult(UpgradeResult result);
}
