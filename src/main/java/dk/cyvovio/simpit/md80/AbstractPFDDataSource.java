/*
 * Base class for the background threads that feed an MD80PFD. setPfdPanel must be called before
 * start, because a subclass's run reads the panel through getPfdPanel. The controller's focus
 * listener sets the paused flag.
 */
package dk.cyvovio.simpit.md80;

public abstract class AbstractPFDDataSource extends Thread
{
	private MD80PFD pfdPanel;
	private boolean paused;

	public void setPfdPanel(MD80PFD pfdPanel)
	{
		this.pfdPanel = pfdPanel;
	}

	protected MD80PFD getPfdPanel()
	{
		return pfdPanel;
	}

	public boolean isPaused()
	{
		return paused;
	}

	public void setPaused(boolean paused)
	{
		this.paused = paused;
	}
}
