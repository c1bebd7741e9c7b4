/*
 * Composites member images through a QuickTime SpriteWorld (ASpriteWorld) that exists only while
 * setGWorld has been given a real, non-scratch graphics port. When there is no sprite world, the
 * matrix, display bounds, clip and graphics mode are held in fields, and the matrix and graphics
 * mode are pushed to a newly built world. setGWorld tears member sprites down with saveMembers and
 * rebuilds them with createMembers. Each timer tickle advances the space and its member
 * invalidators, then idle draws, records a movie frame if recording, notifies DrawingListeners,
 * and invalidates the presenting sprite when this compositor is nested inside another. Subclasses
 * supply member storage through the abstract lookup methods.
 */
package quicktime.app.anim;

import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Vector;

import quicktime.QTException;
import quicktime.QTObject;
import quicktime.QTRuntimeException;
import quicktime.app.RecordMovie;
import quicktime.app.actions.Invalidator;
import quicktime.app.actions.Notifier;
import quicktime.app.actions.TickleList;
import quicktime.app.display.DrawingListener;
import quicktime.app.display.Layerable;
import quicktime.app.image.Compositable;
import quicktime.app.image.DynamicImage;
import quicktime.app.image.Transformable;
import quicktime.app.spaces.Protocol;
import quicktime.qd.QDColor;
import quicktime.qd.QDDimension;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDPoint;
import quicktime.qd.QDRect;
import quicktime.qd.Region;
import quicktime.std.StdQTException;
import quicktime.std.anim.SpriteWorld;
import quicktime.std.image.GraphicsMode;
import quicktime.std.image.ImageDescription;
import quicktime.std.image.Matrix;
import quicktime.util.EncodedImage;
import quicktime.util.RawEncodedImage;

/**
 * An abstract compositor that uses a SpriteWorld
 * as the means to composite its image members.
 */

public abstract class
SWCompositor
    extends
        quicktime.app.spaces.SimpleSpace
    implements
        quicktime.app.display.QTDisplaySpace,
        quicktime.app.image.DynamicImage,
        quicktime.app.display.DrawingNotifier
{
    private static final boolean debug = false;

    /**
     * Flags passed to SpriteWorld.hitTest by hitTest; they are public so that SWController can set
     * its own before each hit test.
     */
    public int        hitTestFlag = 10;
    private QDPoint hitTestPoint = new QDPoint(0,0);

    //
    //
    // Private data
    private QDGraphics        mBGPict;
    private QDGraphics        mSpriteGWorld;
    private Region mClip;
    private QDColor        mBGColor;
    /**
     * QDGraphics.scratch here means no display is attached and no sprite world exists.
     */
    private QDGraphics        mCurrentGrafPort = QDGraphics.scratch;
    /**
     * Display bounds used while no sprite world exists; also updated by setDisplayBounds.
     */
    private quicktime.qd.QDRect        bnds;
    private GraphicsMode gMode;
    private Matrix savedMatrix = new Matrix();

    private ASpriteWorld        mSpriteWorld;

    /**
     * Flags passed to the sprite world's idle call: addedToCompositor sets 1 and
     * removedFromCompositor sets 0.
     */
    public int taskFlag ;
    /**
     * Result of the last SpriteWorld idle. Non-zero means something was drawn, so the presenting
     * sprite in the parent must be invalidated.
     */
    private int                lastDrawRequiresDrawing;
    
    private TickleList invalList;
    
    private RecordMovie        rm;
    private boolean                recordMovie = false;
    /**
     * The sprite in the parent compositor that displays this compositor, or null when not nested.
     */
    TwoDSprite        spritePresenter;
    private long startTime;
    private int frameCount;
    private SWCompositor parent;
    private boolean autoRedraw = true;

    protected
    SWCompositor(
                        QDGraphics                inSpriteGWorld,
                        QDColor                        inBGColor,
                        QDGraphics                inBGPict,
                        int                        inRate,
                        int                        inPri,
                        Protocol        inProtocol)
        throws 
            quicktime.QTException
    {
        super(inProtocol,inRate,inPri);
        mSpriteGWorld = inSpriteGWorld;
        mBGColor      = inBGColor;
        mBGPict       = inBGPict;
        // The initial display bounds are the sprite GWorld's own port rectangle; no sprite world
        // is built until setGWorld gets a real port.
        bnds          = inSpriteGWorld.getPortRect();
    }

    SpriteWorld
    getSpriteWorld()
    {
        return mSpriteWorld;
    }
    
    /**
     * Resets frame rate statistics.
     * getStatistics will return information about the period
     * between this call and that call.
     */
    public void
    resetStatistics()
    {
        startTime = System.currentTimeMillis();
        frameCount = 0;
    }

    /** Get the average frames-per-second since the last call to
     * resetStatistics. Will return 0 if there have been no frames,
     * the timer's rate is zero or there is no sprite world.
     */
    public float
    getStatistics()
    {
        // frameCount grows only in tickle, so the rate is frames per wall-clock second since
        // resetStatistics.
        if (getTimer().getRate() == 0f || mSpriteWorld == null) {
            return 0;
        }
        if (frameCount == 0) {
            return 0;
        }
        
        // Average milliseconds per frame, inverted: 50 frames in 2000 ms gives 40 ms per frame,
        // and 1000 / 40 gives 25 frames per second.
        float r = 
            (1000 / (((float)(System.currentTimeMillis() - startTime)
                / (float)frameCount)));
                
        return r;
    }

    public Enumeration
    getInvalidatorList()
    {
        if (invalList == null){
            return null;
        }else{
            return invalList.members();
            }
    }
    
    public synchronized Invalidator
    getMemberInvalidator(
                        Object                inMemberImage)
    {
        // Linear scan of the invalidators, matching each invalidator's target against the member
        // with equals.
        if (! hasMember(inMemberImage)){
            return null;
        }
        if (invalList == null){
            return null;
        }
        for (Enumeration e = invalList.members();
                e.hasMoreElements();
                )
        {
            Invalidator inv = (Invalidator)e.nextElement();
            if ( inv.getTarget().equals(inMemberImage)){
                return inv;
            }
        }
        return null;
    }    

    public void
    setRecordMovie( RecordMovie mr )
        throws
            QTException
    {
        // The sprite GWorld is registered as the source. Recording then continues until frameReady
        // returns false during _idle, which also drops the RecordMovie.
        rm = mr;
        mr.addedToSource(mSpriteGWorld);
        recordMovie = true;
        
            }

    public boolean
    hasRecordMovie()
    {
        return recordMovie;        
            }
        
    /** Get a description of the sprite GWorld's pixel map.
     * 
     * @see #getImage()
     */ 

    public ImageDescription
    getDescription()
        throws
            QTException
    {
        // Describes the offscreen sprite GWorld, not the display port, so the result does not
        // depend on setGWorld.
        return new ImageDescription(mSpriteGWorld.getPixMap());
    }

    /**
     * Get an image that represents the current state of this animation,
     * taken from the contents of the sprite GWorld's pixel map.
     */

    public EncodedImage
    getImage()
        throws
            QTException, IndexOutOfBoundsException
    { 
        return RawEncodedImage.fromPixMap(mSpriteGWorld.getPixMap());
    }

    public SWCompositor
    getParent()
    {
        return parent;
    }

    public Matrix
    getMatrix()
        throws
            StdQTException
    {
        // Without a sprite world, the matrix lives in savedMatrix and is applied when setGWorld
        // builds one.
        if (mSpriteWorld != null) {
            return mSpriteWorld.getMatrix();
        } else {
            return savedMatrix;
        }
    }

    public void
    setMatrix(
                        Matrix                inMatrix)
        throws
            QTException
    {
        if (mSpriteWorld != null) {
            mSpriteWorld.setMatrix(inMatrix);
        } else {
            savedMatrix = inMatrix;
        }
    }

    /**
     *
     * Get the desired initial size of the animation space.
     */
    public Dimension getInitialSize() throws QTException {
        // Both size methods read the sprite GWorld port rectangle, so scaling through
        // setDisplayBounds does not change the size they report.
        QDRect qr = mSpriteGWorld.getPortRect(); 
        return new Dimension((int)qr.getWidth(),(int)qr.getHeight());
    }

    public QDDimension
    getOriginalSize()
        throws
            QTException
    {
        QDRect qr = mSpriteGWorld.getPortRect(); 
        return new QDDimension((int)qr.getWidth(),(int)qr.getHeight());
    }
    
    public QDGraphics
    getGWorld()
    {
        return mCurrentGrafPort;
    }

    public synchronized void
    setGWorld(
                        QDGraphics                inGrafPort)
        throws
            QTException
    {
        // A null port means detach and is handled the same as scratch; passing the current port
        // again does nothing.
        if (inGrafPort == null) {
            inGrafPort = QDGraphics.scratch;
        }
    
        if (inGrafPort.equals(mCurrentGrafPort)) {
            return;
        }

	// The timer is stopped while the sprite world is rebuilt, so tickle cannot reach a half-built
	// world.
	getTimer().setActive(false);

        // Three cases: the first real port builds a world; scratch saves members and the matrix,
        // then disposes of the world; another real port does both, disposing of the old world and
        // building a new one.
        if (mSpriteWorld == null && ! QDGraphics.scratch.equals(inGrafPort)){
            mSpriteWorld = new ASpriteWorld(this,
                                inGrafPort,
                                mSpriteGWorld,
                                mBGColor,
                                mBGPict,
                                this);
            if (gMode != null) {
		mSpriteWorld.setGraphicsMode(gMode);
            }
            // mSpriteWorld is already set here, so setMatrix goes to the sprite world;
            // createMembers must follow so that every member gets a sprite in it.
            setMatrix(savedMatrix);
            createMembers();
        }else if (QDGraphics.scratch.equals(inGrafPort)){
            // saveMembers runs while mSpriteWorld is still set, because doDynamicImageRemove only
            // acts when a sprite world exists.
            saveMembers();
            savedMatrix = mSpriteWorld.getMatrix();
            mSpriteWorld._cleanup();
            mSpriteWorld = null;
        }else{
            saveMembers();
            savedMatrix = mSpriteWorld.getMatrix();
            mSpriteWorld._cleanup();
            mSpriteWorld = null;
            mSpriteWorld = new ASpriteWorld(this,
                            inGrafPort,
                            mSpriteGWorld,
                            mBGColor,
                            mBGPict,
                            this);
            if (gMode != null) {
                mSpriteWorld.setGraphicsMode(gMode);
            }
            setMatrix(savedMatrix);
            createMembers();
        }
        mCurrentGrafPort = inGrafPort;
	// The timer restarts only if a sprite world now exists, so detaching to scratch leaves it
	// stopped.
	getTimer().setActive(mSpriteWorld != null);
    }


    public synchronized void
    setDisplayBounds(
                        quicktime.qd.QDRect                 inBounds)
        throws
            StdQTException
    {
        if (mSpriteWorld != null) {
            mSpriteWorld.setBounds(inBounds);
        } else {
            // No sprite world yet: keep the placement in the saved matrix.
            savedMatrix.setTx(inBounds.getX());
            savedMatrix.setTy(inBounds.getY());

            QDRect   bounds = mSpriteGWorld.getPortRect();
            // Scale is display size over sprite GWorld size: a 100x50 GWorld shown at 200x100 from
            // (10,20) gives tx 10, ty 20, sx 2, sy 2.
            float xscale = (float)inBounds.getWidth() / bounds.getWidth();
            float yscale = (float)inBounds.getHeight() / bounds.getHeight();

            savedMatrix.setSx(xscale);
            savedMatrix.setSy(yscale);
        }
        bnds = inBounds;
    }

    public void setLocation(int x, int y) throws QTException {
        // Keeps the current width and height and moves only the origin.
        QDRect qr = getDisplayBounds();
        qr.setX(x);qr.setY(y);
        setDisplayBounds(qr);
    }

    public QDRect
    getDisplayBounds()
        throws
            QTException
    {
        if (mSpriteWorld != null) {
            return mSpriteWorld.getBounds();
        } else {
            return bnds;
        }
    }

    public final void
    redraw(
                        Region        inDirtyRegion)
        throws
            QTException
    {
        // Without a sprite world there is nothing to draw, so the call is ignored.
        if (mSpriteWorld != null){    
            QDRect dirty = null;
            if (inDirtyRegion != null){
                dirty = inDirtyRegion.getRgnBBox();
                // If the union of the dirty box and the bounds equals the dirty box, the dirty
                // area covers the whole display, and null invalidates everything. Otherwise only
                // the part inside the display bounds is invalidated.
                if (dirty.equals(dirty.union(getDisplayBounds()))){
                    dirty = null;
                }else{
                    dirty = dirty.intersection(getDisplayBounds());
                }
            }else{
                dirty = null;
            }
            mSpriteWorld.invalidate(dirty);
            // Draws at once instead of waiting for the next tickle.
            idle();
        }
    }
    
    public boolean
    isAutoRedrawing(){
        return this.autoRedraw;
    }
    
    public void
    setAutoRedrawing(boolean on){
        this.autoRedraw = on;
    }

    /**
     * Callers must make sure mSpriteWorld is non-null. When nested and something was drawn, the
     * flag is cleared and the presenter is invalidated, so the parent redraws this compositor's
     * image.
     */
    protected void idle() throws QTException{
        mSpriteWorld._idle(this.taskFlag);
        if (spritePresenter != null && lastDrawRequiresDrawing != 0) {
            lastDrawRequiresDrawing = 0;
            spritePresenter.invalidate();
        }
    }

    public Object
    hitTest(int x,int y)
        throws QTException
    {
        if (mSpriteWorld != null) {
            hitTestPoint.setX(x);
            hitTestPoint.setY(y);
            // Points outside the clip region never hit, even if a sprite lies under them.
            if (getClip() != null) {
                if (! getClip().pointIn(hitTestPoint)) {
                    return null;
                }
            }
            QTObject so = mSpriteWorld.hitTest(hitTestFlag,hitTestPoint);
            if (so == null){
                return null;
            }else{
                // Maps the native sprite the sprite world hit back to the TwoDSprite that owns it,
                // by a linear scan. The result is the TwoDSprite, not the member.
                for (Enumeration e = sprites(); e.hasMoreElements();){
                    TwoDSprite d = (TwoDSprite)e.nextElement();
                    if (so.equals(d.getSprite())){
                        return d;
                    }
                }
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * The region is kept in mClip even without a sprite world, so hitTest can still use it.
     */
    public void setClip(Region g) throws QTException {
        if (mSpriteWorld != null) {
            mSpriteWorld.setClip(g);
        }
        mClip = g;
    }

    public Region getClip() {
        return mClip;
    }

    public boolean
    tickle(
                        float                inScaledSinceLastTickle,
                        int                inTickleTimeScale)
        throws
            QTException
    {
        // Does work only when the timer is active and a sprite world exists. The order is space
        // tickle, then invalidators, then drawing, so changes made in this tick appear in the same
        // frame.
        if (getTimer().isActive() && mSpriteWorld != null) {
            super.tickle(inScaledSinceLastTickle, inTickleTimeScale);
            
            if (invalList != null){
                invalList.tickle(inScaledSinceLastTickle, inTickleTimeScale);
            }
            idle();
            
            frameCount++;
            return (mSpriteWorld != null);
        }
        return false;

    }


    /**
     * Expects to be nested, since spritePresenter is dereferenced first. Setting a null port tears
     * down the sprite world built for nesting.
     */
    public synchronized void
    removedFromCompositor(
                        SWCompositor                inCompositor)
        throws
            QTException
    {
        spritePresenter.spriteIsCompositor = null;
        spritePresenter = null;
        this.parent = null;
        setGWorld((QDGraphics)null);
        taskFlag = 0;
    }

    public Invalidator
    addedToCompositor(
                        SWCompositor                inCompositor,
                        TwoDSprite                inPresenter)
        throws
            QTException
    {
        // Already nested elsewhere: detaches from that parent first.
        if (this.spritePresenter != null){
            removedFromCompositor(null);
        }
        
        // A nested compositor draws into the valid scratch port; its image reaches the screen
        // through the parent's presenter sprite.
        setGWorld(QDGraphics.validScratch);
        taskFlag = 1;
        
        spritePresenter = inPresenter;
        spritePresenter.spriteIsCompositor = this;
        this.parent = inCompositor;
        // Returning null means the parent's doDynamicImageAdd registers no Invalidator for this
        // compositor; redraws come through spritePresenter instead.
        return null;
    }

    /**
     * The mode is stored so that setGWorld can reapply it whenever it builds a new sprite world.
     */
    public GraphicsMode getGraphicsMode() {
	return gMode;
    }

    public void setGraphicsMode(GraphicsMode gm) throws QTException {
        if (mSpriteWorld != null) {
	    mSpriteWorld.setGraphicsMode(gm);
        }
	gMode = gm;
    }

    public abstract TwoDSprite 
    getMemberSprite(Object o);
    
    
    public abstract Enumeration sprites();
        
    public abstract Object getSpriteMember(TwoDSprite s);

    /**
     * These casts apply to the member's TwoDSprite, not the member; they give null for
     * non-members.
     */
    public Compositable 
    getCompositable(Object inMember){
        return (Compositable)getMemberSprite(inMember);
    }
        
    public Layerable
    getLayerable(Object inMember){
        return (Layerable)getMemberSprite(inMember);
    }
    
    public Transformable
    getTransformable(Object inMember){
        return (Transformable)getMemberSprite(inMember);
    }
        
    /**
     * Order matters: dynamic-image hookup, parent link, notifier registration and memberAdded come
     * before the sprite exists. Without a sprite world, no sprite is created here; createMembers
     * makes it when a port is set.
     */
    protected synchronized void
    postProcessAdd(
                        Object                inMemberUnused,
                        TwoDSprite                newTDS)
        throws
            QTException
    {
        doDynamicImageAdd(inMemberUnused,newTDS);
        
        newTDS.setParent((SWCompositor)this);
        
        if (inMemberUnused instanceof Notifier) {
            ((Notifier)inMemberUnused).addNotifyListener(newTDS);
        }
        
        memberAdded(inMemberUnused);

        if (mSpriteWorld != null){
            newTDS.createSprite(mSpriteWorld);
            if (autoRedraw){
                idle();
            }
        }
    }
        
    /**
     * The member is detached and memberRemoved is called before the sprite is removed and
     * unparented; a redraw follows only if auto-redraw is on and a world exists.
     */
    protected synchronized void
    postProcessRemove(
                        Object                inMemberImage,
                        TwoDSprite                ts)
        throws QTException
    {
        doDynamicImageRemove(inMemberImage,ts);
        
        memberRemoved(inMemberImage);
        ts.remove();
        
        ts.setParent(null);
        if (autoRedraw && mSpriteWorld != null){
            idle();
        }
    }

    protected void
    saveMembers()
        throws
            QTException
    {
        // autoRedraw is off while members are torn down and is restored in finally, even if a
        // member throws.
        boolean saved = autoRedraw;
        try{
            autoRedraw = false;
            for (Enumeration e=sprites(); e.hasMoreElements(); ){
                TwoDSprite tds = (TwoDSprite)e.nextElement();
                // Remove the dynamicimage
                Object o = getSpriteMember(tds);
                doDynamicImageRemove(o,tds);
                
                tds.removeNotify();
            }
        } finally {
            autoRedraw = saved;
        }
    }

    protected void
    createMembers()
        throws
            QTException
    {
        // Runs after mSpriteWorld has been assigned, so each sprite is created in the new world
        // before its dynamic image is hooked up again.
        boolean saved = autoRedraw;
        try{
            autoRedraw = false;
            for (Enumeration e=sprites(); e.hasMoreElements(); ){
                TwoDSprite tds = (TwoDSprite)e.nextElement();
                tds.createSprite(mSpriteWorld);
                Object o = getSpriteMember(tds);
                doDynamicImageAdd(o,tds);
            }
        }finally {
            autoRedraw = saved;
        }
    }

    /**
     * DrawingListeners notified after every sprite-world idle; created lazily, and set back to
     * null when it empties so _idle can skip it.
     */
    private Vector listenerList;
    
    /**
     * SpriteWorld subclass that routes idle results, movie recording and drawing notifications
     * back to the owning compositor's fields.
     */
    static final class ASpriteWorld
        extends
            quicktime.std.anim.SpriteWorld
    {
        private SWCompositor compositor;
        SWCompositor theCompositor;
        
        ASpriteWorld(
            SWCompositor mw,
            QDGraphics                inGrafPort,
            QDGraphics                        inSpriteGWorld,
            QDColor                                inBGColor,
            QDGraphics                        inBGPict,
            SWCompositor                inCompositor)
        throws
            QTException
        {
            super(inGrafPort,inSpriteGWorld,inBGColor,inBGPict);        
            this.compositor = mw;
            this.compositor = mw;
            theCompositor = inCompositor;
        }

        void
        _idle(
            int flags)
        throws
            QTException
        {
            // A non-zero result tells the compositor's idle to invalidate the presenter sprite.
            this.compositor.lastDrawRequiresDrawing = idle(flags);
            
            // idle records a frame 
            if ( compositor.recordMovie ) { 
                // Recording stops the first time frameReady reports false, and the RecordMovie is
                // released.
                compositor.recordMovie = compositor.rm.frameReady();
                if ( !compositor.recordMovie ) {
                    // No recording!
                    compositor.rm = null;
                }
            }
            if (compositor.listenerList != null){
            	// Listeners are called while holding the compositor's lock, the same lock add and
            	// remove use, so the list cannot change during the loop.
            	synchronized(compositor){
			for (int i = 0; i < compositor.listenerList.size(); i ++){
				((DrawingListener)compositor.listenerList.elementAt(i)).drawingComplete(theCompositor);
			}
            	}	       
            }
        }
        void
        _cleanup()
        {
            // Calls finalize directly when the sprite world is discarded; any Throwable goes to
            // QTRuntimeException.handleOrThrow.
            try{
                finalize();
            }catch(Throwable t){
                QTRuntimeException.handleOrThrow(new QTRuntimeException(t.getMessage()),this,"finalize");
            }
            }
    }

    public String
    toString(){
        try{
            return  getClass().getName()
                + "["
                + "sw=" + mSpriteWorld
                + "," + "timer=" + getTimer()
                + "," + "grafPort=" + getGWorld()    
                + "," + "bounds=" + getDisplayBounds()
                + "]";
        }catch(QTException e){
            // If reading the display bounds fails, only the class name is returned.
            return getClass().getName();
        }
    }

    private void
    doDynamicImageAdd(
                        Object                inMemberImage,
                        TwoDSprite                newTDS)
        throws 
            QTException
    {
        // Only while a sprite world exists. A non-null Invalidator returned by the member goes
        // into a lazily created TickleList, which tickle then advances.
        if (mSpriteWorld != null){
            if (inMemberImage instanceof DynamicImage){
                DynamicImage mem = (DynamicImage)inMemberImage;
                Invalidator inv = mem.addedToCompositor(this,newTDS);
                if (inv != null){
                    if (invalList == null){
                        invalList = new TickleList();
                    }
                    invalList.addMember(inv);
                }
            }
        }
    }

    private void
    doDynamicImageRemove(
                        Object                inMemberImage,
                        TwoDSprite                ts)
        throws
            QTException
    {
        if (mSpriteWorld != null){
            if (inMemberImage instanceof DynamicImage){
                ((DynamicImage)inMemberImage).removedFromCompositor(this);
                                                                        
                // Removes the first invalidator whose target equals the sprite, and drops the list
                // once it is empty.
                if (invalList != null){
                    for (Enumeration e=invalList.members();
                         e.hasMoreElements();
                         )
                    {
                        Invalidator inv = (Invalidator)e.nextElement();
                        if (inv.getTarget().equals(ts)){
                            invalList.removeMember(inv);
                            break;
                        }
                    }
                    if (invalList.isEmpty()){
                        invalList = null;
                    }
                }
            }
        }
    }

    public synchronized void addDrawingListener(DrawingListener l){
        if (listenerList == null){
            listenerList = new Vector();
        }
        // Adding the same listener twice has no effect.
        if (listenerList.contains(l)){
            return;
        }
        listenerList.addElement(l);
    }
    
    public synchronized void removeDrawingListener(DrawingListener l){
        listenerList.removeElement(l);
        // An empty list goes back to null, matching the null check in _idle.
        if (listenerList.isEmpty()){
            listenerList = null;
        }
    }
    
    public abstract int getFrontLayer() throws QTException;

    public abstract int getBackLayer() throws QTException;

    /**
     * Subclasses supply member storage and layer queries; Compositor does so with its two tables.
     */
    abstract public boolean addMember(Object o, int layer) throws QTException;
    
}
