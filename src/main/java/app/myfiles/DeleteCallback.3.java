package app.myfiles;

import android.widget.Toast;

import app.activities.BaseActivity;
import app.auth.ReauthDialog;
import app.network.ApiException;
import app.support.StringUtils;
import app.utils.AppInfo;

import org.elvinex.models.BaseResponse;
import org.elvinex.models.Content;
import org.elvinex.models.ListContent;

import v.a.a.e;

/**
 * Result handler for one item in a sequential multi-delete. deleteIndex steps through
 * adapter.selectedItems.
 */
public class DeleteCallback extends BaseFragment.ApiCallback {
    public final PropertiesSheetFragment fragment;
    public final Content content;

    public DeleteCallback(PropertiesSheetFragment fragment, Content content) {
        fragment.super();
        this.fragment = fragment;
        this.content = content;
    }

    @Override
    public void c(Throwable error) {
        super.c(error);
        // A failed item does not stop the sequence. While items remain, the next delete starts.
        if (this.fragment.deleteIndex < this.fragment.adapter.selectedItems.size() - 1) {
            PropertiesSheetFragment.nextIndex(this.fragment);
            this.fragment.loadNext();
        } else {
            // On the last item, a failure ends the batch with a generic error toast and resets the
            // selection and index.
            this.fragment.setBusy(false);
            e.c(this.fragment.b1(), "Some files/folder have an error...", Toast.LENGTH_SHORT).show();
            this.fragment.deleteIndex = 0;
            this.fragment.clearSelection();
            if (this.fragment.adapter.a() <= 1) {
                this.fragment.resetDeleteState();
            }
        }
        // The 403 re-auth check runs after the sequence has already moved on or been reset.
        if (error instanceof ApiException) {
            if (((ApiException) error).statusCode == 403) {
                new ReauthDialog((BaseActivity) this.fragment.U(), false, new DeletePermissionCallback(DeleteCallback.this, error));
            }
        }
    }

    @Override
    public void d(Object o) {
        BaseResponse response = (BaseResponse) o;
        // Codes 105 and 402 show the message and do not move to the next item.
        if (response.resp_code == 105 || response.resp_code == 402) {
            AppInfo.showMessage(this.fragment.U(), response.resp_msg);
        } else {
            if (response.httpStatusCode == 200) {
                String path = this.content.path;
                // A "/" is added only when path does not already end with one, so the local path
                // is path + "/" + name. For example, "docs" and "a.txt" give "docs/a.txt".
                if (!path.endsWith("/")) {
                    path = StringUtils.concat(path, "/");
                }
                this.fragment.new DeleteLocalTask().execute(new String[]{StringUtils.builder(path).append(this.content.name).toString()});
                PropertiesSheetFragment propertiesSheetFragment = this.fragment;
                // The record count goes down both on the fragment and on the last list.
                propertiesSheetFragment.totalRecords--;
                PropertiesSheetFragment.lastList(this.fragment).totalRecords = PropertiesSheetFragment.lastList(this.fragment).totalRecords - 1;
                this.fragment.adapter.removeItem(this.content);
                if (this.fragment.adapter.a() <= 0) {
                    PropertiesSheetFragment.showEmptyView(this.fragment);
                    PropertiesSheetFragment.hideRecycler(this.fragment);
                }
                ((ListContent) StringUtils.lastOf(this.fragment.contentStack, 1)).contents.remove(this.content);
            }
            // The sequence moves on even when the status is not 200. Only removal from the list
            // depends on success.
            if (this.fragment.deleteIndex < this.fragment.adapter.selectedItems.size() - 1) {
                PropertiesSheetFragment.nextIndex(this.fragment);
                this.fragment.loadNext();
            } else {
                this.fragment.setBusy(false);
                // deleteToastShown ensures the summary toast is shown only once.
                if (!this.fragment.deleteToastShown) {
                    this.fragment.deleteToastShown = true;
                    // deleteIndex is zero-based, so a final index of 2 gives "3 files have been
                    // deleted." A single delete shows the item name instead.
                    e.f(this.fragment.b1(), this.fragment.deleteIndex > 0 ? new StringBuilder().append(this.fragment.deleteIndex + 1).append(" files have been deleted.").toString() : new StringBuilder().append(this.content.name).append(" has been deleted.").toString(), 1).show();
                }
                this.fragment.clearSelection();
                this.fragment.deleteIndex = 0;
                if (this.fragment.adapter.a() <= 1) {
                    this.fragment.resetDeleteState();
                }
            }
        }
    }

    @Override
    public void a() {
    }
}
