/*
 * Holds one pack's key, value, type, title and detail as public strings set by the constructor.
 */
package app.nxt.update;

public class PackInfo {
    public String key;
    public String value;
    public String type;
    public String title;
    public String detail;
    public PackInfo(String key,String value,String brandedClient, String type, String title,String detail){
        this.key=key;
        this.value=value;
        this.type=type;
        this.title=title;
        this.detail=detail;
    }
}
