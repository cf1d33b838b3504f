/*
 * A fixed-size grid of byte cells stored row by row and indexed as (x, y), with x the column;
 * MaskUtil reads the backing rows directly through getMatrix to score layouts.
 */
package qrcode;

import java.util.Arrays;

public final class ByteMatrix {

	private final byte[][] matrix;
	private final int width;
	private final int height;

	public ByteMatrix(int width, int height) {
		matrix = new byte[height][width];
		this.width = width;
		this.height = height;
	}

	public void fill(byte value) {
		for (byte[] row : matrix) {
			Arrays.fill(row, value);
		}
	}

	public byte get(int x, int y) {
		return matrix[y][x];
	}

	/**
	 * Returns the live backing array, indexed [y][x], so writes through it change this matrix.
	 */
	public byte[][] getMatrix() {
		return matrix;
	}

	public int getHeight() {
		return this.height;
	}

	public int getWidth() {
		return this.width;
	}

	public void set(int x, int y, int value) {
		this.matrix[y][x] = (byte) value;
	}

	public void setBoolean(int x, int y, boolean value) {
		this.matrix[y][x] = (byte) (value?1:0);
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder(2 * this.width * this.height + 2);

		for (int y = 0; y < this.height; ++y) {
			byte[] bytesY = this.matrix[y];

			for (int x = 0; x < this.width; ++x) {
				// Cells holding 0 or 1 print as digits; any other value prints as two spaces,
				// which keeps every cell two characters wide.
				switch (bytesY[x]) {
					case 0:
						result.append(" 0");
						break;
					case 1:
						result.append(" 1");
						break;
					default:
						result.append("  ");
				}
			}

			result.append('\n');
		}

		return result.toString();
	}
}
