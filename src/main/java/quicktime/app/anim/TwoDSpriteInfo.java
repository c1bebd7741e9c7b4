package quicktime.app.anim;

import java.io.Serializable;

import quicktime.app.image.ImageSpec;
import quicktime.std.image.GraphicsMode;
import quicktime.std.image.ImageDescription;
import quicktime.std.image.Matrix;
import quicktime.util.EncodedImage;

/** 
 * Holds the information used by the TwoDSprite class so that QuickTime
 * does not have to be queried.  The matrix, layer, visibility and graphics mode 
 * are serialized; the image and image description are transient.
 */

public final class TwoDSpriteInfo implements ImageSpec, Serializable
{
	/**
	 * Fixed so serialized forms stay compatible as long as the serialized fields keep the same
	 * names and types.
	 */
	private static final long serialVersionUID = 3807095621519970448L;
	/**
	 * Not serialized. After deserialization image and desc are null, and TwoDSprite.createSprite
	 * substitutes the dummy image and description.
	 */
	transient EncodedImage image;
	transient ImageDescription desc;
	Matrix matrix;
	int layer;
	boolean visible;
	GraphicsMode graphicsMode;

	/**
	 * Creates the information needed to allocate a TwoDSprite.
	 * @param img Defines the image for this TwoDSpriteInfo. It holds a reference to the EncodedImage.
	 * @param id Defines the image description for this TwoDSpriteInfo. It holds a reference to the ImageDescription
	 * @param m The same matrix that is passed into new sprite creation.  Its reference is taken 
	 * @param v Whether the sprite is visible.
	 * @param l The same layer that is passed into new sprite creation.
	 *  @see quicktime.std.image.ImageDescription
	 *  @see quicktime.util.EncodedImage
	 *  @see quicktime.std.image.Matrix 
 	 */
	public TwoDSpriteInfo(EncodedImage img, ImageDescription id, Matrix m, boolean v, int l)
	{
		// References are stored without copying, so later changes to the image, description or
		// matrix objects show through here.
		image = img;
		desc = id;
		matrix = m;
		layer = l;
		visible = v;
	}

	/**
	 * Same as above, plus the graphics mode. The five-argument form leaves graphicsMode null.
	 */
	public TwoDSpriteInfo(EncodedImage img, ImageDescription id, Matrix m, boolean v, int l, GraphicsMode gm)
	{
		image = img;
		desc = id;
		matrix = m;
		layer = l;
		visible = v;
		graphicsMode = gm;
	}

	public EncodedImage getImage() {return image;}
	public ImageDescription getDescription() {return desc;}
	public Matrix getMatrix() {return matrix;}
	public int getLayer() {return layer;}
	public boolean getVisible() {return visible;}
	public GraphicsMode getGraphicsMode() {return graphicsMode;}

	public String toString()
		{return getClass().getName() + "[image=" + image + ",desc=" + desc + ",matrix=" + matrix + ",layer=" + layer + ",visible=" + visible + ",graphicsMode=" + graphicsMode + "]";}
}
