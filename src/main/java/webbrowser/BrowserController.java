package webbrowser;

/**
 * Drives the page of a BrowserView; its buttons act while holding its lock.
 */
public interface BrowserController {
}
