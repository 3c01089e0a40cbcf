/*
 * Runs the Sudoku main menu. onCreate wires six views in the layout to the open methods and checks
 * the package's declared permissions. Only when that check passes does it set up the welcome note,
 * rating button, version check and share buttons. onResume applies the theme, starts a timer whose
 * RefreshTask posts to messageHandler every 8000 ms to show a random welcome note, and rebuilds a
 * 3x3 grid of generated buttons. Five top-level buttons share menuClick, which hides the other
 * four and relabels up to four reusable submenu buttons; submenuClick maps those labels to screens
 * or AdManager2 calls. The Back key collapses an open submenu before it leaves the activity.
 */
package com.lanlatra.game.sudoku;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlatra.game.sudoku.data.PlayerStats;
import com.lanlatra.game.sudoku.ads.AdManager2;
import com.lanlatra.game.sudoku.ads.Config;
import com.lanlatra.game.sudoku.ads.GameHelper;
import com.lanlatra.game.sudoku.ads.PlayerProgress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

/**
 * Main menu for Sudoku.
 */
public class MainActivity extends Activity implements GameHelper.GameHelperListener {

    /**
     * Shared source for picking which welcome note the handler shows on each tick.
     */
    Random  random = new Random();
    /**
     * Created with no Looper argument, so it is tied to the thread that builds the activity.
     * Messages that RefreshTask sends from the timer thread are therefore handled on the thread
     * that may update welcomeView.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // welcomeView is assigned only when verifyPermissions passes in onCreate, and
                    // welcomeMessages only by a lookup that did not throw, so either can be null.
                    if(MainActivity.this != null && welcomeView != null && welcomeMessages != null){
                        // nextInt(length) gives an index from 0 to length-1, so with three notes
                        // each tick shows note 0, 1 or 2 at random, and the same note can repeat.
                        welcomeView.setText(welcomeMessages[random.nextInt(welcomeMessages.length)]);
                    }
                    break;
            }
        }
    };
    /**
     * Filled by loadWelcomeMessages by splitting on "_". It stays null if that lookup throws
     * before the first successful load, and the handler then shows no note.
     */
    String[] welcomeMessages;
    /**
     * Gate read by every open method except openHelp: while it is false they pass the activity to
     * AdManager2.onContextDetached instead of opening anything. It starts true, and checkVersion
     * is the only method here that assigns it.
     */
    boolean  available   = true;
    /**
     * Limits onResume's automatic rate dialog to once per activity instance; onDestroy clears it.
     */
    boolean promptShown = false;
    /**
     * Made anew in each onResume, cancelled in onPause, and cancelled and cleared in onDestroy. A
     * cancelled java.util.Timer cannot schedule again, so it is never reused.
     */
    Timer    refreshTimer;
    /**
     * Square container of the menu grid. buildHomeMenu sizes it, and showButtons derives each
     * revealed button's size from its width.
     */
    LinearLayout     homeSquare;
    Button           playButton;

    /**
     * The five top-level buttons built in buildHomeMenu. A disabled entry is one hidden by
     * hideButtons because another button's submenu is open; syncButtonState and collapseMenu rely
     * on that.
     */
    private List<Button> menuButtons;
    /**
     * The four reusable submenu buttons. Their labels are rewritten for each submenu, and
     * submenuClick dispatches on those labels.
     */
    private List<Button> hiddenMenuButtons;
    View placeholderView;

    /**
     * Assigned only in onCreate's permission-passed branch. onResume returns early while it is
     * null, and onAdEvent skips crediting points while it is null.
     */
    private PlayerProgress configStore;
    /**
     * Read from SudokuApplication in applyTheme, which onResume calls before buildHomeMenu, so the
     * grid code sees it already set.
     */
    private ButtonStyle    theme;
    TextView usernameView;
    TextView welcomeView;
    private static final String TAG   = MainActivity.class.getName();

    /**
     * Sets click listeners on six fixed views from the main layout, each calling one of the open
     * methods that the generated submenus also use. It runs right after setContentView so
     * findViewById can resolve them, and before verifyPermissions, so these listeners are set
     * whatever the check returns.
     */
    private void initBtn(){
        View mainBtn = findViewById(R.id.mmmmm_fb_back);
        mainBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openNewGame();
            }
        });

        View resumeBtn = findViewById(R.id.mmmmm_fb_save);
        resumeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openResumeGame();
            }
        });

        View customBtn = findViewById(R.id.mmmmm_fb_contact_info);
        customBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openCustomGame();
            }
        });

        View careerBtn = findViewById(R.id.mmmmm_fb_contact_update_at);
        careerBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openCareer();
            }
        });

        View helpBtn = findViewById(R.id.mmmmm_fb_conversation_header);
        helpBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openHelp();
            }
        });

        View settingBtn = findViewById(R.id.mmmmm_fb_conversation_contact_entry);
        settingBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openSettings();
            }
        });
    }
    /**
     * view must be a Button. Every top-level button except the clicked one is toggled: enabled
     * ones are hidden and the clicked view is tagged true, while disabled ones are shown again and
     * the tag becomes false. menuClick reads this tag, so the first click opens a submenu and the
     * second click closes it.
     */
    private void syncButtonState(View view){
            Button clickedButton = null;
            if(view instanceof Button){
                clickedButton = (Button) view;
            }
        // Example: clicking play with nothing open finds the other four enabled, hides each and
        // leaves the tag true. Clicking play again finds them disabled, shows them and leaves the
        // tag false.
        for(int i = 0; i < menuButtons.size(); i++){
                if(!clickedButton.equals(menuButtons.get(i))){
                    if (menuButtons.get(i).isEnabled()){
                        hideButtons(menuButtons.get(i));
                        view.setTag(true);
                    }else{
                        showButtons(menuButtons.get(i));
                        view.setTag(false);
                    }
                }
            }
    }
    /**
     * Only INVISIBLE buttons are touched, so a button set to GONE stays hidden. Each revealed
     * button is re-enabled, faded in and made square at a third of homeSquare's width less 14; a
     * width of 972 gives (972-14)/3 = 319 px.
     */
    private void showButtons(Button... buttons) {
        for (Button b : buttons) {
            if (b.getVisibility() == View.INVISIBLE ) {
                b.setVisibility(View.VISIBLE);
                b.setEnabled(true);

                Animation an = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade_in);
                b.startAnimation(an);
                b.getLayoutParams().height = (homeSquare.getLayoutParams().width - 14)/3;
                b.getLayoutParams().width = (homeSquare.getLayoutParams().width - 14)/3;
            }
        }
    }
    private void isDefaultBackground(View view){
        Button clickedButton = null;
        if(view instanceof Button){
            clickedButton = (Button) view;
        }
        Drawable d = clickedButton.getBackground();
        d.equals(getResources().getDrawable(R.drawable.button_normal));
    }
    /**
     * Only VISIBLE buttons are affected. Each is disabled before fading out, and that disabled
     * state is what syncButtonState and collapseMenu read as "hidden".
     */
    private void hideButtons(Button... buttons) {
        for (Button b : buttons) {
            if (b.getVisibility() == View.VISIBLE) {
                b.setEnabled(false);
                Animation an = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade_out);
                b.startAnimation(an);
                b.setVisibility(View.INVISIBLE);
            }
        }
    }
    /**
     * Apply the selected theme style. Called during onResume().
     */
    private void applyTheme() {
        Log.v(TAG, "Main Activity apply sudoku theme");
        final SudokuApplication app = (SudokuApplication) getApplication();
        theme = app.getThemeStyle();
        View mainLayout = findViewById(R.id.background_main);
        mainLayout.setBackgroundDrawable(theme.getBackground());
        TextView titleView = (TextView)findViewById(R.id.titleTextView_main);
        titleView.setTextColor(theme.getTextColor());
        // usernameView is looked up here on each resume rather than in onCreate.
        usernameView = (TextView)findViewById(R.id.username_main);
        usernameView.setTextColor(theme.getTextColor());
        // configStore is assigned in the same onCreate branch as welcomeView, and onResume returns
        // early while configStore is null, so welcomeView has been looked up by the time this
        // runs.
        welcomeView.setTextColor(theme.getTextColor());
    }
    /**
     * build home screen menu
     * */
    @SuppressWarnings("deprecation")
    private void buildHomeMenu(){
        int homeMenuWidth;
        WindowManager wm = getWindowManager();
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        Display display = wm.getDefaultDisplay();
        display.getHeight();
        int width = display.getWidth();
        // The menu square takes 90% of the display width; 1080 px gives 972 px, and each of the
        // nine cells below gets 972/3-2 = 322 px.
        homeMenuWidth = (int) (width*0.9f);
        homeSquare.getLayoutParams().height = homeMenuWidth;
        homeSquare.getLayoutParams().width = homeMenuWidth;
        LinearLayout home11 = (LinearLayout)findViewById(R.id.home11);
        LinearLayout home12 = (LinearLayout)findViewById(R.id.home12);
        LinearLayout home13 = (LinearLayout)findViewById(R.id.home13);
        LinearLayout  home21 = (LinearLayout)findViewById(R.id.home21);
        LinearLayout  home22 = (LinearLayout)findViewById(R.id.home22);
        LinearLayout  home23 = (LinearLayout)findViewById(R.id.home23);
        LinearLayout  home31 = (LinearLayout)findViewById(R.id.home31);
        LinearLayout  home32 = (LinearLayout)findViewById(R.id.home32);
        LinearLayout  home33 = (LinearLayout)findViewById(R.id.home33);
        LinearLayout[] homes1 = {home11, home12,
                home13, home21, home22, home23,
                home31, home32, home33};
        // onResume calls this method on every resume, so each cell is emptied first. Without that,
        // every resume would add another set of buttons to the grid.
        for(LinearLayout lLayout : homes1){
            lLayout.removeAllViews();
            lLayout.getLayoutParams().height = homeMenuWidth/3-2;
            lLayout.getLayoutParams().width = homeMenuWidth/3-2;
            theme.getStyle().equals(ThemeStyle.CLASSIC);
        }

        // Dispatches on the clicked button's current label compared with string resources, so the
        // same four buttons open different things depending on which submenu last relabelled them.
        // A label that matches no case does nothing.
        View.OnClickListener submenuClick = new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                String curBtnTxt = ((Button) v).getText().toString();
                if(curBtnTxt.equals(getResources().getString(R.string.button_nav_select_new_game))){
                    openNewGame();
                }
                else if(curBtnTxt.equals(getResources().getString(R.string.button_nav_resume_game))){
                    openResumeGame();
                } else if (curBtnTxt.equals(getResources().getString(R.string.title_online_puzzles))) {
                    openOnlinePuzzle();
                } else if (curBtnTxt.equals(getResources().getString(R.string.button_nav_custom_game))) {
                    openCustomGame();
                }else if(curBtnTxt.equals(getResources().getString(R.string.disablead_career))){
                    AdManager2.getInstance(MainActivity.this).disableBannerAd(MainActivity.this);
                } else if (curBtnTxt.equals(getResources().getString(R.string.button_nav_preferences))) {
                    openSettings();
                } else if (curBtnTxt.equals(getResources().getString(R.string.button_nav_helpcontent))) {
                    openHelp();
                } else if (curBtnTxt.equals(getResources().getString(R.string.button_nav_feedback))) {
                    openFeedback();
                }
                else if (curBtnTxt.equals(getResources().getString(R.string.achievement_title))) {
                    AdManager2.getInstance(MainActivity.this).showAchievements(MainActivity.this);
                } else if (curBtnTxt.equals(getResources().getString(R.string.leaderboard_title))) {
                    AdManager2.getInstance(MainActivity.this).showLeaderboards(MainActivity.this);
                }
                Log.v(TAG, "");
            }

        };
        // The four submenu buttons go in the cells above, left of, right of and below the centre
        // cell (home12, home21, home23, home32), around the play button in home22.
        Button btn1 = new Button(this);
        btn1.setOnClickListener(submenuClick);
        btn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.square_button_bg));
        home12.addView(btn1, param);
        Button btn2 = new Button(this);
        btn2.setOnClickListener(submenuClick);
        btn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.square_button_bg));
        home21.addView(btn2, param);
        Button btn4 = new Button(this);
        btn4.setOnClickListener(submenuClick);
        btn4.setBackgroundDrawable(getResources().getDrawable(R.drawable.square_button_bg));
        home23.addView(btn4, param);
        Button btn3 = new Button(this);
        btn3.setOnClickListener(submenuClick);
        btn3.setBackgroundDrawable(getResources().getDrawable(R.drawable.square_button_bg));
        home32.addView(btn3, param);
        // The starting labels are the play submenu's. All four start INVISIBLE so that showButtons
        // can reveal them later.
        btn1.setText(R.string.button_nav_select_new_game);
        btn2.setText(R.string.button_nav_resume_game);
        btn4.setText(R.string.title_online_puzzles);
        btn3.setText(R.string.button_nav_custom_game);
        btn1.setVisibility(View.INVISIBLE);
        btn2.setVisibility(View.INVISIBLE);
        btn4.setVisibility(View.INVISIBLE);
        btn3.setVisibility(View.INVISIBLE);
        hiddenMenuButtons = new ArrayList<Button>();
        hiddenMenuButtons.add(btn1);
        hiddenMenuButtons.add(btn2);
        hiddenMenuButtons.add(btn4);
        hiddenMenuButtons.add(btn3);

        menuButtons = new ArrayList<Button>();
        // Shared by all five top-level buttons. It first hides every submenu button, then toggles
        // the other top-level buttons through syncButtonState. Only when that leaves the tag true
        // does it relabel and show the submenu buttons for the clicked label.
        View.OnClickListener menuClick = new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                hideButtons(btn1, btn2, btn4, btn3);
                syncButtonState(v);
                isDefaultBackground(v);
                // syncButtonState always loops over four other buttons and sets this tag. True
                // means this click opened the menu; false means it closed it, so nothing is shown.
                if((Boolean) v.getTag()){
                    String curBtnTxt = ((Button) v).getText().toString();
                    String curMenu = "";
                    if(curBtnTxt.equals(getResources().getString(R.string.button_nav_play_game))){
                        curMenu = "play";
                        btn1.setText(R.string.button_nav_select_new_game);
                        btn2.setText(R.string.button_nav_resume_game);
                        btn4.setText(R.string.title_online_puzzles);
                        btn3.setText(R.string.button_nav_custom_game);
                        // The play submenu restores all four labels, because other submenus may
                        // have changed them, and reveals every submenu button.
                        showButtons(btn1, btn2, btn4, btn3);
                    }else if(curBtnTxt.equals(getResources().getString(R.string.button_nav_gamecenter))){
                        curMenu = "gamecenter";
                        btn1.setText(R.string.achievement_title);
                        btn2.setText(R.string.leaderboard_title);
                        // The game center submenu reveals only the top and left cells, labelled
                        // achievements and leaderboards.
                        showButtons(btn1, btn2);
                    }else if(curBtnTxt.equals(getResources().getString(R.string.button_nav_settings))){
                        curMenu = "setting";
                        btn1.setText(R.string.disablead_career);
                        // btn1 is set GONE before showButtons, which reveals only INVISIBLE
                        // buttons, so this submenu shows only the preferences button in btn4.
                        btn1.setVisibility(View.GONE);
                        btn4.setText(R.string.button_nav_preferences);
                        showButtons(btn1, btn4);
                    }else if(curBtnTxt.equals(getResources().getString(R.string.title_career))){
                        // Career opens CareerActivity directly and shows no submenu buttons. The
                        // other top-level buttons stay hidden until Back or a second click on
                        // career.
                        openCareer();
                        curMenu = "career";
                    }
                    else if(curBtnTxt.equals(getResources().getString(R.string.button_nav_help))){
                        curMenu = "help";
                        // Only btn4, labelled help content, is revealed; btn3 takes the feedback
                        // label but stays hidden.
                        btn3.setText(R.string.button_nav_feedback);
                        btn4.setText(R.string.button_nav_helpcontent);
                        showButtons(btn4);
                    }
                    Log.v(TAG, curMenu);
                }
            }

        };
        // The top-level buttons fill the centre and the four corners (home22, home33, home11,
        // home13, home31). The submenu cells on the edges therefore never hold a top-level button.
        Button playBtn = new Button(this);
        playBtn.setOnClickListener(menuClick);
        playBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.square_button_bg));
        home22.addView(playBtn, param);
        playBtn.setText(R.string.button_nav_play_game);
        menuButtons.add(playBtn);
        Button helpBtn = new Button(this);
        helpBtn.setOnClickListener(menuClick);
        helpBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.square_button_bg));
        home33.addView(helpBtn, param);
        helpBtn.setText(R.string.button_nav_help);
        menuButtons.add(helpBtn);
        Button gameCenterBtn = new Button(this);
        gameCenterBtn.setOnClickListener(menuClick);
        gameCenterBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.square_button_bg));
        home11.addView(gameCenterBtn, param);
        gameCenterBtn.setText(R.string.button_nav_gamecenter);
        menuButtons.add(gameCenterBtn);
        Button settingsBtn = new Button(this);
        settingsBtn.setOnClickListener(menuClick);
        settingsBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.square_button_bg));
        home13.addView(settingsBtn, param);
        settingsBtn.setText(R.string.button_nav_settings);
        menuButtons.add(settingsBtn);
        Button careerBtn = new Button(this);
        careerBtn.setOnClickListener(menuClick);
        careerBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.square_button_bg));
        home31.addView(careerBtn, param);
        careerBtn.setText(R.string.title_career);
        menuButtons.add(careerBtn);
        for(Button b: menuButtons){
        }
    }
    /**
     * Undoes an open submenu for the Back key. Each disabled top-level button is shown again and
     * tagged false, and every submenu button is set INVISIBLE without animation. Setting
     * INVISIBLE, not GONE, lets showButtons reveal them later, including a btn1 left GONE by the
     * settings submenu. Returns true only if some top-level button was disabled, meaning a submenu
     * was open.
     */
    private boolean collapseMenu(){
        boolean ret = false;
        for(int i = 0; i < menuButtons.size(); i++){
            if (!menuButtons.get(i).isEnabled()){
                showButtons(menuButtons.get(i));
                menuButtons.get(i).setTag(false);
                ret = true;
            }
        }
        for (Button b: hiddenMenuButtons){
          b.setVisibility(View.INVISIBLE);
        }
        return ret;
    }
    /**
     * Runs only while the network is reachable. The online parameter availablever is an
     * underscore-separated list of version names; a value with three entries splits into three
     * names. The method stores under appisavaliable whether this package's versionName is among
     * them. Any exception, including a failed package lookup, is logged under "VersionInfo" and
     * ignored.
     */
    private void checkVersion(){
        try {
            if(AdManager2.isNetworkAvailable(this)){
                if(configStore.getPreference("appisavaliable") == "false"){
                    this.available = true;
                }
                //check if current version is available
                String availableVer = AdManager2.getInstance(MainActivity.this).getOnlineParameter("availablever");
                if (availableVer != null && availableVer.length() > 0){
                    List<String> verList = new ArrayList<String> (Arrays.asList(availableVer.split("_")));
                    //get current version
                    String currentVer = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    if (currentVer != null && currentVer.length() > 0){
                        //check the result
                        if (!verList.contains(currentVer)){
                            //not an available version
                            configStore.putPreference("appisavaliable", "false");
                            this.available = true;
                        }else{
                            configStore.putPreference("appisavaliable", "true");
                           this.available = true;
                        }
                    }
                }
            }
        } catch (Exception e) {

            Log.e("VersionInfo", "Exception", e);
        }
    }
    private void checkSignInStatus(){
        if(AdManager2.getInstance(this).getPlayService() != null && AdManager2.getInstance(this).getPlayService().isSignedIn()){
        }
    }
    /**
     * Returns true only if the manifest's requested permissions include all eight listed below and
     * the declared activities include every name in acvts. Otherwise it shows a dialog that cannot
     * be cancelled. If reading package info throws, the stack trace is printed and false is
     * returned without a dialog.
     */
    private boolean verifyPermissions() {
        boolean ret = false;
        try{

            PackageManager pm = getPackageManager();
            List<String> permList = Collections.synchronizedList(new ArrayList<String>());
            // requestedPermissions lists what the manifest declares, so this compares declarations
            // rather than runtime grants.
            Collections.addAll(permList, pm.getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            ActivityInfo activityInfoArray[] = pm.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            List<String> activityList = Collections.synchronizedList(new ArrayList<String>());
            for (ActivityInfo ai : activityInfoArray){
                activityList.add(ai.name);
            }
            boolean requiredPermissionsGranted = false;
            List<String> reqPermList = Collections.synchronizedList(new ArrayList<String>());
            String perms[] = new String[] {
                    Manifest.permission.VIBRATE,
                    Manifest.permission.INTERNET,
                    Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_WIFI_STATE
            };
            Collections.addAll(reqPermList, perms);
            if (permList.containsAll(reqPermList)) {
                requiredPermissionsGranted = true;
            }

            List<String> reqActivityList = Collections.synchronizedList(new ArrayList<String>());
            String acvts[] = new String[] {
            };
            Collections.addAll(reqActivityList, acvts);

            requiredPermissionsGranted = (activityList.containsAll(reqActivityList) ? requiredPermissionsGranted : false);

            if(!requiredPermissionsGranted){
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(android.R.drawable.btn_star).setTitle(this.getString(R.string.gameverifynote));
                builder.setMessage(this.getString(R.string.gamevierfyfail));
                builder.setCancelable(false);
                builder.setPositiveButton(this.getString(R.string.alert_dialog_ok),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.this.finish();
                        // finish alone would only close this activity; System.exit then ends the
                        // whole process.
                        System.exit(0);
                    }
                });
                builder.show();
                ret = false;
            }else{
                ret = true;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return ret;
    }
    // Open the "resume game" screen
    void openResumeGame() {
        // While available is false, the activity goes to AdManager2.onContextDetached and the
        // resume screen is not started.
        if(!this.available){
            AdManager2.getInstance(MainActivity.this).onContextDetached(this);
        }else{
            startActivity(new Intent(this, ResumeGameActivity.class));
        }
    }

    /**
     * Credits adEvent as points in configStore.
     */
    public void onAdEvent(int adEvent) {
        if(this.configStore != null){
            this.configStore.addPoints(adEvent);
        }
    }
    // Open the "new game" screen
    void openNewGame() {
        if(!this.available){
            AdManager2.getInstance(MainActivity.this).onContextDetached(this);
        }else{
            startActivity(new Intent(this, NewGameActivity.class));
        }

    }

    // Open the "new custom game" dialog
    void openCustomGame() {

        if(!this.available){
            AdManager2.getInstance(MainActivity.this).onContextDetached(this);
        }else{
            // Custom games open as a dialog over this activity, built with the shared PlayerStats
            // instance, rather than as a new activity.
            final CustomGameDialog customGameDlg = new CustomGameDialog(this, PlayerStats.getInstance(this));
            customGameDlg.show();
        }

    }

    // Open the "new online game" screen
    void openOnlinePuzzle() {
        if(!this.available){
            AdManager2.getInstance(MainActivity.this).onContextDetached(this);
        }else{
            startActivity(new Intent(this, OnlinePuzzleActivity.class));
        }

    }

    // Open the "settings" screen
    void openSettings() {
        if(!this.available){
            AdManager2.getInstance(MainActivity.this).onContextDetached(this);
        }else{
            startActivity(new Intent(this, SettingsActivity.class));
        }
    }

    void openHelp() {
        startActivity(new Intent(this, HelpActivity.class));
    }

    void openFeedback(){
        if(!this.available){
            AdManager2.getInstance(MainActivity.this).onContextDetached(this);
        }

    }

    void openCareer(){
        if(!this.available){
            AdManager2.getInstance(MainActivity.this).onContextDetached(this);
        }else{
            startActivity(new Intent(this, CareerActivity.class));
        }

    }

    /**
     * Chooses the welcome_cn online parameter for either Chinese locale and welcome_oversea
     * otherwise, then splits it on underscores; a value with three underscore-separated notes
     * gives three entries. An exception from the lookup, the conversion or the split is swallowed,
     * and welcomeMessages keeps whatever it held before.
     */
    void loadWelcomeMessages(){
        String propertiesName = "welcome_oversea";
        // Locale.equals compares language and country, so only zh_CN and zh_TW match here. Another
        // Chinese locale such as zh_HK gets the oversea notes.
        if (Config.locale.equals(Locale.SIMPLIFIED_CHINESE) || Config.locale.equals(Locale.TRADITIONAL_CHINESE)){
            propertiesName = "welcome_cn";
        }
        try{
            String messageStr = AdManager2.getInstance(MainActivity.this).getOnlineParameter(propertiesName);
            if(Config.locale.equals(Locale.TRADITIONAL_CHINESE)){
                // For a traditional Chinese locale, the simplified notes are converted to traditional characters before splitting.
                messageStr = ZhConverterUtil.toTraditional(messageStr);
            }
            welcomeMessages = messageStr.split("_");
        }catch(Exception ex){

        }finally{
            if(welcomeMessages != null && welcomeMessages.length < 1){

            }
        }
    }
    @Override
    public void onSignInFailed() {
        Log.v(TAG, "onSignInFailed!");
        checkSignInStatus();
    }
    @Override
    public void onSignInSucceeded() {
        Log.v(TAG, "onSignInSucceeded!");
        checkSignInStatus();
        AdManager2.getInstance(MainActivity.this).submitScore(this, "YOUR_LEADERBOARD_ID", PlayerStats.getInstance(this).getScore());
    }
    @Override
    public void onActivityResult(int requestCode, int responseCode,
                                 Intent intent) {
        try{
            super.onActivityResult(requestCode, responseCode, intent);
            AdManager2.getInstance(this).getPlayService().onActivityResult(requestCode, responseCode, intent);
        }catch(Exception e){
            AdManager2.getInstance(this).logError(this, e);
        }
    }
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        DisplayHelper.setup(this);
        super.onCreate(savedInstanceState);

        ActivityHelper.setup(this);
        // Captured before loadWelcomeMessages and the share text read it, and kept in the shared
        // Config.
        Config.locale = getResources().getConfiguration().locale;
        // The layout must be set before initBtn and the lookups below, since findViewById searches
        // this content view.
        setContentView(R.layout.main);
        initBtn();
        // Everything after this waits on the permission check. When it fails, only the blocking
        // dialog appears and welcomeView, configStore and homeSquare stay null.
        boolean requiredPermissionsGranted = verifyPermissions();
        if(requiredPermissionsGranted){
            welcomeView = (TextView)findViewById(R.id.welcomenote);
            configStore = AdManager2.getInstance(this).getGameData();
            homeSquare = (LinearLayout)findViewById(R.id.homemainsquare);
            ImageButton rateBtn = (ImageButton)findViewById(R.id.ratebtn_main);
            // Alpha runs from 0 to 255, so 50 makes the rate button's background about 20% opaque.
            rateBtn.getBackground().setAlpha(50);
            rateBtn.setOnClickListener(new ImageButton.OnClickListener(){
                @Override
                public void onClick(View v) {
                    AdManager2.getInstance(MainActivity.this).trackEvent("StandardCatagory", "ButtonPressed", "OpenRatePrompt", null);
                    AdManager2.getInstance(MainActivity.this).showRateDialog(MainActivity.this, configStore,100);
                }

            });
            // The rate button is hidden for low scores: a score of 29 hides it, while 30 keeps it.
            if(PlayerStats.getInstance(this).getScore() < 30){
                rateBtn.setVisibility(View.GONE);
            }
            loadWelcomeMessages();
            checkVersion();
            // Chinese locales put a random shared item from configStore (converted to traditional
            // characters for zh_TW) before the hashtagged app name and promo string. Other
            // locales, and any exception while building the text, get only the hashtag and promo
            // string.
            String shareBody = "";
            try{
                if(Config.locale.equals(Locale.SIMPLIFIED_CHINESE)){
                    shareBody = configStore.getRandomSharedItem() + " #" + getResources().getString(R.string.app_name)+ "# " + getResources().getString(R.string.promotestring_share);
                }else if(Config.locale.equals(Locale.TRADITIONAL_CHINESE)){
                    shareBody = ZhConverterUtil.toTraditional(configStore.getRandomSharedItem()) + " #" + getResources().getString(R.string.app_name)+ "# " + getResources().getString(R.string.promotestring_share);
                }else{
                    shareBody = "#" + getResources().getString(R.string.app_name)+ "# " + getResources().getString(R.string.promotestring_share);
                }
            }catch(Exception e){
                //default share message
                shareBody = "#" + getResources().getString(R.string.app_name)+ "# " + getResources().getString(R.string.promotestring_share);
            }

            AdManager2.getInstance(this).showShareButtons(this, (LinearLayout)findViewById(R.id.shareLayout_main), shareBody);
        }

    }

    @Override
    protected void onDestroy() {
        // An exception from pausing ads is ignored so that destruction always reaches
        // super.onDestroy.
        try{
            AdManager2.getInstance(this).pauseAds();
        }catch(Exception e){

        }
        promptShown = false;
        super.onDestroy();
        // Cancelling stops the timer thread, so no more messages reach messageHandler after the
        // activity is gone.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back was pressed: close an open submenu first.
            if(collapseMenu()){
               // Back is consumed here, so the activity stays open and the menu returns to its top
               // level.
               return true;
            }else{
                return super.onKeyDown(keyCode, event);
            }
        }
        // Otherwise pass the key press on to the super class.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        AdManager2.getInstance(this).resumeAds();
        AdManager2.getInstance(this).showInterstitial();
        // Stops the periodic notes while paused. The Timer is not cleared, but onResume replaces
        // it with a new one.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Without the permission check passed, onCreate built no menu: only its dialog shows.
        if (configStore == null) {
            return;
        }
        AdManager2.isNetworkAvailable(this);
        // applyTheme must run before buildHomeMenu, because buildHomeMenu reads theme.
        applyTheme();
        AdManager2.getInstance(this).release();
        refreshTimer = new Timer();
        // The first tick comes after 1 ms and then one every 8000 ms, so a note appears almost at
        // once and changes every 8 seconds.
        refreshTimer.scheduleAtFixedRate(new RefreshTask(), 1, 8000);
        // Rebuilding on every resume also drops any submenu left open, since the new top-level
        // buttons all start enabled.
        buildHomeMenu();
        checkSignInStatus();
        // The automatic prompt needs a score above 20, approval from configStore and no earlier
        // prompt in this instance; a score of 21 qualifies, but 20 does not.
        if(PlayerStats.getInstance(this).getScore() > 20 && configStore.shouldPromptRate() && !promptShown){
            AdManager2.getInstance(this).showRateDialog(this, configStore, 30);
            promptShown = true;
        }
        AdManager2.getInstance(this).onContextResumed(this);
    }
    @Override
    public void onStart() {
        super.onStart();

        // Lifecycle start and stop are forwarded to AdManager2 with this activity.
        AdManager2.getInstance(this).onActivityStarted(MainActivity.this);
    }
    @Override
    public void onStop() {
        super.onStop();
        AdManager2.getInstance(this).onActivityStopped(MainActivity.this);
    }
    /**
     * Runs on the Timer's own background thread, which is why it only posts a message instead of
     * touching the view.
     */
    private class RefreshTask extends TimerTask {

        /**
         * Posts a message that makes the handler show another welcome note.
         */
        @Override
        public void run() {
            Message msg = new Message();
            // 0 is the only message code messageHandler acts on.
            msg.what = 0;
            messageHandler.sendMessage(msg);
        }

    }
}
