package c.c.b.a.e.a;

/**
 * Stand-in for a shrunken internal class of an ad SDK that can't be had: app.util.ParcelStringUtils
 * only passes instances of it around.
 */
public class mh1 {
}
