// Stand-in for CardStackView's (com.yuyakaido) CardStackLayoutManager: lays the adapter's items out as a
// stack (the top card in front, up to visibleCount behind it, each smaller by scaleInterval and shifted
// by translationInterval dp toward stackFrom). Dragging the RecyclerView moves and tilts the top card
// (onCardDragging); letting go past swipeThreshold (a share of the view's width or height) in an allowed
// direction swipes it away (onCardDisappeared, onCardSwiped, then onCardAppeared for the next one),
// otherwise it springs back (onCardCanceled).
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class CardStackLayoutManager extends RecyclerView.LayoutManager {
    private final Context context;
    private final CardStackListener listener;
    private final CardStackSetting setting = new CardStackSetting();
    private int topPosition;
    private int appearedPosition = -1;
    private float dx;
    private float dy;

    public CardStackLayoutManager(Context context, CardStackListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public CardStackSetting getCardStackSetting() {
        return setting;
    }

    public int getTopPosition() {
        return topPosition;
    }

    public void setStackFrom(StackFrom stackFrom) {
        setting.stackFrom = stackFrom;
        requestLayout();
    }

    public void setVisibleCount(int visibleCount) {
        // Values below 1 are raised to 1 here, whereas the CardStackView library's setter throws
        // IllegalArgumentException for them.
        setting.visibleCount = Math.max(1, visibleCount);
        requestLayout();
    }

    public void setTranslationInterval(float translationInterval) {
        // Any value is stored here, whereas the library throws IllegalArgumentException for a
        // negative interval.
        setting.translationInterval = translationInterval;
        requestLayout();
    }

    public void setScaleInterval(float scaleInterval) {
        // Any value is stored here, whereas the library throws IllegalArgumentException for a
        // negative scale interval.
        setting.scaleInterval = scaleInterval;
        requestLayout();
    }

    public void setSwipeThreshold(float swipeThreshold) {
        // The library throws IllegalArgumentException outside 0 to 1, but this stub keeps any
        // value; above 1 no drag can swipe, since ratio() never exceeds 1.
        setting.swipeThreshold = swipeThreshold;
    }

    public void setMaxDegree(float maxDegree) {
        // The library rejects values outside -90 to 90 with IllegalArgumentException, but this
        // stub keeps any value.
        setting.maxDegree = maxDegree;
    }

    public void setDirections(List<Direction> directions) {
        setting.directions = directions;
    }

    public void setCanScrollHorizontal(boolean canScrollHorizontal) {
        setting.canScrollHorizontal = canScrollHorizontal;
    }

    public void setCanScrollVertical(boolean canScrollVertical) {
        setting.canScrollVertical = canScrollVertical;
    }

    public void setSwipeableMethod(SwipeableMethod swipeableMethod) {
        setting.swipeableMethod = swipeableMethod;
    }

    public void setOverlayInterpolator(Interpolator interpolator) {
        setting.overlayInterpolator = interpolator;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return setting.canScrollHorizontal && setting.swipeableMethod.canSwipeManually() && getItemCount() > topPosition;
    }

    @Override
    public boolean canScrollVertically() {
        return setting.canScrollVertical && setting.swipeableMethod.canSwipeManually() && getItemCount() > topPosition;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (topPosition > state.getItemCount()) topPosition = state.getItemCount();
        layoutCards(recycler, state.getItemCount());
    }

    private void layoutCards(RecyclerView.Recycler recycler, int itemCount) {
        detachAndScrapAttachedViews(recycler);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int last = Math.min(itemCount, topPosition + setting.visibleCount) - 1;
        float density = context.getResources().getDisplayMetrics().density;
        // behind-most first, so the top card is drawn last (in front)
        for (int position = last; position >= topPosition; position--) {
            View card = recycler.getViewForPosition(position);
            addView(card);
            measureChildWithMargins(card, 0, 0);
            layoutDecoratedWithMargins(card, getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
            int index = position - topPosition;
            float scale = (float) Math.pow(setting.scaleInterval, index);
            float shift = index * setting.translationInterval * density;
            card.setScaleX(scale);
            card.setScaleY(scale);
            card.setTranslationX(0);
            card.setTranslationY(0);
            card.setRotation(0);
            switch (setting.stackFrom) {
                case Top: card.setTranslationY(-shift); break;
                case Bottom: card.setTranslationY(shift); break;
                case Left: card.setTranslationX(-shift); break;
                case Right: card.setTranslationX(shift); break;
                default: break;
            }
            if (index == 0) {
                card.setTranslationX(card.getTranslationX() + dx);
                card.setTranslationY(card.getTranslationY() + dy);
                if (width > 0) card.setRotation(setting.maxDegree * dx / width);
            }
        }
        View top = topView();
        if (top != null && appearedPosition != topPosition) {
            appearedPosition = topPosition;
            final int position = topPosition;
            top.post(() -> {
                if (listener != null) listener.onCardAppeared(top, position);
            });
        }
    }

    private View topView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null && getPosition(child) == topPosition) return child;
        }
        return null;
    }

    @Override
    public int scrollHorizontallyBy(int distance, RecyclerView.Recycler recycler, RecyclerView.State state) {
        dx -= distance;
        onDrag();
        return distance;
    }

    @Override
    public int scrollVerticallyBy(int distance, RecyclerView.Recycler recycler, RecyclerView.State state) {
        dy -= distance;
        onDrag();
        return distance;
    }

    private Direction direction() {
        if (Math.abs(dx) >= Math.abs(dy)) return dx < 0 ? Direction.Left : Direction.Right;
        return dy < 0 ? Direction.Top : Direction.Bottom;
    }

    private float ratio() {
        Direction d = direction();
        boolean horizontal = d == Direction.Left || d == Direction.Right;
        int size = horizontal ? getWidth() : getHeight();
        if (size <= 0) return 0f;
        return Math.min(1f, Math.abs(horizontal ? dx : dy) / size);
    }

    /**
     * Only the top card follows the drag here, while the library also moves and scales the cards
     * behind toward their next place as the ratio grows.
     */
    private void onDrag() {
        View top = topView();
        if (top != null) {
            top.setTranslationX(dx);
            top.setTranslationY(dy);
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            if (width > 0) top.setRotation(setting.maxDegree * dx / width);
        }
        if (listener != null) listener.onCardDragging(direction(), ratio());
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != RecyclerView.SCROLL_STATE_IDLE || (dx == 0 && dy == 0)) return;
        Direction d = direction();
        float released = ratio();
        boolean allowed = setting.directions == null || setting.directions.contains(d);
        View top = topView();
        dx = 0;
        dy = 0;
        if (allowed && released >= setting.swipeThreshold) {
            int gone = topPosition;
            topPosition++;
            if (listener != null) {
                listener.onCardDisappeared(top, gone);
                listener.onCardSwiped(d);
            }
        } else if (listener != null) {
            listener.onCardCanceled();
        }
        // A swiped card vanishes and a cancelled one snaps back on this relayout, with no
        // animation, whereas the library animates the card off the screen or back into place.
        requestLayout();
    }
}
