/*
 * Gives the MIDlet lifecycle to one GameCanvas. The first start shows and starts the canvas. Later
 * starts resume it, and pause and destroy pause or stop it.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet
{
	public GameCanvas game = null;
	
	public GameMIDlet()
	{
		game = new GameCanvas(this);
	}
	
	public void startApp()
	{
		Displayable current = Display.getDisplay(this).getCurrent();
		
		// A null current screen means this is the first launch; otherwise startApp is a return
		// from pause.
		if(current == null)
		{
			Display.getDisplay(this).setCurrent(game);
			game.start();
		}
		else
		{
			if(game != null)
			game.resume();
		}
	}
	
	public void pauseApp()
	{
		if(game != null)
			game.pause();
		
		notifyPaused();
	}
	
	public void destroyApp(boolean unconditional)
	{
		if(game != null)
			game.stop();
	}
	
	void quit()
	{
		destroyApp(false);
		notifyDestroyed();
	}
}
