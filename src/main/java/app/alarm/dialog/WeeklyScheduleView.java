/*
 * Draws a weekly opening-hours chart: a white background, then green bars for each schedule entry,
 * then a black grid on top. The width is split into nine equal columns: the first holds day names,
 * and the others are labelled 00:00 to 21:00 in three-hour steps. There are eight fixed-height
 * rows, the first for the hour labels and seven for Sunday to Saturday. Each ScheduleEntry is
 * wrapped in a DaySchedule that turns its opening and closing times into fractional hours, which
 * drawSchedules scales to a third of a column per hour. onMeasure fixes the height at eight rows
 * and trims the width to a multiple of nine.
 */
package app.alarm.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.ScheduleEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WeeklyScheduleView extends View {

	/**
	 * One header row plus seven day rows; one label column plus eight columns of three hours each.
	 */
	private final int rows = 8;
	private final int columns = 9;
	private List<DaySchedule> entries;
	private Paint backgroundPaint;
	private String[] dayNames;

	/**
	 * dayWidth is recomputed from the canvas in each draw method, while hourHeight stays at the 20
	 * dp set in initPaints.
	 */
	int dayWidth, hourHeight;

	private Paint gridPaint;
	private Paint openPaint;
	private Paint textPaint;
	private Paint minorGridPaint;
	/**
	 * Height of a capital A, used to centre labels vertically within a row.
	 */
	private int textHeight;

	public WeeklyScheduleView(Context context, List<ScheduleEntry> schedules) {
		super(context);
		entries = new ArrayList<>();
		for (ScheduleEntry e : schedules) {
			entries.add(new DaySchedule(e));
		}
		initPaints(context);
	}

	private void drawBackground(Canvas canvas) {
		int canvasHeight = canvas.getHeight();
		int canvasWidth = canvas.getWidth();

		dayWidth = canvasWidth / columns;

		canvas.drawRect(0F, 0F, canvasWidth, canvasHeight, backgroundPaint);
	}

	private void drawSchedules(Canvas canvas) {

		int canvasWidth = canvas.getWidth();
		dayWidth = canvasWidth / columns;

		// Pixels per hour: a column spans three hours, so one hour is a third of dayWidth.
		float heightFraction = dayWidth / 3f;
		for(DaySchedule entry:entries) {
			// A multi-day entry draws one bar per day from the opening day to the closing day; if
			// the closing day is lower, nothing is drawn.
			for (int day = entry.getSchedule().getDiaApertura(); day <= entry.getSchedule().getDiaCierre(); day++) {

				// Only the opening day starts at the opening time. With dayWidth 90 and an opening
				// time of 09:30, the offset is 9.5 × 30 = 285 and the bar starts at x 375.
				int startOffset = (day == entry.getSchedule().getDiaApertura()) ? Math.round(entry.getStartFraction() * heightFraction) : 0;

				int startX = dayWidth + startOffset;
				// Days other than the closing day end at dayWidth plus the full width, past the
				// right edge, so the bar runs to the end of the row.
				int endX = dayWidth + ((day == entry
						.getSchedule().getDiaCierre()) ? Math
						.round((entry.getEndFraction()) * heightFraction)
						: canvasWidth);

				// Day value d is drawn in row d, which is labelled dayNames[d - 1].
				int startY = day * hourHeight;
				int endY = startY + hourHeight;
				canvas.drawRect(startX, startY, endX, endY, openPaint);

			}

		}

	}

	private void drawGrid(Canvas canvas) {

		int canvasHeight = canvas.getHeight();
		int canvasWidth = canvas.getWidth();

		dayWidth = canvasWidth / columns;

		// A 4 dp inset for label text.
		int border = toPixels(4);
		for (int i = 0; i < columns; i++) {

			float separationBetweenColumns = i * dayWidth;
			canvas.drawLine(separationBetweenColumns, 0, separationBetweenColumns, canvasHeight, gridPaint);
			if (i > 0) {

				// Column i is labelled with hour (i - 1) × 3, so column 1 reads 00:00 and column 8
				// reads 21:00.
				canvas.drawText(String.format(Locale.US, "%02d:00", (i - 1) * 3), separationBetweenColumns + border / 2,
						hourHeight / 2 + textHeight / 2, textPaint);

				// separation of 1 hour
				for (int j = 1; j < 3; j++) {
					// Integer division: with dayWidth 100 the hour lines fall at 33 and 66 px into
					// the column. They start below the header row.
					float fourSeparation = separationBetweenColumns + (dayWidth / 3) * j;
					canvas.drawLine(fourSeparation, hourHeight, fourSeparation, canvasHeight, minorGridPaint);
				}

			}
		}
		for (int i = 0; i < rows; i++) {
			float separationBetweenRows = i * hourHeight;
			canvas.drawLine(0, separationBetweenRows, canvasWidth, separationBetweenRows, gridPaint);
			// Rows past the seven names get a line but no label.
			if (i > 0 && i - 1 < dayNames.length) {
				canvas.drawText(dayNames[i - 1], border, separationBetweenRows + hourHeight / 2 + textHeight / 2, textPaint);
			}
		}
	}

	private void initPaints(Context context) {
		// Set here rather than from the canvas, so row height depends only on screen density.
		hourHeight = toPixels(20);
		backgroundPaint = new Paint();
		backgroundPaint.setStyle(Paint.Style.FILL);
		backgroundPaint.setColor(Color.WHITE);
		backgroundPaint.setAntiAlias(true);

		openPaint = new Paint();
		openPaint.setStyle(Paint.Style.FILL);

		openPaint.setColor(ContextCompat.getColor(context, R.color.horarioGreen));
		openPaint.setAntiAlias(true);

		textPaint = new Paint();
		textPaint.setStyle(Paint.Style.FILL);

		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(toPixels(10));
		textPaint.setAntiAlias(true);

		Rect textBounds = new Rect();
		// Measures a single capital letter to get a text height for vertical centring.
		textPaint.getTextBounds("A", 0, 1, textBounds);
		textHeight = textBounds.height();

		minorGridPaint = new Paint();
		minorGridPaint.setStyle(Paint.Style.FILL);
		minorGridPaint.setColor(Color.BLACK);
		minorGridPaint.setAntiAlias(true);

		gridPaint = new Paint();
		gridPaint.setStyle(Paint.Style.FILL);
		gridPaint.setColor(Color.BLACK);
		gridPaint.setAntiAlias(true);

		dayNames = new String[7];

		dayNames[0] = context.getString(R.string.sunday);
		dayNames[1] = context.getString(R.string.monday);
		dayNames[2] = context.getString(R.string.tuesday);
		dayNames[3] = context.getString(R.string.wednesday);
		dayNames[4] = context.getString(R.string.thursday);
		dayNames[5] = context.getString(R.string.friday);
		dayNames[6] = context.getString(R.string.saturday);
	}

	/**
	 * Rounds half up: at density 2.625, 10 dp gives 26.25 + 0.5 = 26.75, which becomes 26.
	 */
	int toPixels(int dp) {
		// converts dp to pixels
		float scale = RenvaTroApplication.getInstance().getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// draw components
		drawBackground(canvas);
		// Bars are drawn before the grid so grid lines and labels remain visible on top of them.
		drawSchedules(canvas);
		drawGrid(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// define view dimensions
		widthMeasureSpec = MeasureSpec.getSize(widthMeasureSpec) - MeasureSpec.getSize(widthMeasureSpec) % columns;
		int width = widthMeasureSpec / columns * columns;
		int height = hourHeight * rows;


		setMeasuredDimension(width, height);
	}

	/**
	 * Modelo para los dias con sus horarios
	 */
	private static class DaySchedule {
		float startFraction;
		float endFraction;
		ScheduleEntry schedule;

		public DaySchedule(@NonNull ScheduleEntry apertura) {
			this.schedule = apertura;
			startFraction = parseTime(apertura.getHoraApertura());
			endFraction = parseTime(apertura.getHoraCierre());
		}

		/**
		 * Expects "H:mm" text: "09:45" gives 9 + 45/60 = 9.75. Text without a colon or with
		 * non-numeric parts throws.
		 */
		private float parseTime(String time) {
			String[] start = time.split(":");
			return Integer.parseInt(start[0]) + Integer.parseInt(start[1]) / 60f;
		}

		public float getEndFraction() {
			return endFraction;
		}
		public float getStartFraction() {
			return startFraction;
		}
		public ScheduleEntry getSchedule() {
			return schedule;
		}
	}
}
