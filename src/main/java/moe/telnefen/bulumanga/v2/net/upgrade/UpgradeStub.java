/*
 * Empty package-private class that declares no fields or methods.
 */
package moe.telnefen.bulumanga.v2.net.upgrade;

class UpgradeStub {
}
