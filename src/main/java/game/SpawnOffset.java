package game;

/**
 * Holds an x/y offset together with a flag, and enabled starts false.
 */
public class SpawnOffset
{
    public float offsetX;
    public float offsetY;
    public boolean enabled = false;
}
