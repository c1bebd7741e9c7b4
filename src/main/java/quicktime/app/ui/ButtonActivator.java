/*
 * Forwards mouse press, release, enter and exit events to the QTButton that is each event's
 * target, and ignores events aimed at any other object. A QTException raised by the button is
 * wrapped in a QTRuntimeException and handed to handleOrThrow along with the button, so these
 * listener methods declare no checked exceptions.
 */
package quicktime.app.ui;

import quicktime.QTException;
import quicktime.QTRuntimeException;
import quicktime.app.event.MouseButtonAdapter;
import quicktime.app.event.MouseTargetListener;
import quicktime.app.event.QTMouseEvent;

public class ButtonActivator extends MouseButtonAdapter implements MouseTargetListener
{
  protected Object target;

  public void mousePressed(QTMouseEvent mouseEvent)
  {
    // The instanceof test also skips events whose target is null.
    if (mouseEvent.getTarget() instanceof QTButton)
    {
      QTButton button = (QTButton)mouseEvent.getTarget();
      try{
      button.pressed();
      }catch(QTException e){
       QTRuntimeException.handleOrThrow(new QTRuntimeException(e),button,"pressed");
      }
    }
  }

  public void mouseReleased(QTMouseEvent mouseEvent)
  {
    if (mouseEvent.getTarget() instanceof QTButton)
    {
      QTButton button = (QTButton)mouseEvent.getTarget();
      try{
      // Clears the button's pressed flag; some button subclasses fire their action here.
      button.released();
      }catch(QTException e){
       QTRuntimeException.handleOrThrow(new QTRuntimeException(e),button,"pressed");
      }
    }
  }

  public void mouseTargetEntered(QTMouseEvent mouseEvent)
  {
    if (mouseEvent.getTarget() instanceof QTButton)
    {
      QTButton button = (QTButton)mouseEvent.getTarget();
      try{
      // The event is passed on so the button can relay it to its own mouse target listeners.
      button.entered(mouseEvent);
      }catch(QTException e){
       QTRuntimeException.handleOrThrow(new QTRuntimeException(e),button,"pressed");
      }
    }
  }

  public void mouseTargetExited(QTMouseEvent mouseEvent)
  {
    if (mouseEvent.getTarget() instanceof QTButton)
    {
      QTButton button = (QTButton)mouseEvent.getTarget();
      try{
      button.exited(mouseEvent);
      }catch(QTException e){
       QTRuntimeException.handleOrThrow(new QTRuntimeException(e),button,"pressed");
      }
    }
  }
}
