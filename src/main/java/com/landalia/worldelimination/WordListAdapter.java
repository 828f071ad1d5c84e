/*
 * Backs a ListView of WordBook's display words and lets it be filtered by text. items starts as
 * the full display list. WordFilter builds a new list of the words that contain the typed text,
 * and publishResults swaps it into items and refreshes the list. Rows reuse recycled views through
 * a holder kept in each view's tag.
 */
package com.landalia.worldelimination;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.xsfvn.kjuk.R;
import com.landalia.worldelimination.vocab.WordBook;

import java.util.ArrayList;
import java.util.List;

public final class WordListAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater inflater;
    /**
     * The list currently shown; publishResults replaces it with each filter result.
     */
    List<String> items;
    Context context;
    WordFilter filter;

    static private final class ItemHolder {
        TextView contentText;
    }

    WordListAdapter(Context c){
        context = c;
        inflater = LayoutInflater.from(c);
        items = WordBook.getInstance(null).getDisplayWords();
    }

    @Override
    public final Filter getFilter() {
        // Created on first request and reused afterwards, so every call returns the same filter.
        if (filter == null)
            filter = new WordFilter(this);
        return filter;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the position itself, not the word; callers must read items to get the text.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // A new row is inflated and its holder stored as the tag, so recycled rows skip
        // findViewById.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.card_view_list2, parent, false);
            holder = new ItemHolder();
            holder.contentText = (TextView)convertView.findViewById(R.id.contentTextView);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder)convertView.getTag();
        }
        String word = items.get(position);
        holder.contentText.setText(word);

        return convertView;
    }

    final class WordFilter extends Filter {
        WordListAdapter adapter;

        public WordFilter(WordListAdapter adapter){
            this.adapter = adapter;
        }

        @Override
        protected final FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();
            // A null or empty constraint restores the full display list.
            if (constraint == null || constraint.length() == 0) {
                result.count = WordBook.getInstance(null).words.size();
                result.values = WordBook.getInstance(null).getDisplayWords();
            } else {
                // Filtering always starts from WordBook's full display list, not the current
                // items, so narrowing and widening the text both work.
                List<String> allItems = WordBook.getInstance(null).getDisplayWords(); // 过滤所有单词
                List<String> filterItems = new ArrayList<String>();

                for (String item: allItems){
                    // String.contains matches case-sensitively: "ab" keeps "cab" but not "CAB".
                    if (item.contains(constraint)){
                        filterItems.add(item);
                    }
                }
                result.count = filterItems.size();
                result.values = filterItems;
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected final void publishResults(CharSequence constraint, FilterResults result) {
            items = (List<String>) result.values;
            // A non-empty result redraws the rows; an empty one marks the data set invalid
            // instead.
            if (result.count > 0)
                adapter.notifyDataSetChanged(); // 重新描绘UI
            else
                adapter.notifyDataSetInvalidated();
        }

    };
}
