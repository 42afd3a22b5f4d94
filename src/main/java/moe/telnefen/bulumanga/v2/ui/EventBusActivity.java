/*
 * Joins the default EventBus once base setup is done and leaves it before base teardown, so
 * subclasses receive events only while alive.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EventBusActivity extends BaseActivity
{

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy()
    {
        // Unregistering here keeps the bus from holding a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onNullEvent()
    {
    }
}
