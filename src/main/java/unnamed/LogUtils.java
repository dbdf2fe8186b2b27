package unnamed;

/** The debug log under the name some screens use. */
public class LogUtils extends DebugLogger {
}
