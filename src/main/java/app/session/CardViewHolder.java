package app.session;

import android.view.View;

/**
 * Keeps the child views of one diary card (plain, timetable or web-content card).
 */
public final class CardViewHolder {
	public View titleView;
	public View subtitleView;
	public View dateView;
	public View statusView;
	public View thumbnailView;
	public View attachmentView;
	public View linkTitleView;
	public View linkSubtitleView;
	public View linkDetailView;
}
