package com.lanlatra.game.sudoku;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.lanlatra.game.sudoku.model.Cell;
import com.lanlatra.game.sudoku.model.CellLink;
import com.lanlatra.game.sudoku.model.CellState;
import com.lanlatra.game.sudoku.model.Puzzle;
import com.lanlatra.game.sudoku.visual.VisualEffectManager;

import java.util.HashSet;

public class SudokuPuzzleView extends View {

	@SuppressWarnings("unused")
	private static final String TAG = SudokuPuzzleView.class.getName();
	private final CellPainter painter = new CellPainter();
	private int size;
	private float cellWidth;
	private float cellHeight;
	private float textBaseline;
	private float offsetX;
	private float offsetY;
	private Puzzle puzzle;
	private ButtonStyle style;
	private Cell selection;
	private boolean pencilMode;

	private Integer highlightValue;
	private boolean solved;
	private float textSize = 1.0f;

	VisualEffectManager effects;

	public SudokuPuzzleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		effects = new VisualEffectManager();
	}

	private HashSet<Cell> collectCells(HashSet<CellLink> links) {
		HashSet<Cell> cells = new HashSet<Cell>();
		for (CellLink link : links) {
			cells.add(link.start);
			cells.add(link.end);
		}
		return cells;
	}

	/**
	 * Called from onMeasure, so style must be set before the first layout because
	 * updateTextBaseline reads it unguarded. Example: w = 300 with padding 10 on each side gives
	 * boardWidth 280; with size 9, cellWidth is about 31.1 and textSize about 24.9.
	 */
	private void layoutBoard(int w, int h) {
		setMeasuredDimension(w, h);
		int boardWidth = w - getPaddingLeft() - getPaddingRight();
		int boardHeight = h - getPaddingTop() - getPaddingBottom();
		cellWidth = boardWidth / (float) size;
		cellHeight = boardHeight / (float) size;
		offsetX = getPaddingLeft();
		offsetY = getPaddingTop();
		textSize = Math.min(cellWidth, cellHeight) * 0.8f;
		updateTextSize();
		updateTextBaseline();
		painter.setCellSize(cellWidth, cellHeight);
	}

	/**
	 * Paint order matters: backgrounds first, then error fills, highlights and selection, link
	 * marks, values, grid lines and region borders. Later layers cover earlier ones. The outer
	 * border is drawn after restore(), so it is neither translated nor clipped and can reach into
	 * the padding.
	 */
	private void drawBoard(Canvas canvas) {
		canvas.save();
		canvas.translate(offsetX, offsetY);
		canvas.clipRect(0, 0, size * cellWidth, size * cellHeight);

		Rect clip = canvas.getClipBounds();

		// draw cell background colours if they are enabled
		if (style.showCellColours(puzzle.getType())) {
			drawCellColors(canvas, clip);
		} else {
			// otherwise set a blanket background colour
			drawBackground(canvas);
		}

		drawCellErrors(canvas, clip);

		// While paused or solved, a full-board image replaces the highlights and selection.
		if (puzzle.isPaused()) {
			drawPausedImage(canvas);
		} else if (solved) {
			drawSolvedImage(canvas);
		} else {
			drawHighlightedValues(canvas, clip);
			drawSelection(canvas);
		}
		if (!pencilMode && puzzle.hasLinks()) {
			drawLinks(canvas, clip);
		}
		drawCells(canvas, clip);
		drawGridLines(canvas);
		drawRegionBorders(canvas, clip);
		canvas.restore();
		drawOuterBorder(canvas);
	}

	/**
	 * state is the cell's value count. A single-value cell is always tinted, while multi-value
	 * cells are skipped when the mode is ONLY_SINGLE_VALUES.
	 */
	private void drawHighlight(Canvas canvas, int state, float x, float y) {
		if (state == 1 || style.getHighlightMode() != CandidateDisplay.ONLY_SINGLE_VALUES) {
			canvas.save();
			canvas.translate(x, y);
			canvas.clipRect(0, 0, cellWidth, cellHeight);
			if (state == 1) {
				canvas.drawColor(style.getSingleHighlightColour());
			} else {
				canvas.drawColor(style.getMultiHighlightColour());
			}
			canvas.restore();
		}
	}

	private void drawCell(Canvas canvas, int row, int col) {
		int colour = style.getCellColour(puzzle.getColourIndex(row, col), puzzle.getColourScheme());
		canvas.clipRect(0, 0, cellWidth, cellHeight);
		canvas.drawColor(colour);
	}

	private void drawCellColors(Canvas canvas, Rect clip) {

		// Rows and columns whose band lies wholly outside the clip are skipped, so a partial
		// invalidate repaints only the touched cells.
		for (int row = 0; row < size; row++) {
			float y = row * cellHeight;
			if ((y > clip.bottom) || (y + cellHeight < clip.top))
				continue;
			for (int col = 0; col < size; col++) {
				float x = col * cellWidth;
				if ((x > clip.right) || (x + cellWidth < clip.left))
					continue;
				canvas.save();
				canvas.translate(x, y);
				drawCell(canvas, row, col);
				canvas.restore();
			}
		}
	}

	private boolean safeEquals(Object a, Object b) {
		return (a == null) ? (b == null) : a.equals(b);
	}

	private void drawBackground(Canvas canvas) {
		canvas.drawColor(style.getBackgroundColour());
	}

	private void drawCellError(Canvas canvas, int row, int col) {
		if (puzzle.hasError(row, col)) {
			canvas.drawRect(0, 0, cellWidth, cellHeight, style.getErrorPaint(puzzle.getType(), puzzle.getErrorType(row, col)));
		}
	}

	private void drawCellErrors(Canvas canvas, Rect clip) {

		for (int row = 0; row < size; row++) {
			float y = row * cellHeight;
			if ((y > clip.bottom) || (y + cellHeight < clip.top))
				continue;
			for (int col = 0; col < size; col++) {
				float x = col * cellWidth;
				if ((x > clip.right) || (x + cellWidth < clip.left))
					continue;
				canvas.save();
				canvas.translate(x, y);
				drawCellError(canvas, row, col);
				canvas.restore();
			}
		}
	}

	private void drawPausedImage(Canvas canvas) {
		Drawable d = style.getPausedImage();
		d.setBounds(0, 0, Math.round(size * cellWidth), Math.round(size * cellHeight));
		d.draw(canvas);
	}

	/**
	 * Pencil mode draws only editable cells, and only while the puzzle is not paused.
	 */
	private void drawCellValue(Canvas canvas, int row, int col) {

		CellState s = puzzle.getDisplayState(row, col);
		if (s.isEmpty()) {
			return;
		}
		String text;
		if (pencilMode && !puzzle.isPaused()) {
			if (puzzle.isEditable(row, col)) {
				text = String.valueOf(style.getSymbol(s.getValue(0)));
				canvas.drawText(text, cellWidth / 2, textBaseline, style.getValuePaint(pencilMode));
			}
		} else if (s.getCount() == 1 && !s.isCandidate()) {
			text = String.valueOf(style.getSymbol(s.getValue(0)));
			Paint normalStyle = puzzle.isEditable(row, col) ? style.getValuePaint(pencilMode) : style.getGivenValuePaint();
			effects.drawValue(new Cell(row, col), canvas, text, (cellWidth / 2), textBaseline, normalStyle);
		} else {
			painter.draw(canvas, s);
		}
	}

	/**
	 * Draws the cell highlights.
	 * 
	 * @param c
	 *            The screen canvas
	 */
	private void drawHighlightedValues(Canvas c, Rect clip) {
		// Uses the stored state, not the display state, so a cell is highlighted whenever it holds
		// the value.
		if (highlightValue != null && style.getHighlightMode() != CandidateDisplay.NEVER) {
			for (int row = 0; row < size; row++) {
				float y = row * cellHeight;
				if ((y > clip.bottom) || (y + cellHeight < clip.top))
					continue;
				for (int col = 0; col < size; col++) {
					float x = col * cellWidth;
					if ((x > clip.right) || (x + cellWidth < clip.left))
						continue;
					CellState st = puzzle.getState(row, col);
					if (st.contains(highlightValue)) {
						// The selected cell gets no highlight, because drawSelection paints it
						// next.
						if (selection != null) {
							if (selection.col == col && selection.row == row) {
								continue;
							}
						}
						drawHighlight(c, st.getCount(), x, y);
					}
				}
			}
		}
	}

	private void drawSolvedImage(Canvas canvas) {
		Drawable d = style.getSolvedImage();
		d.setBounds(0, 0, Math.round(size * cellWidth), Math.round(size * cellHeight));
		d.draw(canvas);
	}

	private void drawLinks(Canvas canvas, Rect clip) {
		Paint linkPaint = style.getLinkPaint();

		// we want these lines to leave a gap between the cells,
		// so we want
		// to pull them back by a factor
		float gap = Math.min(cellWidth, cellHeight) * 0.4f;

		HashSet<CellLink> links = puzzle.getLinks();

		float circleRadius = gap;

		// Collecting into a set means a cell shared by several links gets one circle.
		HashSet<Cell> blocks = collectCells(links);

		// do circles
		for (Cell c : blocks) {
			float left = c.col * cellWidth;
			if ((left > clip.right) || (left + cellWidth < clip.left))
				continue;
			float top = c.row * cellHeight;
			if ((top > clip.bottom) || (top + cellHeight < clip.top))
				continue;
			float cx = left + cellWidth / 2;
			float cy = top + cellHeight / 2;
			canvas.drawCircle(cx, cy, circleRadius, linkPaint);
		}

		// draw link lines
		for (CellLink lnk : links) {
			float startXCentre = lnk.start.col * cellWidth + cellWidth / 2;
			float startYCentre = lnk.start.row * cellHeight + cellHeight / 2;
			float endXCentre = lnk.end.col * cellWidth + cellWidth / 2;
			float endYCentre = lnk.end.row * cellHeight + cellHeight / 2;

			if (startXCentre == endXCentre) {
				// The expression reduces to plus or minus gap, with the sign following the link's
				// direction.
				float offset = (endYCentre - startYCentre) * (gap / Math.abs(endYCentre - startYCentre));
				canvas.drawLine(startXCentre, startYCentre + offset, endXCentre, endYCentre - offset, linkPaint);
			} else if (startYCentre == endYCentre) {
				float offset = (endXCentre - startXCentre) * (gap / Math.abs(endXCentre - startXCentre));
				canvas.drawLine(startXCentre + offset, startYCentre, endXCentre - offset, endYCentre, linkPaint);
			} else {
				float dx = (endXCentre - startXCentre);
				float dy = (endYCentre - startYCentre);
				// Scales the centre-to-centre vector down to length gap along the diagonal.
				float scale = (float) (gap / Math.sqrt(dx * dx + dy * dy));
				float xStep = dx * scale;
				float yStep = dy * scale;
				canvas.drawLine(startXCentre + xStep, startYCentre + yStep, endXCentre - xStep, endYCentre - yStep, linkPaint);
			}
		}

		// draw crosses on the marked cells
		for (Cell c : puzzle.getCrossedCells()) {
			float left = c.col * cellWidth;
			if ((left > clip.right) || (left + cellWidth < clip.left))
				continue;
			float top = c.row * cellHeight;
			if ((top > clip.bottom) || (top + cellHeight < clip.top))
				continue;
			float centreX = left + cellWidth / 2;
			float centreY = top + cellHeight / 2;
			// Dividing by the square root of 2 puts each arm end on the circle of radius gap. With
			// gap 16, each arm ends about 11.3 from the centre on both axes.
			float arm = gap / (float) Math.sqrt(2);
			canvas.drawLine(centreX - arm, centreY - arm, centreX + arm, centreY + arm, linkPaint);
			canvas.drawLine(centreX + arm, centreY - arm, centreX - arm, centreY + arm, linkPaint);
		}
	}

	/**
	 * Safe to call before a style is set. The same size is applied to the given and both editable
	 * paints.
	 */
	private void updateTextSize() {
		if (style != null) {
			style.getGivenValuePaint().setTextSize(textSize);
			style.getValuePaint(true).setTextSize(textSize);
			style.getValuePaint(false).setTextSize(textSize);
		}
	}

	private void drawSelection(Canvas canvas) {
		if (selection != null) {
			// draw selection
			canvas.save();
			canvas.translate(selection.col * cellWidth, selection.row * cellHeight);
			Paint selectionPaint;
			if (puzzle.isEditable(selection.row, selection.col)) {
				selectionPaint = style.getEditableSelectionPaint();
			} else {
				selectionPaint = style.getGivenSelectionPaint();
			}
			canvas.clipRect(0, 0, cellWidth, cellHeight);
			canvas.drawPaint(selectionPaint);
			canvas.restore();
		}
	}

	private void drawCells(Canvas canvas, Rect clip) {
		for (int row = 0; row < size; row++) {
			float y = row * cellHeight;
			if ((y > clip.bottom) || (y + cellHeight < clip.top))
				continue;
			for (int col = 0; col < size; col++) {
				float x = col * cellWidth;
				if ((x > clip.right) || (x + cellWidth < clip.left))
					continue;
				canvas.save();
				canvas.translate(x, y);
				drawCellValue(canvas, row, col);
				canvas.restore();
			}
		}
	}

	/**
	 * The baseline is measured from the top of a cell and shared by every value, since drawing is
	 * translated per cell.
	 */
	private void updateTextBaseline() {
		Paint.FontMetrics fontMetrics = style.getGivenValuePaint().getFontMetrics();
		float asc = -fontMetrics.ascent;
		float desc = -fontMetrics.descent;

		float textHeight = asc + desc;
		textBaseline = cellHeight - (cellHeight - textHeight) / 2 + 0.5f;
	}

	private void drawGridLines(Canvas canvas) {
		Paint lines = style.getGridPaint();
		float x0 = 0;
		float x1 = size * cellWidth;
		float xstep = cellWidth;
		float y0 = 0;
		float y1 = size * cellHeight;
		float ystep = cellHeight;

		// always draw even-colored lines between each cell
		for (int x = 1; x < size; x++) {
			float ax = x0 + x * xstep;
			float ay = y0 + x * ystep;
			canvas.drawLine(x0, ay, x1, ay, lines);
			canvas.drawLine(ax, y0, ax, y1, lines);
		}
	}

	private void drawRegionBorders(Canvas canvas, Rect clip) {

		Paint border = style.getRegionBorderPaint();

		for (int row = 0; row < size; row++) {
			float y = row * cellHeight;
			if ((y > clip.bottom) || (y + cellHeight < clip.top))
				continue;
			for (int col = 0; col < size; col++) {
				float x = col * cellWidth;
				if ((x > clip.right) || (x + cellWidth < clip.left))
					continue;
				// Only the top and left edges are compared with the previous neighbour, so each
				// shared edge is drawn once.
				if (row > 0 && puzzle.getRegion(row, col) != puzzle.getRegion(row - 1, col)) {
					canvas.drawLine(x, y, x + cellWidth, y, border);
				}
				if (col > 0 && puzzle.getRegion(row, col) != puzzle.getRegion(row, col - 1)) {
					canvas.drawLine(x, y, x, y + cellHeight, border);
				}
			}
		}
	}

	private void drawOuterBorder(Canvas canvas) {
		Paint outerBorder = style.getBorderPaint();
		float corner = style.getCornerRadius();
		float lineWidth = outerBorder.getStrokeWidth();
		// Insetting by half the stroke width keeps the whole stroke inside the view. A 4 px stroke
		// is inset by 2.
		float inset = lineWidth / 2;
		canvas.drawRoundRect(new RectF(inset, inset, getMeasuredWidth() - inset, getMeasuredHeight() - inset), corner, corner, outerBorder);
	}

	/**
	 * Converts a Cell position into screen coordinates of the centre of the
	 * cell. Useful for centring popup selection controllers over the selected
	 * cell.
	 * 
	 * @param cell
	 *            The cell reference to query
	 * @return The coordinates of the centre of the cell.
	 */
	public PointF cellCenter(Cell cell) {
		// Adds the padding offset, so the result is in view coordinates rather than board
		// coordinates.
		float x = cell.col * cellWidth + cellWidth / 2 + offsetX;
		float y = cell.row * cellHeight + cellHeight / 2 + offsetY;
		return new PointF(x, y);
	}

	/**
	 * Translates a screen coordinate into a cell reference.
	 * 
	 * @param x
	 *            The x coordinate relative to the left of the PuzzleView.
	 * @param y
	 *            The y coordinate relative to the top of the PuzzleView.
	 * @param expand
	 *            A normalised expansion factor that identifies a "hit" at the
	 *            edge of the view for the case where you don't want to act
	 *            selectively on missclicks.
	 * @return a cell reference that best represents the screen clicked, or null
	 *         if off panel.
	 */
	public Cell pickCell(float x, float y, float expand) {

		if (puzzle != null) {

			// adjust for size of view
			x -= offsetX;
			// expand widens the hit area by that fraction of a cell on each side. Example: with
			// expand 0.5 and cellWidth 30, x from -15 up to size * 30 + 15 is accepted and then
			// clamped to an edge cell.
			if (x < -cellWidth * expand || x >= cellWidth * (size + expand))
				return null;

			y -= offsetY;
			if (y < -cellHeight * expand || y >= cellHeight * (size + expand))
				return null;

			int cellx = (int) Math.floor(x / cellWidth);
			// map out-of-bounds hits to neighbouring boundary cells,
			if (cellx < 0)
				cellx = 0;

			// map out-of-bounds hits to neighbouring boundary cells,
			if (cellx >= size)
				cellx = (size - 1);

			int celly = (int) Math.floor(y / cellHeight);
			if (celly < 0)
				celly = 0;

			if (celly >= size)
				celly = (size - 1);

			return new Cell(celly, cellx);
		}
		return null;
	}

	public VisualEffectManager getEffects() {
		return effects;
	}

	/**
	 * The whole puzzle to be displayed.
	 * 
	 * @param puzzle
	 *            The puzzle grid to be displayed, if null then no puzzle is
	 *            drawn and no panels are drawn.
	 */
	public void setPuzzle(Puzzle puzzle) {
		this.puzzle = puzzle;
		// A null puzzle gives size 0, and onDraw then draws nothing. Layout is requested because
		// the cell dimensions depend on size.
		size = puzzle == null ? 0 : puzzle.getSize();
		painter.setGridSize(size);
		requestLayout();
		invalidate();
	}

	public void setStyle(ButtonStyle style) {
		this.style = style;
		updateTextSize();
		painter.setStyle(style);
		// The padding array is read in setPadding order: left, top, right, bottom.
		int[] p = style.getPadding();
		setPadding(p[0], p[1], p[2], p[3]);
	}

	public void setHighlightValue(Integer value) {
		if (highlightValue != value) {
			highlightValue = value;
			invalidate();
		}
	}

	public void setSolved(boolean solved) {
		if (this.solved != solved) {
			this.solved = solved;
			invalidate();
		}
	}

	/**
	 * Returns the current state of the puzzle as a digit string.
	 * 
	 * @return A single string encoding the grid's state, digits and dots in
	 *         row-major order.
	 */
	public String exportDigits() {
		// Empty cells export as ".". Any other cell exports only the symbol of its first value.
		StringBuilder sb = new StringBuilder();
		for (int row = 0; row < size; row++) {
			for (int col = 0; col < size; col++) {
				CellState st = puzzle.getState(row, col);
				if (st.isEmpty()) {
					sb.append(".");
				} else {
					sb.append(style.getSymbol(st.getValue(0)));
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Changes the selection and ensures invalidation of the appropriate areas.
	 * 
	 * @param selection
	 *            The cell reference of the selection centre.
	 */
	public void setSelection(Cell selection) {
		// Both the new and the old cell are repainted so the old selection fill is cleared. A null
		// cell on either side is ignored by invalidateCell.
		if (!safeEquals(selection, this.selection)) {
			invalidateCell(selection);
			invalidateCell(this.selection);

			this.selection = selection;
		}
	}

	/**
	 * Switches the alternate value display. The default is false.
	 * 
	 * @param pencilMode
	 *            True to enable the alternate value display.
	 */
	public void setPencilMode(boolean pencilMode) {
		if (this.pencilMode != pencilMode) {
			this.pencilMode = pencilMode;
			invalidate();
		}
	}

	/**
	 * 
	 * @return A reference to the current digit highlight value.
	 */
	public Integer getHighlightValue() {
		return highlightValue;
	}

	/**
	 * Utility type method that ensures a cell's image is redrawn at the next
	 * screen refresh.
	 * 
	 * @param cell
	 *            The cell to invalidate.
	 */
	public void invalidateCell(Cell cell) {

		if (cell != null) {

			if (puzzle != null) {

				float left = offsetX + cell.col * cellWidth;
				float right = left + cellWidth;
				float top = offsetY + cell.row * cellHeight;
				float bottom = top + cellHeight;

				// floor and ceil cover partially covered pixels. For example, 31.1 to 62.2 becomes
				// 31 to 63.
				invalidate((int) Math.floor(left), (int) Math.floor(top), (int) Math.ceil(right), (int) Math.ceil(bottom));
			}
		}
	}

	/**
	 * 
	 * @return The current selection cell.
	 */
	public Cell getSelection() {
		return selection;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		if (puzzle != null) {

			long drawStart = System.currentTimeMillis();

			drawBoard(canvas);

			int msRequired = (int) (System.currentTimeMillis() - drawStart);
			// While an effect is animating, each frame schedules the next one, so redraws continue
			// until the animation ends.
			if (effects.isEnabled()) {
				if (effects.isAnimating()) {
					// wait until at least 30 ms have passed since drawing began
					while (msRequired <= 30) {
						msRequired = (int) (System.currentTimeMillis() - drawStart);
						Thread.yield();
					}
					effects.nextFrame();
					postInvalidateDelayed(effects.getFrameDelay());
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int wMeasureSpec, int hMeasureSpec) {
		// Most branches produce a square. The two exceptions are EXACTLY on both sides and an
		// EXACTLY width with an AT_MOST height, where the height is capped at the width.
		int fixedw;
		int fixedh;

		int wMeasureMode = MeasureSpec.getMode(wMeasureSpec);
		int wSize = MeasureSpec.getSize(wMeasureSpec);

		int hMeasureMode = MeasureSpec.getMode(hMeasureSpec);

		int hSize = MeasureSpec.getSize(hMeasureSpec);

		if (wMeasureMode == MeasureSpec.EXACTLY) {
			if (hMeasureMode == MeasureSpec.EXACTLY) {
				fixedw = wSize;
				fixedh = hSize;
			} else if (hMeasureMode == MeasureSpec.AT_MOST) {
				fixedw = wSize;
				fixedh = Math.min(wSize, hSize);
			} else {
				// UNSPECIFIED
				fixedw = wSize;
				fixedh = wSize;
			}

		} else if (wMeasureMode == MeasureSpec.AT_MOST) {
			if (hMeasureMode == MeasureSpec.EXACTLY) {
				fixedw = Math.min(wSize, hSize);
				fixedh = Math.min(wSize, hSize);
			} else if (hMeasureMode == MeasureSpec.AT_MOST) {
				fixedw = Math.min(wSize, hSize);
				fixedh = Math.min(wSize, hSize);
			} else {
				// UNSPECIFIED
				fixedw = wSize;
				fixedh = wSize;
			}
		} else {
			// UNSPECIFIED
			if (hMeasureMode == MeasureSpec.EXACTLY) {
				fixedw = hSize;
				fixedh = hSize;
			} else if (hMeasureMode == MeasureSpec.AT_MOST) {
				fixedw = hSize;
				fixedh = hSize;
			} else {
				// UNSPECIFIED
				// no size constraints at all: fall back to a default size
				fixedw = 300;
				fixedh = 300;
			}
		}

		// layoutBoard also sets the measured dimension, which onMeasure is required to do.
		layoutBoard(fixedw, fixedh);
	}
}
