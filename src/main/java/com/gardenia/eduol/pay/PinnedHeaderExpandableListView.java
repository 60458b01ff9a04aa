package com.gardenia.eduol.pay;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that keeps the header of the group at the top of the list pinned while its
 * children scroll under it. The next group's row pushes the pinned header up as it arrives. The
 * header view comes from the listener, which also fills it for the group it stands for. Touches
 * that start on the pinned header do not reach the rows under it.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {

    private OnHeaderUpdateListener headerUpdateListener;
    private View headerView;
    private int headerTop;
    private boolean headerShown;
    private boolean touchOnHeader;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        headerUpdateListener = listener;
        headerView = listener == null ? null : listener.createPinnedHeaderView();
        requestLayout();
    }

    /**
     * Fills, measures and places the header for the group at the top of the list.
     */
    private void updateHeader() {
        headerShown = false;
        if (headerView == null || getChildCount() == 0) {
            return;
        }
        int firstVisiblePos = getFirstVisiblePosition();
        int groupPos = getPackedPositionGroup(getExpandableListPosition(firstVisiblePos));
        headerUpdateListener.configurePinnedHeader(headerView, groupPos);
        if (groupPos == -1) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        headerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int headerHeight = headerView.getMeasuredHeight();
        headerView.layout(0, 0, width, headerHeight);

        // the next group's row pushes the header up as it reaches it
        headerTop = 0;
        int nextGroupFlatPos = getFlatListPosition(getPackedPositionForGroup(groupPos + 1));
        int nextIndex = nextGroupFlatPos - firstVisiblePos;
        if (nextGroupFlatPos >= 0 && nextIndex >= 0 && nextIndex < getChildCount()) {
            int nextTop = getChildAt(nextIndex).getTop() - getPaddingTop();
            if (nextTop < headerHeight) {
                headerTop = nextTop - headerHeight;
            }
        }
        headerShown = true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        updateHeader();
        if (headerShown) {
            int saveCount = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + headerTop);
            canvas.clipRect(0, 0, headerView.getWidth(), headerView.getHeight());
            headerView.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float y = ev.getY() - getPaddingTop() - headerTop;
            touchOnHeader = headerShown && y >= 0 && y < headerView.getHeight();
        }
        if (touchOnHeader) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                touchOnHeader = false;
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnHeaderUpdateListener {
        /**
         * Returns the view drawn as the pinned header; called once, when the listener is set.
         */
        View createPinnedHeaderView();

        /**
         * Fills the header for the group at the top of the list; firstVisibleGroupPos is -1 when
         * no group is there.
         */
        void configurePinnedHeader(View header, int firstVisibleGroupPos);
    }
}
