/*
 * Reads raw values at FSUIPC offsets through the inherited getInt, getShort and getDouble helpers
 * and converts some of them into display numbers for FsuipcPFDDataSource.
 */
package dk.cyvovio.simpit.md80;

import com.flightsim.fsuipc.FSUIPC;
import com.flightsim.fsuipc.fsuipc_wrapper;

public class FsuipcPFD extends FSUIPC
{

	/**
	 * The raw int is divided by 65536 and then scaled. For example, a raw value of 6553600 gives
	 * 100 × 1.9438 ≈ 194.4.
	 */
	public double getGroundSpeed()
	{
		return (getInt(0x02b4) / 65536.0) * 1.9438444924406;
	}

	public int getATArmed()
	{
		// The two bytes are combined little-endian. The high byte keeps its sign and the low byte
		// is masked, so {0x01, 0xFF} gives -256 + 1 = -255, a signed 16-bit value.
		byte[] data = new byte[2];
		fsuipc_wrapper.ReadData(0x810, 2, data);
		int high = data[1] << 8;
		int low = 0xff & data[0];
		return low + high;
	}

	public int getFlaps()
	{
		return getInt(0x0BDC);
	}

	public short getGlideslopeInclination()
	{
		return getShort(0x0872);
	}

	public int getLocalizerInverseHeading()
	{
		return getInt(0x0870);
	}

	public short getNav1RelativeBearing()
	{
		return getShort(0x0C56);
	}

	public short getNav1Obs()
	{
		return getShort(0x0C4E);
	}

	public int getAltitude()
	{
		// One offset divided by 256 is subtracted from the other, then scaled and truncated. For
		// example, 1000 and 25600 give 900, and 900 × 3.28 − 6 truncates to 2946.
		int qnhCorrection = getInt(0x0020) / 256;
		int qnhAlt = getInt(0x0574) - qnhCorrection;
		qnhAlt = (int) (qnhAlt * 3.28 - 6.0);
		return qnhAlt;
	}

	public boolean flightDirectorActive()
	{
		return getShort(0x2EE0) > 0;
	}

	public double getFlightDirectorPitch()
	{
		// Both flight-director values are negated before they are returned.
		return -1 * getDouble(0x2EE8);
	}

	public double getFlightDirectorBank()
	{
		return -1 * getDouble(0x2EF0);
	}

	public double getIndicatedAirspeed()
	{
		// Dividing by 128 turns a raw value of 12800 into 100.0.
		return getInt(0x02bc) / 128.0;
	}

	public double getTrueAirspeed()
	{
		return getInt(0x02b8) / 128.0;
	}

	public int getAPAirspeed()
	{
		return getShort(0x7E2);
	}

	public short getAdditionalInfo()
	{
		return getShort(0x3300);
	}

}
