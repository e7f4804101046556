package app.student;

/**
 * One ZenroDex subject page: its language code ("eng" or "pth") and the page URL.
 */
public final class ZenrodexLink {
    public String language;
    public String url;

    public ZenrodexLink(String language, String url) {
        this.language = language;
        this.url = url;
    }
}
