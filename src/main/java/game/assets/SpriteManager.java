/*
 * Registers every game image by resource name in the constructor, passing the context and a scale
 * factor up to GraphicsManager so that all the graphics share one scale. Each name comes with two
 * integer arguments; most images pass 1, 1, while the coin block, gnome, stardust, explosions and
 * collect animation pass larger values.
 */
package game.assets;

import android.content.Context;

import se.braravo.android.game2d.GraphicsManager;

public class SpriteManager extends GraphicsManager {

    public SpriteManager(Context context, float scale) {
        super(context, scale);

        loadResource("star_cannon", 1, 1);
        loadResource("star_cannon_top", 1,1);

        loadResource("block_01_coin", 11, 1);
        loadResource("space_rock", 1, 1);
        loadResource("gnome", 1, 4);
        loadResource("stardust", 10, 3);

        // Stars
        loadResource("starx1", 1, 1);
        loadResource("starx2", 1, 1);
        loadResource("starx3", 1, 1);
        loadResource("starx4", 1, 1);
        loadResource("starx5", 1, 1);
        loadResource("laser1", 1, 1);
        loadResource("laser2", 1, 1);

        // Explosions
        loadResource("explosion_block", 9, 2);
        loadResource("explosion_fire", 16, 1);
        loadResource("explosion_bounce_ring", 9, 1);
        loadResource("explosion_cloud", 12, 1);

        // Power ups
        loadResource("collect_anim", 17, 1);
        loadResource("powerup_01_cooldown", 1, 1);
        loadResource("powerup_02_helper", 1, 1);
        loadResource("powerup_03_power", 1, 1);
        loadResource("powerup_04_cannon", 1, 1);
        loadResource("powerup_05_rotation", 1, 1);
        loadResource("powerup_06_network", 1, 1);
        loadResource("powerup_07_gift", 1, 1);
        loadResource("powerup_08_energy", 1, 1);
    }
}
