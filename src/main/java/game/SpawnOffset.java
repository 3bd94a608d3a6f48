/*
 * Holds an x and y offset with an enabled flag that starts false.
 */
package game;

public class SpawnOffset
{
    public float x;
    public float y;
    public boolean enabled = false;
}
