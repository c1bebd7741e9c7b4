package quicktime.streaming;

/**
 * The notification procedure of a presentation, stream or sourcer.
 * The notification type (a four-character code) decides which
 * <code>execute</code> method is called, with the parameters of the
 * notification.
 *
 * @see quicktime.streaming.PresParams#setNotificationProc
 * @see quicktime.streaming.NewPresentationParams#setNotificationProc
 * @see quicktime.streaming.SourcerCallbackParams#setProc
 */
public interface StreamNotifyProc {
	/**
	 * Notifications without parameters ('null', 'newp', 'meta', 'pdon',
	 * 'prcb', 'prcd', 'prch').
	 */
	int execute(int notifyType);

	/**
	 * The bandwidth alert notification ('bwal').
	 */
	int execute(int notifyType, int param1, int param2);

	/**
	 * The duration notification ('dura').
	 */
	int execute(int notifyType, int param1, int param2, long longParam);

	/**
	 * The error notification ('err ').
	 */
	int execute(int refCon, int notifyType, String string, int status);

	/**
	 * Presentation notifications ('nprs', 'xprs').
	 */
	int execute(int notifyType, Presentation presentation);

	/**
	 * Stream notifications ('pack', 'pvak', 'sack', 'stcb', 'stcd', 'xack',
	 * 'stgn', 'stnw').
	 */
	int execute(int notifyType, Stream stream);

	/**
	 * The stream changed notification ('stch').
	 */
	int execute(int notifyType, Stream stream, MediaParams mediaParams);

	/**
	 * The status notification ('stat').
	 */
	int execute(int notifyType, StatusParams params);

	/**
	 * The URL notification ('url ').
	 */
	int execute(int notifyType, String url);
}
