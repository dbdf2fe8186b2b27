package unnamed;

/** The same toast as ToastUtils, under the name some screens use. */
public class ToastHelper extends ToastUtils {
}
