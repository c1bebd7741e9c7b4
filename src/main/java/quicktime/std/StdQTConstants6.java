package quicktime.std;

/**
 * These values go straight to the native layer and must not be renumbered. Action and operand
 * numbers overlap: kActionMovieGotoNextChapter and kOperandMovieChapterIndex are both 1039. So a
 * value alone does not tell an action from an operand. kCharacteristicHasSkinData reuses
 * skinMediaType's value.
 */
public interface StdQTConstants6 {
  /**
    * Skin media type.
    */
  public static final int   skinMediaType = 1936419182;
  /**
    * Characteristic constant that indicates movie has no duration.
    */
  public static final int   kCharacteristicHasNoDuration = 1852798057;              
  /**
    * Characteristic constant that indicates movie has skin data.
    */
  public static final int   kCharacteristicHasSkinData = skinMediaType; 
    //movie actions
/**
  *  Sets the next chapter as the current chapter 
  */
public static final int   kActionMovieGotoNextChapter = 1039;
  /**
  * Sets the previous chapter as the current chapter
  */
public static final int   kActionMovieGotoPreviousChapter = 1040;
  /**
  * Sets the first chapter as the current chapter
  */
public static final int   kActionMovieGotoFirstChapter = 1041;
  /**
  * Sets the last chapter as the current chapter
  */
public static final int   kActionMovieGotoLastChapter = 1042;
  /**
  * Sets the chapter indexed as  the current chapter
  */
public static final int   kActionMovieGotoChapterByIndex = 1043;

//sprite actions
  /**
  * Sets whether the sprite can be hit tested
  */
public static final int   kActionSpriteSetCanBeHitTested = 3094;

//QTVR actions
  /**
  * Sets the view state
  */
public static final int   kActionQTVRSetViewState = 4109;

//system actions
  /**
  * Sets the random seed 
  */
public static final int   kActionSetRandomSeed = 6164;

//sprite track actions
  /**
  * Sets the hit testing mode of all sprites in the sprite track
  */
public static final int   kActionSpriteTrackSetAllSpritesHitTestingMode = 7181;
  /**
  * Creates a new image in the sprite track
  */
public static final int   kActionSpriteTrackNewImage = 7182;
  /**
  * Disposes an image in the sprite track
  */
public static final int   kActionSpriteTrackDisposeImage = 7183;

//movie operands
  /**
  * Gets a chapter count from a movie.
  */
public static final int   kOperandMovieChapterCount = 1038;
  /**
  * Gets the chapter currently playing from a movie 
  */
public static final int   kOperandMovieChapterIndex = 1039;
  /**
  * Gets chapter name for a movie
  */
public static final int   kOperandMovieChapterName = 1040;
  /**
  * Gets chapter name for a movie from an index
  */
public static final int   kOperandMovieChapterNameByIndex = 1041;
  /**
  * Gets chapter index from a name
  */
public static final int   kOperandMovieChapterIndexByName = 1042;

//sprite operands
  /**
  * Checks if sprite can be tested for hit
  */
public static final int   kOperandSpriteCanBeHitTested = 3105;

//sprite track operands
  /**
  * Checks if all sprites in a track will be hit tested
  */
public static final int   kOperandSpriteTrackAllSpritesHitTestingMode = 3106;

// QTVR operands
  /**
  * Get current view state count
  */
public static final int   kOperandQTVRViewStateCount = 4103;
  /**
  * Get current view state
  */
public static final int   kOperandQTVRViewState = 4104;

  /**
   * Each kLast...5_1 equals the highest action in its group above. For movies,
   * kActionMovieGotoChapterByIndex is 1043.
   */
  public static final int kLastMovieAction5_1 = 1043;
  /**
   * Equals kActionSpriteSetCanBeHitTested, 3094, the only sprite action declared here.
   */
  public static final int kLastSpriteAction5_1 = 3094;
  /**
   * Equals kActionQTVRSetViewState, 4109.
   */
  public static final int kLastQTVRAction5_1 = 4109;
  /**
   * Equals kActionSetRandomSeed, 6164.
   */
  public static final int kLastSystemAction5_1 = 6164;
  /**
   * Equals kActionSpriteTrackDisposeImage, 7183. An action added to any group without raising its
   * marker leaves the two out of step.
   */
  public static final int kLastSpriteTrackAction5_1 = 7183;
    /**
      * User data copy constant: replace existing user data.
    */
public static final int   kQTCopyUserDataReplace    =  1919970403;
  /**
  * User data copy constant: merge with existing user data.
  */
public static final int   kQTCopyUserDataMerge     =  1835364967;

// Flash Track properties
  /**
    * Flash track property for accepting all clicks.
    */
public static final int   kFlashTrackPropertyAcceptAllClicks          = 1668049259;


}
