package unnamed;

/** The remove animation of the picked big-file list. */
public class FileItemAnimator extends BigFileItemAnimator {
}
