package com.flightsim.fsuipc;

/**
 * Stand-in for the FSUIPC library's NAV1 radio.
 */
public class FSNav1 extends FSNavRadio
{
	public FSNav1()
	{
		super(0x0350, 0x0C48, 0x0C49);
	}
}
