/*
 * A support-library DialogPreference that passes its context and XML attributes to the superclass
 * and adds no behaviour of its own.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Context;
import android.support.v7.preference.DialogPreference;
import android.util.AttributeSet;

public class ReadingBrightnessDialogPreference extends DialogPreference {

    public ReadingBrightnessDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
}
