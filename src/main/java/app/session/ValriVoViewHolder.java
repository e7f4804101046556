package app.session;

import android.view.View;

/**
 * Keeps the child views of one medical caring row; kind is the row kind the list gives it.
 */
public final class ValriVoViewHolder {
	public final int kind;
	public View typeView;
	public View detailView;
	public View dateView;
	public View timeView;
	public View iconView;

	public ValriVoViewHolder(int kind) {
		this.kind = kind;
	}
}
