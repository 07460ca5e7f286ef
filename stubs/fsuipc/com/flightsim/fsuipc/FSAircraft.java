package com.flightsim.fsuipc;

/**
 * Stand-in for the FSUIPC library's aircraft attitude: the full 32-bit range is 360 degrees.
 */
public class FSAircraft extends FSUIPC
{
	public double Pitch()
	{
		return getInt(0x0578) * 360.0 / 4294967296.0;
	}

	public double Bank()
	{
		return getInt(0x057C) * 360.0 / 4294967296.0;
	}

	/**
	 * The raw unsigned value; the caller divides by 2^32.
	 */
	public long Heading()
	{
		return getInt(0x0580) & 0xffffffffL;
	}
}
