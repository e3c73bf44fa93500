package app.myfiles;

/**
 * Base of the move/copy destination list (FileListFragment2): the host that the config-save and
 * copy-text listeners of that screen are built with.
 */
public abstract class MoveCopyFragment2 extends BaseFragment {
}
