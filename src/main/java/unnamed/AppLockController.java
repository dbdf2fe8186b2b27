package unnamed;

/**
 * App-lock state handed to AccessibilitySettingsOpener by MainActivity; it holds nothing else yet.
 */
public class AppLockController {
}
