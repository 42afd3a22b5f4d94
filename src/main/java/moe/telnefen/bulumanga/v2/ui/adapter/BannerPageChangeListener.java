/*
 * Pauses a banner's auto-scroll while the user drags the pager and restarts it once the pager
 * comes to rest. It shares the handler and task that EntryRecyclerAdapter created for the same
 * banner, so cancelling here also stops the task scheduled by BannerAutoScroll. Drag start and
 * stop are also relayed to the adapter's bannerListener, which is optional.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.support.v4.view.ViewPager;

class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

            final EntryRecyclerAdapter adapter;
            final AdapterHandler handler;
            final AutoScrollTask runnable;

            BannerPageChangeListener(EntryRecyclerAdapter adapter, AdapterHandler handler, AutoScrollTask runnable) {
                this.adapter = adapter;
                this.handler = handler;
                this.runnable = runnable;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Only the idle and dragging states are handled; settling changes nothing, so the
                // task removed when dragging starts stays removed until the pager reaches idle.
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        if (adapter.bannerListener != null)
                            adapter.bannerListener.onStop();
                        // Removing before posting leaves exactly one pending task, so the 5000 ms
                        // delay counts from the moment scrolling stops.
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, 5000);
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        if (adapter.bannerListener != null)
                            adapter.bannerListener.onStart();
                        // No scheduled auto-scroll step remains pending while the finger is on the
                        // pager.
                        handler.removeCallbacks(runnable);
                        break;
                }

            }
        }
