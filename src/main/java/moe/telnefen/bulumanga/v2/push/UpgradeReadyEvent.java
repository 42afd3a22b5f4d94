/*
 * Declares an empty event class whose instances carry no data, only their type.
 */
package moe.telnefen.bulumanga.v2.push;

public class UpgradeReadyEvent {

}
