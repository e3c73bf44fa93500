package app.myfiles;

import android.widget.Toast;

import app.handlers.BaseActivity;
import app.auth.ReauthDialog;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import app.util.StringUtils;
import app.shared.AppInfo;

import org.elvinex.models.BaseResponse;
import org.elvinex.models.Content;
import org.elvinex.models.ListContent;

import es.dmoral.toasty.Toasty;

/**
 * Result handler for one item in a sequential multi-delete. deleteIndex steps through
 * adapter.selectedItems.
 */
public class PropertiesSheetDeleteCallback extends BaseFragment.ApiCallback {
    public final PropertiesSheetFragment fragment;
    public final Content content;

    public PropertiesSheetDeleteCallback(PropertiesSheetFragment fragment, Content content) {
        fragment.super();
        this.fragment = fragment;
        this.content = content;
    }

    @Override
    public void c(Throwable error) {
        super.c(error);
        // A failed item does not stop the sequence. While items remain, the next delete starts,
        // except on 403, where reauth retries the same item.
        boolean needsReauth = error instanceof HttpException && ((HttpException) error).code() == 403;
        if (needsReauth) {
            // Wait for reauth, which restarts deleting at the current deleteIndex
        } else if (this.fragment.deleteIndex < this.fragment.adapter.selectedItems.size() - 1) {
            PropertiesSheetFragment.nextIndex(this.fragment);
            this.fragment.loadNext();
        } else {
            // On the last item, a failure ends the batch with a generic error toast and resets the
            // selection and index.
            this.fragment.setBusy(false);
            Toasty.error(this.fragment.b1(), "Some files/folder have an error...", Toast.LENGTH_SHORT).show();
            this.fragment.deleteIndex = 0;
            this.fragment.clearSelection();
            if (this.fragment.adapter.getItemCount() <= 1) {
                this.fragment.resetDeleteState();
            }
        }
        if (error instanceof HttpException) {
            if (((HttpException) error).code() == 403) {
                new ReauthDialog((BaseActivity) this.fragment.U(), false, new DeletePermissionCallback(PropertiesSheetDeleteCallback.this, error));
            }
        }
    }

    @Override
    public void d(Object o) {
        BaseResponse response = (BaseResponse) o;
        // Codes 105 and 402 show the message and do not move to the next item.
        if (response.resp_code == 105 || response.resp_code == 402) {
            AppInfo.showMessageDialog(this.fragment.U(), response.resp_msg);
        } else {
            if (response.httpStatusCode == 200) {
                String path = this.content.path;
                // A "/" is added only when path does not already end with one, so the local path
                // is path + "/" + name. For example, "docs" and "a.txt" give "docs/a.txt".
                if (!path.endsWith("/")) {
                    path = StringUtils.addSuffix(path, "/");
                }
                this.fragment.new DeleteLocalTask().execute(new String[]{StringUtils.newBuilder(path).append(this.content.name).toString()});
                PropertiesSheetFragment propertiesSheetFragment = this.fragment;
                // The record count goes down both on the fragment and on the last list.
                propertiesSheetFragment.totalRecords--;
                PropertiesSheetFragment.lastList(this.fragment).totalRecords = PropertiesSheetFragment.lastList(this.fragment).totalRecords - 1;
                this.fragment.adapter.removeItem(this.content);
                if (this.fragment.adapter.getItemCount() <= 0) {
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
                if (!this.fragment.warnedSuccess) {
                    this.fragment.warnedSuccess = true;
                    // deleteIndex is zero-based, so a final index of 2 gives "3 files have been
                    // deleted." A single delete shows the item name instead.
                    Toasty.success(this.fragment.b1(), this.fragment.deleteIndex > 0 ? new StringBuilder().append(this.fragment.deleteIndex + 1).append(" files have been deleted.").toString() : new StringBuilder().append(this.content.name).append(" has been deleted.").toString(), 1).show();
                }
                this.fragment.clearSelection();
                this.fragment.deleteIndex = 0;
                if (this.fragment.adapter.getItemCount() <= 1) {
                    this.fragment.resetDeleteState();
                }
            }
        }
    }

    @Override
    public void a() {
    }
}
