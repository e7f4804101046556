/*
 * Handles the back key for a WebView: on a back press it steps the WebView's history back and
 * consumes the event, and otherwise lets the event pass on. kind is fixed per listener and picks a
 * branch, but every kind other than 10 runs the same steps; kind 10 adds a URL check that refuses
 * to go back from one page. The view this listener is attached to is cast to WebView, so it must
 * only be set on WebView instances.
 */
package sso;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

public final class BackKeyListener implements View.OnKeyListener {
    /**
     * Set at construction and never changed; values with no case, negatives included, fall to the
     * default branch, which behaves like kind 0.
     */
    public final int kind;

    public BackKeyListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean onKey(View source, int keyCode, KeyEvent event) {
        // Returning true tells the view the key was handled; false leaves it for the next handler
        // in the chain, such as the activity.
        switch (kind) {
            case 0: {
                // Only ACTION_DOWN is acted on, so the matching ACTION_UP always returns false;
                // acting on both would step back twice per press.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The cast sits inside the action check, so a listener on a non-WebView view
                    // only throws ClassCastException once a key goes down.
                    WebView webView = (WebView) source;
                    // canGoBack guards the first page in history: with nothing to go back to, the
                    // press returns false and the key is left for other handlers.
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();

                        return true;
                    }
                }

                return false;
            }
            case 1: {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) source;
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();

                        return true;
                    }
                }

                return false;
            }
            case 2: {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) source;
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();

                        return true;
                    }
                }

                return false;
            }
            case 3: {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) source;
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();

                        return true;
                    }
                }

                return false;
            }
            case 4: {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) source;
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();

                        return true;
                    }
                }

                return false;
            }
            case 5: {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) source;
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();

                        return true;
                    }
                }

                return false;
            }
            case 6: {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) source;
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();

                        return true;
                    }
                }

                return false;
            }
            case 7: {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) source;
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();

                        return true;
                    }
                }

                return false;
            }
            case 8: {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) source;
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();

                        return true;
                    }
                }

                return false;
            }
            case 9: {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) source;
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();

                        return true;
                    }
                }

                return false;
            }
            case 10: {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) source;
                    // Matched with contains, so longer paths or query strings holding the same
                    // text also count as this page.
                    final String BASE_URL = "paid_items.php";
                    // For example, a current URL ending in paid_items.php?id=3 contains the
                    // marker, so no step back happens and false is returned; a URL ending in
                    // list.php steps back and returns true.
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        String url = webView.getUrl();
                        // Going back from the paid items page is blocked
                        if (!url.contains(BASE_URL)) {
                            webView.goBack();
                            return true;
                        }
                    }
                }

                // Reached on key up, on other keys, with no history, or on the paid-items page; in
                // that last case the WebView stays put but the key is not consumed, so other
                // handlers still receive it.
                return false;
            }
            case 11: {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) source;
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();

                        return true;
                    }
                }

                return false;
            }
            case 12: {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) source;
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();

                        return true;
                    }
                }

                return false;
            }
            case 13: {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) source;
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();

                        return true;
                    }
                }

                return false;
            }
            case 14: {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) source;
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();

                        return true;
                    }
                }

                return false;
            }
            default: {
                // Same steps as kinds 0 to 9 and 11 to 14.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) source;
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();

                        return true;
                    }
                }

                return false;
            }
        }
    }
}
