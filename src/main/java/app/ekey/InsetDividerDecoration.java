/*
 * Draws a horizontal divider below each visible RecyclerView child except the last, inset by the
 * same number of pixels on both sides. It runs in onDrawOver, so the lines are painted on top of
 * the items.
 */
package app.ekey;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 分隔符装饰器，用于在 RecyclerView 的条目间绘制分隔线
 *
 * 与标准分隔符的区别：
 *   标准分隔符：铺满整个条目宽度
 *   本装饰器：  只在 [insetStart, 宽度 - insetStart] 范围内绘制分隔线
 *
 * 左右各缩进 insetStart 像素，形成两侧留白效果。
 */
public final class InsetDividerDecoration extends RecyclerView.ItemDecoration {

    /** 分隔线左右两侧各缩进的像素数 */
    public int insetStart;

    /** 兜底 Drawable：主分隔线为空或无法获取固有高度时使用 */
    public Drawable fallbackDivider;

    /** 主分隔线 Drawable */
    public Drawable divider;

    @Override
    public final void onDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        // 计算绘制区间：左边缩进 insetStart，右边留出同等空间
        int startX = insetStart;
        // With a width of 1080 and insetStart 48, lines span x 48 to 1032. An inset of half the
        // width or more gives an empty or reversed span.
        int endX = recyclerView.getWidth() - insetStart;

        int childCount = recyclerView.getChildCount();

        // 遍历所有可见条目，在条目底部绘制分隔线（最后一个条目不绘制）
        for (int i = 0; i < childCount - 1; i++) {
            View child = recyclerView.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // 分隔线顶部 = 条目底部 + bottomMargin
            int top = child.getBottom() + params.bottomMargin;

            // 分隔线底部：优先用主 divider 高度，若取不到则用兜底
            int dividerHeight = ((divider == null || divider.getIntrinsicHeight() == -1)
                    ? fallbackDivider.getIntrinsicHeight()
                    : divider.getIntrinsicHeight()) + top;

            // A divider whose intrinsic height is -1 is still the one drawn, only sized by the
            // fallback's height. So fallbackDivider must be set whenever divider is null or
            // reports no height.
            if (divider != null) {
                // 绘制主分隔线
                divider.setBounds(startX, top, endX, dividerHeight);
                divider.draw(canvas);
            } else {
                // 绘制兜底分隔线（使用兜底 Drawable）
                fallbackDivider.setBounds(startX, top, endX, dividerHeight);
                fallbackDivider.draw(canvas);
            }
        }
    }
}
