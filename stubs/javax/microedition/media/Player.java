// Stand-in for the MIDP javax.microedition.media.Player: only used as a field type, never created.
package javax.microedition.media;

public interface Player {
}
