/*
 * Keeps smokes in a growable array that callers index directly through mData and mSize. Items are
 * added and removed at the back, and swapRemove fills a gap with the last item, so the order is
 * not kept.
 */
package se.braravo.android.game2d.smokes;

public class SmokeList {

public Smoke[]  mData;
public int      mSize;
private int     mMaxSize;

public SmokeList(int maxSize) {
  mMaxSize = maxSize;
  mData = new Smoke[mMaxSize];
}

public void clear() {
  for (int i = 0; i < mSize; ++i) {
    // Clearing the slots drops the references so the smokes can be collected.
    mData[i] = null;
  }
  mSize = 0;
}

public Smoke get(int index) {
  // Indexes outside 0..mSize-1 give null instead of throwing.
  if ((index >= 0) && (index < mSize)) return mData[index];
  return null;
}

public Smoke getBack() {
  if (mSize > 0) return mData[mSize - 1];
  return null;
}

public void popBack() {
  if (mSize > 0) {
    --mSize;
    mData[mSize] = null;
  }
}

public Smoke popGetBack() {
  if (mSize > 0) {
    --mSize;
    Smoke smoke = mData[mSize];
    mData[mSize] = null;
    return smoke;
  }
  return null;
}

public void pushBack(Smoke smoke) {
  if (mSize < mMaxSize) {
    mData[mSize] = smoke;
    ++mSize;
  }
  else {
    /* increase max size by 10 elements */
    mMaxSize += 10;
    /* create new data array */
    Smoke[] newData = new Smoke[mMaxSize];
    System.arraycopy(mData, 0, newData, 0, mSize);
    mData = newData;
    newData[mSize] = smoke;
    ++mSize;
  }
}

public void swapRemove(int index) {
  if ((index >= 0) && (index < mSize)) {
    --mSize;
    // Moving the last item into the gap makes removal constant time; when index is the last slot
    // it just nulls that slot.
    mData[index] = mData[mSize];
    mData[mSize] = null;
  }
}

}
