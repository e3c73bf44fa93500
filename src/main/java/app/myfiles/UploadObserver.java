/*
 * Runs a copy or move of the items in copyListContent.contents one request at a time, using
 * selectedPosition as the cursor. After each reply, onNext or onError moves the cursor forward and
 * calls copyOrMoveNext until the last index is reached. At that point it broadcasts
 * "change_path_event" with currentPath, pops the top pathStack entry, stores pathStack in
 * AppState.listHistory, leaves selection mode, resets the cursor, and finishes a1() with
 * RESULT_OK. A failure for which isConflict returns true opens a replace dialog instead.
 * onComplete resets replaceAction to REJECT unless replaceForAll is set.
 */
package app.myfiles;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.idrive.elvinex.R;

import app.handlers.BaseActivity;
import app.auth.ReauthDialog;
import app.shared.AppInfo;
import app.shared.AppState;

import java.util.List;

import org.elvinex.models.BaseResponse;
import org.elvinex.models.Content;
import org.elvinex.models.ListContent;
import org.elvinex.models.ReplaceAction;

import app.util.StringUtils;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import es.dmoral.toasty.Toasty;

class UploadObserver extends BaseFragment.ApiCallback {
    final FileListFragment2 fragment;
    final Content content;

    UploadObserver(FileListFragment2 fragment, Content content) {
        fragment.super();
        this.fragment = fragment;
        this.content = content;
    }

    @Override
    public void onComplete() {

        // When replaceForAll is set, the chosen replaceAction carries over to the remaining items;
        // otherwise each item starts again from REJECT.
        if (!this.fragment.replaceForAll) {
            this.fragment.replaceAction = String.valueOf(ReplaceAction.REJECT.getValue());
        }
    }

    @Override
    public void onError(Throwable th) {
        if (!FileListFragment2.isConflict(fragment, th)) {
            // For example, with 3 items (indices 0 to 2), an error at cursor 0 or 1 moves on to
            // the next item, and an error at 2 ends the batch.
            if (this.fragment.selectedPosition < this.fragment.copyListContent.contents.size() - 1) {
                FileListFragment2 fileListFragment2 = this.fragment;
                fileListFragment2.selectedPosition++;
                fileListFragment2.copyOrMoveNext();
            } else {
                // Only this error ending sends "upload_file_refresh" before the path event.
                LocalBroadcastManager.getInstance(this.fragment.a1()).sendBroadcast(new Intent("upload_file_refresh"));
                Intent intent = new Intent("change_path_event");
                intent.putExtra("KEY_PATH", fragment.currentPath);
                if (fragment.pathStack.size() > 0) {
                    List<ListContent> list = this.fragment.pathStack;
                    // The top pathStack entry is removed, and AppState.listHistory then refers to
                    // the same list object.
                    list.remove(list.size() - 1);
                    AppState.INSTANCE.listHistory = this.fragment.pathStack;
                }
                LocalBroadcastManager.getInstance(this.fragment.a1()).sendBroadcast(intent);
                this.fragment.setSelectionMode(false);
                fragment.selectedPosition = 0;
                this.fragment.a1().setResult(Activity.RESULT_OK);
                this.fragment.a1().finish();
            }
        } else {
            // The conflicting item's name comes from the entry at the current cursor.
            final String str = this.fragment.copyListContent.contents.get(this.fragment.selectedPosition).name;
            final Dialog dialog = new Dialog(this.fragment.b1());
            dialog.setTitle("Conflict");
            dialog.setContentView(R.layout.replace_action_layout);
            dialog.setCancelable(false);
            ((TextView) dialog.findViewById(com.facebook.stetho.R.id.title)).setText(str + " already exists in this folder.");
            // replaceAction is IGNORE while the dialog is open. The radio group and the for-all
            // checkbox hand their changes to the fragment, and the two buttons call onEditCancel
            // and onCopyCancel.
            this.fragment.replaceAction = String.valueOf(ReplaceAction.IGNORE.getValue());

            ((TextView) dialog.findViewById(R.id.cancel)).setOnClickListener(view -> this.fragment.onEditCancel(dialog, view));

            ((TextView) dialog.findViewById(R.id.apply)).setOnClickListener(view -> this.fragment.onCopyCancel(dialog, view));
            ((RadioGroup) dialog.findViewById(R.id.rg)).setOnCheckedChangeListener((radioGroup, i) -> this.fragment.onReplaceChanged(radioGroup, i));
            ((CheckBox) dialog.findViewById(R.id.cb_for_all)).setOnCheckedChangeListener(new CheckedChangeListener(fragment));
            dialog.show();

        }

        // This check runs after the conflict branch or the advance/finish branch, not instead of
        // them.
        if (th instanceof HttpException) {
            th.printStackTrace();
            HttpException retrofitException = (HttpException) th;
            if (retrofitException.code() == 403) {
                BaseActivity activity = (BaseActivity) this.fragment.U();
                new ReauthDialog(activity, false, new UploadRetryCallback(this, th));
            }
        }
    }

    @Override
    public void onNext(Object obj) {
        BaseResponse baseResponse = (BaseResponse) obj;
        // lastActivityName is cleared on every reply, before the 105 and 402 check.
        BaseActivity.lastActivityName = "";
        if (baseResponse.resp_code == 105 || baseResponse.resp_code == 402) {
            AppInfo.showResponseMessage(this.fragment.U(), baseResponse.resp_msg);
            return;
        }

        if (baseResponse.httpStatusCode == 200) {
            // On HTTP 200 the item is inserted at the top of both the adapter and the top
            // pathStack entry. Any other status is only logged with the item's path, and the batch
            // still moves on.
            this.fragment.adapter.addItem(0, this.content);
            ListContent listContent = (ListContent) StringUtils.lastOf(this.fragment.pathStack, 1);
            listContent.contents.add(0, this.content);

        } else {
            StringUtils.logAppended(StringUtils.newBuilder("onNext: error while deleting multi content is "), this.content.path, "MainFragment");
        }
        // The same cursor rule as in onError applies here: advance until the last index, then
        // finish.
        if (this.fragment.selectedPosition < this.fragment.copyListContent.contents.size() - 1) {
            FileListFragment2 fileListFragment2 = this.fragment;
            fileListFragment2.selectedPosition++;
            fileListFragment2.copyOrMoveNext();
            return;
        }
        Intent intent = new Intent("change_path_event");
        intent.putExtra("KEY_PATH", fragment.currentPath);
        if (fragment.pathStack.size() > 0) {
            List<ListContent> list = this.fragment.pathStack;
            list.remove(list.size() - 1);
            AppState.INSTANCE.listHistory = this.fragment.pathStack;
        }
        LocalBroadcastManager.getInstance(this.fragment.a1()).sendBroadcast(intent);
        this.fragment.setSelectionMode(false);
        // Only this ending of the batch shows the Success toast and dismisses the progress dialog.
        Toasty.success(this.fragment.b1(), "Success", Toast.LENGTH_SHORT).show();

        this.fragment.dismissProgress();
        fragment.selectedPosition = 0;
        this.fragment.a1().setResult(Activity.RESULT_OK);
        this.fragment.a1().finish();
    }
}
