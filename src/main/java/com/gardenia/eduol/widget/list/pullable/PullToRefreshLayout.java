package com.gardenia.eduol.widget.list.pullable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Wraps one scrolling child (a list, or a ScrollView around a list), its first child in the layout.
 * Dragging down while the child is at its top pulls a header into view, and releasing it past the
 * header's height starts a refresh; dragging up while the child is at its bottom does the same with
 * a footer and loads more. The header or footer stays out until refreshFinish / loadMoreFinish
 * reports the result (SUCCEED or FAIL), shows it briefly and slides back.
 */
public class PullToRefreshLayout extends FrameLayout {

    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    private static final int STATE_INIT = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;
    private static final int STATE_DONE = 3;

    // a drag moves the content by half the finger's distance
    private static final float DRAG_RATE = 0.5f;
    private static final int RESULT_SHOW_TIME = 500;

    private OnRefreshListener onRefreshListener;
    private View contentView;
    private TextView headerView;
    private TextView footerView;
    private int triggerHeight;
    private int touchSlop;
    private int state = STATE_INIT;
    // > 0: header pulled down by this much; < 0: footer pulled up
    private float offset;
    private float downY;
    private float lastY;
    private ValueAnimator offsetAnimator;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        headerView = createStateView(context, "下拉刷新");
        footerView = createStateView(context, "上拉加载更多");
    }

    private TextView createStateView(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setTextColor(Color.GRAY);
        view.setText(text);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = getChildAt(0);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, triggerHeight, Gravity.TOP));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, triggerHeight, Gravity.BOTTOM));
        applyOffset(0);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    /**
     * Ends a refresh started by pulling down: shows the result in the header, then hides it.
     */
    public void refreshFinish(int refreshResult) {
        headerView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        finish();
    }

    /**
     * Ends a load started by pulling up: shows the result in the footer, then hides it.
     */
    public void loadMoreFinish(int loadResult) {
        footerView.setText(loadResult == SUCCEED ? "加载成功" : "加载失败");
        finish();
    }

    private void finish() {
        state = STATE_DONE;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animateOffsetTo(0);
            }
        }, RESULT_SHOW_TIME);
    }

    private boolean canContentScrollUp() {
        return contentView != null && contentView.canScrollVertically(-1);
    }

    private boolean canContentScrollDown() {
        return contentView != null && contentView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (state != STATE_INIT) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if ((dy > touchSlop && !canContentScrollUp()) || (dy < -touchSlop && !canContentScrollDown())) {
                    lastY = ev.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (state != STATE_INIT) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                return true;
            case MotionEvent.ACTION_MOVE:
                float next = offset + (ev.getY() - lastY) * DRAG_RATE;
                lastY = ev.getY();
                // a drag never crosses from the header to the footer in one gesture
                if ((offset > 0 && next < 0) || (offset < 0 && next > 0)
                        || (next > 0 && canContentScrollUp()) || (next < 0 && canContentScrollDown())) {
                    next = 0;
                }
                applyOffset(next);
                if (offset > 0) {
                    headerView.setText(offset >= triggerHeight ? "释放立即刷新" : "下拉刷新");
                } else if (offset < 0) {
                    footerView.setText(-offset >= triggerHeight ? "释放立即加载" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (offset >= triggerHeight) {
                    state = STATE_REFRESHING;
                    headerView.setText("正在刷新...");
                    animateOffsetTo(triggerHeight);
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh(this);
                    }
                } else if (-offset >= triggerHeight) {
                    state = STATE_LOADING;
                    footerView.setText("正在加载...");
                    animateOffsetTo(-triggerHeight);
                    if (onRefreshListener != null) {
                        onRefreshListener.onLoadMore(this);
                    }
                } else {
                    animateOffsetTo(0);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void animateOffsetTo(final float target) {
        if (offsetAnimator != null) {
            offsetAnimator.cancel();
        }
        offsetAnimator = ValueAnimator.ofFloat(offset, target);
        offsetAnimator.setDuration(200);
        offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
                // back at rest after a finished refresh or load: ready for the next pull
                if (target == 0 && animation.getAnimatedFraction() >= 1f && state == STATE_DONE) {
                    state = STATE_INIT;
                    headerView.setText("下拉刷新");
                    footerView.setText("上拉加载更多");
                }
            }
        });
        offsetAnimator.start();
    }

    private void applyOffset(float value) {
        offset = value;
        if (contentView != null) {
            contentView.setTranslationY(offset);
        }
        headerView.setTranslationY(offset - triggerHeight);
        footerView.setTranslationY(offset + triggerHeight);
    }

    public interface OnRefreshListener {
        /**
         * Called when the header is released past its height.
         */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /**
         * Called when the footer is released past its height.
         */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
