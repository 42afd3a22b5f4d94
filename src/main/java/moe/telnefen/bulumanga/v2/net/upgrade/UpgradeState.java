/*
 * Serializable record of one upgrade check: whether it ran, the config it returned, a force-update
 * flag, a code and a message. setResult fills every field and marks the check done in one step.
 */
package moe.telnefen.bulumanga.v2.net.upgrade;

import java.io.Serializable;

import moe.telnefen.bulumanga.v2.net.upgrade.bean.UpgradeConfigInfo;

public class UpgradeState implements Serializable {
    private boolean checked;
    private UpgradeConfigInfo config;
    private boolean forceUpdate;
    private int code;
    /**
     * Starts as an empty string so getMessage returns non-null before setResult; setResult may
     * still store null.
     */
    private String message = "";

    public void setResult(boolean forceUpdate, int code,
            UpgradeConfigInfo config, String message) {
        this.checked = true;
        this.forceUpdate = forceUpdate;
        this.code = code;
        this.config = config;
        this.message = message;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public UpgradeConfigInfo getConfig() {
        return config;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getMessage() {
        return message;
    }
}
