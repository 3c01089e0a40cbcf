/*
 * Keeps one process-wide instance that sets up two ad slots by device locale, holds a GameHelper
 * play-game service in a static field, and shows the game's fail, rate and sign-in dialogs.
 * getInstance builds the instance on first use; the constructor makes the AdManager and
 * PlayerProgress and then runs initAds, which feeds ad ids read from stored preferences to
 * loadPrimary and loadSecondary. The play service is created lazily by initPlayService,
 * signInPlayService or refreshPlayService, and is pointed at the current activity before each
 * sign-in or refresh. Dialog buttons lead on to showOfferWall, openMarketPage or
 * signInPlayService, and several paths report through trackEvent.
 */
package com.lanlatra.game.sudoku.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanlatra.game.sudoku.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

@SuppressWarnings("unused")
public class AdManager2
{
	/**
	 * The single shared instance; it is only assigned inside the synchronized createInstance.
	 */
	private static AdManager2 instance = null;
	
	/**
	 * Static, so one play service is shared by every caller and survives whichever activity first
	 * created it.
	 */
	private static GameHelper playService = null;
	
	private Activity activity;
	private LinearLayout bannerLayout;
	private PlayerProgress gameData;
	private AdManager adHelper;
	/**
	 * The callback handed to the latest showOfferWall call; clearOfferWall sets it back to null.
	 */
	private PointsCallback offerWall;
	
	/**
	 * Private so instances come only from getInstance; the AdManager and PlayerProgress must exist
	 * before initAds runs, since it uses both.
	 */
	private AdManager2(final Activity activity)
	{
		this.activity = activity;
		this.adHelper = new AdManager();
		this.gameData = new PlayerProgress();
		this.initAds(activity);
	}

	/**
	 * Only the activity from the first call is kept; later calls return the same instance and
	 * ignore their argument.
	 */
	public static AdManager2 getInstance(final Activity activity) {
		if(instance == null) {
			createInstance(activity);
		}
		return instance;
	}

	public static void initView(final View gameView) {
		
	}

	private Map<String, String> parseUriParams(final Uri intentData) {
		final Map<String, String> paramMap = new HashMap<String, String>();
		return paramMap;
	}
	
	/**
	 * play service init
	 * @param activity parent activity
	 */
	public static void initPlayService(final Activity activity) {
		try {
			if (playService == null) {
				playService = new GameHelper(activity);
				// The activity is cast to GameHelper.GameHelperListener, so it must implement that
				// interface; any exception here, including a failed cast, is swallowed.
				playService.setListener((GameHelper.GameHelperListener) activity);
				playService.start(activity);
				Log.v("Sudoku", "initiating gg play game service");
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * check if network available
	 * @param activity current context
	 * @return true if a connected network is available
	 */
	public static boolean isNetworkAvailable(Context activity) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// An active network counts only when it is both available and in the CONNECTED state, so a
		// network that is still connecting gives false.
		return info != null && info.isAvailable() && info.getState().equals(NetworkInfo.State.CONNECTED);
	}
	
	private boolean isPlayServiceReady() {
		// Ready only once the service exists, has finished connecting and is signed in.
		return (playService != null &&  !playService.isConnecting() && playService.isSignedIn());
	}

	/**
	 * Checks instance again under the lock, so two threads racing through getInstance still build
	 * only one instance.
	 */
	private static synchronized void createInstance(Activity activity) {
		if(instance == null) {
			instance = new AdManager2(activity);
		}
	}

	private void initAds(final Activity activity) {
		this.adHelper.initialize(activity);
		// PlayerProgress is attached to the activity before any of its preferences are read below.
		this.gameData.attach(activity); 
		// Locale.equals needs an exact match of language, country and variant, so only a zh-CN
		// locale takes the "cn" ids and every other Chinese locale takes the "oversea" ones.
		if(activity.getResources().getConfiguration().locale.equals(Locale.SIMPLIFIED_CHINESE)) {
			this.adHelper.loadPrimary(this.gameData.getPreference("cnad"));
			this.adHelper.loadSecondary(this.gameData.getPreference("cnsplash"));
		}
		else {
			this.adHelper.loadPrimary(this.gameData.getPreference("overseaad"));
			this.adHelper.loadSecondary(this.gameData.getPreference("overseasplash"));
		}
	}
	
	public PlayerProgress getGameData() {
		return this.gameData;
	}
	
	/**
	 * The value of an online parameter, from the parameter server that R.string.parameter_server
	 * names; "" when the server can't be reached or has no such parameter.
	 */
	public String getOnlineParameter(String name) {
		try {
			// The name is URL-encoded as UTF-8 and appended directly to the server string from
			// resources.
			HttpURLConnection connection = (HttpURLConnection) new URL(
					activity.getString(R.string.parameter_server) + URLEncoder.encode(name, "UTF-8")).openConnection();
			// The connect and each read may each wait up to 3000 ms, and the calling thread blocks
			// while they do.
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(3000);
			// getResponseCode sends the request; any status other than 200 yields "".
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Bytes are copied in chunks of up to 4096 until read returns -1 at end of stream or a
			// 0-byte read.
			for (int n; (n = in.read(buffer)) > 0; ) {
				body.write(buffer, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 and trimmed, so a reply of "  42\n" gives "42".
			return body.toString("UTF-8").trim();
		} catch (Exception e) {
			return "";
		}
	}
	
	public void attachBanner(Activity activity, LinearLayout bannerLayout) {
	}
	
	public void showFailDialog(final Activity activity, final String info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.fail_title);
		builder.setMessage(info);
		AlertDialog dialog = builder.create();
		// The positive button leads to the offer wall, where points can be earned; the negative
		// one only closes the dialog.
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getResources().getString(R.string.getscore_career),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// A new PointsCallback is made for each click, and showOfferWall stores it in
				// offerWall.
				showOfferWall(activity, new PointsCallback(activity));
				dialog.dismiss();
			}
		});
		
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getResources().getString(R.string.premium_nothanks), 
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public void submitScore(final Activity activity, final String leaderboardId, final long score)
	{
	}

	public void showShareButtons(Context context, LinearLayout shareLayout, String shareBody) {
	}
	
	public void onContextAttached(Context context) {
	}
	
	public void showAchievements(Activity activity) {
	}
	
	public void onActivityStarted(Activity activity)
	{	
	}
	
	public void onContextResumed(final Context currContext)
	{
	}

	public void onRated(final Context context, final PlayerProgress gameData) {
		final boolean result = this.openMarketPage(context);
		// The rate-prompt flag is cleared only when the market page opened; if openMarketPage
		// returned false the prompt can come back.
		if (result && gameData != null) {
			gameData.setRatePromptShown(false);
		}
	}

	public void showRateDialog(final Context context, final PlayerProgress gameData,
			final int ratePrompt) {
		// nextInt(99) yields 0 to 98, so ratePrompt is roughly a percentage: 49 shows the dialog
		// for 50 of the 99 values, 98 or more always shows it, and a negative value never does.
		if ((new Random()).nextInt(99) <= ratePrompt) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.ratenote_title);
			builder.setMessage(R.string.ratenote_rate);
			AlertDialog dialog = builder.create();
			// (Rate Note button, Positive)
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources()
					.getString(R.string.ratenote_torate), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					trackEvent("StandardCatagory",
							"ButtonPressed",
							"ToRate", null);
					dialog.dismiss();
					// Dismisses first, then opens the market page through onRated, which clears
					// the prompt flag only if the page opened.
					onRated(context, gameData);
				}
			});
			// (Rate Note button, Negative)
			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getResources()
					.getString(R.string.ratenote_never), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					trackEvent("StandardCatagory",
							"ButtonPressed",
							"NeverRate", null);
					dialog.dismiss();
					// "Never" clears the flag directly; "Later" leaves it set so the dialog can
					// appear again.
					gameData.setRatePromptShown(false);
				}
			});
			// (Rate Note button, Neutral)
			dialog.setButton(AlertDialog.BUTTON_NEUTRAL, context.getResources()
					.getString(R.string.ratenote_later), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					trackEvent("StandardCatagory",
							"ButtonPressed",
							"LaterRate", null);
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}
	
	/**
	 * pop out offer wall for score
	 * @param context current context for parent activity
	 * @param callback callback object
	 */
	public void showOfferWall(final Context context, PointsCallback callback) {
		try {
			
			// The device locale is cached into Config.locale only once; later calls keep the first
			// value.
			if(Config.locale == null ) {
				Config.locale = context.getResources().getConfiguration().locale;
			}
			
			// Any exception from these steps is swallowed, so the callback may stay unset on
			// failure.
			this.offerWall = callback;
			this.trackEvent("StandardCatagory",
					"GotoOfferWall", null, null);
		} catch (final Exception ignored) {
		}
	}
	
	public void logError(final Context context, final Throwable error) {
	}
	
	public void handleDeepLink(Uri intentData) {
	}
	
	public void trackEvent(final String category, final String action,
			final String label, final Long value) {
	}
	
	public void resumeAds() {
	}
	
	public void unlockAchievement(final String achievementId) {
	}
	
	public void release() {
		
	}
	
	public void releaseAds() {
		this.adHelper.release();
	}
	
	public void syncGameData(final Activity activity) {
		adHelper.attachProgress(activity, this.gameData);
	}
	public void onContextDetached(final Context context)
	{
	}
	
	public void onActivityStopped(Activity activity) {
	}
	
	public void showLeaderboards(Activity activity) {
	}
	
	public void showInterstitial() {
	}

	public void connectPlayService(final Activity activity) {
		adHelper.onResume(activity);			
	}

	public GameHelper getPlayService() {
		return playService;
	}

	public boolean openMarketPage(final Context context) {
		boolean noAppStoreFound = true;
		try {
			final String appPackageName = context.getPackageName();
			final String appUri = "market://details?id=";
			final Uri uri = Uri.parse(appUri + appPackageName);
			final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			// Any exception while starting the activity, such as a missing app to handle the
			// market URI, is caught below.
			context.startActivity(goToMarket);
		} catch (final Exception ignored) {
			Toast.makeText(context,
					context.getResources().getString(R.string.ratenote_appstorefailure),
					Toast.LENGTH_LONG).show();
			// The method returns true when the market activity started and false after the toast
			// was shown.
			noAppStoreFound = false;
		}
		return noAppStoreFound;
	}

	public void pauseAds() {

	}
	
	/**
	 * disable bannerAd for user
	 * @param activity current activity
	 */
	public void disableBannerAd(final Activity activity) {
		String label = activity.toString();
		long value = 0;
		// 100 points is the threshold: with 99 the fail dialog shows "100" in its message and
		// value 1 is tracked; with 100 or more ads are turned off process-wide and value 0 is
		// tracked.
		if(this.gameData.getPoints() < 100) {
			this.showFailDialog(activity, String.format(activity.getResources().getString(
					R.string.needscoredisablead_career), 100));
			value = 1;
			
		}
		else {
			// Config.adsEnabled is a static flag, so the change holds for the whole process rather
			// than this activity only.
			Config.adsEnabled = false;
			this.unlockAchievement("CgkIyNrbqsoYEAIQDg");
			Toast.makeText(activity, R.string.banneraddisabled_career, Toast.LENGTH_SHORT).show();
		}
		
		this.trackEvent("StandardCatagory",
				"DisableBannerAd",
				label, value);

	}
	
	public void showSignInError(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.signin_button);
		builder.setMessage(R.string.signin_invalid);
		AlertDialog dialog = builder.create();
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.signin_button),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {

				dialog.dismiss();

				// The context is cast to Activity here, so showSignInError must be given an
				// Activity or this click throws.
				signInPlayService((Activity) context);
			}
		});
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getResources().getString(R.string.premium_nothanks), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * open banner view
	 */
	public void showBannerView() {
		try {
			// Visibility is only changed when it differs, and nothing happens while bannerLayout
			// is null.
			if (this.bannerLayout != null
					&& this.bannerLayout.getVisibility() != View.VISIBLE) {
				this.bannerLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * attach the play service to the activity and sign in
	 * @param activity parent activity
	 */
	public void signInPlayService(Activity activity) {
        if( playService == null) {
        	initPlayService(activity);
        }
		// playService is static, so this.playService and getPlayService() both reach the same
		// shared object, now bound to the given activity before signing in.
		this.playService.setActivity(activity);
		getPlayService().signIn();
	}
	
	/**
	 * hide banner view
	 */
	public void hideBannerView() {
		try {
			// INVISIBLE hides the banner but keeps its space in the layout, unlike GONE.
			if (this.bannerLayout != null
					&& this.bannerLayout.getVisibility() != View.INVISIBLE) {
				this.bannerLayout.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {

		}
	}
	
	/**
	 * attach the play service to the activity and refresh it
	 * @param activity parent activity
	 */
	public void refreshPlayService(Activity activity) {
        // Same lazy start as signInPlayService, but refreshes instead of signing in.
        if( playService == null) {
        	initPlayService(activity);
        }
		this.playService.setActivity(activity);
		getPlayService().refresh();
	}
	
	/**
	 * clear PointsCallback offer wall
	 */
	public void clearOfferWall() {
		// Dropping the reference lets the stored PointsCallback and any activity it holds be
		// collected.
		if(this.offerWall != null) {
			this.offerWall = null;
		}
	}

	// --------------------------------------------------------------------------------------------------------------------
	static class ManagerHolder
	   {

	   // ---------------------------------------------------------------------------------------------------------
	   ManagerHolder(AdManager2 adManager)
	      {
	      this.adManager = adManager;
	      }

	   // ---------------------------------------------------------------------------------------------------------
	   final AdManager2 adManager;
	   }

	// --------------------------------------------------------------------------------------------------------------------
	static class EventClickListener implements View.OnClickListener
	   {

	   // ---------------------------------------------------------------------------------------------------------
	   EventClickListener(AdManager2 adManager, final String category, final String action, final Context context)
	      {
	      this.adManager = adManager;
	      this.category = category;
	      this.action = action;
	      this.context = context;
	      }

	   // ---------------------------------------------------------------------------------------------------------
	   final AdManager2 adManager;

	   // ---------------------------------------------------------------------------------------------------------
	   private final String category;

	   // ---------------------------------------------------------------------------------------------------------
	   private final String action;

	   // ---------------------------------------------------------------------------------------------------------
	   private final Context context;

	   // ---------------------------------------------------------------------------------------------------------
	   @Override
	   public void onClick(final View v)
	      {
	      }// end onClick()
	   }

	// --------------------------------------------------------------------------------------------------------------------
	static class ActivityStartCallback
	   {

	   // ---------------------------------------------------------------------------------------------------------
	   ActivityStartCallback(final Activity activity)
	      {
	      this.activity = activity;
	      }

	   // ---------------------------------------------------------------------------------------------------------
	   private final Activity activity;

	   // ---------------------------------------------------------------------------------------------------------
	   public void onStart() {}
	   }

	// --------------------------------------------------------------------------------------------------------------------
	static class MarketClickListener implements DialogInterface.OnClickListener
	   {

	   // ---------------------------------------------------------------------------------------------------------
	   MarketClickListener(AdManager2 adManager, final Context context)
	      {
	      this.adManager = adManager;
	      this.context = context;
	      }

	   // ---------------------------------------------------------------------------------------------------------
	   final AdManager2 adManager;

	   // ---------------------------------------------------------------------------------------------------------
	   private final Context context;

	   // ---------------------------------------------------------------------------------------------------------
	   @Override
	   public void onClick(final DialogInterface dialog, final int id)
	      {
	      // The dialog is dismissed whether or not the market page opened.
	      this.adManager.openMarketPage(this.context);

	      dialog.dismiss();
	      }
	   }
}
