/*
 * Polls FSUIPC in an endless loop and pushes attitude, speeds, navigation, altitude and flaps
 * values into the PFD panel, repainting after each pass. The connection is reopened every tenth
 * pass. A connected pass has no sleep, so polling runs back-to-back.
 */
package dk.cyvovio.simpit.md80;

import com.flightsim.fsuipc.FSAircraft;
import com.flightsim.fsuipc.FSNav1;
import com.flightsim.fsuipc.FSNavRadio;
import com.flightsim.fsuipc.fsuipc_wrapper;

public class FsuipcPFDDataSource extends AbstractPFDDataSource
{
	private int count = 0;
	private FSAircraft air = new FSAircraft();
	private FsuipcPFD pfd = new FsuipcPFD();
	private FSNavRadio radio = new FSNav1();

	@Override
	public void run()
	{
		MD80PFD pfdPanel = getPfdPanel();
		int connected = fsuipc_wrapper.Open(0);
		while (true)
		{
			// The condition matches on the first pass (count 0), then on passes 10, 20 and so on,
			// so the Open just before the loop is immediately redone.
			if (count % 10 == 0)
			{
				fsuipc_wrapper.Close();
				connected = fsuipc_wrapper.Open(0);
			}
			count++;
			// When Open returned 0, the panel repaints its last values and the loop sleeps 100 ms.
			// Because count still advances, a reconnect is tried within ten passes, about one
			// second.
			if (connected == 0)
			{
				pfdPanel.repaint();
				try
				{
					sleep(100);
				}
				catch (InterruptedException e)
				{
				}
				continue;
			}
			pfdPanel.setGroundSpeedActive(true);
			double pitch = air.Pitch();
			double bank = air.Bank();
			double groundSpeed = pfd.getGroundSpeed();
			boolean flightDirector = pfd.flightDirectorActive();
			double indicatedAirSpeed = pfd.getIndicatedAirspeed();
			int apAirSpeed = pfd.getAPAirspeed();
			String nav1Freq = radio.FreqAsString();
			short pfdInfo = pfd.getAdditionalInfo();
			// Pitch and bank are negated before display.
			pfdPanel.setPitch(-pitch);
			pfdPanel.setBank(-bank);
			pfdPanel.setGroundSpeed((int) Math.round(groundSpeed));
			pfdPanel.setFlightDirectorActive(flightDirector);
			// When the flight director is inactive, its previous pitch and bank stay on the panel.
			if (flightDirector)
			{
				pfdPanel.setFlightDirectorPitch(pfd.getFlightDirectorPitch());
				pfdPanel.setFlightDirectorBank(pfd.getFlightDirectorBank());
			}
			pfdPanel.setIndicatedAirspeed(indicatedAirSpeed);
			pfdPanel.setAutopilotAirSpeed(apAirSpeed);
			int nav1ActiveFlag = 2;
			// locFailFlag is bit 6 (64) and nav1ActiveFlag is bit 1 (2) of the same info word.
			int locFailFlag = (int) Math.pow(2, 6);
			int nav1AdditionalInfo = pfdInfo & nav1ActiveFlag;
			// The frequency string is scaled by 100 and truncated: "110.30" gives about 11030, so
			// it counts as a localizer, while "113.00" gives 11300, which does not. A string that
			// does not parse throws an uncaught exception and ends this thread.
			boolean isLocalizer = (int) (Double.parseDouble(nav1Freq) * 100.0) < 11200;
			// The glideslope needle and the fail flags are only updated for localizer frequencies.
			if (isLocalizer)
			{
				pfdPanel.setGlideslopeNeedle(radio.GlideSlope());
				pfdPanel.setGlideslopeFail(pfd.getGlideslopeInclination() == 0);
				pfdPanel.setLocalizerFail((pfdInfo & locFailFlag) == 0);
			}
			// The raw heading is scaled by 360/2^32, so 2^30 becomes 90 degrees.
			double currentHeading = 360 * air.Heading() / Math.pow(2, 32);
			// If heading and OBS differ by more than 90 and less than 270, the needle is flipped.
			// For example, heading 10 and OBS 200 differ by 190, so the needle is flipped.
			if (Math.abs((currentHeading - pfd.getNav1Obs())) > 90 && Math.abs((currentHeading - pfd.getNav1Obs())) < 270)
			{
				pfdPanel.setLocalizerNeedle(-radio.LocaliserNeedle());
			}
			else
			{
				pfdPanel.setLocalizerNeedle(radio.LocaliserNeedle());
			}

			int qnhAlt = pfd.getAltitude();
			pfdPanel.setAltitude(qnhAlt);

			int flaps = pfd.getFlaps();

			// A raw value of 0 maps to position 0, the two listed values map to 1, and any other
			// value maps to 2.
			int flapPos = 0;
			switch (flaps)
			{
			case 0:
				flapPos = 0;
				break;
			case 3277:
			case 6553:
				flapPos = 1;
				break;
			default:
				flapPos = 2;
			}

			// Above 1500, the indicator is forced to 0 whatever the raw flaps value is.
			if (qnhAlt > 1500)
			{
				flapPos = 0;
			}
			pfdPanel.setFlapsIndicatorPosition(flapPos);
			pfdPanel.setNav1Active(nav1AdditionalInfo != 0);
			pfdPanel.setNav1IsIls(isLocalizer);
			pfdPanel.repaint();
		}
	}

}
