package app.myfiles;

import android.widget.Toast;

import app.core.activities.BaseActivity;
import app.core.auth.ReauthCallback;
import app.core.auth.ReauthDialog;
import app.core.common.AppInfo;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.BaseResponse;
import org.elvinex.models.Content;
import org.elvinex.models.ListContent;
import org.elvinex.models.RsInfo;

import s.k.a.a.a.c;

/**
 * Observer for a delete started from search. On success it updates the adapter and the cached
 * listing of the current path.
 */
public class DeleteCallback extends ContentActionsFragment.RequestObserver2 {
    public final SearchFragment fragment;
    public final Content content;

    public DeleteCallback(SearchFragment fragment, Content content) {
        fragment.super();
        this.fragment = fragment;
        this.content = content;
    }

    @Override
    public void c(Throwable e) {
        // The base handler shows the generic error first, and then the loader is hidden.
        super.c(e);
        SearchFragment.hideLoader(fragment);
        if (e instanceof c)
        {
            e.printStackTrace();
            int responseCode = ((c) e).e;
            if (responseCode == 403)
            {
                new ReauthDialog((BaseActivity) fragment.U(), false, new ReauthCallback() {
                    @Override
                    public void onResult(boolean success, boolean showError, RsInfo rsInfo) {
                        if (showError || !success)
                        {
                            fragment.U();
                            y.a.a.f.c.X("search-delete-"+content.name,e, showError);
                            BaseActivity.navigateTo(fragment.U(), ComputerListActivity.class);
                        }
                        else
                        {
                            // After a successful reauth this calls fetchContentInfo, not the
                            // delete again.
                            SearchFragment.fetchContentInfo(fragment, content);
                        }
                    }
                });
            }
        }
    }


    @Override
    public void d(Object o) {
        BaseResponse response = (BaseResponse) o;
        // Codes 105 and 402 come with a user message; only a 200 status counts as a successful
        // delete.
        if(response.resp_code==105 || response.resp_code == 402 ){
            AppInfo.showMessage(fragment.U(),response.resp_msg);
        }
        else {
            if (response.httpStatusCode == 200) {
                s.e.a.a.a.P(new StringBuilder(), content.name, " has been deleted.", fragment.U(), Toast.LENGTH_LONG);
                fragment.adapter.removeItem(content);
                // When the list becomes empty, the empty view is shown in place of the list.
                if (fragment.adapter.a() <= 0) {
                    SearchFragment.showEmptyView(fragment);
                    SearchFragment.hideRecyclerView(fragment);
                }
                ((ListContent) s.e.a.a.a.V(fragment.pathStack, 1)).contents.remove(content);
            } else {
                s.e.a.a.a.N(s.e.a.a.a.y("Error :"), response.errorMsg, fragment.b1(), Toast.LENGTH_SHORT);
            }
        }
    }


    @Override
    public void a() {
        SearchFragment.hideLoader(fragment);
    }
}
