package quicktime.app.display;

import quicktime.qd.Region;

/**A member of a GroupDrawable: the QTDrawable that is displayed by the group,
 * the layer it is displayed at and the region it covers, which the group caches.
 */
public class GroupMember
{
/**Creates the member of the given group that displays drawer at the given layer.
 */
GroupMember(GroupDrawable group, QTDrawable drawer, int layer)
{
	this.drawer = drawer;
	this.layer = layer;
}
/** the member QTDrawable */
final QTDrawable drawer;
/** the layer the member is displayed at; lower layers are in front */
int layer;
/** the cached region the member covers, or null when it is to be computed */
Region clipRegion;
}
