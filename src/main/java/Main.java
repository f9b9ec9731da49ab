/*
 * Starts the game: the constructor builds the MazeCanvas and keeps it, this MIDlet and its Display
 * in static fields, startApp shows the canvas, and pauseApp turns state 3 into 55 and stops
 * rendering.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet
{
    public static MazeCanvas game;
    public static Main instance;
    public static Display display;

    public Main()
    {
        super();
        game = new MazeCanvas(); 
        instance = this;
        display = Display.getDisplay( this );   
    }

    public final void startApp()
    {
        display.setCurrent(game);
    }

    public final void pauseApp()
    {
        if(game.state == 3){game.state = 55;}
        game.renderEnabled = false;
    }

    public final void destroyApp(final boolean unconditional)
    {
    }

    public final void exitApp()
    {
        notifyDestroyed();
    }
}
