package cn.galnevan.mobile.crm.workbench;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid of the user's apps. Reordering is done by the RecyclerView and
 * its ItemTouchHelper; this grid only shows the items.
 */
public class DragGrid extends GridView {

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
