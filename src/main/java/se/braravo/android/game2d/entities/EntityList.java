/*
 * Keeps entities in an array with a live count, mSize, and sets every slot at or past mSize to
 * null so removed entities are not held. When the array is full it grows by 10 slots. Removal
 * works from the back or by swapping the last entry in.
 */
package se.braravo.android.game2d.entities;

/**
 * Array based growing list for entities.
 *
 */
public class EntityList {
	
	/**
	 * Public for direct loops. Only indices below mSize hold entries, and the array may be longer.
	 */
	public Entity[] mData = null;
	public int mSize = 0;
	private int mMaxSize = 0;
	
	public EntityList(int initialSize) {
		super();
		this.mMaxSize = initialSize;
		this.mData = new Entity[initialSize];
	}
	
	public void clear(){
		
		for (int i = 0; i < this.mSize; i++) {
			this.mData[i] = null; // release references.
		}
		this.mSize = 0;
	}
	
	public Entity get(int index){
		// An index out of range gives null instead of throwing.
		if((index >= 0) && (index < this.mSize)){
			return this.mData[index];
		}
		
		return null;
	}
	
	public Entity getBack(){
		
		if(this.mSize > 0){
			return this.mData[this.mSize - 1];
		}
		return null;
	}
	
	public void popBack(){
		if(this.mSize > 0){
			this.mSize--;
			this.mData[this.mSize] = null;
		}
	}
	
	public Entity popGetBack(){
		if(this.mSize > 0){
			this.mSize--;
			Entity entity = this.mData[this.mSize];
			this.mData[this.mSize] = null;
			
			return entity;
		}
		
		return null;
	}
	
	public void pushBack(Entity e){
		if(this.mSize < this.mMaxSize){
			this.mData[this.mSize] = e;
			this.mSize++;
		}else{
			// we must increase size of array!
			this.mMaxSize += 10;
				
			Entity[] grown;
			grown = new Entity[this.mMaxSize];
			System.arraycopy(this.mData, 0, grown, 0, this.mSize);
			this.mData = grown;
			this.mData[this.mSize] = e;
			this.mSize++;
		}
	}
	
	public void swapRemove(int index){
		if(index >= 0 && index < this.mSize){
			this.mSize--;
			// Order is not kept: removing index 0 from [a, b, c] gives [c, b].
			this.mData[index] = this.mData[this.mSize];
			this.mData[this.mSize] = null;
		}
	}

	public Entity[] toArray() {

		// A new array of exactly mSize entries. The Entity objects themselves are shared.
		Entity[] ents = new Entity[this.mSize];

		for (int i = 0; i < ents.length; i++) {
			ents[i] = this.mData[i];
		}

		return ents;
	}
}
