/*
 * Keeps a list of mangas with finished downloads and sends clicks on its rows to the right screen.
 * On every resume DbHelper loads the download groups into a DownloadFinishedCallback, which leads
 * to loadMangas; MangaLoadTask then fills mangaList, and the adapter shows that same list. A row
 * click opens DownloadedDetailActivity for the manga. A cover click opens a list dialog whose
 * choices go to a DownloadMenuListener built for that manga.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.db.DbHelper;
import moe.telnefen.bulumanga.v2.db.bean.Manga;
import moe.telnefen.bulumanga.v2.ui.adapter.MangaActionListener;
import moe.telnefen.bulumanga.v2.ui.adapter.MultiTypeMangaAdapter;
import moe.telnefen.bulumanga.v2.ui.other.DividerDecoration;

/**
 * Second page of the download tab: one row per manga with finished downloads. A row opens the
 * downloaded chapters, the cover opens a menu to show the manga's detail page or delete it.
 */
public class DownloadFinishedFragment extends BaseFragment implements MangaActionListener {

    /**
     * Set in onCreate, so it is null before onCreate runs; onCreateView and the click handlers
     * rely on it.
     */
    Context context;
    /**
     * The adapter holds this same list; MangaLoadTask and DownloadMenuListener change it in place.
     */
    List<Manga> mangaList = new ArrayList<>();
    /**
     * Built in onCreate, before onCreateView attaches it to the list, so the view always gets a
     * ready adapter.
     */
    MultiTypeMangaAdapter adapter;
    /**
     * One shared instance; DownloadDeleteCallback holds no state, so reusing it across deletes is
     * fine.
     */
    DownloadDeleteCallback deleteListener = new DownloadDeleteCallback();
    private RecyclerView recyclerList;

    public static DownloadFinishedFragment newInstance() {
        return new DownloadFinishedFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // View type 1: list rows that show the count of downloaded chapters.
        adapter = new MultiTypeMangaAdapter(mangaList, 1, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_download_finished, container, false);
        recyclerList = (RecyclerView) rootView.findViewById(R.id.recycler_list);
        recyclerList.setLayoutManager(new LinearLayoutManager(context));
        recyclerList.addItemDecoration(new DividerDecoration(context));
        recyclerList.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so downloads finished meanwhile show up.
        DbHelper.getInstance().loadDownloadGroups(new DownloadFinishedCallback(this));
    }

    /**
     * Takes one finished download per manga and reads the mangas' saved descriptions.
     */
    void loadMangas(List downloads) {
        new MangaLoadTask(this, downloads).execute();
    }

    @Override
    public void onItemClick(View itemView) {
        // The position is the row's place in the adapter, not its place among the child views, so
        // it indexes mangaList correctly after scrolling; a row whose adapter position is unknown
        // gives NO_POSITION and is ignored.
        int position = recyclerList.getChildAdapterPosition(itemView);
        if (position != RecyclerView.NO_POSITION) {
            Intent intent = new Intent(context, DownloadedDetailActivity.class);
            // DownloadedDetailActivity reads this "mangaId" extra and uses -1 when it is missing.
            intent.putExtra("mangaId", mangaList.get(position).getMangaId());
            startActivity(intent);
        }
    }

    @Override
    public void onMangaClick(Manga manga) {
        // The string-array resource is copied into a modifiable ArrayList before it goes to the
        // dialog.
        ArrayList<String> options = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.download_finished_options)));
        ListDialogFragment dialog = ListDialogFragment.newInstance(1, options, manga.getName(), null);
        dialog.setSelectionListener(new DownloadMenuListener(this, manga));
        // Shown through the child fragment manager, so the dialog belongs to this fragment rather
        // than to the activity.
        dialog.show(getChildFragmentManager(), "download_menu");
    }

    /**
     * List rows have no button and no check box, so the three calls below never come.
     */
    @Override
    public void onItemButtonClick(View itemView) {
    }

    @Override
    public void onMangaChecked(Manga manga) {
    }

    @Override
    public void onMangaUnchecked(Manga manga) {
    }
}
