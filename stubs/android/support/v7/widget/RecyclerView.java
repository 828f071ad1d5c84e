// Stand-in for the support library's RecyclerView, under the names the app calls; it hands the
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
        super.setAdapter(adapter.a);
    }

    public abstract static class Adapter<VH extends s> {
        /** The items as the grid shows them; a() redraws every item. */
        public final Items a = new Items();

        /** The number of items. */
        public abstract int a();

        /** A new holder. */
        public abstract VH a(ViewGroup parent);

        /** Binds the holder to the item at position. */
        public abstract void a(VH holder, int position);

        public final class Items extends BaseAdapter {
            public void a() {
                notifyDataSetChanged();
            }

            @Override
            public int getCount() {
                return Adapter.this.a();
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
                VH holder = convertView == null ? Adapter.this.a(parent) : (VH) convertView.getTag();
                holder.position = position;
                Adapter.this.a(holder, position);
                return holder.itemView;
            }
        }
    }

    /** The raw adapter that the app's adapters extend. */
    public abstract static class a_2<VH extends s> extends Adapter<VH> {
    }

    /** The holder of one item's view. */
    public static class s {
        final View itemView;
        int position = -1;

        public s(View itemView) {
            this.itemView = itemView;
            itemView.setTag(this);
        }

        /** The position the holder was last bound to. */
        public final int c() {
            return position;
        }
    }
}
