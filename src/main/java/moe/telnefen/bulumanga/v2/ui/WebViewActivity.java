/*
 * Activity that only shows the activity_web_view layout and holds no logic of its own.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.os.Bundle;

import moe.telnefen.bulumanga.R;

public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
    }
}
