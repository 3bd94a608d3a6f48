/*
 * Creates entities by handing each request to the concrete factory registered under the breed's
 * mFactoryName, then places the new entity, sets its velocity and calls prepare(). Factories are
 * added with addConcreteFactory and kept in one map shared by all create overloads. Each overload
 * returns null when no factory matches the name, and passes on a null from the concrete factory
 * without touching it. The call order is always setPosition, then setVelocity when given, then
 * prepare, so prepare sees the final placement.
 */
package se.braravo.android.game2d.entities;

import android.graphics.PointF;

import java.util.HashMap;
import java.util.Map;

import se.braravo.android.game2d.AbstractEntityFactory;
import se.braravo.android.utils.AttributeMap;

/**
 * Master entity factory.
 *
 */
public class EntityFactory {

    /**
     * Keyed by each factory's own getFactoryName(). Registering a second factory with the same
     * name replaces the first.
     */
    private Map<String, AbstractEntityFactory> mFactories = new HashMap<String, AbstractEntityFactory>();

    public EntityFactory() {}

    public Entity create(EntityBreed breed, float x, float y, float dx, float dy) {
        AbstractEntityFactory factory = this.mFactories.get(breed.mFactoryName);

        if (factory != null) {
            // A new empty AttributeMap is passed, so the concrete factory sees no attributes from
            // this overload.
            Entity entity = factory.create(breed, new AttributeMap());
            if (entity != null) {
                // Position and velocity are set before prepare(), which is meant to run once the
                // entity is created and positioned.
                entity.setPosition(x, y);
                entity.setVelocity(dx, dy);
                entity.prepare();
            }
            return entity;
        }
        return null;
    }

    /**
     * Velocity is left at whatever the concrete factory or the entity state already holds.
     */
    public Entity create(EntityBreed breed, float x, float y) {
        AbstractEntityFactory factory = this.mFactories.get(breed.mFactoryName);

        if (factory != null) {
            Entity entity = factory.create(breed, new AttributeMap());
            if (entity != null) {
                entity.setPosition(x, y);
                entity.prepare();
            }
            return entity;
        }
        return null;
    }

    public Entity create(EntityBreed breed, AttributeMap map, float x, float y, float dx, float dy) {
        AbstractEntityFactory factory = this.mFactories.get(breed.mFactoryName);

        if (factory != null) {
            Entity entity = factory.create(breed, map);
            if (entity != null) {
                entity.setPosition(x, y);
                entity.setVelocity(dx, dy);
                entity.prepare();
            }
            return entity;
        }
        return null;
    }

    /**
     * Both map and worldSize must be non-null, because values are read from them once an entity is
     * built.
     */
    public Entity create(EntityBreed breed, AttributeMap map, PointF worldSize) {
        AbstractEntityFactory factory = this.mFactories.get(breed.mFactoryName);

        if (factory != null) {
            Entity entity = factory.create(breed, map);
            if (entity != null) {
                // Attribute values are relative and scaled by the given dimensions.
                float x = map.getFloat("x", 0.5f);
                float y = map.getFloat("y", 0.5f);
                // Map values are fractions. Example: x 0.25 with worldSize.x 800 places the entity
                // at 200. A missing key means the centre, 0.5.
                x *= worldSize.x;
                y *= worldSize.y;

                // Velocity fractions default to 0, so an entity with no dx or dy entry starts at
                // rest.
                float dx = map.getFloat("dx", 0f);
                float dy = map.getFloat("dy", 0f);
                // both velocity components are scaled by the x dimension.
                dx *= worldSize.x;
                // Both velocity components use worldSize.x, so speed does not change with the
                // aspect ratio.
                dy *= worldSize.x;

                entity.setPosition(x, y);
                entity.setVelocity(dx, dy);
                entity.prepare();
            }
            return entity;
        }
        return null;
    }

    /**
     * The factory's own name becomes its lookup key.
     */
    public void addConcreteFactory(AbstractEntityFactory factory) {
        this.mFactories.put(factory.getFactoryName(), factory);
    }

}
