package resources;

/**
 * Holds one int id constant, fixed at compile time.
 */
public final class ResourceIds
{
    /**
     * The resource id holder
     */
    public static final int resourceId = 2131230825;
}
