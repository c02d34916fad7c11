package com.gartaza.faxlib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.fax2.ItemSwapper;

/**
 * A ListView whose rows can be dragged to reorder them. The list scrolls
 * automatically while the dragged row touches its top or bottom edge.
 */
public class DynamicListView extends ListView {

	static final Logger logger = LoggerFactory.getLogger(DynamicListView.class);

	/**
	 * Used only as the stroke width of the highlight border in createHighlightedBitmap.
	 */
	private final int borderWidth = 15;
	
	/// <summary>
	/// How long the animations last.
	/// </summary>
	private final int animationDuration = 150;

    /**
     * Divided by screen density in init to give the auto-scroll step.
     */
    private final int scrollEdge = 15;
    private int lastY = -1; // y coordinate of the last move MotionEvent.
    private int downY = -1; // y coordinate of the first down MotionEvent.
    private int downX = -1; // x coordinate of the first down MotionEvent.
    private int rowOffset = 0; // Accumulated offset of the rows swapped during the drag.

	private boolean isDragging = false;
	private boolean isAutoScrolling = false;
	private int scrollSpeed = 0;

    /**
     * Item ids are compared against this -1 sentinel to mean "no row".
     */
    private final int invalidId = AdapterView.INVALID_POSITION;

    /// <summary>
    /// Identifiers to keep track of the current above and below rows.
    /// </summary>
    private long aboveItemId = invalidId;
    private long mobileItemId = invalidId;
    private long belowItemId = invalidId;

    private final int noPointer = -1;

    /// <summary>
    /// The ID of the touch pointer that is currently being handled.
    /// </summary>
    private int activePointerId = noPointer;

    /// <summary>
    /// Set when the drop has to wait until the list stops scrolling.
    /// </summary>
    private boolean isScrollPending = false;

    /// <summary>
    /// Used to hold a reference to the item that is currently being dragged.
    /// </summary>
    private BitmapDrawable hoverDrawable;

	/**
	 * Bounds of the drag item when the dragging first started.
	 */
	private Rect originalBounds;

	private Rect hoverBounds;

    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

	/**
	 * Constructor that is called when inflating the view from XML.
	 */
	public DynamicListView(Context context, AttributeSet attrs) {
		super(context, attrs);

        init(context);
    }

	/**
	 * Starts a drag. The tap under the recorded down point picks the row. The row's snapshot
	 * becomes the hover drawable and the real row is hidden.
	 */
	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			try {
				rowOffset = 0;

				// Uses the down coordinates saved in onTouchEvent, not the position argument.
				int position = pointToPosition(downX, downY);
				// Child index counts from the first visible row. For example, position 12 with
				// first visible 10 is child 2.
				int itemNum = position - getFirstVisiblePosition();

				View selectedView = getChildAt(itemNum);

				mobileItemId = getAdapter().getItemId(position);
				hoverDrawable = createHoverDrawable(selectedView);
				selectedView.setVisibility(View.INVISIBLE);
				isDragging = true;
				updateNeighborIds(mobileItemId);
			}
			catch (Exception ex) {
				logger.error(ex.getMessage());
			}
		}
	};

	/**
	 * Set on ACTION_UP; the next ACTION_DOWN ends the drag first.
	 */
	public boolean isUpPending = false;

	/**
	 * Set once a touch has gone down.
	 */
	public boolean isTouchDown = false;

	/**
	 * This is called to initialize and set up objects.
	 */
	public void init(Context context) {

		setOnItemClickListener(itemClickListener);
		setOnScrollListener(scrollListener);

		final float density = context.getResources().getDisplayMetrics().density;
		// The cast truncates. For example, density 2.0 gives 15 / 2.0 = 7 pixels per step, and
		// density 3.0 gives 5.
		scrollSpeed = (int) (scrollEdge / density);

	}

    /**
     * Ends a drag at once, with no drop animation. When nothing is dragging, only the flags are
     * reset.
     */
    private void cancelDrag() {
        View v = getViewForId(mobileItemId);
        if (isDragging) {
            aboveItemId = invalidId;
            mobileItemId = invalidId;
            belowItemId  = invalidId;

            v.setVisibility(View.VISIBLE);
            hoverDrawable = null;
            invalidate();
        }
        isDragging = false;
        isAutoScrolling = false;
        activePointerId = noPointer;
    }
	
	/**
	 * Clean up the view state and make sure the drag shadow will be animated to the
	 * position of the dragged row.
	 */
	private void endDrag() {

		final View mobileView = getViewForId(mobileItemId);
        // With no drag and no deferred drop, this falls back to a plain reset.
        if (!isDragging && !isScrollPending) {
            cancelDrag();
            return;
        }

		isDragging = false;
		isScrollPending = false;
        isAutoScrolling = false;
        activePointerId = noPointer;
        // Wait until we are no longer scrolling to animate the drop into position.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // The scroll listener's handleScrollEnd calls endDrag again once the state returns to
            // idle.
            isScrollPending = true;
            return;
        }

		// Animate the drag shadow back to the finalized hovering view's position.
		hoverBounds.offsetTo(originalBounds.left, mobileView.getTop());

		// The evaluator animates the drawable's "bounds" from its current rectangle to
		// hoverBounds.
		ObjectAnimator hoverAnimator = ObjectAnimator.ofObject(hoverDrawable, "bounds",
			RECT_EVALUATOR,
			hoverBounds);
 
		hoverAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				invalidate();
			}

		});
		hoverAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				// The list takes no input until the ids are cleared and the hidden row is shown
				// again in onAnimationEnd.
				setEnabled(false);
			}

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        aboveItemId = invalidId;
                        mobileItemId = invalidId;
                        belowItemId = invalidId;
                        mobileView.setVisibility(View.VISIBLE);
                        hoverDrawable = null;
                        setEnabled(true);
                        invalidate();
                    }
		});
		hoverAnimator.start();
	}

	/**
	 * Update the neighborId based on the mobileItemId.
	 */
	private void updateNeighborIds(final long itemId) {
		// Neighbour ids are read from the adapter positions just above and below the dragged row.
		// getPositionForId finds only visible rows.
		int position = getPositionForId(itemId);
        ListAdapter  adapter = getAdapter();
        aboveItemId = adapter.getItemId(position - 1);
        belowItemId = adapter.getItemId(position + 1);
	}

	/**
	 * Create the hover drawable according to the original selected view.
	 */
	private BitmapDrawable createHoverDrawable(View v) {

		final int width = v.getWidth();
		final int height = v.getHeight();
		final int top = v.getTop();
		final int left = v.getLeft();

		Bitmap bitmap = createHighlightedBitmap(v);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);

		// Fixes where the row was at drag start. Every later hover position is an offset from
		// this.
		originalBounds = new Rect(left, top, left + width, top + height);
        // Kept as a separate copy because it is moved in place on each move event.
        hoverBounds = new Rect(originalBounds);
        drawable.setBounds(hoverBounds);

		return drawable;
	}

	/**
	 * Creates a bitmap view from a View.
	 */
	private Bitmap createViewBitmap(View view) {

        Bitmap bitmap = Bitmap.createBitmap(
                view.getWidth(),
                view.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

		return bitmap;
	}
	
	/**
	 * Draws a black border, borderWidth wide, over the row snapshot to mark the dragged row.
	 */
	private Bitmap createHighlightedBitmap(View view) {
		Bitmap bitmap = createViewBitmap(view);
		Canvas canvas = new Canvas(bitmap);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(borderWidth);
		paint.setColor(Color.BLACK);
		canvas.drawBitmap(bitmap, 0, 0, null);
		canvas.drawRect(rect, paint);
		return bitmap;
	}

	/**
	 * Interpolates each edge linearly, truncating toward zero. For example, top 100 to 40 at
	 * fraction 0.5 gives 100 + 0.5 * (40 - 100) = 70.
	 */
	private static final TypeEvaluator<Rect> RECT_EVALUATOR = new TypeEvaluator<Rect>() {
		@Override
		public Rect evaluate(float fraction, Rect startValue, Rect endValue) {
			return new Rect(lerp(startValue.left, endValue.left, fraction),
				lerp(startValue.top, endValue.top, fraction),
				lerp(startValue.right, endValue.right, fraction),
				lerp(startValue.bottom, endValue.bottom, fraction));
        }

		public int lerp(int a, int b, float f) {
			return (int) (a + f * (b - a));
        }
	};

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the children so the hover row sits above every list row.
		super.dispatchDraw(canvas);
		if (hoverDrawable != null) {
            hoverDrawable.draw(canvas);
        }
	}

	/**
	 * Swaps the dragged item with the next or previous item based on where the
	 * dragged item is currently hovering.
	 */
    private void swapIfNeeded() {
        // Drag top = start top + offset of earlier swaps + finger travel since downY. For example,
        // 200 + 0 + (350 - 300) = 250. The row swaps below once the next row's top is under 250.
        int deltaY = lastY - downY;
        int dragTop = originalBounds.top + rowOffset + deltaY;

        View belowView = getViewForId(belowItemId);
        View mobileView = getViewForId(mobileItemId);
        View aboveView = getViewForId(aboveItemId);

        boolean isBelow = (belowView != null) && (dragTop > belowView.getTop());
        boolean isAbove = (aboveView != null) && (dragTop < aboveView.getTop());
        if (isBelow || isAbove) {

            final long switchItemId = isBelow ? belowItemId : aboveItemId;
            View switchView = isBelow ? belowView : aboveView;
            // Positions are taken before the adapter reorders its data.
            final int originalItem = getPositionForView(mobileView);

            if (switchView == null) {
                updateNeighborIds(mobileItemId);
                return;
            }

			ItemSwapper swapAdapter = (ItemSwapper) getAdapter();
            swapAdapter.swapItems(originalItem, getPositionForView(switchView));

            // Measure the next delta from the current touch position.
            downY = lastY;

            // The old top is recorded before relayout so the pre-draw pass can slide the row from
            // its old place to its new one.
            final int switchViewStartTop = switchView.getTop();

            // After the swap the dragged item's slot is the switched row. Visibilities trade
            // places so that slot stays hidden under the hover drawable.
            mobileView.setVisibility(View.VISIBLE);
            switchView.setVisibility(View.INVISIBLE);

            updateNeighborIds(mobileItemId);

			final ViewTreeObserver observer = getViewTreeObserver();
			// Runs once, on the first pre-draw after the adapter change, and removes itself first.
			observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					observer.removeOnPreDrawListener(this);

					View switchView = getViewForId(switchItemId);
					// downY was reset to lastY, so the delta consumed by this swap moves into
					// rowOffset. Later moves keep the same hover position.
					rowOffset += deltaY;
					int switchViewNewTop = switchView.getTop();
					// The translation puts the row back at its old top, then animates it to 0 over
					// animationDuration ms.
					switchView.setTranslationY(switchViewStartTop - switchViewNewTop);

					ObjectAnimator animator = ObjectAnimator.ofFloat(switchView, View.TRANSLATION_Y, 0);
					animator.setDuration(animationDuration); 
					animator.start();

                    return true;
                }
			});
		}
	}

	/**
	 * Prepare the view to be scroll automatically because the hover view has touched the edges of the listview.
	 */
    private void updateAutoScroll() {
        // Stays true only while the last call actually scrolled. handleScrollEnd keeps scrolling
        // on that flag.
        isAutoScrolling = autoScroll(hoverBounds);
    }

    /** 
     * @param r - drawing area
     * @return - true indicates that the list has scrolled - false otherwise
     */
    public boolean autoScroll(Rect r) {
        boolean result = false;
        int listHeight = getHeight();
        int listOffset = this.computeVerticalScrollOffset();
        int listExtent = this.computeVerticalScrollExtent();
        int listRange = this.computeVerticalScrollRange();

        int y = r.top;
        int height = r.height();

        // Scrolls up when the hover top is at or above the list top and the list is not at its
        // start. Scrolls down when the hover bottom reaches the list height and offset + extent <
        // range, meaning content remains below.
        if (y <= 0 && listOffset > 0) {
            this.smoothScrollBy(-scrollSpeed, 0);
            result = true;
        }

        else if (y + height >= listHeight && (listOffset + listExtent < listRange)) {
            this.smoothScrollBy(scrollSpeed, 0);
            result = true;
        }

        return result;
    }

	/**
	 * Scroll listener that calls swapIfNeeded() when the list is scrolled while an
	 * item is being dragged, so that the dragged item keeps its place relative to
	 * the touch location.
	 */
    private AbsListView.OnScrollListener scrollListener
            = new AbsListView.OnScrollListener() {
        private int previousFirstVisibleItem = -1;
        private int previousVisibleItemCount = -1;
        private int firstVisibleItem;
        private int visibleItemCount;
        private int scrollState;

        /**
         * When scrolling stops, keep auto-scrolling while the dragged item is at an edge,
         * or finish a drop that was waiting for the scroll to end.
         */
        private void handleScrollEnd() {
            // Acts only when the list is idle and has visible rows.
            if (visibleItemCount > 0 && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                if (isDragging && isAutoScrolling) {
                    updateAutoScroll();
                } else if (isScrollPending) {
                    endDrag();
                }
            }
        }

        public void handleFirstVisibleChange() {
            if (firstVisibleItem != previousFirstVisibleItem) {
                if (isDragging) {
                    if (mobileItemId != invalidId) {
                        updateNeighborIds(mobileItemId);
                        swapIfNeeded();
                    }
                }
            }
        }

        public void handleLastVisibleChange() {
            int currentLastVisibleItem = firstVisibleItem + visibleItemCount;
            // Both sides are first + count. For example, 10 + 8 = 18 against a new 11 + 8 = 19.
            int previousLastVisibleItem = previousFirstVisibleItem + previousVisibleItemCount;
            if (currentLastVisibleItem != previousLastVisibleItem) {
                if (isDragging) {
                    if (mobileItemId != invalidId) {
                        updateNeighborIds(mobileItemId);
                        swapIfNeeded();
                    }
                }
            }
        }

		@Override
        public void onScroll(AbsListView view, int _firstVisibleItem, int _visibleItemCount, int _totalItemCount) {
            firstVisibleItem = _firstVisibleItem;
            visibleItemCount = _visibleItemCount;

            // On the first callback the previous values are seeded from the current ones, so no
            // change is reported.
            previousFirstVisibleItem = previousFirstVisibleItem != -1 ? previousFirstVisibleItem : firstVisibleItem;
            previousVisibleItemCount = previousVisibleItemCount != -1 ? previousVisibleItemCount : visibleItemCount;

            handleFirstVisibleChange();
            handleLastVisibleChange();

            previousFirstVisibleItem = firstVisibleItem;
            previousVisibleItemCount = visibleItemCount;
        }

		@Override
        public void onScrollStateChanged(AbsListView view, int _scrollState) {
            scrollState = _scrollState;
            // Mirrors the state into the outer field that endDrag checks before animating a drop.
            DynamicListView.this.scrollState = _scrollState;
            handleScrollEnd();
        }
    };

	/**
	 * The adapter must have stable ids and implement ItemSwapper.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
        // A null adapter is accepted without checks.
        super.setAdapter(adapter);
        if (adapter != null) {
            // Rows are tracked by item id across swaps and scrolls, so ids must not change when
            // rows move.
            if (!adapter.hasStableIds()) {
                throw new IllegalArgumentException("adapter must have stable ids");
            }
            if (!(adapter instanceof ItemSwapper)) {
                throw new IllegalArgumentException("adapter must implement SwappableListAdapter");
            }
        }
	}

	/** 
	 * Returns the position of the visible row with the given item id, or -1.
	 */
	public int getPositionForId(long id) {
		View v = getViewForId(id);
		if (v == null)
			return -1;
		else
			return getPositionForView(v);
	}

	/* 
	 * Returns the visible row view with the given item id, or null.
	 */
	public View getViewForId(long itemId) {
		int firstVisiblePosition = getFirstVisiblePosition();
        ListAdapter adapter = getAdapter();
        View v = null;
		// Scans only the visible children, so an id that is off screen gives null.
		for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            long item = adapter.getItemId(firstVisiblePosition + i);
            if (item == itemId) {
                v = child;
                break;
            }
		}
		return v;
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A drop still pending from the previous up is finished before the new touch
                // begins.
                if (isUpPending) {
                    endDrag();
                    isUpPending = false;
                }
                isTouchDown = true;
                downX = (int) event.getX();
                downY = (int) event.getY();
                // Only the first pointer is tracked, and moves of other pointers are ignored.
                activePointerId = event.getPointerId(0);

                // Pass the down on to the list as an up.
				event.setAction(MotionEvent.ACTION_UP);
                break;
            case MotionEvent.ACTION_UP:
	            // The flag makes the next down call endDrag again. That call only resets state
	            // when nothing is dragging.
	            isUpPending = true;
                endDrag();
                break;
            case MotionEvent.ACTION_MOVE:
                if ((activePointerId != noPointer)) {
                    int pointerIndex = event.findPointerIndex(activePointerId);
                    lastY = (int) event.getY(pointerIndex);
                    int deltaY = lastY - downY;
                    // While dragging, the move is consumed here and not passed on, so the list
                    // does not scroll under the finger.
                    if (isDragging) {
                        hoverBounds.offsetTo(originalBounds.left,
                                originalBounds.top + deltaY + rowOffset);
                        hoverDrawable.setBounds(hoverBounds);
                        invalidate();
                        swapIfNeeded();
                        // Cleared and then re-evaluated, so auto-scroll continues only while the
                        // hover row touches an edge.
                        isAutoScrolling = false;
                        updateAutoScroll();
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Make sure that the up pointer is active.
                if (event.getPointerId((event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT) == activePointerId) {
                    endDrag();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel drops the drag without animating it.
                cancelDrag();
                break;
        }
        return super.onTouchEvent(event);
    }
}
