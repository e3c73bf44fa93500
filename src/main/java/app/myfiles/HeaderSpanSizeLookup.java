/*
 * Gives header rows of the fragment's adapter the full grid span, fragment.gridSpan, and every
 * other row a single span, so headers stretch across the grid.
 */
package app.myfiles;

import androidx.recyclerview.widget.GridLayoutManager;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final FileTypeFragment fragment;

    public HeaderSpanSizeLookup(FileTypeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getSpanSize(int position) {
        if (fragment.adapter.items.get(position).isHeader) {
            return fragment.gridSpan;
        }
        return 1;
    }
}
