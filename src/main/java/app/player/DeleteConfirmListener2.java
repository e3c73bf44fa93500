/*
 * Confirms a video delete from an action list: position 0 calls VideoPlayerFragment.deleteContent
 * for the stored content, and any other position does nothing.
 */
package app.player;

import org.elvinex.models.Content;

import app.dialog.ActionItem;
import app.dialog.ItemClickCallback;

public class DeleteConfirmListener2 implements ItemClickCallback {

    public final VideoPlayerFragment fragment;
    public final Content content;

    public DeleteConfirmListener2(VideoPlayerFragment fragment, Content content){
        this.fragment = fragment;
        this.content = content;
    }

    @Override
    public void onItemClick(ActionItem actionItem, int position) {
        if (position == 0) {
            VideoPlayerFragment.deleteContent(fragment, content);
        }
    }
}
