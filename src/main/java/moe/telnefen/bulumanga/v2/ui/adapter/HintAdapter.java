/*
 * Supplies a list of Hint objects to an AdapterView, one row per hint, showing each hint's name
 * with the keyword highlighted by AppUtils.highlightKeyword. Rows are inflated from
 * popup_item_hint and reused through a HintViewHolder kept in the view's tag. setHints replaces
 * the list and asks the view to redraw, while the keyword stays as set in the constructor.
 */
package moe.telnefen.bulumanga.v2.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.v2.db.bean.Hint;
import moe.telnefen.bulumanga.v2.util.AppUtils;

public class HintAdapter extends BaseAdapter {
    Context context;

    String keyword;

    /**
     * The empty list is replaced at once by the constructor's argument, so hints is null if null
     * is passed, and getCount then throws.
     */
    List<Hint> hints = new ArrayList<>();

    public HintAdapter(Context context,List<Hint> hints, String keyword){
        this.hints = hints;
        this.context = context;
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        return hints.size();
    }

    @Override
    public Object getItem(int position) {
        return hints.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so the same id can name a different hint after setHints.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HintViewHolder holder = null;
        // Only a new view is inflated and given a holder in its tag. A recycled view reuses that
        // holder, so any convertView passed back must carry a HintViewHolder tag.
        if(convertView == null){
            holder = new HintViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.popup_item_hint, parent,false);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_hint);
            convertView.setTag(holder);
        }else{
            holder = (HintViewHolder) convertView.getTag();
        }

        String mangaName = hints.get(position).getName();

        SpannableString spannedName = AppUtils.highlightKeyword(keyword, mangaName, true);
        // If the highlighted name is empty, the recycled view keeps the text from its previous
        // row.
        if(!TextUtils.isEmpty(spannedName)) {
            holder.nameView.setText(spannedName);
        }

        return convertView;
    }

    public void setHints(List<Hint> hints){
        // The list reference itself is kept, not a copy, so later changes by the caller show on
        // the next redraw.
        this.hints = hints;
        super.notifyDataSetChanged();
    }

}
