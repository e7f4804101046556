/*
 * Carries an index, a kind code and a target object. As a scroll listener it forwards the index to
 * a Receiver, and as a view action it hands the index to a side sheet.
 */
package app.sticker;

import app.common.ScrollListener;
import app.event.Binding;
import app.event.ErrorListener;
import app.event.Receiver;
import app.net.JsonRequestTask;
import app.view.ArticleFragment;
import app.view.ViewActionCallback;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetAction implements ArticleFragment, ScrollListener {
    public final int kind;
    public final int index;
    public final Object target;

    /**
     * The argument order is index, kind, target, which differs from the field order.
     */
    public SideSheetAction(int i, int i2, Object obj) {
        this.kind = i2;
        this.target = obj;
        this.index = i;
    }

    @Override // app.common.ScrollListener
    public final void invoke(Object obj) {
        int i = this.kind;
        Receiver receiver = (Receiver) obj;
        // Kind 1 treats target as a JsonRequestTask and reports the index; any other kind reports
        // target as an ErrorListener together with the index.
        switch (i) {
            case 1:
                JsonRequestTask jsonRequestTask = (JsonRequestTask) this.target;
                Binding binding = jsonRequestTask.binding;
                receiver.onIndex(this.index);
                break;
            default:
                receiver.onError((ErrorListener) this.target, this.index);
                break;
        }
    }

    @Override // app.view.ArticleFragment
    public final boolean perform(View view, ViewActionCallback viewActionCallback) {
        ((SideSheetBehavior) this.target).w(this.index);
        // Always returns true, whatever the sheet call does.
        return true;
    }
}
