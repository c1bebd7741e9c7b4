package quicktime.app.ui;

import quicktime.QTException;
import quicktime.app.image.ImageSpec;

/** Button which only fires an ActionEvent when its mouse is pressed,
 *  only repeats action when mouse is within bounds of button.
 */

public class PressActionButton extends QTButton
{
  public PressActionButton(ImageSpec releasedImg,ImageSpec pressedImg,ImageSpec deactiveImg)throws QTException
  {
    this(releasedImg,pressedImg,deactiveImg,null);
  }

  public PressActionButton(ImageSpec releasedImg,ImageSpec pressedImg,ImageSpec deactiveImg,ImageSpec rolloverImg)throws QTException
  {
    super(releasedImg,pressedImg,deactiveImg,rolloverImg);
  }

  /**
   * Defaults to true, so a new button fires repeatedly while held until
   * setContinuousPressAction(false) is called.
   */
  private boolean doContinuousPress=true;
  /** Sets whether this button will generate the appropriate action events for as long
    as the button is pressed and the mouse is over the button, or once the mouse is pressed.
    By default, action events will be repeatedly generated for as long as a button is pressed.
    @param f specifies the required pressed state mechanism.
  */
  public void setContinuousPressAction(boolean f)
  {
    doContinuousPress=f;
  }

  public boolean isContinuousPressAction()
  {
    return doContinuousPress;
  }

  // public methods from QTButton
  /** Change button to the pressed state.
    @throws QTException errors from the image set are passed out.
  */
  public void pressed()throws QTException
  {
    super.pressed();
    if (doContinuousPress)
    {
      // Each press starts its own thread. The loop ends once released() clears the pressed flag.
      new Thread(new Runnable()
                {
                  public void run()
                  {
                    while (isPressed())
                    {
                      // While the pointer is outside the button the loop keeps polling but fires
                      // nothing. Firing resumes if the pointer re-enters while the button is still
                      // held.
                      if (isMouseInButton())
                        fireAction();
                      try{
                       // A one-millisecond pause between checks, so a held button can fire up to
                       // about a thousand actions per second.
                       Thread.sleep(1);
                      }catch(InterruptedException ie){
                       // An interrupt is only printed; the loop carries on while the button is
                       // pressed.
                       ie.printStackTrace();
                      }
                    }
                  }
                }).start();
    }
    else
      fireAction();
  }
}
