/*
 * Window that holds the single MD80PFD created with it. Closing the window exits the JVM, and the
 * controller reaches the panel through getPFDPanel.
 */
package dk.cyvovio.simpit.md80;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class MD80PFDFrame extends JFrame
{
	private MD80PFD panel = new MD80PFD();

	public MD80PFDFrame()
	{
		super("MD-80 PFD");
		this.add(panel);
		this.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
	}

	public MD80PFD getPFDPanel()
	{
		return panel;
	}

}
