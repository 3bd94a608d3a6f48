/*
 * Registers the game's sound effects in its constructor, pairing each string key the game plays by
 * with a raw audio resource, so that every sound is set up as soon as the manager exists.
 */
package game.assets;

import se.braravo.android.game2d.SoundManager2;
import se.braravo.android.sound.SoundEngine;
import se.braravo.wintershooter.R;

public class SoundEffects extends SoundManager2 {

    public SoundEffects(SoundEngine soundEngine) {
        super(soundEngine);
        // Keys need not match resource names: here and for the block, bounce ring and glass sounds
        // the key and the file differ, so change a key only together with every place that uses
        // that string.
        putSound("sound_coin_die", R.raw.sound_coin);
        putSound("sound_explosion_block", R.raw.sound_block);
        putSound("sound_explosion_fire", R.raw.sound_fire);
        putSound("sound_explosion_portal", R.raw.sound_portal);
        putSound("sound_explosion_bounce_ring", R.raw.sound_impact);
        putSound("sound_explosion_powerup", R.raw.sound_powerup);
        putSound("sound_explosion_cloud", R.raw.sound_explosion_cloud);
        putSound("sound_game_over", R.raw.sound_game_over);
        putSound("sound_game_over_victory", R.raw.sound_game_over_victory);
        putSound("sound_button_click", R.raw.sound_button_click);
        putSound("sound_show_result", R.raw.sound_show_result);
        putSound("sound_count_result", R.raw.sound_count_result);
        putSound("sound_explosion_glass", R.raw.sound_glass);
        putSound("sound_rocket_burn", R.raw.sound_rocket_burn);
        putSound("sound_score", R.raw.sound_score);
        putSound("sound_laser1", R.raw.sound_laser1);
        putSound("sound_laser2", R.raw.sound_laser2);
        putSound("sound_valve", R.raw.sound_valve);
        putSound("sound_pickup", R.raw.sound_pickup);
    }
}
