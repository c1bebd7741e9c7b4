package quicktime.app.display;

import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Vector;

import quicktime.QTException;
import quicktime.QTRuntimeException;
import quicktime.QTSession;
import quicktime.QTUnknownOSException;
import quicktime.app.image.ImageDrawer;
import quicktime.app.players.QTPlayer;
import quicktime.qd.NativeGraphics;
import quicktime.qd.NativeGraphicsException;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDPoint;
import quicktime.qd.QDRect;
import quicktime.qd.Region;
import quicktime.util.QTUtils;
import quicktime.util.UtilException;

/**
 * An AWT Canvas that displays a QuickTime Drawable client and resizes it
 * according to its resize flag.
 */

public class QTCanvas extends Canvas
{       
    private static  boolean MRJWorkaroundFlag = false;
    private static final boolean debug = false;

    static {
        if(QTSession.isCurrentOS(QTSession.kWin32)){ // Windows
            MRJWorkaroundFlag = false;
        }else if(QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)){ // Mac OS, Mac OS X
            // Reads version digits in order: the first digit is the major version, the next is the
            // minor, and any later digit overwrites micro. "1.1.7" gives 1, 1, 7 and turns the
            // workaround on; "1.3.1" leaves it off.
            String s = System.getProperty("java.version");
            int major = Character.getNumericValue(s.charAt(0));
            int minor = 0;
            int micro = 0;
            boolean checkMinor = false;
            for(int i = 1; i < s.length(); i++){
                char c = s.charAt(i);
                if(Character.isDigit(c)){
                    if(!checkMinor){
                        minor = Character.getNumericValue(c);
                        checkMinor = true;
                    }else{//3 version numbers
                        micro = Character.getNumericValue(c);
                    }
                }
            }
            // Java 1.1 releases before 1.1.8 use the workaround
            if(major == 1 && minor == 1 && micro < 8){
                MRJWorkaroundFlag = true;
            }else{
                MRJWorkaroundFlag = false;
            }
        }
    }
	private static int canvasCount = 0;
	transient int numCanvas;
	private transient Vector mControllers;
	public QTCanvas()
	{
            this(kFreeResize,0,0); //Assume top left
	}

    public static final int kIntegralResize = 1, kInitialSize = 2, kFreeResize = 3, kAspectResize = 4, kPerformanceResize = 5, kHorizontalResize = 6, kVerticalResize = 7, kInitialSizeNoResize=8;

    /**
     * This constructor creates a new empty QTCanvas.
     * For further explanation of resize flags, see the doc for Drawable.
     * @param resizeFlag one of the fields kIntegralResize, kInitialSize, kFreeResize, kAspectResize, kPerformanceResize,
     *         kInitialSizeNoResize, kHorizontalResize, kVerticalResize
     * @param xAlignment whether on a horizontal resize the QTCanvas grows to the right or left, 0 = left, 1 = right
     *        If alignment < 0, it is defaulted to 0, if > 1 defaulted to 1
     * @param yAlignment whether on a vertical resize the QTCanvas grows upwards or downwards,  0 = top, 1 = bottom
     *        If alignment < 0, it is defaulted to 0, if > 1 defaulted to 1
     */
    public QTCanvas(int resizeFlag, float xAlignment,float yAlignment)
    {
        this.resizeFlag = resizeFlag;
        // Placeholder size of 1x1 until a client supplies its bounds. The maximum defaults to
        // Integer.MAX_VALUE, which leaves growth unbounded.
        initialWidth = 1;
        initialHeight = 1;
        setAlignmentValues(xAlignment,yAlignment);
        minWidth = 1;
        minHeight = 1;
        maxWidth = Integer.MAX_VALUE;
        maxHeight = Integer.MAX_VALUE;
        // Sequence number of this canvas, shown by toString.
        numCanvas = canvasCount++;
        
	qtcHelper = new QTCanvasHelper(this);
    }
    private boolean doRedrawForQTPlayer = false;
    private float xAlignment,yAlignment;
    private int resizeFlag;
    transient int initialWidth,initialHeight;
    int currentX,currentY;
    private int boundsX,boundsY;
    private int minWidth,minHeight,maxWidth,maxHeight;
    private transient int prefWidth,prefHeight;
    int currentWidth,currentHeight;
    transient NativeGraphics ng;
    private transient long msecs;
    transient boolean deferResize = false;
    private transient boolean appHasSetPreferredSize = false;
    boolean isWin = QTSession.isCurrentOS(QTSession.kWin32); // Windows
    /**
     * Returns the GWorld of the native graphics context, or QDGraphics.scratch
     * if the canvas is not visible or has no context.
     */
     public final QDGraphics getPort() throws QTUnknownOSException, NativeGraphicsException
    {
        QDGraphics pt = null;
        // Only a visible canvas exposes its GWorld. Callers always receive a non-null port,
        // falling back to QDGraphics.scratch.
        if (isVisible())
            pt = ng!=null?ng.getGWorld():null;
        
        if(pt==null)
            return QDGraphics.scratch;
        else return pt;
    }
    /**
     * This method returns the Origin of the GWorld in screen coordinates.
     */
    public final Point getNGLocation() throws QTUnknownOSException, NativeGraphicsException
    {
        // For QTDrawable clients the origin is that of the native graphics context, with (0,0)
        // before one exists. Other clients use the component location.
        if (qtcHelper.mClient instanceof QTDrawable)
        {
            if (ng!=null) return ng.getLocation();
        
            else return new Point(0,0);
        }
        else return getLocation();
    }
    /**
     * Return the current NativeGraphics context.
     */
    public final NativeGraphics getNativeGraphics()
    { return ng; }
    
    /**
     *  Taking a local point in this Canvas's coordinate space, it returns the
     * coordinate in a QuickDraw coordinate space of this Canvas's GWorld 
     * (the drawing rectangle, instead of the interior of the component)
     */
    public final QDPoint translatePoint(int x,int y) throws QTUnknownOSException, NativeGraphicsException
    {
        Point origin = getNGLocation();
        return new QDPoint(x + origin.x, y + origin.y);
    }
    
    /**
     * This method removes the client from the QTCanvas and repaints it.
     */
    public final synchronized void removeClient()
    { 
	qtcHelper.doRemoveClient();
	repaint(); 
    }
    
    
    /**
     *  Sets the client, using its display bounds.
     */
    public synchronized void setClient(Drawable client,boolean restoreClip) throws QTException
    { qtcHelper.doSetClient(client, (client!=null)?(client.getDisplayBounds()):null, getMinimumSize(), getMaximumSize(),restoreClip); }

    /**
     * Sets the client with the given bounds.
     */
    public synchronized void setClient(Drawable client,QDRect bounds) throws QTException
    { qtcHelper.doSetClient(client, bounds, getMinimumSize(), getMaximumSize(),true); }
    
    
    /** 
     * This method returns the current client of this QTCanvas.
     * If none, returns null.
     */
    public final Drawable getClient()
    { return qtcHelper.mClient; }

    boolean deferRedraw = false;
    private boolean moved;
    
    private int countRegionErr = 0;
    ComponentListener clientListener;
    
    /**Stores the client's initial size, clamped to the given minimum and maximum.*/
    void setInitialWidthAndHeight(QDRect bounds,Dimension minValues,Dimension maxValues){
	initialWidth = bounds.getWidth();
	initialHeight = bounds.getHeight();
        if(minValues.width < 0){
            minWidth = 0;
        }else{
            minWidth = minValues.width;
        }
        if(minValues.height <0){
            minHeight = 0;
        }else{
            minHeight = minValues.height;
        }
        if(maxValues.width < minWidth){
            maxWidth = minWidth;
        }else{
            maxWidth = maxValues.width;
        }
        if(maxValues.height < minHeight){
            maxHeight = minHeight;
        }else{
            maxHeight = maxValues.height;
        }
        if(initialWidth < minWidth){
            initialWidth = minWidth;
        }else if(initialWidth > maxWidth){
            initialWidth = maxWidth;
        }
        if(initialHeight < minHeight){
            initialHeight = minHeight;
        }else if(initialHeight > maxHeight){
            initialHeight = maxHeight;
        }
        if(!appHasSetPreferredSize){
            prefWidth = initialWidth;
            prefHeight = initialHeight;
        }
    }
    /**
     * Without a parent there is no layout manager, so the already computed size and position are
     * applied directly through super.reshape, bypassing the resize rules in setBounds.
     */
    final void doParentLayout()
    {
        Container parent = getParent();
        if(parent != null){
            invalidate();
            parent.validate();
        }else{
            super.reshape(currentX,currentY,currentWidth,currentHeight);
        }
    }
    /**Sets the alignment used when there is spare space.
     * @param xAlignment the alignment along the x axis (0.0 = left, 0.5 = center, 1.0 = right) have values < 0.0 equal 0, and values > 1.0 equal 1.
     * @param yAlignment the alignment along the y axis (0.0 = top, 0.5 = center, 1.0 = bottom) have values < 0.0 equal 0, and values > 1.0 equal 1.
     */
    public void setAlignment(float xAlignment,float yAlignment){
        Rectangle bounds = getBounds();
        setAlignmentValues(xAlignment,yAlignment);
	doParentLayout();
        // The bounds are taken before layout so the helper can compare the old bounds with the new
        // layout when deciding on a movie redraw.
        doRedrawForQTPlayer = qtcHelper.shouldRedrawQTPlayer(bounds);
    }    
    /**If there is space, this allows control over aligning the QTCanvas.
     * @see #setAlignment(float,float)
     * @param xAlignment the alignment along the x axis (0.0 = left, 0.5 = center, 1.0 = right)
     */
    public final void setAlignmentX(float xAlignment){ setAlignment(xAlignment,getAlignmentY()); }
    /**If there is space, this allows control over aligning the QTCanvas.
     * @see #setAlignment(float,float)
     * @param yAlignment the alignment along the y axis (0.0 = top, 0.5 = center, 1.0 = bottom)
     */
    public final void setAlignmentY(float yAlignment){ setAlignment(getAlignmentX(),yAlignment); }
    
    private final void setAlignmentValues(float xAlignment,float yAlignment){
        if(xAlignment > 1){
            this.xAlignment = 1;
        }else if(xAlignment < 0){
            this.xAlignment = 0;
        }else{
            this.xAlignment = xAlignment;
        }
        if(yAlignment > 1){
            this.yAlignment = 1;
        }else if(yAlignment < 0){
            this.yAlignment = 0;
        }else{
            this.yAlignment = yAlignment;
        }
    }
    /**Returns the horizontal alignment.
     * @see #setAlignment(float,float)
     */
    public float getAlignmentX(){ return xAlignment; }
    /** @see #setAlignment(float,float)
     */
    public float getAlignmentY(){ return yAlignment; }
    
    /**Sets the resize flag, which defines the behaviour of the object under resize,
     * and lays out the parent again.
     *  
     * @param resizeFlag One of kPerformanceResize, kIntegralResize, kAspectResize, kFreeResize, kHorizontalResize, kVerticalResize, kInitialSize, or kInitialSizeNoResize
     */
    public void setResizeFlag(int resizeFlag){
        this.resizeFlag = resizeFlag;
        Rectangle bounds = getBounds();
        doParentLayout();
        // As in setAlignment, the bounds are read before the relayout they are compared against.
        doRedrawForQTPlayer = qtcHelper.shouldRedrawQTPlayer(bounds);
        
    }
    
    /**Returns resize flag, which determines the behavior of the canvas on a resize operation.  
     * @see #setResizeFlag(int)
     */
    public int getResizeFlag(){
        return resizeFlag;
    }
    
    /**Constrains the resizing operation.
     * Negative values are set to 0; null sets both to 0.
     */
    public void setMinimumSize(Dimension p){
        if(p == null){
            // A null minimum means no lower limit.
            setMinimumSize(0,0);
        }else{
            setMinimumSize(p.width,p.height);
        }
    }
    
    /** @see #setMinimumSize(Dimension) */
    public void setMinimumSize(int minWidth,int minHeight){
        if(minWidth < 0){
            this.minWidth = 0;
        }else{
            this.minWidth = minWidth;
        }
        if(minHeight < 0){
            this.minHeight = 0;
        }else{
            this.minHeight = minHeight;
        }
                
        // Relayout happens only if the current size violates the new minimum.
        if(currentWidth < this.minWidth || currentHeight < this.minHeight){
            doParentLayout();
        }
    }
    
    /**Returns the minimum size that constrains the resizing operation.
     */
    public Dimension getMinimumSize(){
        return new Dimension(minWidth,minHeight);
    }
    
    /** returns the initial size of the client.  
     * @see #clientChanged 
     */
    public Dimension getBestSize(){
        return new Dimension(initialWidth,initialHeight);
    }
    
    /**Updates the initial size of the QTCanvas.
     * Note that this is different from setPreferredSize, which causes the object to
     * exactly change it's size.
     */
    public void clientChanged(Dimension initialSize){
        clientChanged(initialSize.width,initialSize.height);
    }
    /** @see #clientChanged(Dimension) */
    public void clientChanged(int width,int height){
        // Built from the location and the old initial size before it is replaced, so the redraw
        // check compares against the previous size.
        Rectangle bounds = new Rectangle(getLocation(),new Dimension(initialWidth,initialHeight));
        if(width < 0){
            initialWidth = 0;
        }else{
            initialWidth = width;
        }
        if(height < 0){
            initialHeight = 0;
        }else{
            initialHeight = height;
        }
        if(!appHasSetPreferredSize){
            prefWidth = initialWidth;
            prefHeight = initialHeight;
        }
        doRedrawForQTPlayer = qtcHelper.shouldRedrawQTPlayer(bounds);
        
    }
    
    /**Returns the preferred size of the canvas.
     */
    public Dimension getPreferredSize(){ return new Dimension(prefWidth,prefHeight); }
    
    /**This method sets the getPreferredSize.  If null, it defaults to the initial size.
     * Note that if the current size is unequal to this value, the parent is laid out.
     */
    public void setPreferredSize(Dimension p){
        if(p == null){
            setPreferredSize(initialWidth,initialHeight);
        }else{
            setPreferredSize(p.width,p.height);
        }
    }
    /**
     * @see #setPreferredSize(Dimension)
     * @param width the width in pixels of the preferred size, or if < 0 revert to initialWidth (not the current width).
     * @param height the height in pixels of the preferred size, or if < 0 revert to initialHeight (not the current height).
     */
    public void setPreferredSize(int width, int height){
        // Height is checked last, so the sign of the height argument decides the final value of
        // appHasSetPreferredSize. A negative value falls back to the initial size, not the current
        // size.
        if(width < 0){
            prefWidth = initialWidth;
            appHasSetPreferredSize = false;
        }else{
            prefWidth = width;
            appHasSetPreferredSize = true;
        }
        if(height < 0){
            prefHeight = initialHeight;
            appHasSetPreferredSize = false;
        }else{
            prefHeight = height;
            appHasSetPreferredSize = true;
        }
        // Relayout happens only when the current size differs from the new preferred size.
        if(currentWidth != prefWidth || currentHeight != prefHeight){
            doParentLayout();
        }
    }
    public boolean isFocusTraversable(){    return true; }
    
    /**Constrains the resizing operation.
     * Defaulted to Toolkit.getDefaultToolkit().getScreenSize() when null.
     */
    public void setMaximumSize(Dimension p){
        if(p == null){
            // A null maximum means the screen size.
            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            setMaximumSize(d.width,d.height);
        }else{
            setMaximumSize(p.width,p.height);
        }
    }
    /** @see #setMaximumSize(Dimension) */
    public void setMaximumSize(int maxWidth,int maxHeight){
        if(maxWidth < 0){
            this.maxWidth = 0;
        }else{
            this.maxWidth = maxWidth;
        }
        if(maxHeight < 0){
            this.maxHeight = 0;
        }else{
            this.maxHeight = maxHeight;
        }
        
        // Relayout happens only if the current size exceeds the new maximum.
        if(currentWidth > this.maxWidth || currentHeight > this.maxHeight){
            doParentLayout();
        }
    }
    /**Returns the maximum size that constrains the resizing operation.
     * @see #setMaximumSize(Dimension)
     */
    public Dimension getMaximumSize(){
        return new Dimension(maxWidth,maxHeight);
    }
    
    /**
     * Clamps the offered size to the min/max limits, then scales the initial size by the tighter
     * of the two ratios to keep its shape. With initial 320x240 and 400x400 offered, the ratios
     * are 1.25 and 1.67, so the result is 400x300. A zero initial dimension is treated as 1 to
     * avoid division by zero.
     */
    private Dimension getAspectSize(int width, int height){        
        if(width < minWidth){
            width = minWidth;
        }else if(width > maxWidth){
            width = maxWidth;
        }
        if(height < minHeight){
            height = minHeight;
        }else if(height > maxHeight){
            height = maxHeight;
        }
        float ratioWidth = (width)/(float)(initialWidth<1?1:initialWidth);
        float ratioHeight = (height)/(float)(initialHeight<1?1:initialHeight);
        
        int newWidth;
        int newHeight;
        
        if(ratioWidth < ratioHeight){ // use ratioWidth
            newWidth = (int)(initialWidth * ratioWidth);
            newHeight = (int)(initialHeight * ratioWidth);
        }else{ // use ratioHeight
            newWidth = (int)(initialWidth * ratioHeight);
            newHeight = (int)(initialHeight * ratioHeight);
        }
        return new Dimension(newWidth,newHeight);
    }
    /**
     * Maps a requested size to currentWidth/currentHeight according to the resize flag; the
     * requested size is the space offered, and the result may be smaller. Every branch except
     * kIntegralResize (which stays between the whole-factor sizes), kPerformanceResize and the
     * aspect fallbacks keeps the result within minWidth..maxWidth and minHeight..maxHeight.
     */
    private void setCurrentWidthHeight(int width,int height){
        switch(getResizeFlag()){
            case kIntegralResize:
            // Scale the initial size by a whole factor, or divide it by one when it does not fit.
                if(width < minWidth){
                   width = minWidth;
                }else if(width > maxWidth){
                   width = maxWidth;
                }
                if(height < minHeight){
                   height = minHeight;
                }else if(height > maxHeight){
                   height = maxHeight;
                }
                // Largest whole factor that fits both axes. With initial 320x240 and 700x500
                // offered, the factor is 2, giving 640x480.
                int scale = Math.min(initialWidth == 0 ? 0: width/initialWidth , initialHeight == 0 ? 0: height/initialHeight);
                // The initial size does not fit, so it is divided by a whole number instead. With
                // 200x200 offered for 320x240, r1 = 0.625 is the tighter ratio, scale = 320/200 +
                // 1 = 2, giving 160x120.
                if(scale < 1){
                    float r1 = (initialWidth==0)?0: width/(float)initialWidth;
                    float r2 = (initialHeight==0)?0: height/(float)initialHeight;
                    
                    scale = 0;
                    if(r1 <= r2){
                        scale = initialWidth/(width<1?1:width) +1 ;
                    }else{
                        scale = initialHeight/(height<1?1:height) +1;
                    }
                    
                    currentWidth = (int)(initialWidth/(float)scale);
                    currentHeight = (int)(initialHeight/(float)scale);
                }else{
                    currentWidth = (initialWidth*scale);
                    currentHeight = (initialHeight*scale);
                }
                break;
            case kInitialSize:
                currentWidth = initialWidth;
                currentHeight = initialHeight;
                if(currentWidth < minWidth){
                   currentWidth = minWidth;
                }else if(currentWidth > maxWidth){
                   currentWidth = maxWidth;
                }
                if(currentHeight < minHeight){
                   currentHeight = minHeight;
                }else if(currentHeight > maxHeight){
                   currentHeight = maxHeight;
                }
                // If the clamped initial size does not fit the offered space, it shrinks to fit
                // while keeping its shape.
                if(currentWidth > width || currentHeight > height){
                    Dimension d = getAspectSize(width,height);
                    currentWidth = d.width;
                    currentHeight = d.height;
                }
                break;
            case kAspectResize:
                Dimension aspect = getAspectSize(width,height);
                currentWidth = aspect.width;
                currentHeight = aspect.height;
                break;
            case kPerformanceResize:
                if(width < minWidth){
                   width = minWidth;
                }else if(width > maxWidth){
                   width = maxWidth;
                }
                if(height < minHeight){
                   height = minHeight;
                }else if(height > maxHeight){
                   height = maxHeight;
                }
                scale = 2;
                boolean found = false;
                // A zero initial size would never grow or shrink under scaling, so it is settled
                // here before the loop.
                if(initialWidth == 0 && initialHeight == 0){
                    currentWidth = 0;
                    currentHeight = 0;
                    found = true;
                }
                // Doubles scale until a power-of-two multiple or fraction of the initial size
                // fits. With initial 100x100 and 450x450 offered, 200 and 400 are too small and
                // 800 is too large, so it steps back to 400x400. With 30x30 offered, 50 is too
                // large and 25 fits, so the result is 25x25.
                while(!found){
                    if(width >= initialWidth && height >= initialHeight){
                        int myWidth = initialWidth * scale;
                        int myHeight = initialHeight *scale;
                        
                        if(myWidth >= width || myHeight >= height){
                            found = true;
                            if(myWidth > width || myHeight > height){ //too large, step back one power of two
                                myWidth = myWidth/2;
                                myHeight = myHeight/2;
                            }
                            boolean isMax = false;
                            currentWidth = myWidth;
                            currentHeight = myHeight;
                            while(isMax){
                                if(currentWidth <= maxWidth && currentHeight <= maxHeight){
                                    isMax = true;
                                }
                                currentWidth = currentWidth/2;
                                currentHeight = currentHeight/2;
                            }
                        }
                    }else{
                        int myWidth = initialWidth/scale;
                        int myHeight = initialHeight /scale;
                               
                        if(!(myWidth > width || myHeight > height)){ //we found the exact value!
                            found = true;
                            
                            boolean isMin = false;
                            currentWidth = myWidth;
                            currentHeight = myHeight;
                            
                            while(isMin){
                                if(currentWidth >= minWidth && currentHeight >= minHeight){
                                    isMin = true;
                                }
                                currentWidth = currentWidth*2;
                                currentHeight = currentHeight*2;
                            }
                        }
                    }
                    
                    scale*=2;
                }
                break;
            case kHorizontalResize:
                currentWidth = width;
                currentHeight = initialHeight;
                if(currentWidth < minWidth){
                    currentWidth = minWidth;
                }else if(currentWidth > maxWidth){
                    currentWidth = maxWidth;
                }
                if(currentHeight < minHeight){
                    currentHeight = minHeight;
                }else if(currentHeight > maxHeight){
                    currentHeight = maxHeight;
                }
                // The height stays at the initial size unless the offered height is smaller, in
                // which case it takes the aspect-fitted height.
                if(currentHeight > height){
                    currentHeight = getAspectSize(width,height).height;
                }
                break;
            case kVerticalResize:
                currentWidth = initialWidth;
                currentHeight = height;
                if(currentWidth < minWidth){
                    currentWidth = minWidth;
                }else if(currentWidth > maxWidth){
                    currentWidth = maxWidth;
                }
                if(currentHeight < minHeight){
                    currentHeight = minHeight;
                }else if(currentHeight > maxHeight){
                    currentHeight = maxHeight;
                }
                // The width stays at the initial size unless the offered width is smaller, in
                // which case it takes the aspect-fitted width.
                if(currentWidth > width){
                    currentWidth = getAspectSize(width,height).width;
                }
                break;
            case kInitialSizeNoResize:
                currentWidth = initialWidth;
                currentHeight = initialHeight;
                if(currentWidth < minWidth){
                   currentWidth = minWidth;
                }else if(currentWidth > maxWidth){
                   currentWidth = maxWidth;
                }
                if(currentHeight < minHeight){
                   currentHeight = minHeight;
                    return;
                }else if(currentHeight > maxHeight){
                   currentHeight = maxHeight;
                    return;
                }
                break;
            case kFreeResize:// same as default
            default:
                if(width < minWidth){
                   width= minWidth;
                }else if(width > maxWidth){
                   width = maxWidth;
                }
                if(height < minHeight){
                   height = minHeight;
                }else if(height > maxHeight){
                   height = maxHeight;
                }
                currentWidth = width;
                currentHeight = height;
                break;
        }
    }
    /**
     * Places the sized canvas inside the offered rectangle using the alignment. With 400 pixels
     * offered, a width of 320 and xAlignment 0.5, currentX = x + 40. If the canvas is larger than
     * the offered space, the offset is 0.
     */
    private final void setCurrentXY(int x, int y, int width, int height){
        int absWidth = width - currentWidth;
        if(absWidth < 0){
            absWidth = 0;
        }
        int absHeight = height - currentHeight;
        if(absHeight < 0){
            absHeight = 0;
        }
        currentX = x + (int)(xAlignment *  absWidth );
        currentY = y + (int)(yAlignment * absHeight);
    }
    
    /** Resizes the QTCanvas, keeping its current location.
     */
    public void setSize(Dimension size) {
        setSize(size.width, size.height);
    }
    
    /** Resizes the QTCanvas, keeping its current location.
     */
    public void setSize(int width, int height) {
        setBounds(boundsX,boundsY,width,height);
    }
    
    public final void reshape(int x,int y,int width,int height){
        setBounds(x,y,width,height);
    }
    /** This method overrides java.awt.Component.setBounds(int,int,int,int) to set it's position and size.
     * @see #setSize(Dimension)
     */
    public final synchronized void setBounds(int x,int y,int width,int height){
        // Validity is read before super.reshape, which can invalidate the component. It decides
        // whether a QTPlayer, GroupDrawable or ImageDrawer client needs a full redraw off Windows.
        boolean valid = isValid();
	int prevWidth = currentWidth;
	int prevHeight = currentHeight;
        setCurrentWidthHeight(width,height);        
	boolean changedSize = prevWidth != currentWidth || prevHeight != currentHeight;
	int prevX = currentX;
        int prevY = currentY;
        // The requested origin is kept apart from currentX/currentY so that setSize reuses it.
        // Reusing the aligned position would add the alignment offset a second time.
        boundsX = x;
        boundsY = y;
        setCurrentXY(x,y,width,height);
        super.reshape(currentX,currentY,currentWidth,currentHeight);
        if(qtcHelper.mClient != null){
            // A pending resize stays pending until paint applies it, so several setBounds calls
            // between paints still produce one client resize.
            deferResize = deferResize || changedSize;
            if(deferResize){
                doRedrawForQTPlayer = !isWin && !valid && (qtcHelper.mClient instanceof QTPlayer || qtcHelper.mClient instanceof GroupDrawable || qtcHelper.mClient instanceof ImageDrawer) && isShowing();
            }
            // Like deferResize, a move is accumulated here and cleared only in paint, after
            // listeners are told.
            moved = (prevX != currentX || prevY != currentY) || moved;
        }
    }
    /**This method handles repainting the client if it has a movie/CG, in an appropriate 
     * thread safe fashion, and if the DisplayBounds need be reset, sets them like that.
     * You should only override this method with your own code if the client is null.
     * When you have a client, it's appropriate to provide a ComponentListener with 
     * the QTCanvas instead.
     */
     public void paint(Graphics gc)
    {
	if(qtcHelper.mClient == null){
	    return;
	}
        // A layout manager has changed the bounds. Layout is redone and a fresh paint is requested
        // instead of drawing with stale bounds.
        if(!isValid()){ //the layout manager has changed it on us!
            doParentLayout();
            repaint();
            return;
        }
	synchronized(this){
	    QDGraphics pt = null;
	    Region region = null;
	    try{
		// On Mac OS the port clip is saved and replaced with the port rectangle, and the finally
		// block restores the saved region whether the redraw succeeds or throws.
		if(QTSession.isCurrentOS(QTSession.kMacOS) || QTSession.isCurrentOS(QTSession.kMacOSX)){ // Mac OS, Mac OS X
		    pt = getPort();
		    region = pt.getClip();
		    pt.clipRect();
		}
		synchronized(qtcHelper.mClient){
		    // Bounds deferred by setBounds are pushed to the client here, under the client lock,
		    // before the move and resize listeners run, so listeners see the new display bounds.
		    if(deferResize){
			qtcHelper.doClientSetBounds();
		    }
		    if(moved){
			moved = false;
			if(clientListener != null){
			    clientListener.componentMoved(new ComponentEvent(this,ComponentEvent.COMPONENT_MOVED));
			}
		    }
		    if(deferResize){
			deferResize = false;
			if(clientListener != null){
			    clientListener.componentResized(new ComponentEvent(this,ComponentEvent.COMPONENT_RESIZED));
			}
			if(doRedrawForQTPlayer){
			    qtcHelper.mClient.redraw(null); //Reset the display of the movie
			    doRedrawForQTPlayer = false;
			}
            // With the workaround active on Mac OS releases before Java 1.1.8, the paint that
            // applies a resize does not also redraw the client unless a redraw is pending.
            if(MRJWorkaroundFlag && !deferRedraw && !isWin)
                return;
		    }
		    if(qtcHelper.mClient instanceof QTDrawable){
			// The client is redrawn only when it draws into a real GWorld.
			if(!((QTDrawable)qtcHelper.mClient).getGWorld().equals(QDGraphics.scratch)){ //nothing to draw into a scratch gworld
			    QTUtils.checkFreeMemory();
			    qtcHelper.mClient.redraw(null);
			}
		    }else{
			if(isShowing()){
			    QTUtils.checkFreeMemory();
			    qtcHelper.mClient.redraw(null);
			}
		    }
		    deferRedraw = false;
	       }
	    }catch(QTException err){
		if(err.errorCode() == -500 || err.errorCode() == -108){ // region too big, memory full
		    if(err.errorCode() == -108){
			try{
			    QTUtils.checkFreeMemory();
			}catch(UtilException memErr){
			    QTRuntimeException.handleOrThrow(new QTRuntimeException(memErr),qtcHelper.mClient,"redraw");
			}
		    }
		    // A region-too-big or out-of-memory error is retried by reclaiming memory and
		    // repainting, at most three times in a row. The return skips the reset at the end, so
		    // the count carries over to the next paint. The fourth failure resets the count and
		    // reports the error.
		    if(countRegionErr < 3){
			// The resize was not completed, so the retried paint is made to reset the movie
			// display.
			if(deferResize){
			    doRedrawForQTPlayer = true;
			}
			countRegionErr++;
			QTUtils.reclaimMemory();
			repaint();
			return;
		    }else{
			countRegionErr = 0;
			QTRuntimeException.handleOrThrow(new QTRuntimeException(err),qtcHelper.mClient,"setDisplayBounds");
		    }
		}else{
		    QTRuntimeException.handleOrThrow(new QTRuntimeException(err),qtcHelper.mClient,"setDisplayBounds");
		}
	    }finally{
		if(pt != null && region != null){
		    pt.setClip(region);
		}
	    }
	    // Reached only after a paint that did not take a retry path, which breaks the run of
	    // consecutive retries.
	    countRegionErr = 0;
	}
    }
    
    /*
     * Called by java.awt to redraw the canvas.
     */
      public void update(Graphics g)
    {    if (qtcHelper.mClient == null)
        { super.update(g); return; }
        // Mac OS X always repaints the client
        if(QTSession.isCurrentOS(QTSession.kMacOSX)){
            
            paint(g);
            return;
        }

      // For a QTDrawable client, AWT update requests draw only when a redraw is pending. Skipping
      // super.update here also avoids clearing the background before the client draws.
      if (!((qtcHelper.mClient instanceof QTDrawable)) || deferRedraw)
        paint(g);
    }
    
    public synchronized void setVisible(boolean vis)
    {
	super.setVisible(vis);
	try
	{   if (vis)
	    { 
               // The GWorld is attached before layout, so resizing the client during layout has a
               // port to draw into.
               qtcHelper.doSetGWorld(true); 
               doParentLayout();
            }
            else 
            {
                qtcHelper.doSetGWorld(false);
                //Nothing to repaint without a parent.
                Component c=null;
                // Hiding leaves the canvas area stale, so the parent is repainted over it.
                if ((c=getParent())==null) return;
                c.repaint();
            }
	}
	catch(QTException err)
	{ QTRuntimeException.handleOrThrow(new QTRuntimeException(err),qtcHelper.mClient,"setGWorld"); }
    }
    public void addQTClientListener(ComponentListener cl){
        clientListener = AWTEventMulticaster.add(clientListener,cl);
    }
    public void removeQTClientListener(ComponentListener cl){
        clientListener = AWTEventMulticaster.remove(clientListener,cl);
    }
    
    /**This method is used to initialize the component's native data structures.
     * Even if the QTCanvas is added several times into the AWT, this function
     * only executes its inner code once until removeNotify is called.
     */
    public synchronized void addNotify() {
        super.addNotify();
        // addNotify can run more than once. addDone limits native setup to once per removeNotify.
        if(!addDone) {
            try{
                ng = NativeGraphics.getContext(this);
                if(qtcHelper.mClient != null) {
                    qtcHelper.doSetGWorld(isVisible());
                    qtcHelper.mClient.addedTo(this);
                    if(isVisible()) {
                        // Off Windows, the first draw is left to the next paint through
                        // deferRedraw, which also bypasses the workaround return in paint. On
                        // Windows, a repaint is queued instead.
                        if(!isWin)
                            deferRedraw = true;
                        else
                            repaint();
                    }
                }
                QTSession.addActiveCanvas(this);
            }catch(QTException err){
                // On failure the client is detached before rethrowing, so the canvas does not keep
                // a client whose GWorld was never set.
                qtcHelper.doRemoveClient();
                throw new QTRuntimeException(err);
            }
            
            addDone = true;
        }
    }
    
    private boolean addDone = false;
    /**This method is used to free all native references held for the component.
     */
    public synchronized void removeNotify(){
        // The termination lock stops the session from shutting down while native state is being
        // released. If native setup never ran or the session is no longer initialized, only the
        // AWT part is removed.
        synchronized(QTSession.terminationLock()){
            if(!(addDone && QTSession.isInitialized())){
                super.removeNotify();
                return;
            }
            try{
                if(qtcHelper.mClient != null){
                    qtcHelper.doSetGWorld(false);
                    qtcHelper.mClient.removedFrom(this);
                }
                QTSession.removeActiveCanvas(this);
                addDone = false;
            }catch(QTException err){
                qtcHelper.doRemoveClient();
                throw new QTRuntimeException(err);
            }finally{
                // Release the native context on Windows
                if(QTSession.isCurrentOS(QTSession.kWin32) && ng!=null){
                    RemoveContext(ng);
                }
                ng = null;
                super.removeNotify();
            }
        }
    }
    public String toString(){
        return this.getClass().getName()+"_"+numCanvas+"_"+"[Location="+getLocation()+",Size="+getSize()+"]";
    }
    protected void finalize()throws Throwable{
        try{
            removeNotify();
        }finally{
            qtcHelper.mClient = null;
        }
	super.finalize();
    }
    
    private QTCanvasHelper qtcHelper;

    private static native void RemoveContext(Object ngFromSession);
}
