/*
 * Maps the home page's ref type strings to two constants through Gson's SerializedName. It also
 * builds the click handler that starts the matching screen through an explicit Intent.
 */
package moe.telnefen.bulumanga.v2.db.bean;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.annotations.SerializedName;

/**
 * What the href of a home page entry points at: "manga" gives a manga id, "list" the path of a
 * manga list (as for a genre).
 */
public enum RefType {
    @SerializedName("manga")
    MANGA,
    @SerializedName("list")
    LIST;

    /**
     * A click on a manga opens its detail screen; a click on a list opens the list, titled with the
     * tapped title. The screens are named by class name, so this bean does not tie the ui classes
     * into everything that reads home page entries.
     */
    public static View.OnClickListener generateOnClick(final Context context, final String entryTitle,
                                                       final String title, final RefType refType, final String href) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (refType == MANGA) {
                    intent.setClassName(context, "moe.telnefen.bulumanga.v2.ui.DetailActivity");
                    // For MANGA the href must be a decimal number, as "123" gives 123. Anything
                    // else makes Integer.parseInt throw NumberFormatException when the click
                    // happens, not when the listener is built.
                    intent.putExtra("mangaId", Integer.parseInt(href));
                } else {
                    intent.setClassName(context, "moe.telnefen.bulumanga.v2.ui.FetchMangaListActivity");
                    intent.putExtra("type", 4);
                    intent.putExtra("href", href);
                    intent.putExtra("title", title);
                }
                context.startActivity(intent);
            }
        };
    }
}
