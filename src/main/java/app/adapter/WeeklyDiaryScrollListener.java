/*
 * Scroll listener for a RecyclerView whose overridden callbacks return at once, so adding it
 * leaves scrolling unchanged. The direction passed to the constructor is held in a final field,
 * and the private hooks have empty bodies.
 */
package app.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class WeeklyDiaryScrollListener extends RecyclerView.OnScrollListener {

    public final int scrollDirection;

    public WeeklyDiaryScrollListener(int scrollDirection) {
        this.scrollDirection = scrollDirection;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // 不做任何处理
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        // 不做任何处理
    }

    private void onPreScroll(RecyclerView recyclerView, int dx, int dy) {
    }

    private void onPostScroll(RecyclerView recyclerView, int dx, int dy) {
    }

    private void onFlingStarted(RecyclerView recyclerView, int newState) {
    }

    private void onFlingEnded(RecyclerView recyclerView, int newState) {
    }
}
