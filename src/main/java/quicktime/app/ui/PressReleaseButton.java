package quicktime.app.ui;

import quicktime.QTException;
import quicktime.app.image.ImageSpec;

/** Button which only fires an ActionEvent when the mouse
 *  is pressed and then released, when the mouse release
 *  happens within the button bounds.
 */

public class PressReleaseButton extends QTButton
{
  public PressReleaseButton(ImageSpec releasedImg,ImageSpec pressedImg,ImageSpec deactiveImg)throws QTException
  {
    this(releasedImg,pressedImg,deactiveImg,null);
  }

  public PressReleaseButton(ImageSpec releasedImg,ImageSpec pressedImg,ImageSpec deactiveImg,ImageSpec rolloverImg)throws QTException
  {
    super(releasedImg,pressedImg,deactiveImg,rolloverImg);
  }

  // public methods from QTButton
  /** Change button to a released state and generate action event
    if the mouse-up happened within the button bounds
  */
  public void released()throws QTException
  {
    super.released();
    if (isMouseInButton())
      fireAction();
  }
}
