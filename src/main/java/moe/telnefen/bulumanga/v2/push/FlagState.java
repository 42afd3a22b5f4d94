/*
 * Immutable on/off flag, set once through the constructor.
 */
package moe.telnefen.bulumanga.v2.push;

public class FlagState {
    private boolean enabled;

    public FlagState(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
