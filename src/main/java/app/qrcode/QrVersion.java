/*
 * Holds a fixed table of symbol sizes, each pairing an outer width and height with an inner area
 * and an error-correction layout, and looks entries up by measured dimensions. The table is built
 * once when the class initializes. forDimensions scans it for an exact width and height match
 * after rejecting odd sizes. Each entry derives its total codeword count in its constructor from
 * the EcBlocks it receives, so callers read sizes and counts without recomputing them.
 */
package app.qrcode;

import com.google.zxing.FormatException;

public final class QrVersion {
	
	/**
	 * One group of blocks: count blocks, each carrying dataCodewords data codewords. The
	 * error-correction count per block is held by the enclosing EcBlocks.
	 */
	static final class EcBlock {
		private final int count;
		private final int dataCodewords;
		
		private EcBlock(int count, int dataCodewords) {
			this.count = count;
			this.dataCodewords = dataCodewords;
		}
		
		int getCount() {
			return count;
		}
		
		int getDataCodewords() {
			return dataCodewords;
		}
	}
	

	/**
	 * Error-correction layout of one table entry: one or two EcBlock groups sharing the same
	 * per-block error-correction codeword count.
	 */
	static final class EcBlocks {
		private final int ecCodewordsPerBlock;
		private final EcBlock[] blocks;
		private EcBlocks(int ecCodewordsPerBlock, EcBlock block) {
			this.ecCodewordsPerBlock = ecCodewordsPerBlock;
			this.blocks = new EcBlock[]{block};
		}
		
		private EcBlocks(int ecCodewordsPerBlock,
		                 EcBlock block1, EcBlock block2) {
			this.ecCodewordsPerBlock = ecCodewordsPerBlock;
			this.blocks = new EcBlock[]{block1, block2};
		}
		
		/**
		 * Returns the stored array itself, not a copy, so callers share it with the table entry.
		 */
		EcBlock[] getBlocks() {
			return blocks;
		}
		
		int getEcCodewordsPerBlock() {
			return ecCodewordsPerBlock;
		}
	}
	
	/**
	 * Filled at class initialization, before any call to forDimensions can run.
	 */
	private static final QrVersion[] VERSIONS = buildVersions();
	
	private final int version;
	private final int width;
	private final int height;
	private final int innerWidth;
	private final int innerHeight;

	private final EcBlocks ecBlocks;
	private final int totalCodewords;
	
	private QrVersion(int versionNumber, int width, int height, int innerWidth, int innerHeight, EcBlocks ecBlocks) {
		this.version = versionNumber;
		this.width = width;
		this.height = height;
		this.innerWidth = innerWidth;
		this.innerHeight = innerHeight;
		this.ecBlocks = ecBlocks;

		// Sums count times (data plus error-correction codewords) over every group. For example,
		// entry 1 gives 1*(3+5)=8, and entry 24 gives 8*(156+62)+2*(155+62)=1744+434=2178.
		int ecCodewords = ecBlocks.getEcCodewordsPerBlock();
		int total = 0;
		EcBlock[] ecBlockArray = ecBlocks.getBlocks();
		for (EcBlock ecBlock : ecBlockArray) {
			total += ecBlock.getCount() * (ecBlock.getDataCodewords() + ecCodewords);
		}
		this.totalCodewords = total;
	}
	
	private static QrVersion[] buildVersions() {
		return new QrVersion[] {
				// version, width, height, inner width, inner height
				new QrVersion(1, 10,10, 8, 8, new EcBlocks(5, new EcBlock(1, 3))),
				new QrVersion(2, 12,12, 10, 10, new EcBlocks(7, new EcBlock(1, 5))),
				new QrVersion(3, 14,14, 12, 12, new EcBlocks(10, new EcBlock(1, 8))),
				new QrVersion(4, 16,16, 14, 14, new EcBlocks(12, new EcBlock(1, 12))),
				new QrVersion(5, 18,18, 16, 16, new EcBlocks(14, new EcBlock(1, 18))),
				new QrVersion(6, 20,20, 18, 18, new EcBlocks(18, new EcBlock(1, 22))),
				new QrVersion(7, 22,22, 20, 20, new EcBlocks(20, new EcBlock(1, 30))),
				new QrVersion(8, 24,24, 22, 22, new EcBlocks(24, new EcBlock(1, 36))),
				new QrVersion(9, 26,26, 24, 24, new EcBlocks(28, new EcBlock(1, 44))),
				new QrVersion(10, 32,32, 14, 14, new EcBlocks(36, new EcBlock(1, 62))),
				new QrVersion(11, 36,36, 16, 16, new EcBlocks(42, new EcBlock(1, 86))),
				new QrVersion(12, 40,40, 18, 18, new EcBlocks(48, new EcBlock(1, 114))),
				new QrVersion(13, 44,44, 20, 20, new EcBlocks(56, new EcBlock(1, 144))),
				new QrVersion(14, 48,48, 22, 22, new EcBlocks(68, new EcBlock(1, 174))),
				new QrVersion(15, 52,52, 24, 24, new EcBlocks(42, new EcBlock(2, 102))),

				new QrVersion(16, 64,64, 14, 14, new EcBlocks(56, new EcBlock(2, 140))),
				new QrVersion(17, 72,72, 16, 16, new EcBlocks(36, new EcBlock(4, 92))),
				new QrVersion(18, 80,80, 18, 18, new EcBlocks(48, new EcBlock(4, 114))),
				new QrVersion(19, 88,88, 20, 20, new EcBlocks(56, new EcBlock(4, 144))),
				new QrVersion(20, 96,96, 22, 22, new EcBlocks(68, new EcBlock(4, 174))),
				new QrVersion(21, 104,104, 24, 24, new EcBlocks(56, new EcBlock(6, 136))),
				new QrVersion(22,120,120,18,18, new EcBlocks(68, new EcBlock(6, 175))),
				new QrVersion(23, 132,132, 20, 20, new EcBlocks(62, new EcBlock(8, 163))),
				new QrVersion(24, 144,144, 22, 22, new EcBlocks(62, new EcBlock(8, 156), new EcBlock(2, 155))),

				new QrVersion(25, 8, 18, 6,16, new EcBlocks(7, new EcBlock(1, 5))),
				new QrVersion(26, 8, 32, 6,14, new EcBlocks(11, new EcBlock(1, 10))),
				new QrVersion(27, 12, 26, 10,24, new EcBlocks(14, new EcBlock(1, 16))),
				new QrVersion(28, 12, 36, 10, 16, new EcBlocks(18, new EcBlock(1, 22))),
				new QrVersion(29, 16,36, 14, 16, new EcBlocks(24, new EcBlock(1, 32))),
				new QrVersion(30, 16, 48, 14,22, new EcBlocks(28, new EcBlock(1, 49))),

		};
	}
	
	/**
	 * Returns the first entry whose width and height both equal the arguments. An odd value in
	 * either dimension fails fast with FormatException, and so does an even pair with no entry.
	 * For example, 8 by 18 matches entry 25, 9 by 18 fails at the parity test, and 10 by 12 fails
	 * after the full scan.
	 */
	public static QrVersion forDimensions(int dimensionX, int dimensionY)
	throws FormatException {
		if ((dimensionX & 0x01) != 0 || (dimensionY & 0x01) != 0) {
			throw FormatException.getFormatInstance();
		}
		for (QrVersion version : VERSIONS) {
			if (version.width == dimensionX && version.height == dimensionY) {
				return version;
			}
		}
		throw FormatException.getFormatInstance();
	}
	
	public int getInnerHeight() {
		
		return innerHeight;
	}
	
	public int getInnerWidth() {

		return innerWidth;
	}
	
	EcBlocks getEcBlocks() {
		return ecBlocks;
	}
	
	public int getHeight() {
		return height;
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getTotalCodewords() {
		return totalCodewords;
	}
	
	public int getVersion() {
		return version;
	}
	
	@Override
	public String toString() {
		// Yields only the entry number, for example "25" for the 8 by 18 entry.
		return String.valueOf(version);
	}
	
}
