/*
 * Builds game objects from entity breeds by breed name: any name starting with "starx" gives a
 * Star, and the exact names "stardust", "coin" and "space_rock" give StarDust, Coin and SpaceRock,
 * each built from the breed. It registers under the factory name "enemy".
 */
package game;

import se.braravo.android.game2d.AbstractEntityFactory;
import se.braravo.android.game2d.GraphicsManager;
import se.braravo.android.game2d.entities.Entity;
import se.braravo.android.game2d.entities.EntityBreed;
import se.braravo.android.utils.AttributeMap;
import se.braravo.wintershooter.game.objects.Coin;
import se.braravo.wintershooter.game.objects.SpaceRock;
import se.braravo.wintershooter.game.objects.Star;
import se.braravo.wintershooter.game.objects.StarDust;

public class EnemyFactory extends AbstractEntityFactory
{
    @Override
    public Entity create(EntityBreed breed, AttributeMap props)
    {
        // The prefix test covers every numbered star breed, such as starx1 to starx5 that the
        // spawner looks up.
        if (breed.mName.startsWith("starx"))
        {
            return new Star(breed);
        }
        else if ( breed.mName.equals("stardust"))
        {
            return new StarDust(breed);
        }
        else if (breed.mName.equals("coin"))
        {
            return new Coin(breed);
        }
        else if (breed.mName.equals("space_rock"))
        {
            return new SpaceRock(breed);
        }

        // Any other breed name yields null, so callers must handle a missing entity.
        return null;
    }

    public EnemyFactory(GraphicsManager graphics)
    {
        super(graphics);
    }

    @Override
    public String getFactoryName()
    {
        return "enemy";
    }
}
