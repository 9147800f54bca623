/*
 * Stand-in for Bartosz Lipinski's RecyclerViewHeader (not served by any registry).
 * A header laid over the top of a RecyclerView: attachTo() makes room for it above the
 * first row and moves it with the list as the list scrolls.
 */
package com.bartoszlipinski.recyclerviewheader;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class RecyclerViewHeader extends RelativeLayout {

    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param headerAlreadyAligned true where the header already sits over the top of the list in
     *                             the same parent, the only way the app lays it out
     */
    public void attachTo(final RecyclerView recycler, boolean headerAlreadyAligned) {
        recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                RecyclerView.LayoutManager manager = parent.getLayoutManager();
                int firstRow = manager instanceof GridLayoutManager
                        ? ((GridLayoutManager) manager).getSpanSizeLookup()
                        .getSpanGroupIndex(position, ((GridLayoutManager) manager).getSpanCount()) : position;
                outRect.top = position != RecyclerView.NO_POSITION && firstRow == 0 ? getHeight() : 0;
            }
        });
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                setTranslationY(-recyclerView.computeVerticalScrollOffset());
            }
        });
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottom - top != oldBottom - oldTop) {
                    recycler.invalidateItemDecorations();
                }
            }
        });
    }
}
