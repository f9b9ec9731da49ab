/*
 * Draws one frame of a horizontal strip image: frameCount is the image width divided by
 * frameWidth, nextFrame wraps to 0 after the last frame, and paint clips to the frame box and
 * shifts the whole image left.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimatedSprite
{
    public Image image;
    public boolean visible = true;
    public int frameWidth;
    public int frameHeight;
    public int frameCount;
    public int currentFrame;
    public int x = 0, y = 0;

    public AnimatedSprite(Image image, int frameWidth, int frameHeight)
    {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.frameCount = image.getWidth() / frameWidth;
    }

    public final void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public final void nextFrame()
    {
        currentFrame++;
        if (currentFrame >= frameCount) {
            currentFrame = 0;
        }
    }

	public final void move(int xchg, int ychg) 
	{
		x += xchg;
		y += ychg;
	}

    public final void paint(Graphics g)
    {
        if (visible)
        {
            g.setClip(x, y, frameWidth, frameHeight);
            // Frame 2 of 16-pixel frames draws the strip at x-32, so only strip pixels 32 to 47
            // fall inside the clip.
            g.drawImage(image, x-(currentFrame*frameWidth), y, Graphics.LEFT | Graphics.TOP);
        }
    }
}
