package se.braravo.android.game2d.entities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;

import java.io.Serializable;

import se.braravo.android.game2d.GameContext;
import se.braravo.android.game2d.collision.mod.ColliderSet;
import se.braravo.android.game2d.shots.Shot;
import se.braravo.android.gfx.ImageMatrix;
import se.braravo.android.gfx.Vector2f;

/**
 * Handles Entities in game space.
 * Extend this class to specialize what it can do.
 * <p>
 * This class is not meant to be instantiated!
 *
 */
public abstract class Entity implements Serializable {
	private static final long serialVersionUID = 1L;
	public static float mScalingFactor = 1f;

	protected static int mNextEntityId = 0;
	public int mEntityId = 0;
	protected static GameContext mGameContext = null;

	/**
	 * Every entity instance grants access to its breed since it is derived from one, so we provide a convenient accessor via a public field.
	 */
	public transient EntityBreed mBreed = null;

	/**
	 * Carries state that must be saved.
	 */
	public EntityState mState = null;

	/**
	 * Stores any children. This is something not often used
	 * but when it happens we need to provide generic child handling
	 * at the common level. It should however not replace Entity composition!
	 */
	protected Entity[] mChildren2 = new Entity[]{};

	public static void setNextEntityId(int nextEntityId) {mNextEntityId = nextEntityId;}

	/**
	 * Set the global game context
	 * @param context
	 */
	public static void setGameContext(GameContext context) {mGameContext = context;}

	/**
	 * These are not meant to carry state. If they do, that state would need to be saved separately.
	 */
	public transient RectF mArea = null; // area in world.
	private transient boolean mFrozen = false;

	// ....................................................................

	public Entity(EntityBreed breed) {
		super();

		// Pre-increment, so ids start at 1 after the counter is 0. After loading a game,
		// setNextEntityId must get the highest id in use, or new entities repeat ids.
		this.mEntityId = ++mNextEntityId;

		this.mState = new EntityState(breed.mName);
		this.mBreed = breed;
		// A placeholder only. It must exist before initializeFirstTime, because setSize writes
		// straight into its fields.
		this.mArea = new RectF(0,0,1,1); // resized in initializeFirstTime().

		// first time operations.
		this.initializeFirstTime();
		// Runs from the base constructor, so after initializeFirstTime but before any subclass
		// field initializers. A subclass field that has an initializer will overwrite what this
		// call assigned to it.
		this.initializeTransients();
		this.mFrozen = false;
	}


	/**
	 * This method takes a breed as parameter since it is called in 2 different
	 * contexts; either when an Entity is reused from a pool, or when a saved instance
	 * of a game is to be read in, and the breed has been made transient to save
	 * memory, so we have to re-attach it to each Entity.
     */
	public void initialize(EntityBreed breed) {
		// Does not call initializeFirstTime, so life and flags already in mState are kept. The
		// breed must match the one the state was made from.
		this.mBreed = breed;
		this.mArea = new RectF(0,0,1,1);

		// Fills the new rectangle from what prepareForSave stored. It needs a fresh RectF because
		// mArea is transient and is null after deserialization.
		this.mState.restoreArea(this.mArea);
		this.initializeTransients();
		this.mFrozen = false;
	}


	/**
	 * Mark entity for deletion.
	 */
	public void die() {
		// Unlike doDamage, there is no mDead or mCanTakeDamage check here, so calling die twice
		// calls onDied twice.
		this.mState.mLife = 0;
		this.mState.mDead = true;
		this.onDied();
	}

	/**
	 * Mark entity for deletion without triggering triggers or explosions
	 * (the above non-silent variant may lead to recursion if entities do
	 * explosions that affects themselves or explosions of objects that are killed)
	 */
	public void dieSilently() {
		// Same state change as die, but only onDiedSilently runs, so death effects cannot recurse
		// back into this entity.
		this.mState.mLife = 0;
		this.mState.mDead = true;
		this.onDiedSilently();
	}

	/**
	 * Apply damage caused by a collision, if the entity can take damage.
	 * @param damage The damage to subtract from the life value.
	 */
	public final void doCollisionDamage(int damage) {
		// Damage is ignored once dead or when the breed cannot take damage. A negative damage
		// raises life, and nothing caps it at the breed maximum.
		if (!this.mState.mDead && this.mBreed.mCanTakeDamage) {
			this.mState.mLife -= damage;
			// Life is clamped to 0 so getLife never goes negative. mDead set here keeps onDied
			// from firing again through this path.
			if (this.mState.mLife <= 0) {
				this.mState.mLife = 0;
				this.mState.mDead = true;
				this.onDied();
			} else {
				this.onCollisionDamage();
			}
		}
	}

	/**
	 * Apply damage, if the entity can take damage.
	 * @param damage The damage to subtract from the life value.
	 */
	public void doDamage(int damage) {
		if (!this.mState.mDead && this.mBreed.mCanTakeDamage) {
			this.mState.mLife -= damage;
			if (this.mState.mLife <= 0) {
				this.mState.mLife = 0;
				this.mState.mDead = true;
				this.onDied();
			} else {
				this.onDamageDone();
			}
		}
	}

	
	/**
	 * Offsets the position of the entity by adding the specified parameters to the
	 * current position.
	 * 
	 * @param offsetX Offset in x direction.
	 * @param offsetY Offset in y direction.
	 */
	public final void offsetPosition(float offsetX, float offsetY) {
		// Subtracting the old local offset recovers the parent's global position. Example: global
		// 15 with local 5 gives parent 10; an offset of +3 makes local 8 and global 18.
		this.mState.mGlobalPosition.x -= this.mState.mLocalPosition.x;
		this.mState.mGlobalPosition.y -= this.mState.mLocalPosition.y;

		this.mState.mLocalPosition.set(
				this.mState.mLocalPosition.x + offsetX,
				this.mState.mLocalPosition.y + offsetY
		);

		this.updateGlobalPosition(this.mState.mGlobalPosition.x, this.mState.mGlobalPosition.y);
	}

	/**
	 * Render the entity.
     * Sets up entity orientation and renders the entity and its children.
	 * @param canvas The canvas we're working with.
	 */
	public final void render(Canvas canvas) {
        // Every save must be matched by the restore at the end. The rotation stays active while
        // children render, so they turn around this entity's position as well as their own.
        canvas.save();

        // Set up rotation around the entity position.
        float rot = this.mState.mRotation;
        float rx = this.mState.mGlobalPosition.x;
        float ry = this.mState.mGlobalPosition.y;
        canvas.rotate(rot, rx, ry);

		// render back side
		if(this.mState.mRenderBack){
			this.onRenderBack(canvas);
		}

		// render (animated) image mMatrix of entity (if it has one)
		if ((this.mBreed.mImageMatrix != null) && this.mState.mRenderMatrix) {

			Bitmap bitmap = this.mBreed.mImageMatrix.getImage(
					this.mState.mAnimationController.mImageX,
					this.mState.mAnimationController.mImageY
			);

			// A null source rectangle draws the whole bitmap, scaled into mArea.
			canvas.drawBitmap(bitmap, null, this.mArea, this.mBreed.mPaint);
		}

		// render front side - any potential shader effects etc goes here.
		if(this.mState.mRenderFront){
			this.onRender(canvas);
		}

		// render all our children.
		for (int i = 0; i < this.mChildren2.length; i++) {
			Entity child = this.mChildren2[i];
			// Inactive children are skipped here, but update still ticks them.
			if(child.mState.mActive){
				child.render(canvas);
			}
		}

		// Restore to default canvas ....
        canvas.restore();
	}

	
	/**
	 * Sets the position of the entity to the specified point.
	 * 
	 * @param x X value of position in world.
	 * @param y Y value of position in world.
	 */
	public final void setPosition(float x, float y) {

		// reset old local position ....
		this.mState.mGlobalPosition.x -= this.mState.mLocalPosition.x;
		this.mState.mGlobalPosition.y -= this.mState.mLocalPosition.y;

		this.mState.mLocalPosition.set(x, y);

		this.updateGlobalPosition(this.mState.mGlobalPosition.x, this.mState.mGlobalPosition.y);
	}

	
	/**
	 * Sets the size of the entity's collision rectangle. 
	 * @param width Size in width direction.
	 * @param height Size in height (y) direction.
	 */
	public final void setSize(float width, float height) {
		// Half extents, scaled and centred on the current global position. Example: 40 by 30 at
		// scale 1 gives w 20, h 15, and radius 25 with factor 1.
		float w = width * 0.5f * mScalingFactor;
		float h = height * 0.5f * mScalingFactor;

		this.mArea.left = this.mState.mGlobalPosition.x - w;
		this.mArea.top = this.mState.mGlobalPosition.y - h;
		this.mArea.right = this.mState.mGlobalPosition.x + w;
		this.mArea.bottom = this.mState.mGlobalPosition.y + h;

		this.mState.mRadius = (float) (
				Math.sqrt(w * w + h * h) * this.mBreed.mRadiusToWidthFactor
		);
	}

	

	/**
	 * Ticks the entity.
	 * @param deltaSeconds Time since last tick in seconds.
	 * @param x Carries the x coordinate of the parent (if any, defaults to 0,0 for root elements)
     * @param y Carries the y coordinate of the parent (if any, defaults to 0,0 for root elements)
	 */
	public final void update(double deltaSeconds, float x, float y) {

        // Only entities flagged for update are updated.
        if(!this.mState.mUpdateState){
            // Returns before the flag is reset at the end. So an entity whose breed default is
            // false stays idle, and its children too, until something sets mUpdateState again.
            return;
        }

        ColliderSet cset = this.mState.mColliderSet;

        if(cset != null){
            // Remember the position before this update.
            if(deltaSeconds > 0){
                this.mState.mOldPosition.x = this.mState.mGlobalPosition.x;
                this.mState.mOldPosition.y = this.mState.mGlobalPosition.y;
                cset.setOldGlobalPosition(this.mState.mGlobalPosition);
            }
        }
        
		// update local coordinates unless frozen.
		if(!this.mFrozen){
			// Frozen stops velocity integration only. The global position still follows the
			// parent.
			this.mState.mLocalPosition.x += this.mState.mVelocity.x * deltaSeconds;
			this.mState.mLocalPosition.y += this.mState.mVelocity.y * deltaSeconds;
		}

		this.mState.mGlobalPosition.x = x + this.mState.mLocalPosition.x;
		this.mState.mGlobalPosition.y = y + this.mState.mLocalPosition.y;

		// calculate bounding rectangle for drawing / collision.
		float hw = this.mArea.width() * 0.5f;
		float hh = this.mArea.height() * 0.5f;

		this.mArea.left = this.mState.mGlobalPosition.x - hw;
		this.mArea.top = this.mState.mGlobalPosition.y - hh;
		this.mArea.right = this.mState.mGlobalPosition.x + hw;
		this.mArea.bottom = this.mState.mGlobalPosition.y + hh;

		if ((deltaSeconds > 0) && !this.mFrozen) {
			this.onUpdate(deltaSeconds);
		}

		for (int i = 0; i < this.mChildren2.length; i++) {
			Entity child = mChildren2[i];
			// Children get this entity's global position as their parent origin, taken after
			// onUpdate has run.
			child.update(
					deltaSeconds,
					this.mState.mGlobalPosition.x,
					this.mState.mGlobalPosition.y
			);
		}

		if(this.mState.mColliderSet != null){
			this.mState.mColliderSet.setNewGlobalPosition(this.mState.mGlobalPosition);
		}

		// reset update flag to the breed default.
		this.mState.mUpdateState = this.mBreed.mUpdateState;
	}

    public abstract int getIdentifier();


	
	/**
	 * Get the lowest y value of the bounding rectangle. Convenient way
	 * of checking out-of-bounds handling.
	 * @return A float.
	 */
	public float getBottom() {
		// Collider bounds win when present. Otherwise the radius circle is used. Canvas y grows
		// downward, so this returns the larger y.
		if ((this.mState.mColliderSet != null) && this.mState.mColliderSet.hasColliders()) {
			return this.mState.mColliderSet.getBottom();
		}
		return this.mState.mGlobalPosition.y + this.mState.mRadius;
	}
	
	
	/**
	 * Get the lowest x value of the bounding rectangle.
	 * @return A float.
	 */
	public float getLeft() {
		if ((this.mState.mColliderSet != null) && this.mState.mColliderSet.hasColliders()) {
			return this.mState.mColliderSet.getLeft();
		}
		return this.mState.mGlobalPosition.x - this.mState.mRadius;
	}
	
	/**
	 * Get the highest x value of the bounding rectangle.
	 * @return A float.
	 */	
	public float getRight() {
		if ((this.mState.mColliderSet != null) && this.mState.mColliderSet.hasColliders()) {
			return this.mState.mColliderSet.getRight();
		}
		return this.mState.mGlobalPosition.x + this.mState.mRadius;
	}
	
	/**
	 * Get the highest y value of the bounding rectangle.
	 * @return A float.
	 */	
	public float getTop() {
		if ((this.mState.mColliderSet != null) && this.mState.mColliderSet.hasColliders()) {
			return this.mState.mColliderSet.getTop();
		}
		return this.mState.mGlobalPosition.y - this.mState.mRadius;
	}

    /**
     * Sets the size of the entity's collision rectangle.
     * This version takes the dimensions from a supplied point.
     * @param size a point coordinate carrying a discrete size. Uses the x value for width and the y value for height.
     */
    public final void setSize(Point size) {
        float w = size.x * 0.5f * mScalingFactor;
        float h = size.y * 0.5f * mScalingFactor;

        this.mArea.left = this.mState.mGlobalPosition.x - w;
        this.mArea.top = this.mState.mGlobalPosition.y - h;
        this.mArea.right = this.mState.mGlobalPosition.x + w;
        this.mArea.bottom = this.mState.mGlobalPosition.y + h;

        this.mState.mRadius = (float) (
                Math.sqrt((w * w) + (h * h)) * this.mBreed.mRadiusToWidthFactor
        );
    }


	/**
	 * Check if this entity can be rendered.
	 * @return true if so.
	 */
	public final boolean isRenderable() {return this.mBreed.mIsRenderable;}

	/**
	 * Check if this entity is frozen.
	 * @return true if so.
	 */
	public final boolean isFrozen() {return this.mFrozen;}

    /**
     * Called when the entity has been created and positioned, before it is used.
     */
	public abstract void prepare();

	/**
	 * Check if this entity is active.
	 * @return true if so.
	 */
	public final boolean isActive() {
		return this.mState.mActive;
	}

	/**
	 * Set the animations controller that controls this entity.
	 * @param animationController
	 */
	public final void setAnimationController(AnimationController animationController) {
		// Null is ignored, so the previous controller stays.
		if (animationController != null) {
			this.mState.mAnimationController = animationController;
		}
	}

	// .............................................................

    /**
     * Deactivates the entity.
     */
    public final void deactivate() {
        this.mState.mActive = false;
    }

	/**
	 * Assign render flag. 
	 * @param state
	 */
	public final void setRenderFlag(boolean state) {
		this.mState.mRenderState = state;
	}

   	public final void setCanCollide(boolean state) {this.mState.mCanCollide2 = state;}

	/**
	 * Set a state instructing the entity to take a back-stage rendering step.
	 * @param state
	 */
	public final void setRenderBack(boolean state) {
		this.mState.mRenderBack = state;
	}

	/**
	 * Set a state instructing the entity to take a front rendering step.
	 * @param state
	 */
	public final void setRenderFront(boolean state) {
		this.mState.mRenderFront = state;
	}

   	public final void setVelocity(float x, float y) {
		this.mState.mVelocity.set(x, y);
	}

   	public final void translate(float translationX, float translationY){
       Vector2f pt = this.mState.mLocalPosition;
        this.setPosition(pt.x + translationX, pt.y + translationY);
    }


	/**
	 * Get vertical position of entity.
	 * @return The y position, as a float.
	 */
	public final float getY() {
		return this.mState.mGlobalPosition.y;
	}

	/**
	 * Get horisontal position of entity.
	 * @return The x position, as a float.
	 */
	public final float getX() {
		return this.mState.mGlobalPosition.x;
	}

    /**
	 * Get entity height.
	 * @return The height as a float.
	 */
	public final float getHeight() {
		return this.mArea.height();
	}


	/**
	 * Get entity width.
	 * @return The width as a float.
	 */
	public final float getWidth() {
		return this.mArea.width();
	}

	/**
	 * Get entity area.
	 * @return Entity rectangle.
	 */
	public final RectF getArea() {
		return this.mArea;
	}

	/**
	 * Get the actual animation controller of the entity.
	 * @return An animation controller.
	 */
	public final AnimationController getAnimationController() {
		return this.mState.mAnimationController;
	}

	/**
	 * Communicate a flag that indicates whether the entity is in a death state or not.
	 * @return true if so.
	 */
	public final boolean isDead() {
		return this.mState.mDead;
	}

	/**
	 * Get the damage this entity can inflict (if any).
	 * @return The damage value used in collisions.
	 */
	public final int getInflictedDamage() {
		return this.mBreed.mDamage;
	}

	/**
	 * Get current max speed for us.
	 * @return The max speed, as a float.
	 */
	public final float getMaxSpeed() {
		// Needs setGameContext to have been called first; with a null context this throws
		// NullPointerException.
		return this.mBreed.mMaxSpeed * mGameContext.mDeviceSpeedFactor;
	}

	/**
	 * Get the maximum life of the entity.
	 * @return The life value of the breed.
     */

	public final int getMaxLife() {
		return this.mBreed.mLife;
	}

	public final int getLife() {
		return this.mState.mLife;
	}

	/**
	 * Get this enity's velocity value.
	 * @return A vector object.
	 */

	public final Vector2f getVelocity () {
		return this.mState.mVelocity;
	}

	// ----------------------------------------------------------------------------------------
	// Entity specific model update functions.
	// ----------------------------------------------------------------------------------------

	/**
	 * Stop movement of entity.
	 */
	public final void freeze() {
		this.mFrozen = true;
	}

	/**
	 * Go ahead buddy, you can move now.
	 */
	public final void unfreeze() {
		this.mFrozen = false;
	}


	// ----------------------------------------------------------------------------------------
	// Protected methods.
	// ----------------------------------------------------------------------------------------

	/**
	 * Update global position and update all offspring.
	 *
	 * @param parentX X coordinate of parent
	 * @param parentY Y coordinate of parent
	 */
	protected final void updateGlobalPosition(float parentX, float parentY) {
        // Updates entity global position relative to parent.
		this.mState.mGlobalPosition.x = parentX + this.mState.mLocalPosition.x;
		// Moving a parent moves all descendants through this recursion.
		this.mState.mGlobalPosition.y = parentY + this.mState.mLocalPosition.y;

        // Updates bounding box
		this.updateArea();
		
		// all children to adjust to position.
		for (int i = 0; i < this.mChildren2.length; i++) {
			Entity child = this.mChildren2[i];
			child.updateGlobalPosition(
					this.mState.mGlobalPosition.x,
					this.mState.mGlobalPosition.y
			);
		}

        ColliderSet cset = this.mState.mColliderSet;
        if(cset != null){
            // Old and new are set to the same point, so a direct reposition records no movement
            // between them.
            cset.setOldGlobalPosition(this.mState.mGlobalPosition);
            cset.setNewGlobalPosition(this.mState.mGlobalPosition);
        }

        // Old and new position are both set to the new position.
        this.mState.mOldPosition.x = this.mState.mGlobalPosition.x;
        this.mState.mOldPosition.y = this.mState.mGlobalPosition.y;
	}

    protected final void updateArea() {
        float hw = this.mArea.width() * 0.5f;
        float hh = this.mArea.height() * 0.5f;

        this.mArea.left = this.mState.mGlobalPosition.x - hw;
        this.mArea.top = this.mState.mGlobalPosition.y - hh;
        this.mArea.right = this.mState.mGlobalPosition.x + hw;
        this.mArea.bottom = this.mState.mGlobalPosition.y + hh;
    }

    // ----------------------------------------------------------------------------------------
    // Entity save related methods.
    // ----------------------------------------------------------------------------------------

	/**
	 * Modify entity state so that it can be saved to disk.
     * The transient area rectangle is stored in the state.
	 */
	public final void prepareForSave() {
		// Must run before serializing, because mArea is transient and initialize restores it from
		// this stored copy.
		this.mState.storeArea(this.mArea);
	}
	

    // -----------------------------------------------------------------------
    // Entity abstract method section
    // -----------------------------------------------------------------------

    /**
     * Called when the entity has died.
     */
    public abstract void onDied();
    public abstract void onDiedSilently();
    
    public abstract void onUpdate(double deltaSeconds);
    public abstract void onCollisionDamage();
    public abstract void onDamageDone();
    
    public abstract void onRender(Canvas canvas);
    public abstract void onRenderBack(Canvas canvas);

    /**
     * This method is used for direction feed from any sensors.
     * 
     * @param e sensor data to process.
     */
    public abstract void sensorReading(Entity e);
    
    
    /**
     * Respond to collision.
     * @param e
     * @param deltaSeconds 
     * @return true when body has been translated to mirror out the collision.
     */
     public abstract boolean handleCollision(Entity e, double deltaSeconds);
    
    /**
     * Responds to bounding rectangle collision.
     * @param e
     * @param deltaSeconds 
     * @return true if a response has been made, false otherwise
     */
     public abstract boolean respondToBodyOverlap (Entity e, double deltaSeconds);
    
    /**
     * Handles potential collision from first version weapons.
     * @param w
     * @return True if acknowledged as hit.
     */
	public abstract boolean handleWeaponImpact(Shot w);
    /**
     * Handles a bounce on collision with another entity.
     * @param origin
     * @return
     */
    public abstract boolean bounceOnCollision(Entity origin);
    
    /**
     * Initialize all transient fields.
     */
    public abstract void initializeTransients();
    
    /**
     * Called from the constructor, before subclass fields exist. An image-less breed gets a 10 by
     * 10 area.
     */
    private final void initializeFirstTime() {
    	// size the area from the image, if the breed has one.
    	if (this.mBreed.mImageMatrix != null) {
    		this.setSize(this.mBreed.mImageMatrix.getImageSize());
    		
    	} else {
    		this.setSize(10, 10); 
    	}

    	// These copy breed defaults into state once. initialize does not repeat this, so saved
    	// values survive a reload.
    	this.mState.mCanCollide2 = this.mBreed.mCanCollide;
    	this.mState.mLife = this.mBreed.mLife;
    	this.mState.mRenderState = this.mBreed.mIsRenderable;
    	this.mState.mRenderFront = this.mBreed.mRenderFront;
    	this.mState.mRenderBack = this.mBreed.mRenderBack;
    }

}
