package quicktime.app.ui;

import quicktime.QTException;
import quicktime.app.QTAppException;
import quicktime.app.event.MouseTargetListener;
import quicktime.app.event.QTActionEvent;
import quicktime.app.event.QTActionListener;
import quicktime.app.event.QTEventCaster;
import quicktime.app.event.QTMouseEvent;
import quicktime.app.image.ImageSpec;
import quicktime.std.image.GraphicsMode;
import quicktime.std.image.Matrix;

/** 2D button class for use in QTJAva Live sprite compositor.
 * @see UIElement
*/
public abstract class QTButton extends UIElement 
{
  protected ImageSpec releasedImage, rolloverImage;
  protected ImageSpec pressedImage;
  protected QTActionListener actionListener;

  /**
   * pressedFlag and outOfBounds together choose the displayed image. outOfBounds starts false, so
   * a new button counts as under the pointer until its first exit.
   */
  private boolean pressedFlag;
  private boolean outOfBounds;
  private MouseTargetListener mouseTargetListener;

  protected QTButton(ImageSpec img1,ImageSpec img2,
                     ImageSpec deactiveImg,ImageSpec rolloverImg)throws QTException
  {
    // Uses an identity Matrix, layer 1 and no GraphicsMode.
    this(img1,img2,deactiveImg,rolloverImg,new Matrix(),1,null);
  }

  protected QTButton(ImageSpec img1,ImageSpec img2,
                     ImageSpec deactiveImg,ImageSpec rolloverImg,
                     Matrix m,int layer,GraphicsMode gm)throws QTException
  {
    super(img1,deactiveImg,m,layer,gm);
    // This check runs after super(), so UIElement has already been set up when a null pressed
    // image throws.
    if (img2==null)
      throw new QTAppException("QTButton:released and pressed images must be specified");
    releasedImage=img1;
    pressedImage=img2;
    rolloverImage=rolloverImg;
  }

  /** Change button to a released state */
  public void released()throws QTException
  {
    pressedFlag=false;
    setImageOnRelease(); // note, outOfBounds flag only set by enter/exit activity
  }

  /**
   * Outside the bounds this always shows the released image. Inside the bounds it shows the
   * rollover image if one is set, otherwise the released image.
   */
  private void setImageOnRelease()throws QTException
  {
    if (outOfBounds)
      setCurrentImage(releasedImage);
    else
    {
      if (rolloverImage!=null)
      {
        setCurrentImage(rolloverImage);
      }
      else
        setCurrentImage(releasedImage);
    }
  }

  /** Sets the images displayed by this button when it becomes released. If the button
    is currently being released (ie in released state) then this new image is used
    immediately.
    @throws QTException thrown if img is null or the image set fails.
  */
  public void setReleasedImage(ImageSpec img)throws QTException
  {
    if (img==null)
       throw new QTAppException("QTButton:released image cannot be null");
    releasedImage=img;
    setImageOnRelease();
  }

  /** Returns the image displayed by this button when it is in its released state.
      @return the image being displayed in the released state
    */
  public ImageSpec getReleasedImage()
  {
    return releasedImage;
  }

  /** Sets the image to be displayed by this button state when the mouse rolls over the
    button. If the button is currently being released (ie rollovered) the new image is
    used immediately.
    @param img is the new rollover image
    @throws QTException exceptions thrown by the underlying mechanism. 
  */
  public void setRolloverImage(ImageSpec img)throws QTException
  {
    rolloverImage=img;
    // The new image is shown only while the button is released and under the pointer. A null
    // rollover image leaves the current image as it is.
    if (!pressedFlag && !outOfBounds)
    {
      if (rolloverImage!=null)
        setCurrentImage(rolloverImage);
    }
  }

  /** Returns the image displayed by this button when it is in its rollover state.
      @return the image being displayed in the rollover state
    */
  public ImageSpec getRolloverImage()
  {
    return rolloverImage;
  }

  /** Sets the image to be displayed by this button state when the button is pressed.
    If the button is currently being pressed the new image is
    used immediately.
    @param img is the new pressed image
    @throws QTException exceptions thrown by the underlying mechanism. 
  */
  public void setPressedImage(ImageSpec img)throws QTException
  {
    if (img==null)
       throw new QTAppException("QTButton:pressed image cannot be null");
    pressedImage=img;
    // The new image is shown immediately only while the button is held with the pointer inside.
    if (pressedFlag && !outOfBounds)
      setCurrentImage(pressedImage);
  }

  /** Returns the image displayed by this button when it is in its pressed state.
   * @return the image being displayed in the pressed state
   */
  public ImageSpec getPressedImage()
  {
    return pressedImage;
  }

  /** Sets the image to be displayed by this button state when the button is
   *  deactive. If the button is currently deactive the new image is used
   *  immediately.
   * @param img is the new deactivated image
   * @throws QTException exceptions thrown by the underlying mechanism.
   * @see UIElement#setCurrentImage
   */
  public void setDeactiveImage(ImageSpec img)throws QTException
  {
    deactiveImage=img;
    // A null deactive image is accepted; it simply leaves the current image unchanged.
    if (deactiveImage!=null && !isActive())
      setCurrentImage(deactiveImage);
  }

  /** Returns the image displayed by this button when it is in its deactive state.
      @return the image being displayed in the deactive state
    */
  public ImageSpec getDeactiveImage()
  {
    return deactiveImage;
  }

  /** Change button to pressed state.
      Subclasses of QTButton will use this to provide specific button behaviours
      by overriding this and released methods. For example, a push on/off button
      would not reset the pressed state until the subsequent mouse up event.
      @throws QTException exceptions thrown by the underlying mechanism.
   */
  public void pressed()throws QTException
  {
    pressedFlag=true;
    setCurrentImage(pressedImage);
  }

  /** Query pressed state.
      @return true if the button is actually in a pressed state
  */
   public boolean isPressed()
   {
     return pressedFlag;
   }

   /** Query whether the button is highlighted because the mouse
     cursor is over it.
   */
   public boolean isMouseInButton()
   {
     // Reflects only the most recent entered or exited event, not whether the button is pressed.
     if (outOfBounds)
       return false;
     return true;
   }

   /** Registers an ActionListener instance with this QTButton. The ActionListener receives actionPerformed
      messages from this component when the button is pressed.
      @param actionListener is the new ActionListener.
   */
  public void addActionListener(QTActionListener actionListener)
  {
    // The field stays null until the first add. Afterwards it holds whatever QTEventCaster.add
    // returns.
    this.actionListener=QTEventCaster.add(this.actionListener,actionListener);
  }

  /** Deregisters an ActionListener instance from this QTButton.
      @param actionListener is the ActionListener to remove.
   */
  public void removeActionListener(QTActionListener actionListener)
  {
    this.actionListener=QTEventCaster.remove(this.actionListener,actionListener);
  }

  /** Registers an MouseTargetListener instance with this QTButton. The MouseTargetListener only
      receives MouseTarget messages from this component, unlike a MouseListener.
      @param mouseTargetListener is the new MouseTargetListener.
   */
  public void addMouseTargetListener(MouseTargetListener mouseTargetListener)
  {
    this.mouseTargetListener=QTEventCaster.add(this.mouseTargetListener,mouseTargetListener);
  }

  /** Deregisters a MouseTargetListener instance from this QTButton.
      @param mouseTargetListener is the MouseTargetListener to remove.
   */
  public void removeMouseTargetListener(MouseTargetListener mouseTargetListener)
  {
    this.mouseTargetListener=QTEventCaster.remove(this.mouseTargetListener,mouseTargetListener);
  }

  protected void entered(QTMouseEvent qtme)throws QTException
  {
    // Re-entering while still held shows the pressed image again. Otherwise the rollover image is
    // shown if one is set. The listener is told after the image has changed.
    outOfBounds=false;
    if (pressedFlag)
      setCurrentImage(pressedImage);
    else
    {
      if (rolloverImage!=null)
        setCurrentImage(rolloverImage);
    }
    if (mouseTargetListener!=null)
      mouseTargetListener.mouseTargetEntered(qtme);
  }

  protected void exited(QTMouseEvent qtme)throws QTException
  {
    // pressedFlag is left set, so the pressed image comes back if the pointer re-enters before
    // release.
    outOfBounds=true;
    // Leaving the button always shows the released image, even while it is held.
    setCurrentImage(releasedImage);
    if (mouseTargetListener!=null)
      mouseTargetListener.mouseTargetExited(qtme);
  }

  protected void fireAction()
  {
    // With no listener registered, no event object is created.
    if (actionListener!=null)
      actionListener.actionPerformed(new QTActionEvent(this,label));
  }
}
