/*
 * Stores the player's points, play time, error-check count, rate-prompt flag and shared item ids
 * in one private SharedPreferences file. Each change is reported to achievements, leaderboard
 * scores and analytics through the AdManager2 singleton. attach must run first, because getPrefs
 * opens the file from the stored activity and every setter passes that activity to AdManager2.
 * Each write commits at once. The add, spend and use methods read the stored value, change it,
 * then write it back.
 */
package com.lanlatra.game.sudoku.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.lanlatra.game.sudoku.R;
import com.lanlatra.game.sudoku.TimeFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class PlayerProgress {
	Activity activity;
	
	/**
	 * Name of the preferences file; changing it points every getter at a different file, so
	 * earlier stored values are no longer read.
	 */
	final String prefsName = "mysudokupresettingname";
	
	private SharedPreferences prefs;
	
	/**
	 * Opens the file lazily; needs activity set by attach.
	 */
	private SharedPreferences getPrefs(){
		if (prefs == null) {
			prefs = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
		return prefs;
	}
	
	private SharedPreferences.Editor getEditor(){
		return getPrefs().edit();
	}
	
	public void attach(Activity activity){
		this.activity = activity;
		prefs = this.activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}
	
	public String getPreference(String key) {
		// A missing key gives the literal "none", not null, so callers must test for that string.
		String value = getPrefs().getString(key, "none");
		Log.v("Sudoku", "Get preference setting key: " + key + " value: " + value);
		return value;
	}

	public void putPreference(String key, String value) {
		getEditor().putString(key, value).commit();
	}
	
	public boolean shouldPromptRate(){
		// Defaults to true when never written. setRatePromptShown stores its argument under this
		// same key, so passing false is what turns prompting off.
		return getPrefs().getBoolean("ratepromptstch", true);
	}
	
	public void setRatePromptShown(boolean r){
		getEditor().putBoolean("ratepromptstch", r).commit();
	}
	
	public long getPlayTime(){
		return getPrefs().getLong("cpt", 0L);
	}
	
	/**
	 * Stores the total and submits it as a score. It unlocks at most one time achievement, and
	 * only when the first field of TimeFormatter's output exactly matches a listed value; a first
	 * field of "7", for example, unlocks nothing.
	 */
	public void setPlayTime(long v) {
		getEditor().putLong("cpt", v).commit();
		String tm = TimeFormatter.format(v);
		String[] tms = tm.split(":");
		// Only a three-field result is checked; any other shape skips the unlocks, but the score
		// is still submitted.
		if(tms.length == 3){
			if ("1".equals(tms[0])){
				AdManager2.getInstance(activity).unlockAchievement("CgkIyNrbqsoYEAIQHQ");
			}
			else if ("5".equals(tms[0])) {
				AdManager2.getInstance(activity).unlockAchievement("CgkIyNrbqsoYEAIQHg");
			}
			else if ("10".equals(tms[0])) {
				AdManager2.getInstance(activity).unlockAchievement("CgkIyNrbqsoYEAIQHw");
			}
			else if ("15".equals(tms[0])) {
				AdManager2.getInstance(activity).unlockAchievement("CgkIyNrbqsoYEAIQIA");
			}
			else if ("20".equals(tms[0])) {
				AdManager2.getInstance(activity).unlockAchievement( "CgkIyNrbqsoYEAIQIQ");
			}
			else if ("25".equals(tms[0])) {
				AdManager2.getInstance(activity).unlockAchievement( "CgkIyNrbqsoYEAIQIg");
			}
			else if ("30".equals(tms[0])) {
				AdManager2.getInstance(activity).unlockAchievement("CgkIyNrbqsoYEAIQIw");
			}
			else if ("50".equals(tms[0])) {
				AdManager2.getInstance(activity).unlockAchievement("CgkIyNrbqsoYEAIQJA");
			}
			
		}
		AdManager2.getInstance(activity).submitScore(activity, "CgkIyNrbqsoYEAIQJg", v);
	}
	
	public void addPlayTime(long v){
		this.setPlayTime(this.getPlayTime() + v);
	}
	
	public int getPoints() {
		return getPrefs().getInt("points", 0);
	}
	
	/**
	 * Unlocks only the tier whose range holds v, so 350 unlocks only the 300–499 id.
	 * Achievements.unlockAchievements instead sends every lower tier as well. Values from 0 to 99
	 * unlock nothing.
	 */
	public void setPoints(int v) {
		getEditor().putInt("points", v).commit();
		if (v < 0) {
			AdManager2.getInstance(activity).unlockAchievement("CgkIyNrbqsoYEAIQGA");
		}
		else if (v>=100 && v<300){
			AdManager2.getInstance(activity).unlockAchievement("CgkIyNrbqsoYEAIQGQ");
		} 
		else if (v>=300 && v<500){
			AdManager2.getInstance(activity).unlockAchievement("CgkIyNrbqsoYEAIQGg");
		}
		else if (v>=500 && v<1000){
			AdManager2.getInstance(activity).unlockAchievement("CgkIyNrbqsoYEAIQGw");
		}
		else if (v>=1000 && v<3000){
			AdManager2.getInstance(activity).unlockAchievement("CgkIyNrbqsoYEAIQHA");
		}
		else if (v>=3000){
			AdManager2.getInstance(activity).unlockAchievement("CgkIyNrbqsoYEAIQLQ");
		}
		AdManager2.getInstance(activity).submitScore(activity, "CgkIyNrbqsoYEAIQJQ", v);
	}
	
	public void addPoints(int v){
		this.setPoints(this.getPoints() + v);
		AdManager2.getInstance(activity).trackEvent("StandardCatagory", "ScoreAction", "ScoreGain", Long.valueOf(v));
		
		// The toast text comes from formatting the reward string resource with v.
		Toast.makeText(activity, String.format(activity.getResources().getString(R.string.reward_score), v), Toast.LENGTH_SHORT).show();
	}
	
	public void spendPoints(int v){
		// No floor is applied, so the stored total can go below zero, and setPoints then unlocks
		// its negative-score id.
		this.setPoints(this.getPoints() - v);

		AdManager2.getInstance(activity).trackEvent("StandardCatagory", "ScoreAction",  "ScoreCost", Long.valueOf(v));
		
		Toast.makeText(activity, String.format(activity.getResources().getString(R.string.cost_score), v), Toast.LENGTH_SHORT).show();
	}
	
	public int getErrorChecks() {
		return getPrefs().getInt("ects", 0);
	}
	
	public void setErrorChecks(int v) {
		getEditor().putInt("ects", v).commit();
		// Only exact counts of 1, 10, 50, 100, 500 or 1000 unlock anything, and a count set past
		// one of them without landing on it never triggers it.
		switch(v) {
			case 1: AdManager2.getInstance(activity).unlockAchievement("CgkIyNrbqsoYEAIQFw");
				break;
			case 10: AdManager2.getInstance(activity).unlockAchievement("CgkIyNrbqsoYEAIQNA");
				break;
			case 50: AdManager2.getInstance(activity).unlockAchievement("CgkIyNrbqsoYEAIQNQ");
				break;
			case 100: AdManager2.getInstance(activity).unlockAchievement("CgkIyNrbqsoYEAIQNg");
				break;
			case 500: AdManager2.getInstance(activity).unlockAchievement("CgkIyNrbqsoYEAIQNw");
				break;
			case 1000: AdManager2.getInstance(activity).unlockAchievement("CgkIyNrbqsoYEAIQOA");
				break;
		}
	}
	
	public void useErrorCheck(){
		// Increments the count before spending, so each check costs 3 points and also sends a
		// ScoreCost event and shows a toast.
		this.setErrorChecks(this.getErrorChecks()+1);
		this.spendPoints(3);
	}
	
	/**
	 * Splits id on "_" and appends each part not yet present, each with a leading "_", so storage
	 * looks like "_a_b". The test is a substring match, so adding "a" when "ab" is stored skips
	 * it, and empty parts are always skipped.
	 */
	public void addSharedItem(String id){
		try{
			String[] pkgs = id.split("_");
			String sha = getPrefs().getString("sharesnss", "");
			for(String pkg: pkgs){
				if (!sha.contains(pkg)){
					sha = sha + "_" + pkg;
				}
			}
			
			getEditor().putString("sharesnss", sha).commit();;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public List<String> getSharedItems(){
		
		String sha = getPrefs().getString("sharesnss", "");
		// The leading "_" produces an empty first element, which is dropped: with nothing stored,
		// the list is empty.
		String[] pkgList =sha.split("_");
		List<String> pkgs = new ArrayList<String>(Arrays.asList(pkgList));
		// List.remove(Object) drops only the first empty string.
		pkgs.remove("");
		return pkgs;
	}
	
	/**
	 * Returns "" when nothing is stored, otherwise one stored item picked uniformly at random.
	 */
	public String getRandomSharedItem(){
		List<String> pkgs = this.getSharedItems();
		String res = "";
		if (pkgs.size() > 0){
			Random random = new Random();
			res = pkgs.get(random.nextInt(pkgs.size()));
		}
		return res;
	}
}
