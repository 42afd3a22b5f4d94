package moe.telnefen.bulumanga.v2.push;

//an extended version of flag state with a constructor with only
// one argument (enabled)
public class DefaultFlagState extends FlagState {
    /**
     * Passes enabled straight to FlagState and adds no state of its own.
     */
    public DefaultFlagState(boolean enabled) {
        super(enabled);
    }
}
