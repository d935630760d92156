/*
 * A horizontally scrolling row that slides left to reveal a delete button and snaps either fully
 * open or shut when the finger lifts. Through IonSlidingButtonListener it reports each touch down
 * or move and reports when the row settles open; closeMenu lets the owner shut it from outside.
 */
package com.callavel.filebrowser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.callavel.filebrowser.R;

/**
 * 列表行的根View：向左滑动露出删除按钮（R.id.tv_delete）
 */
public class SlidingButtonView extends HorizontalScrollView {

    /**
     * 滑动状态的回调
     */
    public interface IonSlidingButtonListener {
        void onMenuIsOpen(View view);

        void onDownOrMove(SlidingButtonView slidingButtonView);
    }

    private View mDeleteButton;
    private IonSlidingButtonListener mListener;

    public SlidingButtonView(Context context) {
        this(context, null);
    }

    public SlidingButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    public void setSlidingButtonListener(IonSlidingButtonListener listener) {
        mListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // A layout change resets the row to closed, so a reused or resized row does not keep
            // an old offset.
            scrollTo(0, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (mListener != null) mListener.onDownOrMove(this);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                changeScrollX();
                // Returning true without calling super keeps HorizontalScrollView's own fling from
                // competing with the snap in changeScrollX.
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 滑过删除按钮一半时打开，否则弹回
     */
    private void changeScrollX() {
        int width = getDeleteButton().getWidth();
        // With a 200 px button, a scroll of 100 or more snaps open to 200 and notifies the
        // listener; 99 snaps back to 0.
        if (getScrollX() >= width / 2) {
            smoothScrollTo(width, 0);
            if (mListener != null) mListener.onMenuIsOpen(this);
        } else {
            smoothScrollTo(0, 0);
        }
    }

    public void closeMenu() {
        smoothScrollTo(0, 0);
    }

    private View getDeleteButton() {
        if (mDeleteButton == null) {
            // Looked up once on first use; the layout must contain a child with id tv_delete.
            mDeleteButton = findViewById(R.id.tv_delete);
        }
        return mDeleteButton;
    }
}
