/*
 * Stand-in for the StickyGridHeaders library's grid view, which the app carries under its own
 * package: above each run of items that share a header id it shows the adapter's header view across
 * the whole row (the headers scroll with the items, they do not stick), and it hands item clicks on
 * with the adapter's own positions.
 */
package com.huawei.holosens.view.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class StickyGridHeadersGridView extends GridView {
    private static final int FILLER = Integer.MIN_VALUE;

    private int columns;

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setNumColumns(int numColumns) {
        columns = numColumns;
        super.setNumColumns(numColumns);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter instanceof StickyGridHeadersSimpleAdapter
                ? new Sections((StickyGridHeadersSimpleAdapter) adapter) : adapter);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        super.setOnItemClickListener(listener == null ? null : (parent, view, position, id) -> {
            int item = getAdapter() instanceof Sections ? ((Sections) getAdapter()).cells.get(position) : position;
            listener.onItemClick(parent, view, item, id);
        });
    }

    /**
     * The grid's cells: an adapter position, -1 - position for the header of the position's run,
     * or FILLER for an empty cell that ends a header's row or a run's last row.
     */
    private class Sections extends BaseAdapter {
        final StickyGridHeadersSimpleAdapter adapter;
        final List<Integer> cells = new ArrayList<>();
        View rowStart;

        Sections(StickyGridHeadersSimpleAdapter adapter) {
            this.adapter = adapter;
            build();
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    build();
                    notifyDataSetChanged();
                }
            });
        }

        void build() {
            cells.clear();
            for (int position = 0; position < adapter.getCount(); position++) {
                if (position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1)) {
                    fillRow();
                    cells.add(-1 - position);
                    fillRow();
                }
                cells.add(position);
            }
        }

        void fillRow() {
            while (cells.size() % Math.max(columns, 1) != 0) {
                cells.add(FILLER);
            }
        }

        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            return cells.get(position) >= 0 ? adapter.getItem(cells.get(position)) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return cells.get(position) >= 0;
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int cell = cells.get(position);
            return cell >= 0 ? adapter.getItemViewType(cell) : adapter.getViewTypeCount() + (cell == FILLER ? 0 : 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cell = cells.get(position);
            View view;
            if (cell >= 0) {
                view = adapter.getView(cell, convertView, parent);
            } else if (cell == FILLER) {
                Filler filler = convertView != null ? (Filler) convertView : new Filler(getContext());
                filler.rowStart = rowStart;
                view = filler;
            } else {
                FrameLayout header = convertView != null ? (FrameLayout) convertView : new FrameLayout(getContext()) {
                    @Override
                    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        int width = StickyGridHeadersGridView.this.getMeasuredWidth() - getListPaddingLeft() - getListPaddingRight();
                        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
                    }
                };
                View content = adapter.getHeaderView(-1 - cell, header.getChildCount() > 0 ? header.getChildAt(0) : null, header);
                header.removeAllViews();
                header.addView(content);
                view = header;
            }
            if (position % Math.max(columns, 1) == 0) {
                rowStart = view;
            }
            return view;
        }
    }

    /**
     * An empty cell as tall as the first cell of its row, so that the row keeps that height.
     */
    private static class Filler extends View {
        View rowStart;

        Filler(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rowStart == null ? 0 : rowStart.getMeasuredHeight());
        }
    }
}
