// Stand-in for the support library's RecyclerView, with the members the app calls; it hands the
// work on to the Android framework's GridView.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

public class RecyclerView extends GridView {

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(StaggeredGridLayoutManager layout) {
        setNumColumns(layout.columns);
    }

    public void setAdapter(Adapter<?> adapter) {
        super.setAdapter(adapter.items);
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        /** The items as the grid shows them. */
        final Items items = new Items();

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        /** Redraws every item. */
        public final void notifyDataSetChanged() {
            items.notifyDataSetChanged();
        }

        final class Items extends BaseAdapter {
            @Override
            public int getCount() {
                return getItemCount();
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @SuppressWarnings("unchecked")
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                VH holder = convertView == null ? onCreateViewHolder(parent, 0) : (VH) convertView.getTag();
                holder.position = position;
                onBindViewHolder(holder, position);
                return holder.itemView;
            }
        }
    }

    /** The holder of one item's view. */
    public static class ViewHolder {
        final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            itemView.setTag(this);
        }

        /** The position the holder was last bound to. */
        public final int getAdapterPosition() {
            return position;
        }
    }
}
