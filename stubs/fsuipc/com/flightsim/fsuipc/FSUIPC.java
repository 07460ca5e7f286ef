package com.flightsim.fsuipc;

/**
 * Stand-in for the FSUIPC library's base reader: little-endian values at an offset of the
 * simulator's memory held by fsuipc_wrapper.
 */
public class FSUIPC
{
	public FSUIPC()
	{
	}

	static long read(int offset, int size)
	{
		byte[] data = new byte[size];
		fsuipc_wrapper.ReadData(offset, size, data);
		long value = 0;
		for (int i = size - 1; i >= 0; i--)
		{
			value = (value << 8) | (data[i] & 0xff);
		}
		return value;
	}

	public short getShort(int offset)
	{
		return (short) read(offset, 2);
	}

	public int getInt(int offset)
	{
		return (int) read(offset, 4);
	}

	public double getDouble(int offset)
	{
		return Double.longBitsToDouble(read(offset, 8));
	}
}
