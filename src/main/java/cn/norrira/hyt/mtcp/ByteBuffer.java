/*
 * Reads and writes fixed-size big-endian integers, raw bytes, and fixed-width or NUL-terminated
 * strings at a single moving cursor over a caller-supplied array. Every put and get first reserves
 * its span through addOffset. That call either advances the cursor or, if the span would pass the
 * array end, leaves the cursor unchanged and returns -1. On that failure the put methods throw
 * BufferOverflowException, the try methods return false, and the get methods throw
 * BufferUnderflowException. Numbers and strings are encoded and decoded by ByteUtil. Reads and
 * writes share one cursor, so a buffer filled by puts must be reset before it is read back from
 * its start.
 */
package cn.norrira.hyt.mtcp;

import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;

public class ByteBuffer
{	public byte[] buf;
	/**
	 * Absolute index in buf of the next read or write; addOffset moves it forward and reset moves
	 * it back.
	 */
	private int offset;
	/**
	 * Starting index given to the constructor; reset returns here and count measures from it.
	 */
	private int initOff;

	public ByteBuffer(byte[] buf)
	{	this(buf, 0);
	}

	public ByteBuffer(byte[] buf, int off)
	{	this.buf = buf;
		this.offset = off;
		this.initOff = offset;
	}

	public void reset()
	{	offset = initOff;
	}

	/**
	 * Bytes written or read since the start or the last reset; for example, with start 4, one
	 * putInt and one putShort give a count of 6.
	 */
	public int count()
	{	return offset - initOff;
	}

	public int initialOffset()
	{	return initOff;
	}

	public int currentOffset()
	{	return offset;
	}

	/**
	 * Reserves size bytes at the cursor and returns where they begin, or returns -1 with the
	 * cursor unchanged when they would run past buf.length. Example: with length 10, offset 8 and
	 * size 4, the offset becomes 12, which is more than 10, so it goes back to 8 and -1 is
	 * returned.
	 */
	private int addOffset(int size)
	{	int lastOffset = offset;
		offset += size;
		if (offset > buf.length)
		{	offset -= size;
			return -1;
		}
		return lastOffset;
	}

	public boolean tryPutByte(byte val)
	{	int off = addOffset(1);
		if (off != -1)
		{	byte[] b = ByteUtil.numToBytes(val, 1, ByteUtil.BIG_ENDIAN);
			System.arraycopy(b, 0, buf, off, b.length);
			return true;
		}
		else
			return false;
	}

	public void putByte(byte val)
	{	int off = addOffset(1);
		if (off != -1)
		{	byte[] b = ByteUtil.numToBytes(val, 1, ByteUtil.BIG_ENDIAN);
			System.arraycopy(b, 0, buf, off, b.length);
		}
		else
			throw new BufferOverflowException();
	}

	public boolean tryPutShort(short val)
	{	int off = addOffset(2);
		if (off != -1)
		{	byte[] b = ByteUtil.numToBytes(val, 2, ByteUtil.BIG_ENDIAN);
			System.arraycopy(b, 0, buf, off, b.length);
			return true;
		}
		else
			return false;
	}

	public void putShort(short val)
	{	int off = addOffset(2);
		if (off != -1)
		{	byte[] b = ByteUtil.numToBytes(val, 2, ByteUtil.BIG_ENDIAN);
			System.arraycopy(b, 0, buf, off, b.length);
		}
		else
			throw new BufferOverflowException();
	}

	public boolean tryPutInt(int val)
	{	int off = addOffset(4);
		if (off != -1)
		{	byte[] b = ByteUtil.numToBytes(val, 4, ByteUtil.BIG_ENDIAN);
			System.arraycopy(b, 0, buf, off, b.length);
			return true;
		}
		else
			return false;
	}

	public void putInt(int val)
	{	int off = addOffset(4);
		if (off != -1)
		{	byte[] b = ByteUtil.numToBytes(val, 4, ByteUtil.BIG_ENDIAN);
			System.arraycopy(b, 0, buf, off, b.length);
		}
		else
			throw new BufferOverflowException();
	}

	public boolean tryPutLong(long val)
	{	int off = addOffset(8);
		if (off != -1)
		{	byte[] b = ByteUtil.numToBytes(val, 8, ByteUtil.BIG_ENDIAN);
			System.arraycopy(b, 0, buf, off, b.length);
			return true;
		}
		else
			return false;
	}

	public void putLong(long val)
	{	int off = addOffset(8);
		if (off != -1)
		{	byte[] b = ByteUtil.numToBytes(val, 8, ByteUtil.BIG_ENDIAN);
			System.arraycopy(b, 0, buf, off, b.length);
		}
		else
			throw new BufferOverflowException();
	}

	/**
	 * bytesToNum yields 0..255; the byte cast restores the sign, so a stored 0xFF reads back as
	 * -1.
	 */
	public byte getByte()
	{	int off = addOffset(1);
		if (off != -1)
		{	return (byte)ByteUtil.bytesToNum(buf, off, 1, ByteUtil.BIG_ENDIAN);
		}
		else
			throw new BufferUnderflowException();
	}

	public short getShort()
	{	int off = addOffset(2);
		if (off != -1)
		{	return (short)ByteUtil.bytesToNum(buf, off, 2, ByteUtil.BIG_ENDIAN);
		}
		else
			throw new BufferUnderflowException();
	}

	public int getInt()
	{	int off = addOffset(4);
		if (off != -1)
		{	return (int)ByteUtil.bytesToNum(buf, off, 4, ByteUtil.BIG_ENDIAN);
		}
		else
			throw new BufferUnderflowException();
	}

	public long getLong()
	{	int off = addOffset(8);
		if (off != -1)
		{	return ByteUtil.bytesToNum(buf, off, 8, ByteUtil.BIG_ENDIAN);
		}
		else
			throw new BufferUnderflowException();
	}

	public boolean tryPutBytes(byte[] val, int begin, int length)
	{	int off = addOffset(length);
		if (off != -1)
		{	System.arraycopy(val, begin, buf, off, length);
			return true;
		}
		else
			return false;
	}

	public boolean tryPutBytes(byte[] val)
	{	return tryPutBytes(val, 0, val.length);
	}

	public void putBytes(byte[] val, int begin, int length)
	{	int off = addOffset(length);
		if (off != -1)
		{	System.arraycopy(val, begin, buf, off, length);
		}
		else
			throw new BufferOverflowException();
	}

	public void putBytes(byte[] val)
	{	putBytes(val, 0, val.length);
	}

	/**
	 * Writes a field of exactly length bytes: the string's default-charset bytes, cut or
	 * zero-padded; a string that fills the field gets no terminator.
	 */
	public boolean tryPutString(String str, int length)
	{	int off = addOffset(length);
		if (off != -1)
		{	byte[] b = ByteUtil.strToByte(str, length);
			System.arraycopy(b, 0, buf, off, b.length);
			return true;
		}
		else
			return false;
	}

	public void putString(String str, int length)
	{	int off = addOffset(length);
		if (off != -1)
		{	byte[] b = ByteUtil.strToByte(str, length);
			System.arraycopy(b, 0, buf, off, b.length);
		}
		else
			throw new BufferOverflowException();
	}

	public byte[] getBytes(int length)
	{	int off = addOffset(length);
		if (off != -1)
		{	byte[] b = new byte[length];
			System.arraycopy(buf, off, b, 0, length);
			return b;
		}
		else
			throw new BufferUnderflowException();
	}

	/**
	 * Consumes exactly length bytes but decodes only up to the first zero inside them, so padding
	 * from putString is dropped.
	 */
	public String getString(int length)
	{	int off = addOffset(length);
		if (off != -1)
		{	return ByteUtil.bytesToStr(buf, off, length);
		}
		else
			throw new BufferUnderflowException();
	}

	/**
	 * The field is length bytes and its last byte is always zero: at most length-1 string bytes,
	 * then zero padding. Example: "abc" with length 6 writes a b c 0 0 0.
	 */
	public boolean tryPutCString(String str, int length)
	{	int off = addOffset(length);
		if (off != -1)
		{	byte[] b = ByteUtil.strToByte(str, length-1);
			System.arraycopy(b, 0, buf, off, b.length);
			buf[off+b.length] = 0;
			return true;
		}
		else
			return false;
	}

	/**
	 * Sizes the field to the string's default-charset byte count plus one, so "abc" takes 4 bytes
	 * with a single terminator.
	 */
	public boolean tryPutCString(String str)
	{	return tryPutCString(str, str.getBytes().length+1);
	}

	public void putCString(String str, int length)
	{	int off = addOffset(length);
		if (off != -1)
		{	byte[] b = ByteUtil.strToByte(str, length-1);
			System.arraycopy(b, 0, buf, off, b.length);
			buf[off+b.length] = 0;
		}
		else
			throw new BufferOverflowException();
	}

	public void putCString(String str)
	{	putCString(str, str.getBytes().length+1);
	}

	/**
	 * Decodes up to the first zero byte or the end of buf, then moves the cursor directly,
	 * skipping the string's bytes plus one for the terminator; unlike the other getters it does
	 * not go through addOffset.
	 */
	public String getString()
	{	String str = ByteUtil.bytesToStr(buf, offset, buf.length - offset);
		offset += str.getBytes().length + 1;
		return str;
	}

	/**
	 * Only the low 8 bits of the char are stored, so values above 0xFF lose their high byte.
	 */
	public boolean tryPutChar(char val)
	{	int off = addOffset(1);
		if (off != -1)
		{	byte[] b = ByteUtil.numToBytes(val, 1, ByteUtil.BIG_ENDIAN);
			System.arraycopy(b, 0, buf, off, b.length);
			return true;
		}
		else
			return false;
	}

	public void putChar(char val)
	{	int off = addOffset(1);
		if (off != -1)
		{	byte[] b = ByteUtil.numToBytes(val, 1, ByteUtil.BIG_ENDIAN);
			System.arraycopy(b, 0, buf, off, b.length);
		}
		else
			throw new BufferOverflowException();
	}

	/**
	 * Returns 0..255 as a char; the byte is not sign-extended.
	 */
	public char getChar()
	{	int off = addOffset(1);
		if (off != -1)
		{	return (char)ByteUtil.bytesToNum(buf, off, 1, ByteUtil.BIG_ENDIAN);
		}
		else
			throw new BufferUnderflowException();
	}
}
