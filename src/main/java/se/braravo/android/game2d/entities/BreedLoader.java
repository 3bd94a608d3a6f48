/*
 * Builds EntityBreed objects from an XML description, parsed as UTF-8 with this class as the SAX
 * handler. A breeds element starts a fresh list. Each breed element inside it is turned into a
 * breed by createBreed, which reads the element's attributes with defaults and looks up image
 * matrices in the GraphicsManager. loadFromXMLStream runs the parse and hands back the list.
 */
package se.braravo.android.game2d.entities;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import se.braravo.android.game2d.GraphicsManager;
import se.braravo.android.gfx.ImageMatrix;
import se.braravo.android.tools.XMLTools;
import se.braravo.android.utils.AttributeMap;

public class BreedLoader extends DefaultHandler {

	private GraphicsManager mGraphicsManager;
	private boolean mFailed;	
	private ArrayList<EntityBreed> mList;
	
	public BreedLoader(GraphicsManager gm) {
		mFailed = false;
		mGraphicsManager = gm;
	}
	
	static public ArrayList<EntityBreed> loadFromXMLStream( InputStream stream, GraphicsManager gm ) {
		if ( stream != null  ) {
			BreedLoader loader = new BreedLoader(gm);
			try {
				Xml.parse(stream, Xml.Encoding.UTF_8, loader);
			} catch (Exception e) {
			}
			if ( loader.failed() == false ) {
				return loader.getList();
			}
		}
		// The list returned above is itself null when the stream held no breeds element.
		return null;
	}	
	
	public boolean failed() {
		return mFailed;
	}

	public ArrayList<EntityBreed> getList() {
		return mList;
	}
	
	public EntityBreed createBreed(AttributeMap atts) {
		EntityBreed breed = null;
		String breedName = atts.get("name");
		// A missing or empty name yields no breed, and startElement still adds that null to the
		// list.
		if ( breedName != null && breedName.length() > 0 ) {
			breed = new EntityBreed(breedName);
			try {
				ImageMatrix imageMatrix = mGraphicsManager.getAnimatedResource(atts.getString("imageMatrix", "x_missing_resource"));
				breed.setImageMatrix(imageMatrix);
				breed.mListName = atts.getString("list", "enemy" );
				breed.mFactoryName = atts.getString("factory", "enemy" );
				breed.setRadiusToWidthFactor(atts.getFloat("radius", 0.0f));
				breed.mCanCollide = atts.getBoolean("canCollide", false);
				breed.mLife = atts.getInteger("life",  1);
				breed.mDamage = atts.getInteger("damage", 0);
				breed.mExplosionType = atts.getString("explosionType", null);
				breed.mScoreValue = atts.getInteger("scoreValue", 0);
				breed.mSubType = atts.getInteger("subType", 0);
				breed.mMaxSpeed = atts.getFloat("maxSpeed", 50.0f);
				breed.mHitScoreValue = atts.getInteger("hitScore", 0);
				breed.mDestroyScoreValue = atts.getInteger("destroyScore", 0);
				breed.mPowerUpDropChance = atts.getFloat("powerUpDropChance", 0.0f);
				breed.mIsRenderable = atts.getBoolean("isRenderable", true);
				breed.mCanTakeDamage = atts.getBoolean("canTakeDamage", true);
				breed.mRenderList = atts.getInteger("renderList", 0);
				breed.mUpdateState = atts.getBoolean("updateState",  true);
				breed.mCollisionListBits = atts.getInteger("collisionListBits",  0);
				breed.mRenderBack = atts.getBoolean("renderBack",  false);
				breed.mRenderFront = atts.getBoolean("renderFront", false);
				
				String im2 = atts.getString("imageMatrix2", null);
				// The second matrix is optional and is kept only when the resource lookup returns
				// one.
				if ( im2 != null ) {
					imageMatrix = mGraphicsManager.getAnimatedResource(im2);
					if ( imageMatrix != null ) {
						breed.mImageMatrix2 = imageMatrix;
					}
				}
				if ( breed.mListName == null || breed.mFactoryName == null ) {
					breed = null;
				}
			} catch (Exception e) {
				breed = null;
			}
		}
		return breed;
	}
	
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
		if ( localName.equals("breeds") ) {
			// A second breeds element replaces the list built so far.
			mList = new ArrayList<>();
		} else if ( localName.equals("breed") ) {
			// breed elements that appear before any breeds element are ignored.
			if ( mList != null ) {
				AttributeMap map = XMLTools.createAttributeMap(atts);
				mList.add(createBreed(map));
			}
		}
	}	
	
	@Override
	public void endElement(String uri, String localName, String name) {
	}
}
