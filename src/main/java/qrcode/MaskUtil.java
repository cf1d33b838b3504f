/*
 * Scores a module grid with four penalties (runs of equal cells, 2×2 blocks, finder-like
 * 1:0:1:1:1:0:1 sequences and dark balance) and tests the eight mask formulas cell by cell. All
 * scorers read the ByteMatrix backing array directly, indexed row first, and treat the value 1 as
 * dark.
 */
package qrcode;

final class MaskUtil {
	/**
	 * Sums both directions; each line is scanned on its own, so runs never join across lines.
	 */
	static int runPenalty(ByteMatrix matrix) {
		return linePenalty(matrix, true) + linePenalty(matrix, false);
	}

	// Runs of five or more equal modules in a line score 3 plus one per extra module.
	private static int linePenalty(ByteMatrix matrix, boolean horizontal) {
		int currentValue;
		int currentCount;
		int iLimit = horizontal?matrix.getHeight():matrix.getWidth();
		int jLimit = horizontal?matrix.getWidth():matrix.getHeight();
		byte[][] array = matrix.getMatrix();
		int penalty = 0;
		int i;
		int j;

		for (i = 0; i < iLimit; ++i) {
			currentValue = -1;
			currentCount = 0;

			for (j = 0; j < jLimit; ++j) {
				byte val = (horizontal?array[i][j]:array[j][i]);

				if (val == currentValue) {
					++currentCount;
				} else {
					if (currentCount >= 5) {
						// Closing a run of 7 equal cells adds 3 + 7 - 5 = 5.
						penalty += 3 + currentCount - 5;
					}

					currentCount = 1;
					currentValue = val;
				}
			}

			// A run that reaches the line's end is closed only here.
			if (currentCount >= 5) {
				penalty += 3 + currentCount - 5;
			}
		}

		return penalty;
	}

	static int blockPenalty(ByteMatrix matrix) {
		byte[][] array = matrix.getMatrix();
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int penalty = 0;

		// Overlapping 2×2 squares each count, so a uniform 3×3 area holds four of them and scores
		// 12.
		for (int y = 0; y < height - 1; ++y) {
			byte[] arrayY = array[y];

			for (int x = 0; x < width - 1; ++x) {
				byte value = arrayY[x];
				if (value == arrayY[x + 1] && value == array[y + 1][x]
				    && value == array[y + 1][x + 1]) {
					++penalty;
				}
			}
		}

		return penalty * 3;
	}

	// Counts 1:1:3:1:1 finder-like patterns with a light margin on either side.
	static int finderPenalty(ByteMatrix matrix) {
		byte[][] array = matrix.getMatrix();
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int penalty = 0;

		for (int y = 0; y < height; ++y) {
			for (int x = 0; x < width; ++x) {
				byte[] arrayY = array[y];

				// Margin windows are clipped to the row, so beside an edge the missing side counts
				// as light.
				if (x + 6 < width && arrayY[x] == 1 && arrayY[x + 1] == 0
				    && arrayY[x + 2] == 1 && arrayY[x + 3] == 1
				    && arrayY[x + 4] == 1 && arrayY[x + 5] == 0
				    && arrayY[x + 6] == 1
				    && (noDarkInRow(arrayY, x - 4, x)
				        || noDarkInRow(arrayY, x + 7, x + 11))) {
					++penalty;
				}

				if (y + 6 < height && array[y][x] == 1
				    && array[y + 1][x] == 0 && array[y + 2][x] == 1
				    && array[y + 3][x] == 1 && array[y + 4][x] == 1
				    && array[y + 5][x] == 0 && array[y + 6][x] == 1
				    && (noDarkInColumn(array, x, y - 4, y)
				        || noDarkInColumn(array, x, y + 7, y + 11))) {
					++penalty;
				}
			}
		}

		return penalty * 40;
	}

	// Penalizes deviation of the dark module ratio from 50%, in steps of 5%.
	static int balancePenalty(ByteMatrix matrix) {
		int darkCount = 0;
		byte[][] array = matrix.getMatrix();
		int width = matrix.getWidth();
		int height = matrix.getHeight();

		for (int y = 0; y < height; ++y) {
			byte[] arrayY = array[y];

			for (int x = 0; x < width; ++x) {
				if (arrayY[x] == 1) {
					++darkCount;
				}
			}
		}

		int numTotalCells = matrix.getHeight() * matrix.getWidth();
		// Integer math floors to whole 5% steps: a 21×21 grid with 260 dark cells gives |520 -
		// 441| = 79, then 790 / 441 = 1, times 10 = 10.
		return Math.abs(darkCount * 2 - numTotalCells) * 10 / numTotalCells * 10;
	}

	/**
	 * True where the formula gives zero; pattern 0 at (1, 2) gives 3 & 1 = 1, so false.
	 */
	static boolean isMasked(int maskPattern, int x, int y) {
		int intermediate;

		switch (maskPattern) {
			case 0:
				intermediate = (x + y) & 1;
				break;
			case 1:
				intermediate = y & 1;
				break;
			case 2:
				intermediate = x % 3;
				break;
			case 3:
				intermediate = (x + y) % 3;
				break;
			case 4:
				intermediate = (y / 2 + x / 3) & 1;
				break;
			case 5:
				intermediate = (intermediate = x * y) % 3 + (intermediate & 1);
				break;
			case 6:
				intermediate = (intermediate = x * y) % 3 + (intermediate & 1);
				// Same sum as case 5, but only its low bit is kept, so a sum of 2 is unmasked
				// under 5 yet masked under 6.
				intermediate &= 1;
				break;
			case 7:
				intermediate= (x * y % 3) + ((x + y) & 1);
				intermediate &= 1;
				break;
			default:
				throw new IllegalArgumentException(
						"Invalid mask pattern: " + maskPattern);
		}

		return intermediate == 0;
	}

	private static boolean noDarkInRow(byte[] array, int startX, int endX) {
		// Clamping keeps reads in bounds; a window wholly outside the row is empty and returns
		// true.
		startX = Math.max(startX, 0);
		endX = Math.min(endX, array.length);

		for (int x = startX; x < endX; ++x) {
			if (array[x] == 1) {
				return false;
			}
		}

		return true;
	}

	private static boolean noDarkInColumn(byte[][] matrix, int x, int startY,
	                                      int endY) {
		startY = Math.max(startY, 0);
		// Here startY and endY index rows, and x fixes the column.
		endY = Math.min(endY, matrix.length);

		for (int y = startY; y < endY; ++y) {
			if (matrix[y][x] == 1) {
				return false;
			}
		}

		return true;
	}
}
