/*
 * Empty Handler subclass that adds nothing to the behavior it inherits from android.os.Handler.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.os.Handler;

class AdapterHandler extends Handler {
}
