/*
 * Builds a bar entirely in code: a clickable left item with icon and text, a centred title with a
 * hidden subtitle, a row of right-hand actions and a one-pixel divider. The constructor adds these
 * as children 0 to 3 in that order, and the centre block is tied by id to the left item and the
 * action row. Callers then set texts, colours and listeners and add actions with addAction, each
 * appended to the right end of the row. The action text colour is read when an action is added,
 * not later.
 */
package com.callavel.filebrowser.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 标题栏：左侧返回项（图标和文字），中间标题，右侧动作按钮，底部分割线
 */
public class TitleBar extends RelativeLayout {
    private static final int BAR_HEIGHT_DP = 48;

    private TextView mLeftText;
    private TextView mTitleText;
    private TextView mSubTitleText;
    private LinearLayout mRightLayout;
    private View mDivider;
    /**
     * Opaque black, used for text actions added before setActionTextColor is called.
     */
    private int mActionTextColor = 0xFF000000;

    /**
     * 右侧动作
     */
    public interface Action {
        String getText();

        int getDrawable();

        void performAction(View view);
    }

    /**
     * An action shown as an icon; its getText returns null, and addAction ignores text whenever a
     * drawable is set.
     */
    public static abstract class ImageAction implements Action {
        private int mDrawable;

        public ImageAction(int drawable) {
            mDrawable = drawable;
        }

        @Override
        public int getDrawable() {
            return mDrawable;
        }

        @Override
        public String getText() {
            return null;
        }
    }

    /**
     * An action shown as text; getDrawable returns 0, which is what makes addAction build a
     * TextView.
     */
    public static abstract class TextAction implements Action {
        private String mText;

        public TextAction(String text) {
            mText = text;
        }

        @Override
        public int getDrawable() {
            return 0;
        }

        @Override
        public String getText() {
            return mText;
        }
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int barHeight = dip2px(BAR_HEIGHT_DP);
        int padding = dip2px(8);

        mLeftText = new TextView(context);
        mLeftText.setGravity(Gravity.CENTER_VERTICAL);
        mLeftText.setPadding(padding, 0, padding, 0);
        mLeftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Ids are generated because the centre block's RIGHT_OF and LEFT_OF rules refer to the
        // left item and the action row by id.
        mLeftText.setId(generateViewId());
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(mLeftText, leftParams);

        LinearLayout centerLayout = new LinearLayout(context);
        centerLayout.setOrientation(LinearLayout.VERTICAL);
        centerLayout.setGravity(Gravity.CENTER);
        mTitleText = new TextView(context);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleText.setSingleLine(true);
        mTitleText.setEllipsize(TextUtils.TruncateAt.END);
        centerLayout.addView(mTitleText);
        mSubTitleText = new TextView(context);
        mSubTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mSubTitleText.setVisibility(GONE);
        centerLayout.addView(mSubTitleText);

        mRightLayout = new LinearLayout(context);
        // The id is assigned before centerParams uses it, although the action row itself is added
        // after the centre block; RelativeLayout resolves the rules by id, not by add order.
        mRightLayout.setId(generateViewId());
        // 标题居中于左侧项与右侧动作之间，不压在它们之下
        LayoutParams centerParams = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
        centerParams.addRule(RIGHT_OF, mLeftText.getId());
        centerParams.addRule(LEFT_OF, mRightLayout.getId());
        addView(centerLayout, centerParams);

        mRightLayout.setOrientation(LinearLayout.HORIZONTAL);
        mRightLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(mRightLayout, rightParams);

        mDivider = new View(context);
        LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        // Pushing the 1 px divider down by the bar height places it just under the 48 dp row.
        dividerParams.topMargin = barHeight;
        addView(mDivider, dividerParams);
    }

    private int dip2px(int dip) {
        // Adds 0.5 before truncating so the result rounds to nearest: at density 1.33125, 48 dp is
        // 63.9, which becomes 64 px rather than 63.
        return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 沉浸式状态栏时，顶部留出状态栏的高度
     */
    public void setImmersive(boolean immersive) {
        int top = 0;
        if (immersive) {
            // Looks up the platform's status_bar_height dimension by name; an id of 0 means it was
            // not found and the top padding stays 0. Passing false clears any earlier top padding,
            // and left, right and bottom padding are always set to 0.
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (id > 0) {
                top = getResources().getDimensionPixelSize(id);
            }
        }
        setPadding(0, top, 0, 0);
    }

    public void setLeftImageResource(int resId) {
        mLeftText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setLeftText(String text) {
        mLeftText.setText(text);
    }

    public void setLeftTextColor(int color) {
        mLeftText.setTextColor(color);
    }

    public void setLeftVisible(boolean visible) {
        mLeftText.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLeftClickListener(OnClickListener listener) {
        mLeftText.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        mTitleText.setText(title);
    }

    public void setTitleColor(int color) {
        mTitleText.setTextColor(color);
    }

    public void setSubTitleColor(int color) {
        mSubTitleText.setTextColor(color);
    }

    public void setDividerColor(int color) {
        mDivider.setBackgroundColor(color);
    }

    /**
     * 之后添加的文字动作使用该颜色
     */
    public void setActionTextColor(int color) {
        mActionTextColor = color;
    }

    /**
     * 在右侧添加一个动作，返回它的View
     */
    public View addAction(final Action action) {
        View view;
        // A non-zero drawable takes priority, so an action returning both an icon and text shows
        // only the icon.
        if (action.getDrawable() != 0) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(action.getDrawable());
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            view = imageView;
        } else {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setText(action.getText());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Uses the colour current at this call; later setActionTextColor calls do not recolour
            // existing actions.
            textView.setTextColor(mActionTextColor);
            view = textView;
        }
        int padding = dip2px(8);
        view.setPadding(padding, 0, padding, 0);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        // Each action fills the bar height, takes its content width and is placed after earlier
        // actions.
        mRightLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }
}
