package app.webpay;

/**
 * An SSL error of the pay web page waiting for the user's answer: the WebView's SslErrorHandler,
 * the page's session and the activity that shows it.
 */
public final class SslErrorState {
    public final Object handler;
    public final Object session;
    public final Object activity;

    public SslErrorState(Object handler, Object session, Object activity) {
        this.handler = handler;
        this.session = session;
        this.activity = activity;
    }
}
