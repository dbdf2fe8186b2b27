package unnamed;

/** The divider of the big-file list. */
public class BigFileItemDecoration extends DividerDecoration {
}
