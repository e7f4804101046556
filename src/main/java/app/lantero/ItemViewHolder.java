/*
 * Holds one notice row's views, looked up once by RecordAdapter and reused when rows recycle.
 */
package app.lantero;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder
{
	public TextView subjectView, dateView, titleView, dueDateView, statusView;
	public ImageView dueDateIcon, statusIcon, unreadIcon, paymentIcon, attachmentIcon;
}
