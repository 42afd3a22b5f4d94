/*
 * Shows one manga in a single-row RecyclerView through MangaInfoAdapter. The manga comes from the
 * arguments set in newInstance or from setManga, which may be called before or after onCreate. The
 * adapter is made once in onCreate and attached again by every onCreateView.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.ui.adapter.MangaInfoAdapter;

/**
 * Info tab of the detail screen: one row with the manga's genre, summary and latest chapter.
 */
public class DetailInfoFragment extends BaseFragment {

    private Manga manga;
    private MangaInfoAdapter adapter;

    /**
     * The context is not kept: the fragment takes its own once attached, so a fragment the system
     * recreates works the same.
     */
    public static DetailInfoFragment newInstance(Manga manga, Context context) {
        DetailInfoFragment fragment = new DetailInfoFragment();
        Bundle args = new Bundle();
        // Stored in the arguments, so the manga survives when the system recreates the fragment.
        args.putSerializable("manga", manga);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A manga handed over by setManga before this point is newer than the arguments' one.
        if (manga == null && getArguments() != null) {
            manga = (Manga) getArguments().getSerializable("manga");
        }
        // The adapter is built in onCreate rather than onCreateView, so a view rebuilt after a
        // back-stack return gets the same adapter and manga.
        adapter = new MangaInfoAdapter(manga);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_detail_info, container, false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.detail_info_recycler_view);
        // A new layout manager is needed each time, because each view inflated here has its own
        // RecyclerView.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    public void setManga(Manga manga) {
        this.manga = manga;
        // Before onCreate there is no adapter. The manga is only kept, and onCreate then uses it
        // instead of the arguments' one.
        if (adapter != null) {
            adapter.setManga(manga);
            // notifyDataSetChanged redraws the single row with the new manga.
            adapter.notifyDataSetChanged();
        }
    }
}
