/*
 * Decodes a GIF stream on its own thread. It reads the header and optional global colour table,
 * then loops over blocks, where a graphic control extension sets disposal, delay and transparency
 * for the next image. Each image is LZW-decoded, painted onto a shared canvas and snapshotted into
 * a linked list of frames. next can be read from another thread while decoding continues, because
 * addFrame and next share the same lock.
 */
package com.lanveria.bigtwopoker.gif;

import android.graphics.Bitmap;

import com.lanveria.bigtwopoker.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * GIF解码线程。start后在自己的线程中把整个GIF解码为一串GifFrame（每帧是合成后的整幅图，delay以毫秒计），
 * 结束时回调action.parseOk(是否成功, -1)。流由调用者关闭。
 */
public class GifDecoder extends Thread {
	private final DataInputStream in;
	private final GifAction action;

	/**
	 * first and last are used for appending and current is the playback cursor for next; all three
	 * are guarded by this object's monitor.
	 */
	private GifFrame first, last, current;
	private int frameCount;

	/** 逻辑屏幕的大小和当前合成的像素 */
	private int width, height;
	private int[] canvas;
	private int[] globalTable;

	/** 图形控制扩展，只作用于下一幅图像 */
	private int disposal, delay, transIndex = -1;

	public GifDecoder(InputStream in, GifAction action) {
		this.in = new DataInputStream(new BufferedInputStream(in));
		this.action = action;
	}

	@Override
	public void run() {
		try {
			decode();
		} catch (Exception e) {
			// 数据残缺时保留已解出的帧
			Log.e("GifDecoder", e);
		}
		// Reached after a normal end or a caught exception alike; success needs only one decoded
		// frame.
		action.parseOk(frameCount > 0, -1);
	}

	public int getFrameCount() {
		return frameCount;
	}

	/**
	 * 依次返回各帧，最后一帧之后回到第一帧。第一次调用返回第一帧。
	 */
	public synchronized GifFrame next() {
		// Returns null while no frame has been added yet, because first is still null.
		current = (current == null || current.nextFrame == null) ? first : current.nextFrame;
		return current;
	}

	private void decode() throws IOException {
		byte[] signature = new byte[6];
		in.readFully(signature);
		// Only the first three bytes are checked; the three version bytes are read and ignored.
		if (signature[0] != 'G' || signature[1] != 'I' || signature[2] != 'F') {
			throw new IOException("not a gif");
		}
		width = readShort();
		height = readShort();
		int packed = in.readUnsignedByte();
		in.readUnsignedByte();// 背景色，清除时一律用透明
		in.readUnsignedByte();// 像素宽高比
		if ((packed & 0x80) != 0) {
			// The low three bits set the table size as 2 << n, so 7 gives 256 entries and 0 gives
			// 2.
			globalTable = readColorTable(2 << (packed & 7));
		}
		canvas = new int[width * height];
		while (true) {
			int code = in.readUnsignedByte();
			// 0x2C starts an image and 0x21 starts an extension whose next byte is its label; only
			// graphic control (0xF9) is parsed, and other extensions are skipped by reading their
			// sub-blocks.
			if (code == 0x2C) {
				readImage();
			} else if (code == 0x21) {
				if (in.readUnsignedByte() == 0xF9) {
					readGraphicControl();
				} else {
					readBlocks();
				}
			} else {
				// 0x3B是结束符，其他字节说明数据有误，已解出的帧保留
				return;
			}
		}
	}

	private void readGraphicControl() throws IOException {
		in.readUnsignedByte();// 块大小，固定为4
		int packed = in.readUnsignedByte();
		// Disposal is in bits 2–4 and the transparency flag in bit 0; delay arrives in hundredths
		// of a second, so 5 becomes 50 ms.
		disposal = (packed >> 2) & 7;
		delay = readShort() * 10;
		int index = in.readUnsignedByte();
		transIndex = (packed & 1) != 0 ? index : -1;
		readBlocks();
	}

	private void readImage() throws IOException {
		int left = readShort(), top = readShort(), w = readShort(), h = readShort();
		int packed = in.readUnsignedByte();
		int[] table = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : globalTable;
		if (table == null) {
			throw new IOException("no color table");
		}
		byte[] pixels = decodeLzw(w * h);

		// The canvas is copied before painting because disposal 3 restores it to its state before
		// this image.
		int[] previous = disposal == 3 ? canvas.clone() : null;
		for (int i = 0; i < h; i++) {
			// Flag 0x40 means rows were stored interlaced; rows and columns outside the logical
			// screen are clipped.
			int y = top + ((packed & 0x40) != 0 ? interlacedRow(i, h) : i);
			if (y >= height) {
				continue;
			}
			for (int j = 0; j < w && left + j < width; j++) {
				int index = pixels[i * w + j] & 0xFF;
				if (index != transIndex) {
					canvas[y * width + left + j] = table[index];
				}
			}
		}
		// Each frame is a full-screen snapshot of the composited canvas, not just the sub-image.
		addFrame(new GifFrame(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888), delay));

		// 按本帧的处置方法为下一帧准备画布
		if (disposal == 2) {
			for (int y = top; y < top + h && y < height; y++) {
				for (int x = left; x < left + w && x < width; x++) {
					canvas[y * width + x] = 0;
				}
			}
		} else if (disposal == 3) {
			canvas = previous;
		}
		// Graphic control applies to one image only, so an image with no extension of its own gets
		// disposal 0, delay 0 and no transparent index.
		disposal = 0;
		delay = 0;
		transIndex = -1;
	}

	/**
	 * 隔行存储时第i个存储行对应的图像行：依次为每8行的第0行、每8行的第4行、每4行的第2行、每2行的第1行
	 */
	private static int interlacedRow(int i, int h) {
		// For h = 10 the passes hold 2 rows (0, 8), then 1 row (4), then 2 rows (2, 6), then the
		// rest (1, 3, 5, 7, 9).
		int pass1 = (h + 7) / 8, pass2 = (h + 3) / 8, pass3 = (h + 1) / 4;
		if (i < pass1) {
			return i * 8;
		}
		i -= pass1;
		if (i < pass2) {
			return i * 8 + 4;
		}
		i -= pass2;
		if (i < pass3) {
			return i * 4 + 2;
		}
		return (i - pass3) * 2 + 1;
	}

	private synchronized void addFrame(GifFrame frame) {
		if (first == null) {
			first = frame;
		} else {
			last.nextFrame = frame;
		}
		last = frame;
		frameCount++;
	}

	/**
	 * LZW解码出count个颜色下标，数据不足时其余为0
	 */
	private byte[] decodeLzw(int count) throws IOException {
		int minCodeSize = in.readUnsignedByte();
		byte[] data = readBlocks();
		byte[] pixels = new byte[count];
		// With a minimum code size above 11 the clear code would reach 4096 and lie outside the
		// code tables, so all-zero pixels are returned.
		if (minCodeSize > 11) {
			return pixels;
		}
		short[] prefix = new short[4096];
		byte[] suffix = new byte[4096];
		byte[] stack = new byte[4097];
		// For example, with minCodeSize 2, codes 0–3 are literals, 4 is clear, 5 is end, the first
		// new entry is 6, and codes start 3 bits wide.
		int clear = 1 << minCodeSize, end = clear + 1;
		for (int i = 0; i < clear; i++) {
			suffix[i] = (byte) i;
		}
		int codeSize = minCodeSize + 1, codeMask = (1 << codeSize) - 1, available = clear + 2;
		int oldCode = -1, firstChar = 0, bits = 0, datum = 0, di = 0, pi = 0;
		while (pi < count) {
			while (bits < codeSize) {
				if (di >= data.length) {
					return pixels;
				}
				// Each byte is added above the bits already held, so codes are taken least
				// significant bit first.
				datum |= (data[di++] & 0xFF) << bits;
				bits += 8;
			}
			int code = datum & codeMask;
			datum >>= codeSize;
			bits -= codeSize;

			if (code == clear) {
				codeSize = minCodeSize + 1;
				codeMask = (1 << codeSize) - 1;
				available = clear + 2;
				oldCode = -1;
				continue;
			}
			if (code == end) {
				break;
			}
			if (oldCode == -1) {
				// After a clear, the first code must be a literal; anything else stops decoding
				// and leaves the remaining pixels at 0.
				if (code >= clear) {
					break;
				}
				pixels[pi++] = (byte) code;
				oldCode = firstChar = code;
				continue;
			}
			int inCode = code, top = 0;
			if (code >= available) {
				// 新码尚未在表中：它是上一个串加上上一个串的首字符
				if (code > available) {
					break;
				}
				stack[top++] = (byte) firstChar;
				code = oldCode;
			}
			// Walks the prefix chain back to a literal, pushing suffixes so the stack holds the
			// string in reverse.
			while (code >= clear) {
				stack[top++] = suffix[code];
				code = prefix[code];
			}
			firstChar = suffix[code] & 0xFF;
			stack[top++] = (byte) firstChar;
			if (available < 4096) {
				// Each new entry is the previous string plus the current string's first byte. When
				// available reaches a power of two, such as 8 with mask 7, the width grows and the
				// mask becomes 15; the width never exceeds 12 bits.
				prefix[available] = (short) oldCode;
				suffix[available] = (byte) firstChar;
				available++;
				if ((available & codeMask) == 0 && available < 4096) {
					codeSize++;
					codeMask += available;
				}
			}
			oldCode = inCode;
			// The pi < count guard drops any output beyond the image size.
			while (top > 0 && pi < count) {
				pixels[pi++] = stack[--top];
			}
		}
		return pixels;
	}

	private int[] readColorTable(int size) throws IOException {
		// 总是256项，超出实际大小的下标为透明
		int[] table = new int[256];
		for (int i = 0; i < size; i++) {
			// Red, green and blue are read in that order and packed with full alpha.
			table[i] = 0xFF000000 | in.readUnsignedByte() << 16 | in.readUnsignedByte() << 8 | in.readUnsignedByte();
		}
		return table;
	}

	/**
	 * 读出一串数据子块（每块以长度字节开头，长度为0的块结束）
	 */
	private byte[] readBlocks() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] block = new byte[255];
		int size;
		// Each sub-block is at most 255 bytes, which fits the buffer; an end of stream inside the
		// data throws EOFException.
		while ((size = in.readUnsignedByte()) > 0) {
			in.readFully(block, 0, size);
			out.write(block, 0, size);
		}
		return out.toByteArray();
	}

	private int readShort() throws IOException {
		// Values are little-endian, so the bytes 0x40 0x01 give 320.
		return in.readUnsignedByte() | in.readUnsignedByte() << 8;
	}
}
