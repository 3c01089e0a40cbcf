/*
 * Lists the puzzle sets kept as ".osp" files under Sudoku/Puzzles on external storage, lets the
 * user pick one to start a game, and downloads sets that are missing. loadPuzzleList scans the
 * directory, fills puzzleNames, sets sdCardMounted and rebuilds the spinner. updatePuzzles reads
 * that flag and that list, then fetches new sets on a worker thread through AdManager2's online
 * parameters. It writes each set with savePuzzle and calls loadPuzzleList again on the UI thread.
 * The spinner selection feeds startNewGame, which turns the chosen name into a puzzle code for
 * CustomGameDialog.
 */
package com.lanlatra.game.sudoku;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlatra.game.sudoku.data.PlayerStats;
import com.lanlatra.game.sudoku.ads.AdManager2;
import com.lanlatra.game.sudoku.puzzle.PuzzleIds;
import com.lanlatra.game.sudoku.puzzle.PuzzleInfo;
import com.lanlatra.game.sudoku.puzzle.PuzzleLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OnlinePuzzleActivity extends Activity {
   /**
    * Names of the ".osp" files found on storage, without the extension; each loadPuzzleList call
    * replaces it with a new list, and both the spinner and the update thread read it.
    */
   private List<String> puzzleNames;
   private String selectedPuzzle;
   private String puzzleIds;
   /**
    * Sum of the puzzle counts of every listed file, recomputed from zero on each scan and then
    * matched against the achievement thresholds.
    */
   private int progressTotal;
   /**
    * Set only by loadPuzzleList; updatePuzzles refuses to start until a scan has found external
    * storage mounted.
    */
   private boolean sdCardMounted=false;
   ButtonStyle theme;
   Button startNewGameButton;
   Button updateButton;
   
   private void applyTheme() {
	      findViewById(R.id.background_online).setBackgroundDrawable(theme.getBackground());
	      TextView tv = (TextView) findViewById(R.id.title_online);
	      tv.setTextColor(theme.getTextColor());
	      tv = (TextView) findViewById(R.id.subtitle_online);
	      tv.setTextColor(theme.getTextColor());
	      tv = (TextView) findViewById(R.id.librarynote_online);
	      tv.setTextColor(theme.getTextColor());
   }
   
   // Both post to the UI thread, so the update thread can call them.
   private void showToast(final int messageId, final int duration) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(OnlinePuzzleActivity.this, messageId, duration).show();
			}
		});
	  }
	  
   private void showToast(final String message, final int duration) {
		runOnUiThread(new Runnable() {
			public void run() {
			  	Toast.makeText(OnlinePuzzleActivity.this, message, duration).show();
			}
		});
	   }
  
   public void getFullScreenAdResponse(){
	   
   }

   public void getFullScreenAdResponseFailed(int errorCode){
   }

   /**
    * Writes one downloaded set as "<name>.osp" in the puzzle directory, with spaces stripped and a
    * newline after every 81st character except the last one. For example, 162 characters give two
    * lines of 81 with no trailing newline. Any exception ends the method quietly, so the caller
    * cannot tell whether the file was written.
    */
   private void savePuzzle(String puzzleName,String content){
	   try{
		   char[] puzzleChars = content.replace(" ", "").toCharArray();
		    
		    StringBuilder formattedPuzzle = new StringBuilder();
			 
		    // One puzzle of 81 cells per line
		    for (int i = 0; i < puzzleChars.length; i++) {
		      formattedPuzzle.append(puzzleChars[i]);
		      if (i == 0 || i == puzzleChars.length - 1) {
		        continue;
		      }
		      if ((i + 1) % 81 == 0) {
		        formattedPuzzle.append("\n");
		      }
		    }
		    
		    File puzzleDirectory = new File(Environment.getExternalStorageDirectory().getPath()+"/Sudoku/Puzzles/");
		    File saveFile = new File(puzzleDirectory, puzzleName + ".osp");
		    // The canonical parent must be the puzzle directory itself; a name that resolves
		    // elsewhere, such as one containing "../", returns without writing anything.
		    File saveParent = saveFile.getCanonicalFile().getParentFile();
		    if(saveParent == null || !saveParent.equals(puzzleDirectory.getCanonicalFile())){
		    	return;
		    }
		    if(!saveFile.exists()){
		    	saveFile.createNewFile();
		    }
		    FileOutputStream fos = new FileOutputStream(saveFile);
		    try {
		    	fos.write(formattedPuzzle.toString().getBytes());
		    } finally {
		    	fos.close();
		    }
		    // Reached only after the write and close both completed without an exception.
		    AdManager2.getInstance(this).unlockAchievement("CgkIyNrbqsoYEAIQLg");
	   }catch (Exception ex){
	   }
   }
   
   @Override
   protected void onCreate(final Bundle savedInstanceState) {
      DisplayHelper.setup(this);
      super.onCreate(savedInstanceState);
      ActivityHelper.setup(this);
     
      setContentView(R.layout.online);
      theme = ((SudokuApplication) getApplication()).getThemeStyle();
      AdManager2.getInstance(this).syncGameData(this);
      
      startNewGameButton = (Button)findViewById(R.id.startNewGameButton);
      startNewGameButton.setOnClickListener(new View.OnClickListener(){
    	  @Override
    	  public void onClick(View v) {
    	          startNewGame();
    	      }
      });
      
      updateButton = (Button)findViewById(R.id.updateButton);
      updateButton.setOnClickListener(new View.OnClickListener(){
    	  @Override
    	  public void onClick(View v) {
    		  updatePuzzles();
          }
	   });
      // Runs after both buttons are assigned, because setupSpinner, which it calls, enables or
      // disables startNewGameButton; it also sets sdCardMounted, which the update button depends
      // on.
      loadPuzzleList();
      applyTheme();
   }
   
   /**
    * Binds puzzleNames to the spinner. Selecting a non-empty name enables the start button, and an
    * empty list disables it; clearing the selection only empties selectedPuzzle and leaves the
    * button as it was.
    */
   private void setupSpinner(){
	   
	    Spinner s = (Spinner) findViewById(R.id.puzzleSpinner);
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, puzzleNames); 
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    s.setAdapter(adapter); 
	    s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        @Override
	        public void onItemSelected(AdapterView<?> adapterView,View view, int i, long l) {
	            selectedPuzzle = puzzleNames.get(i);
	            if(selectedPuzzle.length()>0 && !startNewGameButton.isEnabled()){
	            	startNewGameButton.setEnabled(true);
	            }
	        }
	        
	        @Override
	        public void onNothingSelected(AdapterView<?> adapterView) {
	            selectedPuzzle = "";
	        }
	    });
	    if(puzzleNames.size()<1){
        	startNewGameButton.setEnabled(false);
		}
   }
   
   /**
    * Turns the selected name into a puzzle code with PuzzleIds.idOf and opens CustomGameDialog on
    * that code.
    */
   private void startNewGame() {
	  String puzzleCode = PuzzleIds.idOf(selectedPuzzle);
	  CustomGameDialog customGameDialog=new CustomGameDialog(this,PlayerStats.getInstance(this));
	  customGameDialog.show(puzzleCode);
   }
   
   /**
    * Storage and network are checked on the UI thread first; each failure shows a toast and
    * returns before the button is disabled.
    */
   private void updatePuzzles() {
	      if(!sdCardMounted){
	    	  Toast.makeText(OnlinePuzzleActivity.this, R.string.nosdcard_online_puzzles, Toast.LENGTH_LONG).show();
	    	  return;
	      }
	      if(!AdManager2.isNetworkAvailable(this)){
	    	  Toast.makeText(OnlinePuzzleActivity.this, R.string.nonetwork_online_puzzles, Toast.LENGTH_LONG).show();
	    	  return;
	      }
		  final Activity activity =this;
		  // The download runs on its own thread; the button and the list change on the UI thread.
		  updateButton.setEnabled(false);
		  // Posted on every exit of the worker (no new sets, success, and any exception), so the
		  // button is enabled again once a run ends.
		  final Runnable enableUpdate = new Runnable(){
			  public void run(){
				  updateButton.setEnabled(true);
			  }
		  };
		  Runnable r = new Runnable(){
		   public void run(){
		     try{
		    	 showToast(R.string.updatestart_online_puzzles,Toast.LENGTH_SHORT);
		    	 AdManager2.getInstance(OnlinePuzzleActivity.this).connectPlayService(activity);
		    	 // The server list is one string of names joined by "_". For example, "a_b_c"
		    	 // gives three names, and "" (no server) none.
		    	 puzzleIds = AdManager2.getInstance(OnlinePuzzleActivity.this).getOnlineParameter("puzzles");
		    	 List<String> updatePuzzleNames = new ArrayList<String>(Arrays.asList(puzzleIds.split("_")));
		    	 updatePuzzleNames.remove("");

		         // Names already on storage are dropped, so only new sets are fetched. For
		         // example, server list "a_b_c" with local "a" fetches b and c and reports 2.
		         for(String pn:puzzleNames){
		        	 if(updatePuzzleNames.contains(pn)){
		        		 updatePuzzleNames.remove(pn);
		        	 }
		         }
		         if(updatePuzzleNames.size()<1){
		        	 showToast(R.string.nonewupdate_online_puzzles,Toast.LENGTH_SHORT);
		        	 runOnUiThread(enableUpdate);
		        	 return;
		         }
		         
			     // Each set's content is the online parameter keyed by its own name.
			     for(String pn:updatePuzzleNames){
			    	 String content = AdManager2.getInstance(OnlinePuzzleActivity.this).getOnlineParameter(pn);
			    	 savePuzzle(pn,content);
			     }
		     
		     // The rescan is posted to the UI thread because it replaces puzzleNames and rebuilds
		     // the spinner.
		     runOnUiThread(new Runnable(){
		    	 public void run(){
		    		 loadPuzzleList();
		    	 }
		     });
		     showToast(String.format(activity.getResources()
		    		 .getString(R.string.updatesuccess_online_puzzles), updatePuzzleNames.size()),Toast.LENGTH_LONG);
	    	 // The event value is the number of new sets fetched in this run.
	    	 AdManager2.getInstance(OnlinePuzzleActivity.this).trackEvent("StandardCatagory"
	    			 ,"UpdateOnlinePuzzle", "PuzzleUpdated", Long.valueOf(updatePuzzleNames.size()));
			 runOnUiThread(enableUpdate);
		     }catch(Exception e){
		    	 e.printStackTrace();   
		    	 runOnUiThread(enableUpdate);
		     }
		   }
		  };Thread t = new Thread(r);t.start();
   }
   
   /**
    * Rescans storage from scratch. It creates the puzzle directory when missing and adds each
    * ".osp" name with a non-empty base, so a file named only ".osp" is skipped. For each name it
    * adds the loaded puzzle count to progressTotal, then rebuilds the spinner. When storage is not
    * mounted the list stays empty and the spinner keeps its old adapter; an exception stops the
    * scan quietly.
    */
   private void loadPuzzleList() {
      puzzleNames = new ArrayList<String>();
      puzzleNames.clear();
      progressTotal=0;
      try {
	         String state = Environment.getExternalStorageState();
	         sdCardMounted = state.equals(Environment.MEDIA_MOUNTED);
	         if(!sdCardMounted){
	        	 Toast.makeText(this, R.string.nosdcard_online_puzzles, Toast.LENGTH_LONG).show();
	         }else{
	        	 File userPuzzleDirectory = new File(Environment.getExternalStorageDirectory().getPath()+"/Sudoku/Puzzles/");
	        	 if(!userPuzzleDirectory.exists()){
	        		 userPuzzleDirectory.mkdirs();
	        	 }
			     File[] files = userPuzzleDirectory.listFiles();
			     if (files != null) {
				     for (File f : files) {
					     if (f.getName().endsWith(".osp")) {
					    	 String puzzlekey = f.getName().replace(".osp", "");
					    	 if(puzzlekey.length()>0){
						    	 puzzleNames.add(puzzlekey);
						    	 PuzzleInfo po = PuzzleLoader.load(this,PuzzleIds.idOf(puzzlekey));
						    	 progressTotal += po.getCount();
						     }
					     }
				     }
			     }
			     setupSpinner();
			     
			     // Matches exact totals only, so a total between the listed values unlocks nothing.
			     switch (progressTotal){
			     	case 1000:AdManager2.getInstance(this).unlockAchievement("CgkIyNrbqsoYEAIQMw");break;
			     	case 500:AdManager2.getInstance(this).unlockAchievement("CgkIyNrbqsoYEAIQMg");break;
			     	case 100:AdManager2.getInstance(this).unlockAchievement("CgkIyNrbqsoYEAIQMQ");break;
			     	case 50:AdManager2.getInstance(this).unlockAchievement("CgkIyNrbqsoYEAIQMA");break;
			     	case 10:AdManager2.getInstance(this).unlockAchievement("CgkIyNrbqsoYEAIQLw");break;
			     }
	        }
     } catch (Exception e) {
    	 
     }
   }
   
   @Override
   public void onDestroy() {
	   super.onDestroy();
       // Releases AdManager2's ads once the activity itself has been torn down.
       AdManager2.getInstance(this).releaseAds();
   }
   
   @Override
   public void onStart() {
       super.onStart();
       // Start and stop are forwarded to AdManager2 on every screen that uses it.
       AdManager2.getInstance(this).onActivityStarted(this);
   }

   @Override
   public void onStop() {
       super.onStop();
       AdManager2.getInstance(this).onActivityStopped(this);
   }
}
