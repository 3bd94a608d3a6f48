/*
 * Pools Smoke objects in a free list and an active list. Smokes are taken from the free list, or
 * newly created when it is empty, then reset or restored and placed on the active list. update
 * moves smokes that have gone inactive back to the free list, and toArray and loadFromArray save
 * and restore the active set.
 */
package se.braravo.android.game2d.smokes;

import android.graphics.Canvas;
import android.graphics.Paint;

import se.braravo.android.game2d.GameContext;
import se.braravo.android.game2d.explosions.Effect;

public class SmokeManager {
private SmokeList       mFreeList               = new SmokeList(50);
private SmokeList       mActiveList             = new SmokeList(50);
private GameContext     mGameContext;

public SmokeManager(GameContext context, int initialPoolSize) {
  // Every new manager replaces the Paint that all smokes share.
  Smoke.mPaint = new Paint();
  Smoke.mPaint.setAntiAlias(true);
  mGameContext = context;
  for (int ii = 0; ii < initialPoolSize; ++ii) {
    mFreeList.pushBack(new Smoke());
  }
}

public Effect addSmoke(String smokeTypeName, float x, float y, int identifier, double activationDelay) {
  Smoke smoke;
  if (mFreeList.mSize > 0) {
    smoke = mFreeList.popGetBack();
  } 
  else {
    smoke = new Smoke();
  }
  // An unknown type name makes the type null, so reset leaves the smoke inactive.
  smoke.reset(mGameContext.mSmokeTypeManager.get(smokeTypeName), x, y, activationDelay, identifier);
  if (smoke.mData.mActive) {
    mActiveList.pushBack(smoke);
  } 
  else {
    mFreeList.pushBack(smoke);
    // The caller gets null when the type could not be found.
    smoke = null;
  }
  return smoke;
}

public void loadFromArray(Smoke.SmokeData[] data) {
  for (Smoke.SmokeData d: data) {
    Smoke smoke;
    if (mFreeList.mSize > 0) {
      smoke = mFreeList.popGetBack();
    } else {
      smoke = new Smoke();
    }
    // The restored smoke uses the given data object itself, not a copy.
    smoke.setData(mGameContext.mSmokeTypeManager.get(d.mSmokeTypeName), d);
    mActiveList.pushBack(smoke);
  }
}

public void removeSmoke(int identifier) {
  for (int ii = 0; ii < mActiveList.mSize; ++ii) {
    if (mActiveList.mData[ii].mData.mActive) {
      if (mActiveList.mData[ii].mData.mIdentifier == identifier) {
        // Turning repeat off lets the smoke finish its current row before update deactivates it.
        mActiveList.mData[ii].mData.mRepeat = false;
      }
    }
  }
}

public void renderSmokes(Canvas canvas) {
  for (int ii = 0; ii < mActiveList.mSize; ++ii) {
    if (mActiveList.mData[ii].mData.mActive) {
      mActiveList.mData[ii].render(canvas);
    }
  }
}

public void reset() {
  while (mActiveList.mSize > 0) {
    // The smokes go back to the pool with their old data, which the next reset or setData
    // overwrites.
    mFreeList.pushBack(mActiveList.popGetBack());
  }
}

public Smoke.SmokeData[] toArray() {
  Smoke.SmokeData[] arr = new Smoke.SmokeData[mActiveList.mSize];
  for (int ii = 0; ii < mActiveList.mSize; ++ii) {
    // Each entry is the smoke's live data object, with its position refreshed first.
    arr[ii] = this.mActiveList.mData[ii].getData();
  }
  return arr;
}

public void update(double delta) {
  for (int ii = 0; ii < mActiveList.mSize; ++ii) {
    Smoke smoke = mActiveList.mData[ii];
    if (smoke.mData.mActive) {
      smoke.update(delta);
    } else {
      // swapRemove moves the last smoke into slot ii, and stepping ii back makes the loop check
      // that smoke in the same pass.
      mActiveList.swapRemove(ii);
      --ii;
      mFreeList.pushBack(smoke);
    }
  }
}

public int getNumActiveSmokes() {
  return mActiveList.mSize;
}

}
