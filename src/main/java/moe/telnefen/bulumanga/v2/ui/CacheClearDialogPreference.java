/*
 * A dialog-backed preference with no added behavior; its constructor only passes context and XML
 * attributes to DialogPreference.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Context;
import android.support.v7.preference.DialogPreference;
import android.util.AttributeSet;

public class CacheClearDialogPreference extends DialogPreference {


    public CacheClearDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
