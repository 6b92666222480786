// Stand-in for the swipe-menu list's SwipeMenuRecyclerView (com.yanzhenjie.recyclerview.swipe, served
// only for the old support library, which cannot hold an androidx adapter): an androidx
// RecyclerView whose rows slide left under the finger to show their right menu, drawn behind the
// row; a tap on an item of the open menu reaches the SwipeMenuItemClickListener.
package com.yanzhenjie.recyclerview.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeMenuRecyclerView extends RecyclerView {

    private final SparseArray<SwipeMenu> rightMenus = new SparseArray<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private SwipeMenuItemClickListener menuItemClickListener;
    /** The row whose menu is open or being dragged open. */
    private View openRow;
    private View touchedRow;
    private float downX, downY, startTranslation;
    private boolean dragging;

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull State state) {
                for (int i = 0; i < getChildCount(); i++) {
                    drawMenu(c, getChildAt(i));
                }
            }
        });
        addOnItemTouchListener(new SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                return intercept(e);
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                touch(e);
            }
        });
        addRecyclerListener(holder -> {
            holder.itemView.setTranslationX(0);
            if (holder.itemView == openRow) {
                openRow = null;
            }
        });
    }

    public void setSwipeMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
        rightMenus.clear();
    }

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    /** Slides the open row shut. */
    public void smoothCloseMenu() {
        if (openRow != null) {
            slide(openRow, 0);
            openRow = null;
        }
    }

    /** The right menu of the row's view type, made by the creator on first use. */
    private SwipeMenu rightMenu(View row) {
        int viewType = getChildViewHolder(row).getItemViewType();
        SwipeMenu menu = rightMenus.get(viewType);
        if (menu == null) {
            menu = new SwipeMenu();
            menuCreator.onCreateMenu(new SwipeMenu(), menu, viewType);
            rightMenus.put(viewType, menu);
        }
        return menu;
    }

    private void slide(View row, float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(row.getTranslationX(), to).setDuration(200);
        animator.addUpdateListener(a -> {
            row.setTranslationX((float) a.getAnimatedValue());
            invalidate();
        });
        animator.start();
    }

    /** The row at this height, wherever it has slid to. */
    private View rowAt(float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            if (y >= row.getTop() && y < row.getBottom()) {
                return row;
            }
        }
        return null;
    }

    /** Takes the gesture while a menu is open, or once a row is dragged sideways more than up or down. */
    private boolean intercept(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            dragging = false;
            touchedRow = rowAt(downY);
            return openRow != null;
        }
        float dx = e.getX() - downX;
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE && touchedRow != null && menuCreator != null
                && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY) && rightMenu(touchedRow).getWidth() > 0) {
            openRow = touchedRow;
            startTranslation = 0;
            dragging = true;
            touch(e);
            return true;
        }
        return false;
    }

    private void touch(MotionEvent e) {
        float dx = e.getX() - downX;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging && openRow != null && touchedRow == openRow && Math.abs(dx) > touchSlop) {
                    startTranslation = openRow.getTranslationX();
                    dragging = true;
                }
                if (dragging) {
                    int width = rightMenu(openRow).getWidth();
                    openRow.setTranslationX(Math.max(-width, Math.min(0, startTranslation + dx)));
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    int width = rightMenu(openRow).getWidth();
                    if (openRow.getTranslationX() <= -width / 2f) {
                        slide(openRow, -width);
                    } else {
                        smoothCloseMenu();
                    }
                } else if (openRow != null && touchedRow == openRow && downX >= openRow.getRight() + openRow.getTranslationX()) {
                    clickMenu(openRow, downX);
                } else {
                    smoothCloseMenu();
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                smoothCloseMenu();
                break;
            default:
                break;
        }
    }

    /** Hands the listener the row's adapter position and the index of the menu item under x. */
    private void clickMenu(View row, float x) {
        SwipeMenu menu = rightMenu(row);
        float itemLeft = row.getRight() - menu.getWidth();
        for (int i = 0; i < menu.items.size(); i++) {
            itemLeft += menu.items.get(i).width;
            if (x < itemLeft) {
                if (menuItemClickListener != null) {
                    menuItemClickListener.onItemClick(new SwipeMenuBridge(getChildAdapterPosition(row), i));
                }
                return;
            }
        }
    }

    /** The part of the row's right menu that the slid row has uncovered. */
    private void drawMenu(Canvas c, View row) {
        float translation = row.getTranslationX();
        if (translation >= 0 || menuCreator == null) {
            return;
        }
        SwipeMenu menu = rightMenu(row);
        c.save();
        c.clipRect(row.getRight() + translation, row.getTop(), row.getRight(), row.getBottom());
        float left = row.getRight() - menu.getWidth();
        for (SwipeMenuItem item : menu.items) {
            int height = item.height == ViewGroup.LayoutParams.MATCH_PARENT ? row.getHeight() : item.height;
            float top = row.getTop() + (row.getHeight() - height) / 2f;
            paint.setColor(item.backgroundColor);
            c.drawRect(left, top, left + item.width, top + height, paint);
            paint.setColor(item.textColor);
            c.drawText(item.text, left + item.width / 2f, top + height / 2f + paint.getTextSize() / 3, paint);
            left += item.width;
        }
        c.restore();
    }
}
