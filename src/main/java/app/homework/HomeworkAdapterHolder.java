package app.homework;

/**
 * What the homework page's two refresh requests and their handlers share: the page, the app, the
 * student (account) and school (profile), the session, and the parser, client, request builder and
 * store the replies go through.
 */
public final class HomeworkAdapterHolder {
    public Object fragment;
    public Object callback;
    public Object app;
    public Object account;
    public Object profile;
    public Object sessionId;
    public Object responseParser;
    public Object apiClient;
    public Object requestBuilder;
    public Object dataStore;
}
