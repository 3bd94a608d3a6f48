package se.braravo.android.game2d.collision.mod;

import se.braravo.android.gfx.Vector2f;

/**
 * Node in a singly linked chain of impacts. The constructor links it ahead of next.
 */
public class ImpactItem {

	public ImpactItem(			
			ImpactItem next	){
		this.next = next;
	}

	/**
	 * Point of impact
	 */
	public Vector2f point = new Vector2f();
	
	/**
	 * Normal of body at point of impact
	 */
	public Vector2f normal = new Vector2f();
	
	/**
	 * "Time" of impact
	 */
	public float priority;

	/**
	 * Next item in chain
	 */
	public ImpactItem next = null;

}
