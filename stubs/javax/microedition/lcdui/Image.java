// Stand-in for the MIDP javax.microedition.lcdui.Image: only used as a field type, never created.
package javax.microedition.lcdui;

public class Image {
}
