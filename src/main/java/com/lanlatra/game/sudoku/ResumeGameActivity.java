/*
 * Shows the saved games as a list and resumes the tapped one in SudokuActivity. Each row comes
 * from one row of the cursor that PlayerStats returns. SimpleCursorAdapter maps the cursor columns
 * to the row views, and SaveGameViewBinder formats each value. onResume stamps resumedAt, which
 * the binder uses for elapsed times, reapplies the theme and closes the screen when no saved games
 * remain.
 */
package com.lanlatra.game.sudoku;

import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.lanlatra.game.sudoku.data.PlayerStats;
import com.lanlatra.game.sudoku.data.SavedGame;
import com.lanlatra.game.sudoku.ads.AdManager2;
import com.lanlatra.game.sudoku.model.CellMark;
import com.lanlatra.game.sudoku.puzzle.PuzzleIds;

public class ResumeGameActivity extends ListActivity {
  private static final String TAG = ResumeGameActivity.class.getName();
   
  /**
   * Time of the last onResume in milliseconds; the binder measures the elapsed-time column against
   * it.
   */
  private long resumedAt;
  ButtonStyle theme;
  private void applyTheme() {
      theme = ((SudokuApplication) getApplication()).getThemeStyle();
      findViewById(R.id.background_resumegae).setBackgroundDrawable(theme.getBackground());
      TextView tv = (TextView) findViewById(R.id.title_resumegae);
      tv.setTextColor(theme.getTextColor());
  }
	   
  
  /**
   * Convenience binder from the cursor rows to displayed values. 
   */
  private final class SaveGameViewBinder implements SimpleCursorAdapter.ViewBinder {
    
    /** Creates the binder; the given resources are not used. */
    public SaveGameViewBinder(Resources resources) {
    }

    /**
     * Dispatches on the cursor's column index, not on a position in the from array. The icon shows
     * the mark stored in column 3. Text views get the title (source, numbered from column 2), the
     * mark's name, the formatted timer, or the time elapsed since resumedAt. Returning false lets
     * SimpleCursorAdapter bind the value its default way.
     */
    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
      if (view instanceof ImageView) {
        assert columnIndex == 3;
        CellMark mark = CellMark.fromValue(cursor.getInt(3));
        Drawable drawable = DisplayHelper.getMarkDrawable(getResources(), mark);
        ((ImageView) view).setImageDrawable(drawable);
        
      } else if (view instanceof TextView) {               
        TextView tv = (TextView) view;
        switch (columnIndex) {
          case 1: {
        	String source = cursor.getString(columnIndex);
            tv.setText(buildTitle(source, cursor.getInt(2)));
            break;
          }
          case 3: {
            CellMark mark = CellMark.fromValue(cursor.getInt(columnIndex));
            tv.setText(DisplayHelper.getMarkName(getResources(), mark));
            break;
          }
          case 4: {
            tv.setText(TimeFormatter.format(cursor.getLong(columnIndex)));
            break;
          }
          case 6: {
            tv.setText(TimeFormatter.formatElapsed(
                getResources(), resumedAt, cursor.getLong(columnIndex)));
            break;
          }
          default: {
            return false;
          }
        }   
      } else {
        return false;
      }
      return true;
    }
    
    /**
     * Custom puzzles use their saved name. Other sources use the last digit as a 1-based index
     * into the difficulties array. For example, a source ending in '3' gives diffs[2]. The number
     * shown is number + 1, so number 0 appears as "#1".
     */
    private String buildTitle(String source, int number) {
    	 String title;
 	 	  if(PuzzleIds.isCustom(source)){
    	   String puzzlekey = DisplayHelper.getSavedName(PlayerStats.getInstance(ResumeGameActivity.this),source);
    	   title = puzzlekey + " #" + (number + 1);
    	  }else{
    	   String []diffs = getResources().getStringArray(R.array.difficulties);
    	   // The last character is read as a digit and made 0-based, so '1' gives 0 and '3' gives
    	   // 2.
    	   int index = source.charAt(source.length() - 1) - '0' - 1;
    	   // When that index falls outside the array, for example a last character '0' giving -1,
    	   // extended sources take diffs[5] and every other source diffs[6].
    	   try {
    		   title = diffs[index] + " #" + (number + 1);
 	      } catch (Exception ex) {
 		     if(PuzzleIds.isExtended(source)){
                title = diffs[5] + " #" + (number + 1);    
 		     }else{
 		    	title = diffs[6] + " #" + (number + 1);  
 		     }
 	      }
   	  }
 	 	 return title;
    }
  }
      
  /**
   * Looks up the saved game by its row id and starts SudokuActivity with its source and number,
   * plus the resume flag.
   */
  void resumeGame(long gameId) {
    PlayerStats stats = PlayerStats.getInstance(this);
    SavedGame saved = stats.getGame(gameId);
    Intent intent = new Intent(this, SudokuActivity.class);
    intent.putExtra(IntentExtras.EXTRA_SOURCE, saved.source);
    intent.putExtra(IntentExtras.EXTRA_NUMBER, saved.number);
    intent.putExtra(IntentExtras.EXTRA_RESUME, true);
    startActivity(intent);
  }


  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    DisplayHelper.setup(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.resume_game);

    // Populate the list from a cursor over all the saved games.
    Cursor cursor = PlayerStats.getInstance(this).getSavedGames();
    // Managed by the activity, the cursor follows its lifecycle instead of being closed here.
    startManagingCursor(cursor);
    String[] from = {
        "type", "source", "type", "timer", "modified"
    };
    int[] to = {
        R.id.save_game_icon, R.id.save_game_difficulty, R.id.save_game_title, 
        R.id.save_game_timer, R.id.save_game_modified
    };
    SimpleCursorAdapter adapter = new SimpleCursorAdapter(
        this, R.layout.save_game_list_item, cursor, from, to);
    adapter.setViewBinder(new SaveGameViewBinder(getResources()));        
     
    setListAdapter(adapter);
    // The adapter's row id is passed straight through as the saved game's id.
    getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        resumeGame(id);
      }
    });
    
    View backButton = findViewById(R.id.backButton);
    backButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    });
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    resumedAt = System.currentTimeMillis();
    applyTheme();
    // Closes the screen when nothing is left to resume, which also covers returning here after the
    // last saved game is gone.
    if (getListAdapter().getCount() == 0) {
      finish();
    }
  }

  @Override
   public void onStart() {
       super.onStart();
       AdManager2.getInstance(this).onActivityStarted(this);
   }

   @Override
   public void onStop() {
       super.onStop();
       AdManager2.getInstance(this).onActivityStopped(this);
   }
}
