/*
 * Starts a banner's auto-scroll once the pager adapter reports its pages loaded. It registers its
 * handler and task in the adapter's lists so that releaseBanners can cancel them later, then
 * schedules the task after 5000 ms.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

class BannerAutoScroll implements OnLoadedListener {

            final EntryRecyclerAdapter adapter;
            final AdapterHandler handler;
            final AutoScrollTask runnable;

            BannerAutoScroll(EntryRecyclerAdapter adapter, AdapterHandler handler, AutoScrollTask runnable) {
                this.adapter = adapter;
                this.handler = handler;
                this.runnable = runnable;
            }

            @Override
            public void onLoaded() {
                adapter.bannerHandlers.add(handler);
                adapter.autoScrollRunnables.add(runnable);
                // Clearing earlier posts first means repeated loads leave a single pending task
                // rather than several stacked ones.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(runnable, 5000);
            }
        }
