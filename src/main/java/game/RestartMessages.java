/*
 * Loads the game's restart, result and power-up message arrays from string resources once at
 * construction, then hands out texts in the String[] form that Countdown.start expects. The result
 * and power-up getters each pick one entry at random and wrap it in a one-element array, so the
 * countdown shows a single message.
 */
package game;

import android.content.Context;

import java.util.Random;

import se.braravo.wintershooter.R;

public class RestartMessages {
	private String[] countdownTexts;
	private String[] crashedTexts;
	private String[] replayTexts;
	private String[] successTexts;
	private String[] failureTexts;
	/**
	 * Nine groups, indexed 0 to 8, each loaded from its own powerupN_texts array.
	 */
	private String[][] powerUpTexts;
	private Random random = new Random();
	
	
	public RestartMessages(Context context) {
		// Load countdown texts
		countdownTexts = context
				.getResources()
				.getStringArray(R.array.game_restart_countdown);
		
		// Load crash scenario texts
		crashedTexts = context
				.getResources()
				.getStringArray(R.array.game_restart_crashed);
		
		// Load replay texts
		replayTexts = context
				.getResources()
				.getStringArray(R.array.game_restart_replay);
		
		// Load success texts
		successTexts = context
				.getResources()
				.getStringArray(R.array.game_restart_success);
		
		// Load failure texts
		failureTexts = context
				.getResources()
				.getStringArray(R.array.game_restart_failure);
		
		// Load power up texts
		powerUpTexts = new String[9][];
		powerUpTexts[0] = context.getResources().getStringArray(R.array.powerup0_texts);
		powerUpTexts[1] = context.getResources().getStringArray(R.array.powerup1_texts);
		powerUpTexts[2] = context.getResources().getStringArray(R.array.powerup2_texts);
		powerUpTexts[3] = context.getResources().getStringArray(R.array.powerup3_texts);
		powerUpTexts[4] = context.getResources().getStringArray(R.array.powerup4_texts);
		powerUpTexts[5] = context.getResources().getStringArray(R.array.powerup5_texts);
		powerUpTexts[6] = context.getResources().getStringArray(R.array.powerup6_texts);
		powerUpTexts[7] = context.getResources().getStringArray(R.array.powerup7_texts);
		powerUpTexts[8] = context.getResources().getStringArray(R.array.powerup8_texts);
	}
	
	
	/**
	 * An index outside 0 to 8 yields a single empty string instead of throwing. A valid index
	 * picks uniformly from that group, which must be non-empty, since nextInt needs a positive
	 * bound.
	 */
	public String[] getPowerUpText(int powerUpIndex) {
		String[] text = new String[1];
		
		if (powerUpIndex >= 0 && powerUpIndex < powerUpTexts.length) {
			text[0] = powerUpTexts[powerUpIndex][random.nextInt(powerUpTexts[powerUpIndex].length)];
		}
		else {
			text[0] = "";
		}
		
		return text;
	}
	
	
	/**
	 * @return the texts used with the countdown game feature.
	 */
	public String[] getCountdownTexts() {
		// Hands back the stored array itself, not a copy.
		return countdownTexts;
	}
	
	
	public String[] getFailureText() {
		// Return one random text
		String[] text = new String[1];
		// failureTexts must hold at least one entry, since nextInt throws on a bound of zero.
		text[0] = failureTexts[random.nextInt(failureTexts.length)];
		
		return text;
	}
	
	
	public String[] getSuccessText() {
		// Return one random text
		String[] text = new String[1];
		text[0] = successTexts[random.nextInt(successTexts.length)];
		
		return text;
	}
}
