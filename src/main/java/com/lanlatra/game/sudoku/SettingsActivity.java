/*
 * Shows the preference screen and keeps the shared theme in step with it. A change to
 * "color_theme" reloads the application theme, reapplies the background and recreates the screen.
 * onPause also reloads the theme, so other screens read the current choice. The change listener is
 * registered in onCreate and removed in onDestroy.
 */
package com.lanlatra.game.sudoku;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.lanlatra.game.sudoku.ads.AdManager2;

/**
 * Allows the user to configure the app's preferences.
 */
public class SettingsActivity extends PreferenceActivity
    implements SharedPreferences.OnSharedPreferenceChangeListener {
  
  private void refreshTheme() {
	  ((SudokuApplication) getApplication()).reloadTheme();
	  applyTheme();
  }
  
  private void applyTheme() {
      ButtonStyle theme = ((SudokuApplication) getApplication()).getThemeStyle();
      findViewById(R.id.background_setting).setBackgroundDrawable(theme.getBackground());
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    DisplayHelper.setup(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.settings);
    addPreferencesFromResource(R.xml.settings);
    
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    prefs.registerOnSharedPreferenceChangeListener(this);
    // A transparent cache color hint keeps the themed background visible behind the list while it
    // scrolls.
    getListView().setCacheColorHint(0);
  }
  
  @Override
  public void onPause() {
    super.onPause();
    SudokuApplication app = ((SudokuApplication) getApplication());
    app.reloadTheme();
  }
  
  @Override
  public void onResume() {
    super.onResume();
    applyTheme();
  }
  
  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	  
    if (key.equalsIgnoreCase("color_theme")) {
      refreshTheme();
      // Created again, the screen takes the new theme's window text too.
      recreate();
    }
  }
  
  @Override
  protected void onDestroy() {
    PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    super.onDestroy();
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
