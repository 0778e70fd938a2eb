// Stand-in for support-v7's LinearLayoutManager: the orientation RecyclerView lays its rows in.
package android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int VERTICAL = LinearLayout.VERTICAL;

    int orientation = VERTICAL;

    public LinearLayoutManager(Context context) {
    }

    public void setOrientation(int orientation) {
        // Keeps any value, where the support class throws for invalid orientations.
        this.orientation = orientation;
    }
}
