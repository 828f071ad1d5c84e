// Stand-in for the support library's StaggeredGridLayoutManager: the number of columns the grid
// shows.
package android.support.v7.widget;

public class StaggeredGridLayoutManager {
    final int columns = 2;
}
