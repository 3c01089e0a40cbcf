/*
 * Keeps two weighted lists of ad networks, each filled from a JSON array string and sampled by a
 * weighted random pick. Each pick method returns null until its matching load method has run, and
 * each reload replaces the list before reading. createBanner returns null, and attachProgress,
 * onResume and release have empty bodies.
 */
package com.lanlatra.game.sudoku.ads;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdManager {
	
	/**
	 * Null until loadPrimary runs. Each load starts it again as a new empty list, so any entries
	 * read before a parse error stay in it.
	 */
	List<AdNetwork> primaryNetworks;
	List<AdNetwork> secondaryNetworks;
	
	Object adHandle;
	
	public void initialize(Activity context){
    	Hashtable<String, String> extraParams = new Hashtable<String, String>();
		extraParams.put("enable_logging","true");
	}
	
	public View createBanner(final Activity context, LinearLayout adArea, String unitId){
		return null;
	}
	
	// Weighted random choice among the primary networks
	public AdNetwork pickPrimary(){
		if (primaryNetworks!= null){
			int totalWeight = 0;
			for(int i=0;i<primaryNetworks.size();i++){
				totalWeight+=primaryNetworks.get(i).getWeight();
			}
			Random rGen = new Random();
			// The threshold is drawn uniformly from [0, totalWeight), and the loop returns the
			// first network whose running weight sum reaches it. With weights 10 and 30, a
			// threshold of 25.0 passes the first network (sum 10) and stops at the second (sum
			// 40). An empty list returns null.
			double threshold = totalWeight*rGen.nextDouble();
			double cumulative = 0;
			AdNetwork choice=null;
			for(AdNetwork network: primaryNetworks){
				choice = network;
				cumulative+= network.getWeight();
				// Because the test is >=, a threshold of 0, or a list whose weights are all zero,
				// picks the first network.
				if (cumulative>=threshold){
					break;
				}
			}
			return choice;
		}
		return null;
	}
	
	public void loadPrimary(String jsonObjectStr){
		// Any exception is swallowed, such as a malformed string or an entry without "name" or
		// "id". Entries read before it stay, and the later ones are skipped.
		try{
			primaryNetworks = new ArrayList<AdNetwork>();
			JSONArray jsonArray = null;
			jsonArray = new JSONArray(jsonObjectStr);
			// An empty array leaves primaryNetworks empty but not null, so pickPrimary then
			// returns null from its loop.
			if (jsonArray == null || jsonArray.length() == 0){
				return;
			}
			for(int i=0; i< jsonArray.length(); i++){
				JSONObject j = jsonArray.getJSONObject(i);
				String name = j.getString("name");
				String unitId = j.getString("id");
				int weight = 10;
				try{
					// A weight that is missing or does not parse as an int stays at the default of
					// 10.
					weight = Integer.parseInt(j.getString("weight"));
				}catch(Exception s1){
					
				}
				primaryNetworks.add(new AdNetwork(name,unitId, weight));
			}
		}catch(Exception ee){
		}
	}
	
	// Weighted random choice among the secondary networks
	public AdNetwork pickSecondary(){
		if (secondaryNetworks!= null){
			int totalWeight = 0;
			for(int i=0;i<secondaryNetworks.size();i++){
				totalWeight+=secondaryNetworks.get(i).getWeight();
			}
			Random rGen = new Random();
			// Same cumulative-weight sampling as pickPrimary, but over the secondary list.
			double threshold = totalWeight*rGen.nextDouble();
			double cumulative = 0;
			AdNetwork choice=null;
			for(AdNetwork network: secondaryNetworks){
				choice = network;
				cumulative+= network.getWeight();
				if (cumulative>=threshold){
					break;
				}
			}
			return choice;
		}
		return null;
	}
	
	/**
	 * Same format, defaults and error handling as loadPrimary, but it replaces secondaryNetworks.
	 */
	public void loadSecondary(String jsonObjectStr){
		try{
			secondaryNetworks = new ArrayList<AdNetwork>();
			JSONArray jsonArray = null;
			jsonArray = new JSONArray(jsonObjectStr);
			if (jsonArray == null || jsonArray.length() == 0){
				return;
			}
			for(int i=0; i< jsonArray.length(); i++){
				JSONObject j = jsonArray.getJSONObject(i);
				String name = j.getString("name");
				String unitId = j.getString("id");
				int weight = 10;
				try{
					weight = Integer.parseInt(j.getString("weight"));
				}catch(Exception s1){
					
				}
				secondaryNetworks.add(new AdNetwork(name, unitId, weight));
			}
		}catch(Exception ee){
		}
	}
	
	public void attachProgress(Activity context, PlayerProgress progress){
		
	}
	
    public void onResume(Activity context) {
    	
	}
    
    public void release(){
    	
    }
}
