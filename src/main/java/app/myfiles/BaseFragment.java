package app.myfiles;

/**
 * The name most fragments and callbacks in this package give ContentActionsFragment: it adds
 * nothing, so BaseFragment.ApiCallback is ContentActionsFragment.ApiCallback and every
 * BaseFragment shares the one API client and request bookkeeping.
 */
public class BaseFragment extends ContentActionsFragment {
}
