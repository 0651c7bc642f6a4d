/*
 * Draws one dot per adapter item in a horizontally centered row near the bottom edge of a
 * RecyclerView. onDrawOver paints every dot in the inactive color first, then paints the
 * active-colored dot over the one at the first visible position reported by a linear or grid
 * layout manager. getItemOffsets reserves bottomMargin below each item view.
 */
package com.cyvivex.ordering.client.fragment;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a row of dots at the bottom of a RecyclerView, highlighting the first visible item.
 */
public class DotsIndicatorDecoration extends RecyclerView.ItemDecoration {

  /**
   * Radius in pixels; it sets both the dot size and how far the row sits above the parent's bottom
   * edge (1.5 radii).
   */
  private final int dotRadius;
  private final int dotSpacing;
  private final int bottomMargin;
  private final Paint inactiveDotPaint = new Paint();
  private final Paint activeDotPaint = new Paint();

  public DotsIndicatorDecoration(
          int dotRadius, int dotSpacing, int bottomMargin, int inactiveDotColor,
          int activeDotColor) {

    // Converts 1 dp to pixels using the system display density, and both paints share it; because
    // both use FILL style, the circles are drawn filled.
    float inactiveDotStrokeWidth = Resources.getSystem().getDisplayMetrics().density * 1.0F;

    // Set init values
    this.dotRadius = dotRadius;
    inactiveDotPaint.setStrokeCap(Paint.Cap.ROUND);
    inactiveDotPaint.setStrokeWidth(inactiveDotStrokeWidth);
    inactiveDotPaint.setStyle(Paint.Style.FILL);
    inactiveDotPaint.setAntiAlias(true);
    inactiveDotPaint.setColor(inactiveDotColor);
    activeDotPaint.setStrokeCap(Paint.Cap.ROUND);
    activeDotPaint.setStrokeWidth(inactiveDotStrokeWidth);
    activeDotPaint.setStyle(Paint.Style.FILL);
    activeDotPaint.setAntiAlias(true);
    activeDotPaint.setColor(activeDotColor);
    this.dotSpacing = dotSpacing;
    this.bottomMargin = bottomMargin;
  }

  @Override
  public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
    super.onDrawOver(c, parent, state);
    RecyclerView.Adapter adapter = parent.getAdapter();
    if (adapter == null) {
      return;
    }
    
    int itemCount = adapter.getItemCount();

    // center horizontally, calculate width and subtract half from center
    float totalLength = dotRadius * 2 * itemCount;
    // Math.max keeps the spacing at zero for an empty adapter. For example, 4 items with radius 5
    // and spacing 10 give 40 + 30 = 70 px, and in a 400 px wide parent the row starts at x = 165.
    float paddingBetweenItems = Math.max(0, itemCount - 1) * dotSpacing;
    float indicatorTotalWidth = totalLength + paddingBetweenItems;
    float indicatorStartX = (parent.getWidth() - indicatorTotalWidth) / 2F;

    // place the dots near the bottom edge
    float indicatorPosY = parent.getHeight() - dotRadius * 1.5f;

    // The inactive row is drawn first so that the active dot drawn later covers its slot.
    drawInactiveDots(c, indicatorStartX, indicatorPosY, itemCount);

    int activePosition;

    // GridLayoutManager extends LinearLayoutManager, so both branches give the first visible
    // adapter position. Any other layout manager leaves only the inactive row.
    if (parent.getLayoutManager() instanceof GridLayoutManager) {
      GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
      activePosition = gridLayoutManager.findFirstVisibleItemPosition();
    }
    else if (parent.getLayoutManager() instanceof LinearLayoutManager) {
      LinearLayoutManager linearLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
      activePosition = linearLayoutManager.findFirstVisibleItemPosition();
    }
    else {
      return;
    }
    
    // NO_POSITION means no item is visible, so no dot is highlighted.
    if (activePosition == RecyclerView.NO_POSITION) {
      return;
    }

    // only highlight when the active item's view is laid out
    final View activeChild = parent.getLayoutManager().findViewByPosition(activePosition);
    if (activeChild == null) {
      return;
    }

    drawActiveDot(c, indicatorStartX, indicatorPosY, activePosition);
  }

  /**
   * The center of dot i is startX + radius + i * (2 * radius + spacing); with the numbers above
   * that gives 170, 190, 210 and 230.
   */
  private void drawInactiveDots(Canvas c, float indicatorStartX, float indicatorPosY, int itemCount) {
    // width of item indicator including padding
    final float itemWidth = dotRadius * 2 + dotSpacing;

    float start = indicatorStartX + dotRadius;
    for (int i = 0; i < itemCount; i++) {
      c.drawCircle(start, indicatorPosY, dotRadius, inactiveDotPaint);
      start += itemWidth;
    }
  }

  private void drawActiveDot(Canvas c, float indicatorStartX, float indicatorPosY, int activePosition) {
    // width of item indicator including padding
    final float itemWidth = dotRadius * 2 + dotSpacing;

    // Uses the same center formula as drawInactiveDots, so the active dot lands exactly on the
    // inactive dot at activePosition (position 2 gives 210 above).
    float highlightStart = indicatorStartX + dotRadius;
    highlightStart += itemWidth * activePosition;
    c.drawCircle(highlightStart, indicatorPosY, dotRadius, activeDotPaint);
  }
  
  @Override 
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);
    // Every item gets bottomMargin pixels of empty space below it, which leaves room for the dot
    // row near the parent's bottom edge.
    outRect.bottom = bottomMargin;
  }
}
