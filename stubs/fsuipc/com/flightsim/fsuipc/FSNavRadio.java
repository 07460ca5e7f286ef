package com.flightsim.fsuipc;

/**
 * Stand-in for the FSUIPC library's navigation radio, read at the offsets its subclass gives.
 */
public class FSNavRadio extends FSUIPC
{
	private final int freqOffset;
	private final int localiserOffset;
	private final int glideSlopeOffset;

	protected FSNavRadio(int freqOffset, int localiserOffset, int glideSlopeOffset)
	{
		this.freqOffset = freqOffset;
		this.localiserOffset = localiserOffset;
		this.glideSlopeOffset = glideSlopeOffset;
	}

	/**
	 * Four BCD digits with the leading 1 implied: 0x1030 gives "110.30".
	 */
	public String FreqAsString()
	{
		String digits = String.format("%04x", getShort(freqOffset) & 0xffff);
		return "1" + digits.substring(0, 2) + "." + digits.substring(2);
	}

	public int LocaliserNeedle()
	{
		return (byte) read(localiserOffset, 1);
	}

	public int GlideSlope()
	{
		return (byte) read(glideSlopeOffset, 1);
	}
}
