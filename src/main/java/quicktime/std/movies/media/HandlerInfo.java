/*
 * Plain holder for a media handler's subtype, name and manufacturer ID.
 */
package quicktime.std.movies.media;

import quicktime.util.QTUtils;

public class HandlerInfo {

    public HandlerInfo(int subType, String name, int manufacturerID) {
        this.subType = subType;
        this.name = name;
        this.manufacturerID = manufacturerID;
    }
    
    public String toString() {
        // toString shows the subtype as a four-character string and leaves manufacturerID out.
        String foi = QTUtils.fromOSType(subType);
        return getClass().getName()+"[mediaType="+foi+",manufacturerName="+name+"]";
    }
    
    public int subType;
    public String name;
    public int manufacturerID;
}
