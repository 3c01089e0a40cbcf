/*
 * Turns a kind of achievement and a counter value into the ids of every tier that value has
 * reached, then unlocks each id through the AdManager2 singleton. The tiers add up: all thresholds
 * at or below the value are sent in one call, so calling again with the same value sends the same
 * ids again.
 */
package com.lanlatra.game.sudoku.ads;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Achievements {

	/**
	 * Chooses which threshold ladder unlockAchievements applies to the value.
	 */
	public static enum AchievementType{
		ErrorCheck,
		Score,
		Time,
		ResolvedPuzzle
	}
	
	/**
	 * The value runs through each test of its branch in turn, so a Score of 350 collects the 100
	 * and 300 ids, and a Time of 12 collects the 1, 5 and 10 ids. A value below every threshold
	 * leaves the list empty, and then nothing is sent.
	 */
	public static void unlockAchievements(final Activity context, AchievementType achievementType, long achievementValue){
		
		List<String> ids = new ArrayList<String>();
		if (achievementType.equals(AchievementType.Score)){
			// A negative score has its own id, tested apart from the rising tiers, so it never
			// adds up with them.
			if (achievementValue < 0) {
				ids.add("CgkIyNrbqsoYEAIQGA");
			}
			if (achievementValue >= 100){
				ids.add("CgkIyNrbqsoYEAIQGQ");
			}
			if (achievementValue >= 300){
				ids.add("CgkIyNrbqsoYEAIQGg");
			}
			if (achievementValue >= 500){
				ids.add("CgkIyNrbqsoYEAIQGw");
			}
			if (achievementValue >= 1000){
				ids.add("CgkIyNrbqsoYEAIQHA");
			}
			if (achievementValue >= 3000){
				ids.add("CgkIyNrbqsoYEAIQLQ");
			}
		}
		else if (achievementType.equals(AchievementType.Time)){
			if (achievementValue>= 1){
				ids.add("CgkIyNrbqsoYEAIQHQ");
			}
			if (achievementValue>= 5){
				ids.add("CgkIyNrbqsoYEAIQHg");
			}
			if (achievementValue>= 10){
				ids.add("CgkIyNrbqsoYEAIQHw");
			}
			if (achievementValue>= 15){
				ids.add("CgkIyNrbqsoYEAIQIA");
			}
			if (achievementValue>= 20){
				ids.add("CgkIyNrbqsoYEAIQIQ");
			}
			if (achievementValue>= 25){
				ids.add("CgkIyNrbqsoYEAIQIg");
			}
			if (achievementValue>= 30){
				ids.add("CgkIyNrbqsoYEAIQIw");
			}
			if (achievementValue>= 50){
				ids.add("CgkIyNrbqsoYEAIQJA");
			}
		}
		else if (achievementType.equals(AchievementType.ResolvedPuzzle)){
			if (achievementValue>= 50){
				ids.add("CgkIyNrbqsoYEAIQEw");
			}
			if (achievementValue>= 500){
				ids.add("CgkIyNrbqsoYEAIQFA");
			}
			if (achievementValue>= 1000){
				ids.add("CgkIyNrbqsoYEAIQFQ");
			}
			if (achievementValue>= 3000){
				ids.add("CgkIyNrbqsoYEAIQFg");
			}
		}
		else if (achievementType.equals(AchievementType.ErrorCheck)){
			if (achievementValue>= 1){
				ids.add("CgkIyNrbqsoYEAIQFw");
			}
			if (achievementValue>= 10){
				ids.add("CgkIyNrbqsoYEAIQNA");
			}
			if (achievementValue>= 50){
				ids.add("CgkIyNrbqsoYEAIQNQ");
			}
			if (achievementValue>= 100){
				ids.add("CgkIyNrbqsoYEAIQNg");
			}
			if (achievementValue>= 500){
				ids.add("CgkIyNrbqsoYEAIQNw");
			}
			if (achievementValue>= 1000){
				ids.add("CgkIyNrbqsoYEAIQOA");
			}
		}
		submitAchievements(context, ids);
	}
	
	/**
	 * Fetches the AdManager2 instance again for each id and unlocks the ids in list order; an
	 * empty list makes no calls.
	 */
	static void submitAchievements(final Activity context, List<String> achivementIds){
		for (String id: achivementIds){
			AdManager2.getInstance(context).unlockAchievement(id);
		}
	}
}
