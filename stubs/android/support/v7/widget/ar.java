// Stand-in for the support library's PopupMenu, under the names the app calls; it hands the work
// on to the Android framework's PopupMenu.
package android.support.v7.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

public class ar {
    public final Context a;
    public final Menu b;
    public final Shower c;
    /** Gets the chosen item. */
    public a_2 d;

    public ar(Context context, View anchor) {
        final PopupMenu popup = new PopupMenu(context, anchor);
        a = context;
        b = popup.getMenu();
        c = new Shower(popup);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return d != null && d.a(item);
            }
        });
    }

    public interface a_2 {
        boolean a(MenuItem item);
    }

    public static final class Shower {
        private final PopupMenu popup;

        Shower(PopupMenu popup) {
            this.popup = popup;
        }

        /** Shows the popup. */
        public void b() {
            popup.show();
        }
    }
}
