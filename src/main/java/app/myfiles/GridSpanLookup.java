package app.myfiles;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Date header rows span the whole grid row; every other item takes one cell.
 */
public class GridSpanLookup extends GridLayoutManager.SpanSizeLookup {
    public final PropertiesSheetFragment fragment;

    public GridSpanLookup(PropertiesSheetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getSpanSize(int position) {
        return fragment.adapter.items.get(position).isHeader ? fragment.gridSpan : 1;
    }
}
