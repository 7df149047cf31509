/*
 * Converts between integers and byte sequences in either byte order, and between strings and
 * zero-padded byte fields. It also prints hex dumps of byte ranges to standard output; the
 * conversions keep no state and are what ByteBuffer relies on for its numbers and strings.
 */
package cn.norrira.hyt.mtcp;

import java.util.Arrays;

public class ByteUtil
{	private static final char[] HexAlphabet =
	{	'0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
	};

	private static final int DUMPBIN_ADDRESS_WIDTH = 5;
	private static final int DUMPBIN_HEX_WIDTH_PER_BYTE = 3;
	private static final int DUMPBIN_BYTE_PER_LINE = 20;

	public static final int BIG_ENDIAN = 0;
	public static final int LITTLE_ENDIAN = 1;

	/**
	 * Builds an unsigned value one byte at a time, since (0x0100 + b) & 0xFF turns a signed byte
	 * into 0..255. In big-endian order the last byte lands lowest: {0x12, 0x34} gives 0x1234,
	 * while little-endian gives 0x3412. Results of fewer than 8 bytes are never sign-extended, so
	 * callers cast them back. Any order other than BIG_ENDIAN is read as little-endian.
	 */
	public static long bytesToNum(byte[] data, int begin, int bytecnt, int order)
	{	long longNum = 0;

		for (int i = 0; i < bytecnt; i++)
		{	if (order == BIG_ENDIAN)
				longNum |= ((long)(0x00FF & (0X0100 + data[begin+bytecnt-1-i])) << (i * 8));
			else
				longNum |= ((long)(0x00FF & (0X0100 + data[begin+i])) << (i * 8));
		}

		return longNum;
	}

	/**
	 * Keeps only the low bytecnt bytes of longNum: 0x1234 with 2 bytes big-endian gives {0x12,
	 * 0x34}.
	 */
	public static byte[] numToBytes(long longNum, int bytecnt, int order)
	{	byte[] abNum = new byte[bytecnt];

		for (int i = 0; i < bytecnt; i++)
		{	if (order == BIG_ENDIAN)
				abNum[bytecnt-1-i] = (byte)((longNum >> i * 8) & 0xFF);
			else
				abNum[i] = (byte)((longNum >> i * 8) & 0xFF);
		}

		return abNum;
	}

	/**
	 * Decodes with the platform default charset, stopping at the first zero byte within length.
	 */
	public static String bytesToStr(byte[] data, int begin, int length)
	{	int strlen = 0;

		for (int i = 0 ; i < length; i++)
		{	if (data[begin+i] == 0)
				break;
			else
				strlen++;
		}

		return new String(data, begin, strlen);
	}

	/**
	 * Returns exactly length bytes of the default-charset encoding, truncated or zero-filled.
	 */
	public static byte[] strToByte(String str, int length)
	{	byte[] bs = str.getBytes();

		byte[] raw = new byte[length];
		if (bs.length >= raw.length)
			System.arraycopy(bs, 0, raw, 0, raw.length);
		else
		{	System.arraycopy(bs, 0, raw, 0, bs.length);
			Arrays.fill(raw, bs.length, raw.length, (byte)0);
		}

		return raw;
	}

	/**
	 * Prints 20 bytes per 85-character line: a 4-digit decimal index, which is absolute rather
	 * than relative to begin, then hex pairs, then printable ASCII with dots for all other bytes.
	 */
	public static void dumpBin(byte[] data, int begin, int length)
	{	for (int i = begin; i < begin + length; i += DUMPBIN_BYTE_PER_LINE)
		{	// offset field, hex field, then the printable characters
			char[] line = new char[ DUMPBIN_ADDRESS_WIDTH
								+ DUMPBIN_BYTE_PER_LINE * DUMPBIN_HEX_WIDTH_PER_BYTE
								+ DUMPBIN_BYTE_PER_LINE // Alphabet
							];

			// Fill offset field.
			String addr = String.format("%04d", i);
			line[0] = addr.charAt(0);
			line[1] = addr.charAt(1);
			line[2] = addr.charAt(2);
			line[3] = addr.charAt(3);
			line[4] = ' ';

			// Fill other field char by char.
			for (int j = 0; j < DUMPBIN_BYTE_PER_LINE; j++)
			{	int hexPos = DUMPBIN_ADDRESS_WIDTH
								+ j * DUMPBIN_HEX_WIDTH_PER_BYTE
								;

				int charPos = DUMPBIN_ADDRESS_WIDTH
								+ DUMPBIN_BYTE_PER_LINE * DUMPBIN_HEX_WIDTH_PER_BYTE
								+ j // Alphabet
								;

				if ((i + j) < begin + length)
				{	byte c = data[i+j];
					line[hexPos + 0] = HexAlphabet[( (0X0100 + c) & 0x00FF) >> 4];
					// Addition binds tighter than &, so this gives the low nibble of the unsigned
					// byte; for -1 both digits are F.
					line[hexPos + 1] = HexAlphabet[0X0100 + c & 0x00FF & 0xF];
					line[hexPos + 2] = ' ';
					line[charPos] = isPrintable(c) ? (char)c : '.';

					// Overwrites the trailing space of the preceding hex pair, splitting each row
					// into groups of 5 bytes.
					if (j == 5 || j == 10 || j == 15)
						line[hexPos - 1] = '-';
				}
				else
				{	line[hexPos + 0] = ' ';
					line[hexPos + 1] = ' ';
					line[hexPos + 2] = ' ';
					line[charPos] = ' ';
				}
			}
			System.out.println(line);
		}
	}

	public static boolean isPrintable(int ch)
	{	if (ch < 0x20 || ch > 0x7E)
			return false;
		else
			return true;
	}
}
