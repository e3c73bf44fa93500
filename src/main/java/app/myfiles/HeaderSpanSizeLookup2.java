package app.myfiles;

import androidx.recyclerview.widget.GridLayoutManager;

public class HeaderSpanSizeLookup2 extends GridLayoutManager.SpanSizeLookup {
    public final FileTypeFragment fragment;
    public HeaderSpanSizeLookup2(FileTypeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getSpanSize(int position) {
        // Header rows span gridSpan columns and other rows span one. position must be a valid
        // index into adapter.items.
        return fragment.adapter.items.get(position).isHeader ?
                fragment.gridSpan : 1;
    }
}
