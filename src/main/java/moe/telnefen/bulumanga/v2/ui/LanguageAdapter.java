/*
 * RecyclerView adapter for the language picker. Each row shows the language name and a formatted
 * manga count. Its radio button is checked only when the language code equals the saved
 * Prefs.getMoreLanguage() value. A click goes to a LanguageItemClickListener, which saves the
 * choice and calls itemSelectListener.
 */
package moe.telnefen.bulumanga.v2.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

import moe.telnefen.bulumanga.v2.R;
import moe.telnefen.bulumanga.v2.Prefs;
import moe.telnefen.bulumanga.v2.db.bean.Language;

class LanguageAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Set by the owning dialog and read directly by LanguageItemClickListener; it may be null.
     */
    OnItemSelectedListener itemSelectListener;
    /**
     * Holds the caller's list itself rather than a copy, so LanguageDialogFragment refills this
     * same list and only needs to notify the adapter.
     */
    private List<Language> languages;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder builds a RadioItemViewHolder for every view
        // type.
        this.bindItem(((RadioItemViewHolder)holder), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createItemViewHolder(parent, viewType);
    }

    public LanguageAdapter(Context context, List<Language> languages) {
        super();
        this.context = context;
        this.languages = languages;
    }

    public RadioItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new RadioItemViewHolder(this, LayoutInflater.from(this.context).inflate(R.layout.item_language, parent, false));
    }

    public void bindItem(RadioItemViewHolder holder, int position) {
        Language language = this.languages.get(position);
        holder.titleView.setText(language.getLanguage());
        holder.subtitleView.setText(String.format(this.context.getString(R.string.language_manga_count), language.getNumOfManga()));
        // The radio state is set in both branches because a recycled holder keeps the previous
        // row's check.
        if(!Prefs.getMoreLanguage().equals(language.getCode())) {
            holder.radioButton.setChecked(false);
        }
        else {
            holder.radioButton.setChecked(true);
        }

        // A new listener is made on each bind so that it captures this row's language and
        // position.
        holder.itemView.setOnClickListener(new LanguageItemClickListener(this, language, position));
    }

    @Override
    public int getItemCount() {
        return this.languages.size();
    }

    public void setItemSelectListener(OnItemSelectedListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }
}
