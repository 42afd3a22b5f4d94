/*
 * Fragment base registered on the default EventBus from onViewCreated until onDestroyView, so
 * subclasses receive events only while their view exists.
 */
package moe.telnefen.bulumanga.v2.ui.view;

import android.os.Bundle;
import android.view.View;
import moe.telnefen.bulumanga.v2.ui.BaseFragment;
import org.greenrobot.eventbus.EventBus;

public class EventBusFragment extends BaseFragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
