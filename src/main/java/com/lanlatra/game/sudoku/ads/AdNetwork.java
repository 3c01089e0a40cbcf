/*
 * Holds one entry of an ad network list: its name, its ad unit id and its weight, with name and
 * unitId readable only inside the ads package.
 */
package com.lanlatra.game.sudoku.ads;

/**
 * An ad network of AdManager's weighted lists.
 */
public class AdNetwork {
	final String name;
	final String unitId;
	private final int weight;

	public AdNetwork(String name, String unitId, int weight) {
		this.name = name;
		this.unitId = unitId;
		this.weight = weight;
	}

	public int getWeight() {
		return weight;
	}
}
