/*
 * Captures the player's stats counters at one moment and writes them to the private app file
 * "wss_stats_new". The file holds a JSON object whose keys keep the m-prefixed names, and the
 * bytes pass through ByteArrayDistorter.distort before writing. Instances come only from
 * fromStats, and each saveToFile call overwrites the file.
 */
package app.game.controller;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import org.json.JSONObject;

import se.braravo.android.tools.ByteArrayDistorter;
import se.braravo.wintershooter.WinterShooterStats;

public class StatsSnapshot
{
	private int playedLevels = 0;
	private int completedLevels = 0;
	private long totalScore = 0;
	private int highestScore = 0;
	private float averageScore = 0f;
	private int shotsFired = 0;
	private int starsDestroyed = 0;
	private int coinsCollected = 0;
	private int rocksDestroyed = 0;
	private int cannonsLost = 0;
	private int dustCollected = 0;
	private int powerUpsCollected = 0;
	private int gnomesLost = 0;
	
	private StatsSnapshot()
	{
		// Prevent creation except 
		// through 'fromStats'.
	}
	
	/**
	 * Copies the values, so later changes to stats leave the snapshot unchanged.
	 */
	public static StatsSnapshot fromStats(
			WinterShooterStats stats)
	{
		StatsSnapshot snapshot = new StatsSnapshot();
		
		snapshot.playedLevels = stats.getPlayedLevels();
		snapshot.completedLevels = stats.getCompletedLevels();
		snapshot.totalScore = stats.getTotalScore();
		snapshot.highestScore = stats.getHighestScore();
		snapshot.averageScore = stats.getAverageScore();
		snapshot.shotsFired = stats.getNumShotsFired();
		snapshot.starsDestroyed = stats.getNumStarsDestroyed();
		snapshot.coinsCollected = stats.getNumCoinsCollected();
		snapshot.rocksDestroyed = stats.getNumRocksDestroyed();
		snapshot.cannonsLost = stats.getNumCannonsLost();
		snapshot.dustCollected = stats.getNumDustCollected();
		snapshot.powerUpsCollected = stats.getNumPowerUpsCollected();
		snapshot.gnomesLost = stats.getNumGnomesLost();
		
		return snapshot;
	}
	
	/**
	 * Encoded as UTF-8. If a put fails, the keys already added are still returned.
	 */
	private byte[] toJsonBytes()
	{
		JSONObject json = new JSONObject();
		
		try
		{
			json.put("mPlayedLevels", playedLevels);
			json.put("mCompletedLevels", completedLevels);
			json.put("mTotalScore", totalScore);
			json.put("mHighestScore", highestScore);
			json.put("mAverageScore", averageScore);
			json.put("mNumShotsFired", shotsFired);
			json.put("mNumStarsDestroyed", starsDestroyed);
			json.put("mNumCoinsCollected", coinsCollected);
			json.put("mNumRocksDestroyed", rocksDestroyed);
			json.put("mNumCannonsLost", cannonsLost);
			json.put("mNumDustCollected", dustCollected);
			json.put("mNumPowerUpsCollected", powerUpsCollected);
			json.put("mNumGnomesLost", gnomesLost);
		}
		catch (Exception e) { }
		
		return json.toString().getBytes(Charset.forName("UTF-8"));
	}
	
	/**
	 * An IOException is swallowed after the stream is closed. Any other Throwable also closes the
	 * stream and then propagates to the caller.
	 */
	public void saveToFile(
			Context context)
	{
		FileOutputStream fos = null;
		
		try
		{
			fos = context.openFileOutput(
					"wss_stats_new", Context.MODE_PRIVATE);
			
			byte[] byteArray = ByteArrayDistorter.distort(
					toJsonBytes());
			fos.write(byteArray);
			fos.close();
		}
		catch (IOException e) 
		{
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (Exception e2)
				{
					
				}
			}
		}
		catch (Throwable e)
		{
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (Exception e2)
				{
					
				}
			}
			throw e;
		}
	}
}
