/*
 * Holds the changing state of one game entity in public fields: positions, velocity, colliders,
 * life, animation, rotation, and the render and update flags. It implements Serializable so it can
 * be saved. The rotation, in degrees, feeds two sets of direction getters. storeArea and
 * restoreArea copy a rectangle's edges into private floats and back.
 */
package se.braravo.android.game2d.entities;

import android.graphics.RectF;

import java.io.Serializable;

import se.braravo.android.game2d.collision.mod.ColliderSet;
import se.braravo.android.gfx.Vector2f;

public class EntityState implements Serializable
{
	private static final long serialVersionUID = 1L;

	public boolean			mActive			= true;

	public Vector2f			mLocalPosition	= new Vector2f();

	public Vector2f			mGlobalPosition	= new Vector2f();

	public Vector2f			mOldPosition	= new Vector2f();

	public Vector2f			mVelocity		= new Vector2f();

	public ColliderSet		mColliderSet;

	public boolean			mCanCollide2	= true;

	public String			mBreedType;

	public int				mLife			= 1;
	public boolean			mDead			= false;

	public AnimationController		mAnimationController	= new AnimationController();

	/*
	 * Rotation in degrees, kept within [0, 360] by changeRotation.
	 */
	public float			mRotation		= 0;
	public float			mRadius			= 1;

	public boolean			mRenderState	= true;

	public boolean			mRenderBack		= false;
	public boolean			mRenderMatrix	= true;
	public boolean			mRenderFront	= true;

	public boolean			mUpdateState	= true;

	private float			areaLeft;
	private float			areaTop;
	private float			areaRight;
	private float			areaBottom;

	public EntityState(String breedType)
	{
		this.mBreedType = breedType;
	}

	/**
	 * Wraps by whole turns, so adding 20 to 350 gives 10 and adding -30 to 10 gives 340; exactly
	 * 360 is left unchanged.
	 */
	public void changeRotation(float amount)
	{
		mRotation += amount;

		while (mRotation < 0) {
			mRotation += 360;
		}

		while (mRotation > 360) {
			mRotation -= 360;
		}
	}

	/**
	 * Writes the edges saved by storeArea into the caller's rectangle; before any storeArea call
	 * all four are 0.
	 */
	public void restoreArea(RectF out)
	{
		out.left = areaLeft;
		out.top = areaTop;
		out.right = areaRight;
		out.bottom = areaBottom;
	}

	/**
	 * Copies the four edges instead of keeping the RectF, so later changes to the caller's
	 * rectangle do not alter the saved area.
	 */
	public void storeArea(RectF in)
	{
		areaLeft = in.left;
		areaTop = in.top;
		areaRight = in.right;
		areaBottom = in.bottom;
	}

	/**
	 * At 0 degrees this pair (getDirectionX, getDirectionY) gives (-1, 0), and at 90 degrees it
	 * gives (0, -1).
	 */
	public float getDirectionX()
	{
		return (float) -Math.cos((mRotation / 180.0) * Math.PI);
	}

	/**
	 * The second pair (getDirectionX2, getDirectionY2) equals the first pair at rotation plus 90
	 * degrees: at 0 degrees it gives (0, -1).
	 */
	public float getDirectionX2()
	{
		return (float) Math.sin((mRotation / 180.0) * Math.PI);
	}

	public float getDirectionY()
	{
		return (float) -Math.sin((mRotation / 180.0) * Math.PI);
	}

	public float getDirectionY2()
	{
		return (float) -Math.cos((mRotation / 180.0) * Math.PI);
	}

	public float getRotation()
	{
		return mRotation;
	}

	/**
	 * Stores the value without wrapping, unlike changeRotation, so the rotation can lie outside
	 * [0, 360].
	 */
	public void setRotation(float rotation)
	{
		this.mRotation = rotation;
	}

}
