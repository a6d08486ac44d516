// Stand-in for android-wheel's WheelView (wheel picker widget): a plain vertical wheel of the adapter's item views.
package kankan.wheel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

/**
 * Shows the current item in the middle row with its neighbours above and below. Dragging or
 * flinging up and down changes the current item; when the wheel is cyclic it runs from the last
 * item on to the first. A tap on a shown item is passed to the clicking listeners.
 */
public class WheelView extends View {

	/** Rows shown: the current item and two neighbours on each side. */
	private static final int VISIBLE_ITEMS = 5;
	/** Time in ms for settling on the nearest item after a drag or fling. */
	private static final int SETTLE_DURATION = 200;

	private AbstractWheelAdapter adapter;
	/** Item views already built, by index. */
	private final SparseArray<View> itemViews = new SparseArray<View>();
	private int currentItem;
	private boolean cyclic;
	private String label;
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	/** Height of one row in px, taken from the measured item views. */
	private int itemHeight;
	/** How far in px the items are moved down from their rest position by a drag or fling. */
	private float offset;

	private final GestureDetector gestureDetector;
	private final Scroller scroller;
	private int lastScrollerY;

	private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				moveBy(-distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollerY = 0;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				postInvalidateOnAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				itemTapped(e.getY());
				return true;
			}
		});

		TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.textColorPrimary });
		int textColor = a.getColor(0, Color.BLACK);
		a.recycle();
		labelPaint.setColor(textColor);
		labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics()));
		linePaint.setColor(textColor);
		linePaint.setAlpha(0x60);
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
	}

	public void setViewAdapter(AbstractWheelAdapter adapter) {
		this.adapter = adapter;
		itemViews.clear();
		offset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * A cyclic wheel takes any index round its items; other wheels keep it within the items. The
	 * plain wheel moves at once, animated or not.
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		if (count > 0) {
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else {
				index = Math.max(0, Math.min(index, count - 1));
			}
		}
		scroller.forceFinished(true);
		currentItem = index;
		offset = 0;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/**
	 * The label is drawn to the right of the middle row.
	 */
	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getLabelWidth() {
		if (label == null || label.length() == 0) {
			return 0;
		}
		return (int) Math.ceil(labelPaint.measureText(label)) + getPaddingRight();
	}

	/** The item at the given distance in rows from the current one, or -1 when there is none. */
	private int indexAt(int rowsFromCurrent) {
		int count = getItemsCount();
		int index = currentItem + rowsFromCurrent;
		if (cyclic && count > 0) {
			return ((index % count) + count) % count;
		}
		return index >= 0 && index < count ? index : -1;
	}

	private View getItemView(int index, int width) {
		View view = itemViews.get(index);
		if (view == null) {
			view = adapter.getItem(index, null);
			itemViews.put(index, view);
		}
		if (view.getMeasuredWidth() != width || view.isLayoutRequested()) {
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		return view;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int labelWidth = getLabelWidth();
		int itemWidth = 0;
		itemHeight = 0;
		if (getItemsCount() > 0) {
			View first = itemViews.get(0);
			if (first == null) {
				first = adapter.getItem(0, null);
				itemViews.put(0, first);
			}
			first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemWidth = first.getMeasuredWidth();
			itemHeight = first.getMeasuredHeight();
		}
		if (itemHeight == 0) {
			itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		}
		int width = resolveSize(itemWidth + labelWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getItemsCount() == 0 || itemHeight == 0) {
			return;
		}
		int labelWidth = getLabelWidth();
		int itemWidth = Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight() - labelWidth);
		int middleTop = (getHeight() - itemHeight) / 2;
		int rows = VISIBLE_ITEMS / 2 + 1;
		for (int i = -rows; i <= rows; i++) {
			int index = indexAt(i);
			if (index < 0) {
				continue;
			}
			View view = getItemView(index, itemWidth);
			canvas.save();
			canvas.translate(getPaddingLeft(), middleTop + i * itemHeight + offset);
			canvas.clipRect(0, 0, itemWidth, itemHeight);
			view.draw(canvas);
			canvas.restore();
		}

		// The middle row, which holds the current item, is marked by a line above and below.
		canvas.drawLine(0, middleTop, getWidth(), middleTop, linePaint);
		canvas.drawLine(0, middleTop + itemHeight, getWidth(), middleTop + itemHeight, linePaint);

		if (labelWidth > 0) {
			float baseline = middleTop + (itemHeight - labelPaint.ascent() - labelPaint.descent()) / 2;
			canvas.drawText(label, getWidth() - labelWidth, baseline, labelPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			scroller.forceFinished(true);
		}
		gestureDetector.onTouchEvent(event);
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			settle();
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			moveBy(y - lastScrollerY);
			lastScrollerY = y;
			if (scroller.isFinished()) {
				settle();
			} else {
				postInvalidateOnAnimation();
			}
		}
	}

	/**
	 * Moves the items down by dy px (up when negative). Each whole row passed makes the item above
	 * (or below) the current one; a wheel that is not cyclic stops at its first and last items.
	 */
	private void moveBy(float dy) {
		if (itemHeight == 0) {
			return;
		}
		offset += dy;
		int count = getItemsCount();
		while (offset >= itemHeight && (cyclic || currentItem > 0)) {
			currentItem = cyclic ? (currentItem - 1 + count) % count : currentItem - 1;
			offset -= itemHeight;
		}
		while (offset <= -itemHeight && (cyclic || currentItem < count - 1)) {
			currentItem = cyclic ? (currentItem + 1) % count : currentItem + 1;
			offset += itemHeight;
		}
		if (!cyclic) {
			if (currentItem == 0 && offset > 0) {
				offset = 0;
			}
			if (currentItem == count - 1 && offset < 0) {
				offset = 0;
			}
		}
		invalidate();
	}

	/**
	 * Moves the items to rest on the nearest one.
	 */
	private void settle() {
		float target = 0;
		if (offset > itemHeight / 2f) {
			target = itemHeight;
		} else if (offset < -itemHeight / 2f) {
			target = -itemHeight;
		}
		if (Math.abs(target - offset) < 1) {
			// Less than a pixel to go: rest on the item at once.
			if (target != 0) {
				currentItem = indexAt(target > 0 ? -1 : 1);
			}
			offset = 0;
			invalidate();
			return;
		}
		lastScrollerY = 0;
		scroller.startScroll(0, 0, 0, Math.round(target - offset), SETTLE_DURATION);
		postInvalidateOnAnimation();
	}

	private void itemTapped(float y) {
		int middleTop = (getHeight() - itemHeight) / 2;
		int rowsFromCurrent = (int) Math.floor((y - middleTop - offset) / itemHeight);
		int index = indexAt(rowsFromCurrent);
		if (index < 0) {
			return;
		}
		for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
			listener.onItemClicked(this, index);
		}
	}
}
