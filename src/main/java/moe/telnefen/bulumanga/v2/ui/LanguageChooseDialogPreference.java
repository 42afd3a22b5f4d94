/*
 * A DialogPreference subclass with no behavior of its own; its only constructor forwards the
 * context and XML attributes.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Context;
import android.support.v7.preference.DialogPreference;
import android.util.AttributeSet;

public class LanguageChooseDialogPreference extends DialogPreference {

    public LanguageChooseDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
