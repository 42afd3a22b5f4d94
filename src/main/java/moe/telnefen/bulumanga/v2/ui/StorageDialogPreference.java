/*
 * Declares a support-library DialogPreference that adds only the constructor used when inflating
 * from XML attributes.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Context;
import android.support.v7.preference.DialogPreference;
import android.util.AttributeSet;

public class StorageDialogPreference extends DialogPreference {

    public StorageDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
