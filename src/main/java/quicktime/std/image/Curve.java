package quicktime.std.image;

import quicktime.QTException;
import quicktime.std.comp.Component;

/**
 * The Curve component: the vector codec, whose curve utilities create and
 * operate on GX paths and vector streams (see CurvePath, GXPaths and VectorStream).
 */
public final class Curve extends Component
{
	/**
	 * Opens the default vector codec component.
	 */
	public Curve() throws QTException
	{
		// decompressorComponentType 'imdc', kVectorCodecType 'path'
		super(1768776803, 1885434984);
	}
}
