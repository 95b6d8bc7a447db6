/*
 * Hosts the game's OpenGL view as the app's Activity and carries out every request the native
 * renderer posts to the Handler. Each request is keyed by the message's arg1, carries a value in
 * arg2, and is dispatched in doDisplayDialog to dialogs, ads, purchases, Play Games sign-in,
 * leaderboards or online play. Ads start only after enableAdverts has obtained consent information
 * and startSdk has run; each ad source then moves through the KAdState values, and
 * setInterstitialAvailable reports the ready set to the view. Purchases go from
 * handlePurchaseIAPItem through the billing client to onPurchasesUpdated, which delivers items as
 * numbered commands queued on the GL thread. Online play uses one PubNub client: a lobby channel
 * whose presence state carries player statistics, a broadcast channel for announcing or finding a
 * waiting player, and a per-game data channel named from both players' uuids.
 */
package com.bradelia.chinesechessvfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.enums.PNLogVerbosity;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.message_actions.PNMessageAction;
import com.pubnub.api.models.consumer.presence.PNHereNowChannelData;
import com.pubnub.api.models.consumer.presence.PNHereNowOccupantData;
import com.pubnub.api.models.consumer.presence.PNHereNowResult;
import com.pubnub.api.models.consumer.presence.PNSetStateResult;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.pubnub.api.models.consumer.pubsub.PNSignalResult;
import com.pubnub.api.models.consumer.pubsub.message_actions.PNMessageActionResult;
import com.pubnub.api.models.consumer.pubsub.objects.PNMembershipResult;
import com.pubnub.api.models.consumer.pubsub.objects.PNSpaceResult;
import com.pubnub.api.models.consumer.pubsub.objects.PNUserResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also registered in onCreate as the billing client's PurchasesUpdatedListener, so the result of
 * each purchase flow started by handlePurchaseIAPItem comes back to onPurchasesUpdated on this
 * Activity.
 */
public class ChineseChessVFree extends Activity implements PurchasesUpdatedListener 
	{
	/**
	 * The game view; the Activity reaches the renderer through its iRenderer field and uses
	 * queueEvent to run renderer commands, such as purchase delivery and reward grants, on the GL
	 * thread.
	 */
	private AppGLSurfaceView iGLView;
	/**
	 * Anchored adaptive banner size for the current orientation, computed in onCreate before the
	 * view is built because the view is given the banner's pixel width and height.
	 */
	private AdSize iAdmobAdSize;
	private AdView iAdmobBannerAd;
	
	/**
	 * Set in onPause and cleared in onResume; while it is set, a reward is recorded in the
	 * renderer's iClaimRewardRequired flag instead of being queued as command 8, and
	 * googlePlaySignInSilently does nothing.
	 */
	private boolean iThisActivityPaused;
	/**
	 * Timer for retrying the consent request after a failure; scheduleConsentFormRetry replaces it
	 * with a new Timer each time, because a cancelled java.util.Timer cannot schedule further
	 * tasks.
	 */
	private Timer iConsentFormRefreshTimer;
	private TimerTask iConsentFormTimerTask;
	
    /**
     * Nonzero while this is the ad-supported build; removeAdsFromDisplay sets it to 0, after which
     * enableAdverts and updateAdmobConsent only log and return.
     */
    private int iIsTrialVersion;
    /**
     * Used by displayInterstitalAd to choose between two sources when both are ready, with a 5 to
     * 95 split.
     */
    private Random iRandNo;
    /**
     * Per-source switches; startSdk moves a source from KAdStateDisabled to KAdStateIdle only when
     * its switch is true, and removeAdsFromDisplay clears the banner and interstitial switches.
     */
    private boolean iAdmobRewardedAdsAllowed=false;
    private boolean iAdmobInterstitialAdsAllowed=true;
    private boolean iAdmobBannerAdsAllowed=true;
    
    private boolean iOguryRewardedAdsAllowed=false;
    private boolean iOguryInterstitialAdsAllowed=true;
    private boolean iOguryBannerAdsAllowed=false;
    
    private boolean iIronSourceRewardedAdsAllowed=false;
    private boolean iIronSourceInterstitialAdsAllowed=true;
    
    /**
     * Application key passed to both IronSource.init calls in startSdk.
     */
    private String iIronSourceAppKey;
    
    /**
     * AdMob ad unit ids assigned in onCreate: iAdmobProductId is used for interstitial loads,
     * iAdmobRewardedProductId for rewarded loads and iAdmobBannerId for the banner.
     */
    private String iAdmobProductId;
    private String iAdmobRewardedProductId;
    private String iAdmobAppAdsId;
    private String iAdmobBannerId;
	/**
	 * Loaded AdMob ads; each is non-null only from a successful load until it is shown or fails to
	 * show, and displayInterstitalAd treats non-null as ready.
	 */
	private InterstitialAd iAdmobInterstitialAd;
	private RewardedAd iAdmobRewardedAd;
	
	/**
	 * Lifecycle of each ad source, one of the KAdState values; fetchInterstitialAdvert loads only
	 * from Idle or Error, so Fetching, Available and Displaying block a second load and Disabled
	 * blocks loading altogether.
	 */
	private int iAdmobInterstitialAdState;
	private int iAdmobRewardedAdState;
	private int iIronSourceInterstitialAdState;
	private int iIronSourceRewardedAdState;
	/**
	 * True when the current show was requested as a reward (nonzero placement); the show callbacks
	 * of all four sources grant the reward only while it is true, which lets an interstitial stand
	 * in for a rewarded ad.
	 */
	private boolean iDisplayedRewardedAd=false;
	
	/**
	 * Error and Idle both allow a new load; Disabled is the state set in onCreate, during
	 * updateAdmobConsent and by removeAdsFromDisplay; Displaying is set just before a show call.
	 */
	private final static int KAdStateError = -1;
	private final static int KAdStateIdle = 0;
	private final static int KAdStateFetching = 1;
	private final static int KAdStateAvailable = 2;
	private final static int KAdStateDisabled = 3;
	private final static int KAdStateDisplaying = 4;
	
	public final static int KInitEngineAsTrial = 1;
	/**
	 * Upper bound, exclusive, of the managed dialog ids removed in onSaveInstanceState.
	 */
	public final static int KLastDialogId = 2;
	static final int KOverrideAdmobWithIronSource = 5;
	static final int KOverrideRewardedAdmobWithIronSource = 5;
	/**
	 * Name of the game data channel while a match is being set up or played, null otherwise; the
	 * presence, message and signal handlers compare channel names against it to route data-channel
	 * events.
	 */
	private String iDataChannelName;
	/**
	 * 1 while subscribed to the lobby channel, 0 otherwise; pubnubUpdateStatusInfo sets presence
	 * state only when it is 1, and pubnubRevertToPlayerLobby subscribes again only when it is 0.
	 */
	private int iPubNubLobbySubscribeState;
	/**
	 * 1 from sending a connect signal until that signal's echo arrives or the send fails; while it
	 * is 1, an incoming request addressed to this device is ignored.
	 */
	private int iPubNubBlockIncomingChannelRequests;
	/**
	 * This device's PubNub uuid, read from the view in the KDialogIdLobbyConnect case; it is also
	 * the value excluded by the message filter and the marker used to recognise echoes of this
	 * device's own messages.
	 */
	private String iDeviceOwnerGuid;
	/**
	 * iPubNubBroadcasting and iPubNubListeningForBroadcasts share one subscription to the
	 * broadcast channel; the two toggle methods keep at most one of them at 1, switching roles
	 * without subscribing twice.
	 */
	private int iPubNubBroadcasting;
	private int iPubNubListeningForBroadcasts;

	private static final String KPubnubSubscribeKey = "YOUR_PUBNUB_SUBSCRIBE_KEY";
	private static final String KPubnubPublishKey = "YOUR_PUBNUB_PUBLISH_KEY";
	/**
	 * The lobby channel carries presence with statistics state and connect-request signals; the
	 * broadcast channel is joined both by players announcing themselves and by players looking for
	 * them.
	 */
	private static final String KPubnubLobbyChannelName = "ChChessLobbyChannel";
	private static final String KPubnubBroadcastChannelName = "ChChessPlayerBroadcastingChannel";
	/**
	 * Prefix of each data channel name; the full name is this prefix, then the invited player's
	 * uuid, then the inviting player's uuid, so both sides build the same name independently.
	 */
	private static final String KPubnubDataChannelName = "ChChess_";

	// Google Play services
    static final int RC_GOOGLE_PLAY_SIGN_IN = 10402;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; leaderboard screens
     * return under RC_GPS_GET_LEADERBOARD and need no handling.
     */
    static final int RC_GPS_GET_LEADERBOARD = 10403;	

	/**
	 * Leaderboard ids, chosen by the same numeric index in handleDisplayLeaderboard and in the
	 * KDialogIdUpdateLeaderboard case of doDisplayDialog; the two switch statements must be kept
	 * in step.
	 */
	private static final String GPS_LEADERBOARD_ID_NOVICE = "CggI4uODhhsQAhAH";
	private static final String GPS_LEADERBOARD_ID_BEGINNER = "CggI4uODhhsQAhAG";
	private static final String GPS_LEADERBOARD_ID_AMATEUR = "CggI4uODhhsQAhAI";
	private static final String GPS_LEADERBOARD_ID_INTERMEDIATE = "CggI4uODhhsQAhAJ";
	private static final String GPS_LEADERBOARD_ID_DIFFICULT = "CggI4uODhhsQAhAK";
	private static final String GPS_LEADERBOARD_ID_EXPERT = "CggI4uODhhsQAhAL";

	private static final String GPS_LEADERBOARD_ID_30_SEC_MOVE = "CggI4uODhhsQAhAR";
	private static final String GPS_LEADERBOARD_ID_20_SEC_MOVE = "CggI4uODhhsQAhAQ";
	private static final String GPS_LEADERBOARD_ID_10_SEC_MOVE = "CggI4uODhhsQAhAP";
	private static final String GPS_LEADERBOARD_ID_5_SEC_MOVE = "CggI4uODhhsQAhAO";
	private static final String GPS_LEADERBOARD_ID_2_SEC_MOVE = "CggI4uODhhsQAhAN";
	private static final String GPS_LEADERBOARD_ID_1_SEC_MOVE = "CggI4uODhhsQAhAM";

	private static final String GPS_LEADERBOARD_ID_180_MIN_GAME = "CggI4uODhhsQAhAb";
	private static final String GPS_LEADERBOARD_ID_90_MIN_GAME = "CggI4uODhhsQAhAa";
	private static final String GPS_LEADERBOARD_ID_60_MIN_GAME = "CggI4uODhhsQAhAZ";
	private static final String GPS_LEADERBOARD_ID_30_MIN_GAME = "CggI4uODhhsQAhAY";
	private static final String GPS_LEADERBOARD_ID_20_MIN_GAME = "CggI4uODhhsQAhAX";
	private static final String GPS_LEADERBOARD_ID_10_MIN_GAME = "CggI4uODhhsQAhAW";
	private static final String GPS_LEADERBOARD_ID_5_MIN_GAME = "CggI4uODhhsQAhAV";
	private static final String GPS_LEADERBOARD_ID_3_MIN_GAME = "CggI4uODhhsQAhAU";
	private static final String GPS_LEADERBOARD_ID_2_MIN_GAME = "CggI4uODhhsQAhAT";
	private static final String GPS_LEADERBOARD_ID_1_MIN_GAME = "CggI4uODhhsQAhAS";

	// Handler defines
    public final static int KDialogIdSignInSignOut = 0;
    /**
     * Dialog ids arrive from the renderer as a message's arg1 and are dispatched in
     * doDisplayDialog; ids 0 and 1 are not among its cases and are only touched by
     * onSaveInstanceState.
     */
    public final static int KDialogIdShareScore = 1;
    public final static int KDialogIdAppStarted = 102;
    public final static int KDialogIdBackgroundMusicAllowed = 103;
    public final static int KDialogIdUpdateLeaderboard = 107;
    public final static int KDialogIdRemoveAdverts = 105;
    public final static int KDialogIdShowInterstitialAd = 104;
    public final static int KDialogIdExitApplication = 106;
    public final static int KDialogIdDisplayLeaderboard = 108;
    public final static int KDialogIdPrivacyDetails = 109;
    public final static int KDialogIdLobbyConnect = 110;
    public final static int KDialogIdLobbyDisconnect = 111;
    public final static int KDialogIdUpdatePlayerStats = 112;
    public final static int KDialogIdConnectToDataChannel = 113;
    public final static int KDialogIdSendData = 114;
    public final static int KDialogIdRevertToPlayerLobby = 115;
    public final static int KDialogIdBoadcastDeviceOwner = 116;
    public final static int KDialogIdFindRemoteBroadcaster = 117;
    public final static int KDialogIdFindOnlinePlayerText = 118;
    public final static int KDialogIdConsent = 119;
    public final static int KDialogIdEditPlayerName= 120;
    public final static int KDialogIdRateApplication = 121;
    public final static int KDialogIdPurchaseIAPItem = 101;
    public final static int KDialogIdGetIAPPrices = 100;

    
    
    /**
     * Created while the Activity is constructed on the main thread, so the no-argument Handler
     * binds to the main looper and every renderer request below is handled on the UI thread.
     */
    private Handler  handler = new Handler()
		{
	    @Override
	    public void handleMessage(Message msg)
	        {
	    	switch (msg.what)
	        	{
	        	// arg1 selects the action and arg2 carries its value; displayDialog catches any
	        	// exception the action throws.
	        	case AppRenderer.EJniMsgShowDialog:
	        		displayDialog(msg.arg1,msg.arg2);
	        		break;
	        	// arg1 picks the store page; arg2 is passed along as the store argument.
	        	case AppRenderer.EJniMsgLaunchMarketPlace:
	        		displayMarketPlace(msg.arg1,msg.arg2);
	        		break;
	        	default:
	        		break;
	        	}
	        }
		};
		
    /**
     * Order matters: a stale consent string is cleared first, the banner size is known before the
     * view is created, and the billing client exists before the renderer can ask for prices.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
        {
        super.onCreate(savedInstanceState);
		// Immersive mode is applied before the view is attached and again on each resume and after
		// each text dialog.
		hideNavbar();
		deletePrefsIfOutOfDate();
		iPubNubEngine=null;
		iPubNubLobbySubscribeState=0;
		iDataChannelName=null;
		iPubNubBlockIncomingChannelRequests=0;
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Set the size of the display. 
		Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		iDisplayWidth = size.x;
		iDisplayHeight = size.y;
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		// Physical size from pixels over dpi; e.g. 1080×2400 at 440 dpi gives 2.45 by 5.45 inches
		// and a diagonal of about 5.98, so the device is not a tablet, because the cut-off needs
		// more than 6 inches.
		double realWidth = (double)displayMetrics.widthPixels / displayMetrics.densityDpi;
		double realHeight = (double)displayMetrics.heightPixels / displayMetrics.densityDpi;
		double screenInches = Math.sqrt( (realWidth * realWidth) + (realHeight * realHeight) );
		iDisplayIsTablet = (screenInches > 6.0) ? 1:0;
		// Banner width in dp; e.g. 1080 px at density 2.75 gives 392 dp, from which the adaptive
		// banner height is chosen.
		int adWidth = (int)(displayMetrics.widthPixels / displayMetrics.density);
		iAdmobAdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
		iOguryBannerAdsAllowed = false;
		iIronSourceInterstitialAdsAllowed = true;
		iAdmobBannerAdsAllowed = true;
		iIronSourceAppKey = "YOUR_IRONSOURCE_APP_KEY";
		iAdmobAppAdsId = "YOUR_ADMOB_APP_ID";
		iAdmobBannerId = "YOUR_ADMOB_BANNER_AD_UNIT_ID";
		iAdmobProductId = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
		iAdmobRewardedProductId = "YOUR_ADMOB_REWARDED_AD_UNIT_ID";

	    // Starts as the ad-supported build; the renderer can switch ads off through
	    // KDialogIdAppStarted with a nonzero value or KDialogIdRemoveAdverts.
	    iIsTrialVersion = 1; 
	    iRandNo=new Random();
	    iAdmobBannerAd=null;
	    iAdmobInterstitialAd=null;
	    iAdmobRewardedAd=null;
	    // Every ad source starts Disabled; startSdk later moves the allowed ones to Idle once
	    // consent handling is finished.
	    iAdmobInterstitialAdState=KAdStateDisabled;
	    iAdmobRewardedAdState=KAdStateDisabled;
	    iIronSourceInterstitialAdState=KAdStateDisabled;
	    iIronSourceRewardedAdState=KAdStateDisabled;
	    iAdmobBannerAdsAllowed=true;
	    // Ads stay off until the renderer sends KDialogIdPrivacyDetails, which calls
	    // enableAdverts.
	    iAdsEnabled=0;
	    iPrivacyReqd=1;
	    // Counts banner no-fill failures; onStop rebuilds consent prefs and finishes the Activity
	    // once the count exceeds 1.
	    iFinishRequiredCount=0; 
	    iSuggestPurchase=false;
    	iDispatchedKeyToView=false;
        // The view receives the banner's pixel size, the tablet flag and the privacy flag at
        // construction, so these must be computed first.
        iGLView = new AppGLSurfaceView(this, handler, iAdmobAdSize.getWidthInPixels(this), iAdmobAdSize.getHeightInPixels(this),iDisplayIsTablet,iPrivacyReqd);
        iGLView.setPreserveEGLContextOnPause(true);
        setContentView(iGLView);
        // 0 means no billing connection attempt is in progress; getIAPProductPrices starts one
        // only from 0.
        iBillingStatus=0;
        // enablePendingPurchases lets pending purchases be reported; onPurchasesUpdated still
        // delivers only those in the PURCHASED state.
        iBillingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases().build();        
	    iGoogleAccount=null;
	    iGooglePlayConnectionBroken=false;
        }
    
    /**
     * Product ids; isConsumable treats the three ticket packs as consumables and the ad-removal
     * item as a one-off purchase that is acknowledged instead.
     */
    static final String IAP_SKU_REMOVEADS = "com.bradelia.chinesechessvfree.removeads";
    static final String IAP_SKU_250_TICKETZ = "com.bradelia.chinesechessvfree.item1";
    static final String IAP_SKU_500_TICKETZ = "com.bradelia.chinesechessvfree.item2";
    static final String IAP_SKU_1000_TICKETZ = "com.bradelia.chinesechessvfree.item3";

    /**
     * Item indices the renderer sends as the value of KDialogIdPurchaseIAPItem;
     * handlePurchaseIAPItem maps each one to a product id.
     */
    private final static int EIapItemRemoveAdverts=0;
    private final static int EIapItem_250Ticketz=1;
    private final static int EIapItem_500Ticketz=2;
    private final static int EIapItem_1000Ticketz=3;

    
    /**
     * Public static; iAdsEnabled holds one of the KAdsEnabledState values below and gates both
     * fetching and showing ads, while iPrivacyReqd is handed to the view at creation.
     */
    public static int iAdsEnabled;
    public static int iPrivacyReqd;
    private int iFinishRequiredCount;
    private boolean iSuggestPurchase;
	private BillingClient iBillingClient;
	private int iBillingStatus;

    /**
     * Display size in pixels and a 0/1 tablet flag, set in onCreate.
     */
    public static int iDisplayWidth;
    public static int iDisplayHeight;
    public static int iDisplayIsTablet;
    /**
     * Set when a key-down is passed to the view, so that the next key-up is passed there too.
     */
    private boolean iDispatchedKeyToView;

	/**
	 * 0: consent not requested yet, or the last request failed; 1: a consent request is in flight,
	 * blocking re-entry to enableAdverts; 2: ads may be fetched and shown.
	 */
	private final static int KAdsEnabledStateDisabled=0;
	private final static int KAdsEnabledStateAskingConsent=1;
	private final static int KAdsEnabledStateEnabled=2;

	/**
	 * Account from silent or manual sign-in; score submission and leaderboard display require it
	 * to be non-null.
	 */
	private GoogleSignInAccount iGoogleAccount;
	/**
	 * Set after a failed manual sign-in or a sign-in exception; googlePlaySignInSilently makes no
	 * further attempts for this run once it is set.
	 */
	private boolean iGooglePlayConnectionBroken;
	
    /**
     * Called by the billing client with the outcome of a purchase flow; nothing happens unless
     * both the result and the purchase list are non-null, and result codes other than OK and
     * ITEM_ALREADY_OWNED are ignored.
     */
    @Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) 
    	{
    	if(billingResult!=null && purchases!=null)
    		{
    		// Already owned: a consumable is consumed so it can be bought again, without being
    		// delivered here; any other item is delivered again to the renderer.
    		if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
    			{
    			for (Purchase purchase : purchases)
    				{
    				if(isConsumable(purchase))
    					{
    					ConsumeParams consumeParams =
    							ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
    					iBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() 
    						{
    						@Override
    						public void onConsumeResponse(BillingResult result, String outToken) 
    							{
    							// The consume result is read but not acted on;
    							// checkOutstandingPurchases consumes any leftover consumable after
    							// the next successful billing setup.
    							result.getResponseCode();
    							}
    						});    					
    					}
    				else
    					deliverPurchase(purchase);
    				}    			
    			}
    		else
        		if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK)
        			{    			
        			// Only purchases in the PURCHASED state are handled; pending ones are left
        			// untouched here.
        			for (Purchase purchase : purchases)
        				{
        				if(purchase.getPurchaseState()==Purchase.PurchaseState.PURCHASED)
        					{
            				// Delivery happens before the consume or acknowledge request, so the
            				// game receives the item even if that request later fails.
            				deliverPurchase(purchase);
            				if(isConsumable(purchase))
            					{
    	    					ConsumeParams consumeParams =
    	    							ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            					iBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() 
        							{
        							@Override
        							public void onConsumeResponse(BillingResult result, String outToken) 
        								{
        								result.getResponseCode();
        								}
        							});    					
            					}
        					else
        						{
        						// Non-consumables are acknowledged, since Play Billing refunds
        						// purchases that stay unacknowledged; ones already acknowledged
        						// are left alone.
        						if(!purchase.isAcknowledged())
        							{
	        						AcknowledgePurchaseParams acknowledgePurchaseParams =
	        							    AcknowledgePurchaseParams.newBuilder()
	        							        .setPurchaseToken(purchase.getPurchaseToken())
	        							        .build();
	        						iBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() 
	        							{
	        							@Override
	        							public void onAcknowledgePurchaseResponse(BillingResult ackResult) 
	        								{
	        								if(ackResult.getResponseCode()==BillingClient.BillingResponseCode.OK)
	        									{
	        							        Log.i("IAP", "onAcknowledgePurchaseResponse:OK");

	        									}
	        								}
	        							});
        							}
        						}
        					}
        				}    			
    			}
    		}
		}
    
    /**
     * Looks only at the purchase's first product id; true for the three ticket packs, false for
     * the ad-removal item and for any other id.
     */
    private boolean isConsumable(Purchase purchase)
        {
        boolean rc=false;
		if(purchase.getProducts().get(0).equals(IAP_SKU_250_TICKETZ))
			{
	        rc=true;		
			}
		if(purchase.getProducts().get(0).equals(IAP_SKU_500_TICKETZ))
			{
	        rc=true;		
			}
		if(purchase.getProducts().get(0).equals(IAP_SKU_1000_TICKETZ))
			{
	        rc=true;		
			}
		return rc;
        }
    
	/**
	 * Maps the first product id to a renderer command run on the GL thread: 1 for ad removal, and
	 * 12, 13 and 14 for the 250, 500 and 1000 ticket packs; unknown ids are only logged.
	 */
	private void deliverPurchase(Purchase purchase)
    	{ 
		if(purchase.getProducts().get(0).equals(IAP_SKU_REMOVEADS))
			{
	        Log.i("IAP", "Remove ads");
	        iGLView.queueEvent(new Runnable()
		        {
		        public void run()
			        {
			        iGLView.iRenderer.onHandleCommand(1);
			        } 
		        });			
			}
		else 
	  		if(purchase.getProducts().get(0).equals(IAP_SKU_250_TICKETZ))
	  		{
			Log.i("IAP", "250 ticketz");
	        iGLView.queueEvent(new Runnable()
		        {
		        public void run()
			        {
			        iGLView.iRenderer.onHandleCommand(12);
			        } 
		        });
			}	
		else 
	  		if(purchase.getProducts().get(0).equals(IAP_SKU_500_TICKETZ))
	  		{
			Log.i("IAP", "500 ticketz");
	        iGLView.queueEvent(new Runnable()
		        {
		        public void run()
			        {
			        iGLView.iRenderer.onHandleCommand(13);
			        } 
		        });
			}
		else 
	  		
	  		if(purchase.getProducts().get(0).equals(IAP_SKU_1000_TICKETZ))
	  		{
			Log.i("IAP", "1000 ticketz");
	        iGLView.queueEvent(new Runnable()
		        {
		        public void run()
			        {
			        iGLView.iRenderer.onHandleCommand(14);
			        } 
		        });
			}
		else
	  		{
	  		Log.i("IAP", "Unknown SKU:"+purchase.getProducts().get(0));
	  		}		    	
    	}	
			
	/**
	 * Queries owned one-time purchases; it needs a connected client, so it is called from the
	 * setup callback in getIAPProductPrices and does nothing when the client is null or not ready.
	 */
	private void checkOutstandingPurchases()
        {
		Log.i("IAP", "check outstanding purchases");
        if(iBillingClient!=null && iBillingClient.isReady() )
			{
            QueryPurchasesParams pp=QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build();
            iBillingClient.queryPurchasesAsync(pp, new PurchasesResponseListener()
            	{
                  public void onQueryPurchasesResponse(BillingResult billingResult,List<Purchase> purchaseList) 
        		     {		
            	   if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK  && purchaseList!=null)
            		   {
            		   Log.i("IAP", "Outstanding list is non-null");
            		   if(!purchaseList.isEmpty())
	    		   		{
	    		   		Log.i("IAP", "Outstanding list is non-empty");
	    		   		for (Purchase purchase : purchaseList)
    			   			{
	    		   			Log.i("IAP", "Outstanding item:"+purchase.getProducts());
	    		   			// Consumables found here are consumed without being delivered; every
	    		   			// other owned item is delivered again, so ad removal is applied on
	    		   			// each successful billing setup.
	    		   			if(isConsumable(purchase))
	    		   				{
	    		   				Log.i("IAP", "Just consume item:"+purchase.getProducts());
	    					   	ConsumeParams cp=ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
	    					   	iBillingClient.consumeAsync(cp, new ConsumeResponseListener()
	    		            		{
	    		    		 	     public void onConsumeResponse(BillingResult billingResult, String observableKey) 
	    		    				   	{
	    		    					billingResult.getResponseCode();
	    		    				   	}
	    		            		}); 
	    		   				}
	    		   			else
	    		   				{
	    		   				Log.i("IAP", "Deliver item:"+purchase.getProducts());
	    		   				deliverPurchase(purchase);
	    		   				}
    			   			}
	    		   		}
	    		   	else
	    		   		Log.i("IAP", "Outstanding list is empty");
            		   }
            	   else
            		   {
            		   Log.i("IAP", "getPurchaseList is NULL");
            		   }
        		     }
            	});
			}
       	} 
		
	/**
	 * Connects the billing client, asks for all four product prices, sends each to the view and
	 * then checks owned purchases. iBillingStatus is 1 during the attempt and returns to 0 only on
	 * disconnect or after a successful price list, so a call while an attempt is running returns
	 * at once.
	 */
	private void getIAPProductPrices()
        {
		if(iBillingClient!=null && iBillingStatus==0 )
			{
        	Log.i("IAP", "billing getIAPProductPrices");
			iBillingStatus=1;
        	iBillingClient.startConnection(new BillingClientStateListener()
        		{
        		@Override public void	onBillingServiceDisconnected()
        			{
        			Log.i("IAP", "disconnected");
        			iBillingStatus=0;
        			}
	
        	    @Override public void onBillingSetupFinished(@NonNull BillingResult billingResult) 
        	    	{
		        	Log.i("IAP", "billing setup finished");
        	        // Only an OK setup queries prices and purchases; any other result is logged
        	        // above and nothing more happens.
        	        if (billingResult != null && iBillingClient != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK ) 
        	        	{
	    			   	List<QueryProductDetailsParams.Product> skuList = new ArrayList<> ();
	    			   	skuList.add(
	    			            QueryProductDetailsParams.Product.newBuilder()
	    			                .setProductId(IAP_SKU_REMOVEADS)
	    			                .setProductType(BillingClient.SkuType.INAPP)
	    			                .build());	
	    			   	skuList.add(
	    			            QueryProductDetailsParams.Product.newBuilder()
	    			                .setProductId(IAP_SKU_250_TICKETZ)
	    			                .setProductType(BillingClient.SkuType.INAPP)
	    			                .build());	
	    			   	skuList.add(
	    			            QueryProductDetailsParams.Product.newBuilder()
	    			                .setProductId(IAP_SKU_500_TICKETZ)
	    			                .setProductType(BillingClient.SkuType.INAPP)
	    			                .build());	
	    			   	skuList.add(
	    			            QueryProductDetailsParams.Product.newBuilder()
	    			                .setProductId(IAP_SKU_1000_TICKETZ)
	    			                .setProductType(BillingClient.SkuType.INAPP)
	    			                .build());	
	    			   	
	    			   	QueryProductDetailsParams qpdp=
	    			   			QueryProductDetailsParams.newBuilder() .setProductList(skuList).build();
	    			   	Log.i("IAP", "obtain product prices");
                        iBillingClient.queryProductDetailsAsync(qpdp, new ProductDetailsResponseListener() 
                           		{
	                        		@Override public void onProductDetailsResponse(	BillingResult billingResult,List<ProductDetails> skuDetailsList) 
	                        		{
									// Prices go to the view under indices 0 for ad removal and 12,
									// 13 and 14 for the ticket packs; the ticket indices match
									// deliverPurchase's commands, while ad removal is delivered as
									// command 1.
									if(billingResult != null &&  skuDetailsList != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK ) 
										{
				    		   			for (ProductDetails skudt : skuDetailsList)
			    			   				{
				    			   			// getOneTimePurchaseOfferDetails applies here because
				    			   			// all four products are queried as in-app (one-time)
				    			   			// products.
				    			   			String price= skudt.getOneTimePurchaseOfferDetails().getFormattedPrice();
				    			   			Log.i("IAP", "Price for"+skudt.getProductId()+" is "+price);
				    			   			if (skudt.getProductId().equalsIgnoreCase(IAP_SKU_REMOVEADS))
				    			   				iGLView.setIapItemPrice(0, price);
				    			   			if (skudt.getProductId().equalsIgnoreCase(IAP_SKU_250_TICKETZ))
				    			   				iGLView.setIapItemPrice(12, price);
				    			   			if (skudt.getProductId().equalsIgnoreCase(IAP_SKU_500_TICKETZ))
				    			   				iGLView.setIapItemPrice(13, price);
				    			   			if (skudt.getProductId().equalsIgnoreCase(IAP_SKU_1000_TICKETZ))
				    			   				iGLView.setIapItemPrice(14, price);				        				
			    			   				}
				    		   			iBillingStatus=0; 
										}
	                        		}
                           		});
        	           	// Runs right after the price query is issued, not after it returns; the
        	           	// two requests are asynchronous and independent of each other.
        	           	checkOutstandingPurchases();
        	        	}
        	    	}
	    		});
        	}
		}
	
    /**
     * Looks up the product for an item index and opens the purchase screen; the outcome arrives in
     * onPurchasesUpdated. An index outside 0 to 3, or a client that is not ready, does nothing.
     */
    private void handlePurchaseIAPItem(int anIAPItem)
    	{
		Log.i("IAP", "handlePurchaseIAPItem");
		if(iBillingClient.isReady())
	        {
		   	QueryProductDetailsParams.Product skuDetailsP=null;
			switch(anIAPItem)
				{
				case EIapItemRemoveAdverts:
					skuDetailsP= QueryProductDetailsParams.Product.newBuilder() .setProductId(IAP_SKU_REMOVEADS) .setProductType(BillingClient.SkuType.INAPP).build();
					break;
				case EIapItem_250Ticketz:
					skuDetailsP= QueryProductDetailsParams.Product.newBuilder() .setProductId(IAP_SKU_250_TICKETZ) .setProductType(BillingClient.SkuType.INAPP).build();
					break;
				case EIapItem_500Ticketz:
					skuDetailsP= QueryProductDetailsParams.Product.newBuilder() .setProductId(IAP_SKU_500_TICKETZ) .setProductType(BillingClient.SkuType.INAPP).build();
					break;
				case EIapItem_1000Ticketz:
					skuDetailsP= QueryProductDetailsParams.Product.newBuilder() .setProductId(IAP_SKU_1000_TICKETZ) .setProductType(BillingClient.SkuType.INAPP).build();
					break;
				default:
					break;
				}
			if(skuDetailsP!=null)
				{
				final List<QueryProductDetailsParams.Product> skuList =new ArrayList<QueryProductDetailsParams.Product> ();
	   			skuList.add(skuDetailsP);
				QueryProductDetailsParams qsp=
				QueryProductDetailsParams.newBuilder() .setProductList(skuList).build();
				iBillingClient.queryProductDetailsAsync(qsp, new ProductDetailsResponseListener() 
			        {
	            	@Override public void onProductDetailsResponse( BillingResult billingResult,List<ProductDetails> skuDetailsList) 
	        			{
	        			if(billingResult != null &&  skuDetailsList != null && !skuDetailsList.isEmpty() && iBillingClient!=null) 
			   				{
	        				List<BillingFlowParams.ProductDetailsParams> pdl =new ArrayList<BillingFlowParams.ProductDetailsParams>(); 
	        				// Only the first returned detail is used, which is the single product
	        				// requested.
	        				pdl.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(skuDetailsList.get(0)).build());
	        				BillingFlowParams bf=BillingFlowParams.newBuilder().setProductDetailsParamsList(pdl).build();
	        				iBillingClient.launchBillingFlow(ChineseChessVFree.this, bf);
			   				}
	        			}
			        });	
				} // end if
			} // end if
    	}    
	
	/**
	 * Packs readiness into two bit sets for the view, interstitial in the first and rewarded in
	 * the second: value 1 marks AdMob and value 8 IronSource. E.g. a ready AdMob interstitial and
	 * a ready IronSource rewarded video give iac=1 and rac=8. Called after each state change that
	 * can alter either set.
	 */
	private void setInterstitialAvailable()
		{
		int iac=0;
		int rac=0;
		if(iAdmobInterstitialAdState==KAdStateAvailable)		
			iac|=1;
		if(iAdmobRewardedAdState==KAdStateAvailable)
			rac|=1;
		if(iIronSourceInterstitialAdState==KAdStateAvailable)
			iac|=8;
		if(iIronSourceRewardedAdState==KAdStateAvailable)
			rac|=8;
		iGLView.setInterstitialAvailable(iac,rac);
		}

	/**
	 * Starts a load for each source that is Idle or Error and does nothing until ads are enabled
	 * (iAdsEnabled 2). Called from startSdk, onResume and after each shown or closed ad, so a used
	 * source reloads itself.
	 */
	private void fetchInterstitialAdvert()
		{
		if(iAdsEnabled<KAdsEnabledStateEnabled)
			{
			Log.i("fetchInterstitialAdvert", "Rejected, state:"+iAdsEnabled);
			return;
			}
		// AdMob interstitial: the state moves to Fetching before the asynchronous load, so another
		// call cannot start a second load in the meantime.
		if(	iAdmobInterstitialAdState!=KAdStateDisabled
		&&	(iAdmobInterstitialAdState==KAdStateIdle || iAdmobInterstitialAdState==KAdStateError))
			{
    		AdRequest adRequest = new AdRequest.Builder()
                .addKeyword("sports")
                .addKeyword("games")
                .addKeyword("spa")
                .addKeyword("phone")
                .addKeyword("camera")
                .addKeyword("shoes")
                .addKeyword("clothes")
                .addKeyword("jewellery")
                .addKeyword("cars")
                .addKeyword("gadgets")
                .addKeyword("food")
                .addKeyword("resturants")
                .addKeyword("offers")
                .build();

			iAdmobInterstitialAd=null;
			iAdmobInterstitialAdState=KAdStateFetching;
			InterstitialAd.load(this, iAdmobProductId, adRequest, new InterstitialAdLoadCallback() 
				{
			    @Override
			    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) 
			    	{
			        super.onAdLoaded(interstitialAd);
			        Log.i("admob interstial", "Loaded OK");
			        // On load the ad is stored, marked Available, reported to the view, and given
			        // the show callbacks below.
			        iAdmobInterstitialAd=interstitialAd;
			        iAdmobInterstitialAdState=KAdStateAvailable;
			        setInterstitialAvailable();
			        // Snapshots the stored IABTCF consent values into the l fields; onStop writes
			        // them back through setPrefs when it finishes the Activity.
			        getPrefs();
			        iAdmobInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback()
			        	{
			            public void onAdDismissedFullScreenContent() 
			            	{
			                Log.i("admob interstial", "dismissed");
			                }

			            // A failed show returns to Idle without a new fetch; the next
			            // fetchInterstitialAdvert call reloads it.
			            public void onAdFailedToShowFullScreenContent(AdError adError) 
			            	{
			                Log.i("admob interstial", "failed to show");
			                iAdmobInterstitialAd=null;
			        		iAdmobInterstitialAdState=KAdStateIdle;
			                }

			            public void onAdShowedFullScreenContent()
			            	{
			                Log.i("admob interstial", "displayed");
			                // A shown interstitial object is single-use, so it is dropped and a
			                // new one fetched at the end of this callback; if the show stood in
			                // for a reward, the reward is granted here on display.
			                iAdmobInterstitialAd=null;
			        		iAdmobInterstitialAdState=KAdStateIdle;
			        		if(iDisplayedRewardedAd)
			        			{
					        	// While paused, the GL view has been paused in onPause, so the
					        	// reward is set as the renderer's flag instead of being queued as
					        	// command 8.
					        	if(iThisActivityPaused)
					        		{
					        		iGLView.iRenderer.iClaimRewardRequired=1;
					        		}
					        	else
					        		{
						        	iGLView.queueEvent(new Runnable()
							        	{
							        	public void run()
								        	{
								        	iGLView.iRenderer.onHandleCommand(8);
								        	} 
						        		});
					        		}
					        	}
			        		fetchInterstitialAdvert();
			                }
			            });	
			    }
			    @Override
			    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) 
			    	{
			        super.onAdFailedToLoad(loadAdError);
			        Log.i("admob interstial", "Load failed:"+loadAdError.getMessage());
			        // Error allows the next fetchInterstitialAdvert call to retry the load.
			        iAdmobInterstitialAd=null;
			        iAdmobInterstitialAdState=KAdStateError;
			    	}
				});	
			}
		
		// AdMob rewarded ads follow the same path, but a shown rewarded ad stays Displaying until
		// dismissed, and its reward comes only from the listener passed to show() in
		// displayInterstitalAd.
		if(	iAdmobRewardedAdState!=KAdStateDisabled
		&&	(iAdmobRewardedAdState==KAdStateIdle || iAdmobRewardedAdState==KAdStateError))
			{
			Log.i("fetchInterstitialAdvert","AdmobRewardedVideoAd");
			iAdmobRewardedAd=null;
			iAdmobRewardedAdState=KAdStateFetching;
    		AdRequest adRequest = new AdRequest.Builder()
            	.addKeyword("sports")
            	.addKeyword("games")
            	.addKeyword("spa")
            	.addKeyword("phone")
            	.addKeyword("camera")
            	.addKeyword("shoes")
            	.addKeyword("clothes")
            	.addKeyword("jewellery")
            	.addKeyword("cars")
            	.addKeyword("gadgets")
            	.addKeyword("food")
            	.addKeyword("resturants")
            	.addKeyword("offers")
            	.build();
	  		RewardedAd.load(this, iAdmobRewardedProductId, adRequest, new RewardedAdLoadCallback() 
			    {
			    @Override
			    public void onAdLoaded(@NonNull RewardedAd rewardedAd) 
			    	{
			    	super.onAdLoaded(rewardedAd);
			    	Log.i("AdMobRewarded", "onAdLoaded");
			        iAdmobRewardedAd=rewardedAd;
			        iAdmobRewardedAdState=KAdStateAvailable;
			        setInterstitialAvailable();
			        iAdmobRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() 
		        		{
			            @Override
			            public void onAdShowedFullScreenContent() 
			            	{
			                Log.i("AdMobRewarded", "ad displayed");
			                iAdmobRewardedAd=null;
			            	}

			            @Override
			            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) 
			            	{
			                Log.i("AdMobRewarded", "ad failed to show");
			                iAdmobRewardedAdState=KAdStateIdle;
			                iAdmobRewardedAd=null;
			            	}

			            @Override
			            public void onAdDismissedFullScreenContent() 
			            	{
			            	Log.i("AdMobRewarded", "ad dismissd");
			                iAdmobRewardedAd=null;
			                iAdmobRewardedAdState=KAdStateIdle;
			            	}
			        	});
			     	}
			    @Override
			    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) 
			    	{
			        super.onAdFailedToLoad(loadAdError);
			        Log.i("AdMobRewarded", "Load failed:"+loadAdError.getMessage());
			        iAdmobRewardedAd=null;
			        iAdmobRewardedAdState=KAdStateError;
			    	}
			    });
			}
		
		// IronSource interstitial: only the load request is made here; the InterstitialListener
		// set in startSdk moves the state on from Fetching.
		if(iIronSourceInterstitialAdsAllowed)
			{
			if(	iIronSourceInterstitialAdState==KAdStateIdle || iIronSourceInterstitialAdState==KAdStateError)
				{
				iIronSourceInterstitialAdState=KAdStateFetching;
				IronSource.loadInterstitial();
				}
			}
        // Reports readiness even when no load was started, so the view reflects states changed
        // elsewhere.
        setInterstitialAvailable();
        }
	
	/**
	 * Detaches the overlay layout from the content view and destroys the banner; with no banner it
	 * does nothing.
	 */
	private void removeBannerAds()
		{
		Log.i("removeBannerAds", "removeBannerAds");
		if(iAdmobBannerAd!=null)
			{
			Log.i("removeBannerAds", "adMob");
			iAdmobBannerLayout.setVisibility(View.GONE);
			ViewGroup parentViewGroup = (ViewGroup)iAdmobBannerLayout.getParent();
			parentViewGroup.removeView(iAdmobBannerLayout);
			iAdmobBannerLayout=null;
			Log.i("removeBannerAds", "destroyAdmob");
	        iAdmobBannerAd.destroy();
			iAdmobBannerAd=null;
			}
		}
	
	RelativeLayout iAdmobBannerLayout;
	/**
	 * Builds a banner aligned to the bottom of a full-size RelativeLayout laid over the GL view
	 * with addContentView, then loads it. Each call creates a new AdView and layout, and
	 * iAdmobBannerAd and iAdmobBannerLayout then refer to the newest ones.
	 */
	private void addBannerAds()
		{
		Log.i("addBannerAds", "addBannerAds");
		if(iAdmobBannerAdsAllowed==true)
			{
			Log.i("EnableAds", "iAdmobBannerAdsAllowed");
 			iAdmobBannerAd = new AdView(this);
 			iAdmobBannerAd.setAdSize(iAdmobAdSize);
 			iAdmobBannerAd.setAdUnitId(iAdmobBannerId);

 			iAdmobBannerAd.setAdListener(new AdListener() 
		        {
		        @Override
		        public void onAdLoaded() 
		        	{
			        }

		        @Override
		        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) 
		        	{
		        	// A no-fill result counts towards finishing the activity on stop
		        	if(loadAdError.getCode()==AdRequest.ERROR_CODE_NO_FILL)
		  	  			{
		        		iFinishRequiredCount++;
		        		}
			        }

		        @Override
		        public void onAdOpened() 
		        	{
			        }

		        @Override
		        public void onAdClosed() 
		        	{
			        }

		        @Override
		        public void onAdImpression() 
		        	{
			        }
		        } );
 			// The full-size parent is what lets ALIGN_PARENT_BOTTOM place the banner at the bottom
 			// of the screen, over the game.
 			iAdmobBannerLayout=new RelativeLayout(this);
 			iAdmobBannerLayout.setLayoutParams(new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ) );
 			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
 			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
 			iAdmobBannerAd.setLayoutParams(layoutParams);
 			iAdmobBannerLayout.addView(iAdmobBannerAd);
 			this.addContentView(iAdmobBannerLayout, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
 			iAdmobBannerAd.setBackgroundColor(0x0);
	        AdRequest adRequest = new AdRequest.Builder()
	            .addKeyword("sports")
	            .addKeyword("games")
	            .addKeyword("spa")
	            .addKeyword("phone")
	            .addKeyword("camera")
	            .addKeyword("shoes")
	            .addKeyword("clothes")
	            .addKeyword("jewellery")
	            .addKeyword("cars")
	            .addKeyword("gadgets")
	            .addKeyword("food")
	            .addKeyword("resturants")
	            .addKeyword("offers")
	            .build();
 			iAdmobBannerAd.loadAd(adRequest);
			}		
		}
		
	/**
	 * Removes the IAB TCF v2 keys that a consent tool stores in the default SharedPreferences, all
	 * except IABTCF_AddtlConsent; commit writes synchronously, so the keys are gone before the
	 * caller continues.
	 */
	private void clearTestPrefs() 
		{
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor ed=sp.edit();
		ed.remove("IABTCF_CmpSdkID" );
		ed.remove("IABTCF_CmpSdkVersion" );
		ed.remove("IABTCF_PolicyVersion" );
		ed.remove("IABTCF_gdprApplies" );
		ed.remove("IABTCF_PublisherCC" );
		ed.remove("IABTCF_PurposeOneTreatment" );
		ed.remove("IABTCF_UseNonStandardTexts" );
		ed.remove("IABTCF_TCString" );
		ed.remove("IABTCF_VendorConsents" );
		ed.remove("IABTCF_VendorLegitimateInterests" );
		ed.remove("IABTCF_PurposeConsents" );
		ed.remove("IABTCF_PurposeLegitimateInterests" );
		ed.remove("IABTCF_SpecialFeaturesOptIns" );
		ed.remove("IABTCF_PublisherConsent" );
		ed.remove("IABTCF_PublisherLegitimateInterests" );
		ed.remove("IABTCF_PublisherCustomPurposesConsents" );
		ed.remove("IABTCF_PublisherCustomPurposesLegitimateInterests" );
		ed.commit();
		}
		
	/**
	 * Logs each TCF key, using -1 or n/a to show that a key is absent; run before the consent form
	 * is reopened.
	 */
	private void logPrefs() 
		{
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(this);
		int y=sp.getInt("IABTCF_CmpSdkID", -1);
		Log.i("TCF Consent Info","IABTCF_CmpSdkID:"+y );
		
		y=sp.getInt("IABTCF_CmpSdkVersion", -1);
		Log.i("TCF Consent Info","IABTCF_CmpSdkVersion:"+y );

		y=sp.getInt("IABTCF_PolicyVersion", -1);
		Log.i("TCF Consent Info","IABTCF_PolicyVersion:"+y );
		
		y=sp.getInt("IABTCF_gdprApplies", -1);
		Log.i("TCF Consent Info","IABTCF_gdprApplies:"+y );
		
		String z=sp.getString("IABTCF_PublisherCC", "n/a");
		Log.i("TCF Consent Info","IABTCF_PublisherCC:"+z );
		
		y=sp.getInt("IABTCF_PurposeOneTreatment", -1);
		Log.i("TCF Consent Info","IABTCF_PurposeOneTreatment:"+y );
		
		y=sp.getInt("IABTCF_UseNonStandardTexts", -1);
		Log.i("TCF Consent Info","IABTCF_UseNonStandardTexts:"+y );
		
		z=sp.getString("IABTCF_TCString", "n/a");
		Log.i("TCF Consent Info","IABTCF_TCString:"+z );
		
		z=sp.getString("IABTCF_VendorConsents", "n/a");
		Log.i("TCF Consent Info","IABTCF_VendorConsents:"+z );
		
		z=sp.getString("IABTCF_VendorLegitimateInterests", "n/a");
		Log.i("TCF Consent Info","IABTCF_VendorLegitimateInterests:"+z );
		
		z=sp.getString("IABTCF_PurposeConsents", "n/a");
		Log.i("TCF Consent Info","IABTCF_PurposeConsents:"+z );
		
		z=sp.getString("IABTCF_PurposeLegitimateInterests", "n/a");
		Log.i("TCF Consent Info","IABTCF_PurposeLegitimateInterests:"+z );
		
		z=sp.getString("IABTCF_SpecialFeaturesOptIns", "n/a");
		Log.i("TCF Consent Info","IABTCF_SpecialFeaturesOptIns:"+z );
		
		z=sp.getString("IABTCF_PublisherConsent", "n/a");
		Log.i("TCF Consent Info","IABTCF_PublisherConsent:"+z );
		
		z=sp.getString("IABTCF_PublisherLegitimateInterests", "n/a");
		Log.i("TCF Consent Info","IABTCF_PublisherLegitimateInterests:"+z );
		
		z=sp.getString("IABTCF_PublisherCustomPurposesConsents", "n/a");
		Log.i("TCF Consent Info","IABTCF_PublisherCustomPurposesConsents:"+z );
		
		z=sp.getString("IABTCF_PublisherCustomPurposesLegitimateInterests", "n/a");
		Log.i("TCF Consent Info","IABTCF_PublisherCustomPurposesLegitimateInterests:"+z );

		z=sp.getString("IABTCF_AddtlConsent", "n/a");
		Log.i("TCF Consent Info","IABTCF_AddtlConsent:"+z );
		}

	/**
	 * Snapshot of the TCF values taken by getPrefs; zeros and empty strings stand for absent keys.
	 */
	private int lCmpSdkID;
	private int lCmpSdkVersion;
	private int lPolicyVersion;
	private int lgdprApplies;
	private String lPublisherCC;
	private int lPurposeOneTreatment;
	private int lUseNonStandardTexts;
	private String lTCString;
	private String lVendorConsents;
	private String lVendorLegitimateInterests;
	private String lPurposeConsents;
	private String lPurposeLegitimateInterests;
	private String lSpecialFeaturesOptIns;
	private String lPublisherConsent;
	private String lPublisherLegitimateInterests;
	private String lPublisherCustomPurposesConsents;
	private String lPublisherCustomPurposesLegitimateInterests;
	private String lAddtlConsent;

	
	/**
	 * Writes the snapshot back; skipped when the CMP id or policy version is 0, that is, when
	 * getPrefs found no consent record or has not run. IABTCF_AddtlConsent is read into the
	 * snapshot but not written here.
	 */
	private void setPrefs() 
		{
		if(lCmpSdkID!=0 && lPolicyVersion!=0)
			{
			SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor ed=sp.edit();
			ed.putInt("IABTCF_CmpSdkID", lCmpSdkID );
			ed.putInt("IABTCF_CmpSdkVersion", lCmpSdkVersion );
			ed.putInt("IABTCF_PolicyVersion", lPolicyVersion );
			ed.putInt("IABTCF_gdprApplies", lgdprApplies );
			ed.putString("IABTCF_PublisherCC", lPublisherCC );
			ed.putInt("IABTCF_PurposeOneTreatment", lPurposeOneTreatment );
			ed.putInt("IABTCF_UseNonStandardTexts", lUseNonStandardTexts );
			ed.putString("IABTCF_TCString",lTCString);
			ed.putString("IABTCF_VendorConsents", lVendorConsents );
			ed.putString("IABTCF_VendorLegitimateInterests",lVendorLegitimateInterests );
			ed.putString("IABTCF_PurposeConsents", lPurposeConsents );
			ed.putString("IABTCF_PurposeLegitimateInterests", lPurposeLegitimateInterests );
			ed.putString("IABTCF_SpecialFeaturesOptIns", lSpecialFeaturesOptIns );
			ed.putString("IABTCF_PublisherConsent", lPublisherConsent );
			ed.putString("IABTCF_PublisherLegitimateInterests", lPublisherLegitimateInterests );
			ed.putString("IABTCF_PublisherCustomPurposesConsents", lPublisherCustomPurposesConsents );
			ed.putString("IABTCF_PublisherCustomPurposesLegitimateInterests", lPublisherCustomPurposesLegitimateInterests );
			ed.commit();
			}
		}

	/**
	 * Reads every TCF key with 0 or empty-string defaults into the snapshot fields; run each time
	 * an AdMob interstitial loads.
	 */
	private void getPrefs() 
		{
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(this);
		lCmpSdkID=sp.getInt("IABTCF_CmpSdkID", 0);
		lCmpSdkVersion=sp.getInt("IABTCF_CmpSdkVersion", 0);
		lPolicyVersion=sp.getInt("IABTCF_PolicyVersion", 0);
		lgdprApplies=sp.getInt("IABTCF_gdprApplies", 0);
		lPublisherCC=sp.getString("IABTCF_PublisherCC", "");
		lPurposeOneTreatment=sp.getInt("IABTCF_PurposeOneTreatment", 0);
		lUseNonStandardTexts=sp.getInt("IABTCF_UseNonStandardTexts", 0);
		lTCString=sp.getString("IABTCF_TCString", "");
		lVendorConsents=sp.getString("IABTCF_VendorConsents", "");
		lVendorLegitimateInterests=sp.getString("IABTCF_VendorLegitimateInterests", "");
		lPurposeConsents=sp.getString("IABTCF_PurposeConsents", "");
		lPurposeLegitimateInterests=sp.getString("IABTCF_PurposeLegitimateInterests", "");
		lSpecialFeaturesOptIns=sp.getString("IABTCF_SpecialFeaturesOptIns", "");
		lPublisherConsent=sp.getString("IABTCF_PublisherConsent", "");
		lPublisherLegitimateInterests=sp.getString("IABTCF_PublisherLegitimateInterests", "");
		lPublisherCustomPurposesConsents=sp.getString("IABTCF_PublisherCustomPurposesConsents", "");
		lPublisherCustomPurposesLegitimateInterests=sp.getString("IABTCF_PublisherCustomPurposesLegitimateInterests", "");
		lAddtlConsent=sp.getString("IABTCF_AddtlConsent", "");
		}

    /**
     * Clears the stored consent keys when the TC string is more than 365 whole days old; runs
     * first in onCreate, before any consent request, and does nothing when no TC string is stored.
     */
    public void deletePrefsIfOutOfDate()
    	{
    	SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(this);
    	String s=sp.getString("IABTCF_TCString", "");
    	if(s.length()!=0)
    		{
    		// Characters 1..6 of the TC string hold its creation time in deciseconds, base64 encoded
    		String h=s.substring(1,7);
    		long daysSinceConsentGained=0;
            // Base-64 digits, most significant first: six characters give up to 36 bits, the first
            // character weighing 64^5 = 1,073,741,824 units and the last one unit.
            for (int i = 0; i< h.length(); i++) 
            	{
            	daysSinceConsentGained = 64*daysSinceConsentGained+ "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".indexOf(h.charAt(i));
                }
            // Deciseconds times 100 gives milliseconds since the epoch; subtracting that from now
            // and dividing by 86,400,000 ms per day gives whole days. E.g. an age of 366 days
            // clears the keys, while 365 days and 23 hours still counts as 365 and does not.
            daysSinceConsentGained *= 100;
            daysSinceConsentGained = (System.currentTimeMillis()-daysSinceConsentGained)/86400000 ;
            if(daysSinceConsentGained>365)
            	{
                clearTestPrefs();
            	}
    		}
        }
	
	/**
	 * Checked by displayMarketPlace before any store page is opened.
	 */
	private boolean iExternalMarketAllowed=true;
	/**
	 * Final step of every consent path: marks ads enabled, moves allowed sources to Idle,
	 * registers the IronSource listeners, gives IronSource consent and initialises it per ad unit,
	 * then adds the banner and starts the first loads.
	 */
	private void startSdk() 
		{
		Log.i("startSDK", "incoming iAdsEnabled:"+iAdsEnabled);
		iAdsEnabled = KAdsEnabledStateEnabled;
		if(iAdmobInterstitialAdsAllowed)
			{
			iAdmobInterstitialAdState=KAdStateIdle;
			}
		if(iAdmobRewardedAdsAllowed)
			{
			iAdmobRewardedAdState=KAdStateIdle;
			}
	    if(iIronSourceRewardedAdsAllowed==true)
	    	{
	        // For IronSource rewarded video, availability callbacks rather than explicit loads
	        // drive the state between Idle and Available.
	        IronSource.setRewardedVideoListener(new RewardedVideoListener() 
	        	{
	            @Override
	            public void onRewardedVideoAdOpened()
	            	{
	            	Log.i("ironSource", "onRewardedVideoAdOpened");
	            	}

	            @Override
	            public void onRewardedVideoAdClosed() 
	            	{
	            	Log.i("ironSource", "onRewardedVideoAdOpened");
	            	}

	            @Override
	            public void onRewardedVideoAvailabilityChanged(boolean available)
	            	{
	            	Log.i("ironSource", "onRewardedVideoAvailabilityChanged");
	            	if(available)
	            		{
	            		iIronSourceRewardedAdState=KAdStateAvailable;
	            		setInterstitialAvailable();
	            		}
	            	else
	            		{
	            		iIronSourceRewardedAdState=KAdStateIdle;
	            		}
	            	}
	
	            @Override
	            public void onRewardedVideoAdStarted()
	            	{
	            	Log.i("ironSource", "onRewardedVideoAdStarted");
	            	}

	            @Override
	            public void onRewardedVideoAdEnded()
	            	{
	            	Log.i("ironSource", "onRewardedVideoAdEnded");
	            	// The end of a rewarded video frees the slot and asks for the next ads.
	            	iIronSourceRewardedAdState=KAdStateIdle;
	        		fetchInterstitialAdvert();
	            	}

	            @Override
	            public void onRewardedVideoAdRewarded(Placement placement)
	            	{
	            	Log.i("ironSource", "onRewardedVideoAdRewarded");
	        		// The reward is granted only when the show was requested as a reward; see
	        		// iDisplayedRewardedAd.
	        		if(iDisplayedRewardedAd)
	        			{
			        	if(iThisActivityPaused)
			        		{
			        		iGLView.iRenderer.iClaimRewardRequired=1;
			        		}
			        	else
			        		{
				        	iGLView.queueEvent(new Runnable()
					        	{
					        	public void run()
						        	{
						        	iGLView.iRenderer.onHandleCommand(8);
						        	} 
				        		});
			        		}
			        	}
	            	}

	            @Override
	            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError)
	            	{
	            	Log.i("ironSource", "onRewardedVideoAdShowFailed");
	            	iIronSourceRewardedAdState=KAdStateIdle;
	            	}

	            @Override
	            public void onRewardedVideoAdClicked(Placement placement)
	            	{
	            	Log.i("ironSource", "onRewardedVideoAdClicked");
	            	}
	        	});
	   		}
        if(iIronSourceInterstitialAdsAllowed==true)
        	{
        	iIronSourceInterstitialAdState=KAdStateIdle;
	    	// This listener drives the IronSource interstitial state: ready sets Available, a load
	    	// or show failure sets Idle, and a close sets Idle and starts a new fetch.
	    	IronSource.setInterstitialListener(new InterstitialListener()
	        	{
	            @Override
	            public void onInterstitialAdReady()
	            	{
	            	Log.i("ironSource", "onInterstitialAdReady");
	        		iIronSourceInterstitialAdState=KAdStateAvailable;
	        		setInterstitialAvailable();
	        		}

	            @Override
	            public void onInterstitialAdLoadFailed(IronSourceError error) 
	            	{
	            	Log.i("ironSource", "onInterstitialAdLoadFailed");
	        		iIronSourceInterstitialAdState=KAdStateIdle;
	            	}

		        @Override 
		        public void onInterstitialAdOpened() 
		        	{
		        	Log.i("ironSource", "onInterstitialAdOpened");
		        	}

		        @Override 
		        public void onInterstitialAdClosed()
		        	{
		        	Log.i("ironSource", "onInterstitialAdClosed");
		        	iIronSourceInterstitialAdState=KAdStateIdle;
	        		fetchInterstitialAdvert();
		        	}

		        @Override
		        public void onInterstitialAdShowSucceeded()
		        	{
		        	Log.i("ironSource", "onInterstitialAdShowSucceeded");
	        		// An interstitial shown for a reward placement grants the reward as soon as it
	        		// shows, not when it closes.
	        		if(iDisplayedRewardedAd)
	        			{
			        	if(iThisActivityPaused)
			        		{
			        		iGLView.iRenderer.iClaimRewardRequired=1;
			        		}
			        	else
			        		{
				        	iGLView.queueEvent(new Runnable()
					        	{
					        	public void run()
						        	{
						        	iGLView.iRenderer.onHandleCommand(8);
						        	} 
				        		});
			        		}
			        	}
		        	}

		        @Override
		        public void onInterstitialAdShowFailed(IronSourceError error)
		        	{
		        	Log.i("ironSource", "onInterstitialAdShowFailed");
		        	iIronSourceInterstitialAdState=KAdStateIdle;
		        	}

		        @Override
		        public void onInterstitialAdClicked()
		        	{
		        	Log.i("ironSource", "onInterstitialAdClicked");
		        	}
	        	} );
			}
	 	if( iIronSourceRewardedAdsAllowed==true || iIronSourceInterstitialAdsAllowed==true )
    		{
    		Log.i("ironSource", "setConsent+attmemptInit");
    		// Consent is passed as true unconditionally, once the UMP flow has finished.
    		IronSource.setConsent(true);
    		if(iIronSourceRewardedAdsAllowed==true)
    			IronSource.init(this, iIronSourceAppKey, IronSource.AD_UNIT.REWARDED_VIDEO);
        	if(iIronSourceInterstitialAdsAllowed==true)
        		IronSource.init(this, iIronSourceAppKey, IronSource.AD_UNIT.INTERSTITIAL);
    		}
	 	addBannerAds();
		fetchInterstitialAdvert();
		}		

	/**
	 * iAdmobConsentInformation is created in enableAdverts and is null until then, which is why
	 * the KDialogIdConsent case checks it.
	 */
	private ConsentForm iAdmobConsentForm;
	private ConsentInformation iAdmobConsentInformation;
	
	/**
	 * Loads the UMP consent form. With aForcedView false the form is shown only when consent is
	 * still needed; with true it is always shown. Every outcome, whether skipped, dismissed or
	 * failed to load, ends in startSdk, so ads start even when the form cannot load.
	 */
	public void loadAdmobConsentForm(boolean aForcedView)
		{
		Log.i("Consent", "loadAdmobConsentForm");
		UserMessagingPlatform.loadConsentForm(this, new UserMessagingPlatform.OnConsentFormLoadSuccessListener() 
			{
			@Override
			public void onConsentFormLoadSuccess(ConsentForm consentForm)
	        	{
	            iAdmobConsentForm=consentForm;
            	Log.i("Consent", "onConsentFormLoadSuccess");
	            // Showing is skipped only when not forced and the status is OBTAINED or
	            // NOT_REQUIRED; any other status shows the form.
	            if (aForcedView!=true && (iAdmobConsentInformation.getConsentStatus()==ConsentInformation.ConsentStatus.OBTAINED || iAdmobConsentInformation.getConsentStatus()==ConsentInformation.ConsentStatus.NOT_REQUIRED))
	            	{
	            	Log.i("Consent", "consent status="+iAdmobConsentInformation.getConsentStatus());
	            	startSdk();
	            	}
	            else
	            	{
	            	consentForm.show(ChineseChessVFree.this, new ConsentForm.OnConsentFormDismissedListener() 
	            		{
	                    @Override
	                    public void onConsentFormDismissed(FormError formError) 
	                    	{
	                    	Log.i("Consent", "onConsentFormDismissed");
	            			Log.i("Consent", "consent status="+iAdmobConsentInformation.getConsentStatus());
	                    	startSdk();
	                    	}
	                	});							
	            	}
	        	}
			}, new UserMessagingPlatform.OnConsentFormLoadFailureListener() 
	       	{
			@Override public void onConsentFormLoadFailure(FormError formError) 
				{
	    		Log.i("Consent", "onConsentFormLoadFailure");
	    		startSdk();
				}
			});
    	}

	/**
	 * Reopens consent from the game's settings: refreshes the consent info, tears every ad source
	 * down, then shows the form forcibly or restarts ads directly. A failure only shows a toast
	 * and leaves the current ads as they are. Requires iAdmobConsentInformation, which
	 * enableAdverts sets.
	 */
	private void updateAdmobConsent()
		{
		if(iIsTrialVersion!=0)
			{
			ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
			iAdmobConsentInformation.requestConsentInfoUpdate(
				this,
			    params,
			    new ConsentInformation.OnConsentInfoUpdateSuccessListener()
			    	{
			      @Override
			      public void onConsentInfoUpdateSuccess()
			    	  {
			    	  Log.i("Consent", "onConsentInfoUpdateSuccess");
			    	  // All sources go to Disabled and the banner is removed before the form;
			    	  // startSdk later sets the allowed sources back to Idle and adds a fresh
			    	  // banner.
			    	  removeBannerAds();
			    	  iAdmobInterstitialAd=null;
			    	  iAdmobInterstitialAdState=KAdStateDisabled;
			    	  iAdmobRewardedAd=null;
			    	  iAdmobRewardedAdState=KAdStateDisabled;
			    	  iIronSourceInterstitialAdState=KAdStateDisabled;
			    	  iIronSourceRewardedAdState=KAdStateDisabled;
		        	  setInterstitialAvailable();
		        	  if(iAdmobConsentInformation.isConsentFormAvailable())
		        		  loadAdmobConsentForm(true);
			          else
			        	  startSdk();
			    	  }
			    	},
			    	new ConsentInformation.OnConsentInfoUpdateFailureListener()
			    		{
			      @Override
			      public void onConsentInfoUpdateFailure(FormError formError) 
			    	  {
			    	  Log.i("Consent", "onConsentInfoUpdateFailure");
			    	  Context context = getApplicationContext();
			    	    CharSequence text = formError.getMessage()+", code:"+formError.getErrorCode();
			    	    int duration = Toast.LENGTH_LONG;
			    	    Toast toast = Toast.makeText(context, text, duration);
			    	    toast.show();
			    	  }
			    		});
			}
		else
			{
			Log.i("updateAdmobConsent", "not a trial version");
			}		    	
		}
	
	/**
	 * Runs on the Timer's own thread; the hop to the UI thread keeps enableAdverts on the same
	 * thread as the rest of the consent and ad code.
	 */
	class ManualConsentFormRefreshTimerTask extends TimerTask 
		{
        @Override
        public final void run() 
        	{
    		runOnUiThread(new Runnable() 
    			{
            	@Override
               	public void run() 
               		{
            		Log.i("Consent", "timer task expired");
               		enableAdverts();
               		}
            	});
	    	}
	    }


	/**
	 * Cancels any pending retry and schedules enableAdverts after aDelaySecs; e.g. 120 seconds
	 * becomes 120,000 ms.
	 */
	private void scheduleConsentFormRetry(int aDelaySecs)
	{
	if(iConsentFormRefreshTimer!=null)
		iConsentFormRefreshTimer.cancel();
	iConsentFormRefreshTimer = new Timer(); 
	iConsentFormTimerTask = new ManualConsentFormRefreshTimerTask();
	iConsentFormRefreshTimer.schedule(iConsentFormTimerTask, aDelaySecs*1000);
	
	}

	
	/**
	 * Starts the consent flow once per success: returns at once when iAdsEnabled is 1 (in flight)
	 * or 2 (done). Success enables ads and goes to the form or straight to startSdk; failure drops
	 * back to 0 and retries after two minutes, repeating until a request succeeds.
	 */
	private void enableAdverts() 
		{
		Log.i("Consent", "enableAdverts");
		if(iIsTrialVersion!=0)
			{
			if(iAdsEnabled>KAdsEnabledStateDisabled)
				return;
			// Set before the asynchronous request, so a second call while it is running returns at
			// once.
			iAdsEnabled = KAdsEnabledStateAskingConsent;			
			ConsentRequestParameters params = new ConsentRequestParameters.Builder()
				.setTagForUnderAgeOfConsent(false)
				.build();
			iAdmobConsentInformation=UserMessagingPlatform.getConsentInformation(this);
			
			iAdmobConsentInformation.requestConsentInfoUpdate( this, params,
	            new ConsentInformation.OnConsentInfoUpdateSuccessListener() 
	            	{
	        		@Override
	            	public void onConsentInfoUpdateSuccess() 
	                 	{
	            		Log.i("TCF Consent Info", "onConsentInfoUpdateSuccess");
	        		    // Set before the form is handled; startSdk sets the same value again at
	        		    // the end of every path.
	        		    iAdsEnabled = KAdsEnabledStateEnabled;			
	        		if(iAdmobConsentInformation.isConsentFormAvailable())
	            		loadAdmobConsentForm(false);
	            	else
	            		startSdk();
	            	}
	            		},
	                new ConsentInformation.OnConsentInfoUpdateFailureListener() 
	                	{
	                    @Override
	                    public void onConsentInfoUpdateFailure(FormError formError) 
	                    	{
	                    	Log.i("Consent", "onConsentInfoUpdateFailure");
	                    	iAdsEnabled = KAdsEnabledStateDisabled;			
	                		// 2*60 seconds; the timer task then calls enableAdverts, which passes
	                		// its gate because the state is back at 0.
	                		scheduleConsentFormRetry(2*60);
	                    	}
	                    	});
			} 
		else
			{
			Log.i("enableAdverts", "not a trial version");
			}		    	
	    }	
	
	/**
	 * Switches the banner and both interstitial sources off for the rest of this run and clears
	 * the trial flag, so consent and ad start-up are skipped from then on. Rewarded sources keep
	 * their state.
	 */
	private void removeAdsFromDisplay()
		{
		removeBannerAds();
		iAdmobBannerAdsAllowed=false;
		iOguryBannerAdsAllowed=false;
		
    	iAdmobInterstitialAd=null;
	  	iAdmobInterstitialAdState=KAdStateDisabled;
	  	iAdmobInterstitialAdsAllowed=false;

	  	iIronSourceInterstitialAdState=KAdStateDisabled;
	  	iIronSourceInterstitialAdsAllowed=false;
		
		setInterstitialAvailable();
		iIsTrialVersion=0;
		}
	
    /**
     * Shows one ad for a placement: 0 is a plain interstitial, any other value a rewarded show. It
     * first checks what is really ready, then keeps one source flag, then shows that source. When
     * iSuggestPurchase is set on placement 0, the ad-removal purchase is offered instead and the
     * flag is cleared.
     */
    private void displayInterstitalAd(int aPlacement) 
		{
		Log.i("displayInterstitalAd", "displayInterstitalAd");
	    if(aPlacement==0 && iSuggestPurchase==true && iBillingClient.isReady())
	    	{
	    	iSuggestPurchase=false;
	    	handlePurchaseIAPItem(EIapItemRemoveAdverts);
	    	return;
	    	}
	    // Before consent handling finishes nothing is shown, although the purchase offer above can
	    // still run.
	    if(iAdsEnabled<KAdsEnabledStateEnabled)
	    	return;
	    boolean dod=false;
	    boolean ird=false;
	    boolean iid=false;
	    boolean aid=false;
	    // IronSource is asked directly; a stale Available state falls back to Idle so that a later
	    // fetch reloads it.
	    if(iIronSourceInterstitialAdState==KAdStateAvailable)
	    	{
	    	if(IronSource.isInterstitialReady())			
	    		iid=true;
	    	else
	    		iIronSourceInterstitialAdState=KAdStateIdle;
	    	}
	    if(iIronSourceRewardedAdState==KAdStateAvailable)
	    	{
	    	if(IronSource.isRewardedVideoAvailable())
	    		ird=true;
	    	else
	    		iIronSourceRewardedAdState=KAdStateIdle;
	    	}
	    // AdMob ads count as ready simply by being loaded, since each object is cleared when shown
	    // or when its show fails.
	    if(iAdmobRewardedAd!=null)
        	aid=true;
	    if(iAdmobInterstitialAd!=null)
	    	dod=true;
	    if(aPlacement==0) // ad interstitial
	    	{
	    	iDisplayedRewardedAd=false;
	    	// Interstitial choice: with both interstitials ready, nextInt(100)<5 (values 0 to 4,
	    	// 5%) keeps IronSource and the other 95% keep AdMob. With only IronSource ready it is
	    	// used. With neither ready, the rewarded flags keep their values, so a ready rewarded
	    	// ad is shown, without a reward since iDisplayedRewardedAd is false.
	    	if(iid==true)
		    	{
	    		if(dod==true)		    		
		    		{
		    		if((iRandNo.nextInt(100)<5))
		    			dod=ird=aid=false;	    			
		    		else
		    			iid=ird=aid=false;	    			
		    		}
	    		else
	    			ird=aid=false;	    			
		    	}
	    	if(dod==true)
	    		aid=ird=false;	    			
	    	}
	    else // reward
	    	{
	    	iDisplayedRewardedAd=true;
	    	// Reward choice: with both rewarded sources ready, 5% go to IronSource and 95% to
	    	// AdMob. With neither ready, the interstitial flags remain, so an interstitial is
	    	// shown and its show callback grants the reward.
	    	if( (ird==true) && (aid==true) )
		    	{
		    	if((iRandNo.nextInt(100)<5))
		    		{
		    		aid=false;
		    		}
		    	else
		    		{
		    		ird=false;
		    		}
		    	}
	    	}
	    // Priority when several flags remain: IronSource rewarded, AdMob rewarded, IronSource
	    // interstitial, AdMob interstitial. Each chosen source is marked Displaying and the view
	    // is updated before the show call.
	    if(ird==true)
	    	{
	    	Log.i("displayInterstitalAd", "IronSourceRewarded");
	    	iIronSourceRewardedAdState=KAdStateDisplaying;
		    setInterstitialAvailable();
	    	IronSource.showRewardedVideo();
	    	}
	    else
	    	{
	    	if(aid==true)
	    		{
		      	Log.i("displayInterstitalAd", "AdmobRewarded");
		    	iAdmobRewardedAdState=KAdStateDisplaying;
			    setInterstitialAvailable();
		        // The reward for an AdMob rewarded ad comes only from this listener, not from that
		        // ad's full-screen callbacks.
		        iAdmobRewardedAd.show(this, new OnUserEarnedRewardListener()
		        	{
		            @Override
		            public void onUserEarnedReward(@NonNull RewardItem rewardItem) 
		            	{
		            	Log.i("AdMobRewarded", "rewarded claimed");
		    	    	if(iDisplayedRewardedAd)
		    	    		{
		    	        	if(iThisActivityPaused)
		    	        		{
		    	        		iGLView.iRenderer.iClaimRewardRequired=1;
		    	        		}
		    	        	else
		    	        		{
		    		        	iGLView.queueEvent(new Runnable()
		    			        	{
		    			        	public void run()
		    				        	{
		    				        	iGLView.iRenderer.onHandleCommand(8);
		    				        	} 
		    		        		});
		    	        		}
		    	        	}
		            	}
		        	});
		    	}
	    	else
	    		{
	    		if(iid==true)
	    			{
			      	Log.i("displayInterstitalAd", "IronSource");
			    	iIronSourceInterstitialAdState=KAdStateDisplaying;
				    setInterstitialAvailable();
	    			IronSource.showInterstitial();
	    			}
	    		else
	    			{
	    			if(dod==true)
	    				{
	    	      		Log.i("displayInterstitalAd", "AdMob");
	    		    	iAdmobInterstitialAdState=KAdStateDisplaying;
	    			    setInterstitialAvailable();
	    	        	iAdmobInterstitialAd.show(this);
	    				}
	    			else
	    				{
		           		Log.i("displayInterstitalAd", "no provider");	    				
	    				}
	    			}
    			}
    		}
		}
		
    /**
     * Immersive sticky full screen; applied in onCreate, in onResume and after each text dialog
     * closes.
     */
    private void hideNavbar()
        {
		getWindow().getDecorView().setSystemUiVisibility(
            	  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            	| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            	| View.SYSTEM_UI_FLAG_LAYOUT_STABLE	
            	| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            	| View.SYSTEM_UI_FLAG_FULLSCREEN
            	| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            	);       	
        }
    
    /**
     * Sign-in success stores the account and fetches the player name; failure or cancel sets
     * iGooglePlayConnectionBroken so silent sign-in stops trying. The sign-in case falls through
     * to default, which only breaks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    	{
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) 
        	{
        	case RC_GPS_GET_LEADERBOARD:
        		break;
        	case RC_GOOGLE_PLAY_SIGN_IN:
        		{
                Log.i("PlayServices","ManualSignIn - activityResult");
        		GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                if (result.isSuccess()) 
                	{
                    Log.i("PlayServices","ManualSignIn ok");
    	            iGoogleAccount = result.getSignInAccount();
                    updatePlayerInfoFromGoogleAccount();
                	} 
                else 
                	{
                    Log.i("PlayServices","ManualSignIn failed/cancelled");
                    iGooglePlayConnectionBroken=true;
                	}
        		}
        	default:
        		break;
        	}
    	}

    /**
     * Marks Play Games as connected for the renderer, shows Games pop-ups over the GL view and
     * sends the player's display name to the view when the lookup succeeds; without an account it
     * does nothing.
     */
    private void updatePlayerInfoFromGoogleAccount()
    	{
    	if(iGoogleAccount!=null)
    		{
    		AppRenderer.iGooglePlayServicesConnected=true;
        	GamesClient gc=Games.getGamesClient(ChineseChessVFree.this, iGoogleAccount);
        	gc.setViewForPopups(iGLView);
        	PlayersClient pc=Games.getPlayersClient(ChineseChessVFree.this, iGoogleAccount);
        	Task<Player> task=pc.getCurrentPlayer();
        	task.addOnCompleteListener(new OnCompleteListener<Player>() 
        		{
				@Override
				public void onComplete(Task<Player> atask) 
					{
					if(atask.isSuccessful() )
						{
						Log.i("PlayServices","Update player name:"+atask.getResult().getDisplayName());
						iGLView.setPlatformPlayerName(atask.getResult().getDisplayName());
						}
					else
						{
						Log.i("PlayServices","Failed to get a name");
						}
					}
        		});
    		}
    	}
    
    /**
     * Opens the interactive sign-in screen; its answer returns to onActivityResult under
     * RC_GOOGLE_PLAY_SIGN_IN.
     */
    private void googlePlayStartManualSignIn() 
    	{
        Log.i("PlayServices","googlePlayStartManualSignIn");
		GoogleSignInClient signInClient=GoogleSignIn.getClient(this,new GoogleSignInOptions.Builder ( GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN ).build() );
		Intent intent=signInClient.getSignInIntent();
		startActivityForResult(intent, RC_GOOGLE_PLAY_SIGN_IN);
		}
	
    /**
     * Tries, in order, an existing account that already holds the games scopes, then a silent
     * sign-in, then, only for SIGN_IN_REQUIRED, the manual screen. Skipped when Play services are
     * missing, an account is already held, an earlier attempt failed, or the Activity is paused.
     */
    private void googlePlaySignInSilently()
    	{
        Log.i("PlayServices","googlePlaySignInSilently");
        if ( (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) && iGoogleAccount==null && iGooglePlayConnectionBroken==false && iThisActivityPaused==false )
        	{
            Log.i("PlayServices","need to sign in");
    		try
    			{
    			GoogleSignInOptions gsio=new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build();
    			GoogleSignInAccount acc=GoogleSignIn.getLastSignedInAccount(this);
                boolean alreadySignedIn=GoogleSignIn.hasPermissions(acc, gsio.getScopeArray());
                if( alreadySignedIn==true )
                	{
                    Log.i("PlayServices","signInSilently - alreadySigned in");
    	            iGoogleAccount=acc;
                    updatePlayerInfoFromGoogleAccount();
                	}
                else
                	{
                    Log.i("PlayServices","not already signed in");
        			GoogleSignInClient signInClient=GoogleSignIn.getClient(this,gsio);
        			Task<GoogleSignInAccount>signInTask=signInClient.silentSignIn() ;
        			signInTask.addOnCompleteListener(this, new OnCompleteListener<GoogleSignInAccount>()
                		{
						@Override public void onComplete(Task<GoogleSignInAccount> task)
		                	{
	                        Log.i("PlayServices","Signed in task completed");
		                	if (task.isSuccessful() )
		    		        	{
		                        Log.i("PlayServices","now signed in");
		        	            iGoogleAccount=task.getResult();
		        	            updatePlayerInfoFromGoogleAccount();
		    		        	}
		                	else
		                		{
		                		Exception e1=task.getException();
		                		if ( e1 instanceof ApiException)
				    		    	{
			                    	ApiException ac=(ApiException)(e1);
				    		    	// Only SIGN_IN_REQUIRED leads to the manual screen; other task
				    		    	// failures leave iGooglePlayConnectionBroken false, so a later
				    		    	// call tries again.
				    		    	if (ac.getStatusCode()==CommonStatusCodes.SIGN_IN_REQUIRED)
				    			    	{
				    		    		googlePlayStartManualSignIn();
                            			}
                            		}
		                		}
		                	}
        				});
                	}
    			}
    		catch(Exception e3)
    			{
                Log.i("PlayServices","Sign in exception:"+e3.getMessage());
                // Any exception here also stops further silent attempts for this run.
                iGooglePlayConnectionBroken=true;
    			}
        	} 
    	}
	
	/**
	 * Releases the banner, drops loaded ads, ends the billing connection and destroys the PubNub
	 * client; iBillingClient is nulled, so later billing callbacks that check it skip their work.
	 */
	@Override
    protected void onDestroy() 
    	{
        if ( iAdmobBannerAd!=null )
            iAdmobBannerAd.destroy();
   		iAdmobInterstitialAd=null;
   		iAdmobRewardedAd=null;
   		if(iBillingClient!=null)
   			{
   			iBillingClient.endConnection();
   			iBillingClient=null;
   			}
   		if(iPubNubEngine!=null)
   			iPubNubEngine.forceDestroy();
		super.onDestroy();
    	}
	
    protected void onStart() 
    	{
    	super.onStart();
    	}
    
	/**
	 * After two or more banner no-fill failures, the consent keys are cleared and rebuilt from the
	 * snapshot taken at the last AdMob interstitial load, and the Activity finishes. setPrefs
	 * writes nothing without a CMP id in the snapshot, leaving the keys cleared.
	 */
	protected void onStop() 
		{
		super.onStop();
		if (iFinishRequiredCount > 1)
			{
			clearTestPrefs();
			setPrefs();
			finish();
			}
		}	
	
	/**
	 * Loads the native game library once, when the class is first initialised, before onCreate
	 * builds the view.
	 */
	static
		{
    	System.loadLibrary("chinesechessv");
		}
	
    /**
     * IronSource gets its lifecycle calls only once startSdk has enabled ads, matching onResume.
     */
    protected void onPause()
        {
    	super.onPause();
    	if(iAdsEnabled>=KAdsEnabledStateEnabled && ( iIronSourceRewardedAdsAllowed==true || iIronSourceInterstitialAdsAllowed==true ) )
    		{
    		IronSource.onPause(this);
    		}
    	iThisActivityPaused=true;
		iGLView.onPause();
        }

    /**
     * The paused flag is cleared first, so rewards granted from here on are queued; any ad loads
     * that are due start at the end.
     */
    protected void onResume() 
        {
    	super.onResume();
    	iThisActivityPaused=false;
		hideNavbar();
        iGLView.onResume();
    	if(iAdsEnabled>=KAdsEnabledStateEnabled && ( iIronSourceRewardedAdsAllowed==true || iIronSourceInterstitialAdsAllowed==true ) )
        	{
    		IronSource.onResume(this);
        	}
    	fetchInterstitialAdvert();
		}
    
	/**
	 * Back goes to the view first and finishes the Activity only when the view does not use it.
	 * Digits, letters, #, * and delete go to the view, and the flag routes the matching key-up
	 * there too; other keys take the default path.
	 */
	public boolean onKeyDown( final int keyCode, final KeyEvent event )
        {	
		if( keyCode == KeyEvent.KEYCODE_BACK )
			{
			if(iGLView.onKeyDown(keyCode, event))
				{
				return true;
				}
			else
				{
				finish();
				return true;
				}
			}
		else if( keyCode>=KeyEvent.KEYCODE_0 && keyCode<=KeyEvent.KEYCODE_9 )
			{
			iDispatchedKeyToView=true;
			return(iGLView.onKeyDown(keyCode,event));			
			}
		else if( keyCode>=KeyEvent.KEYCODE_A && keyCode<=KeyEvent.KEYCODE_Z )
			{
			iDispatchedKeyToView=true;
			return(iGLView.onKeyDown(keyCode,event));			
			}
		else if( keyCode==KeyEvent.KEYCODE_POUND || keyCode==KeyEvent.KEYCODE_STAR || keyCode==KeyEvent.KEYCODE_DEL)
			{
			iDispatchedKeyToView=true;
			return(iGLView.onKeyDown(keyCode,event));			
			}
		return(super.onKeyDown( keyCode, event ));
        }    
	
	/**
	 * Passes one key-up to the view for each forwarded key-down, then clears the flag.
	 */
	@Override
    public boolean onKeyUp( int keyCode, KeyEvent event )
        {	
		if(iDispatchedKeyToView==true)
			{
			iDispatchedKeyToView=false;
			return(iGLView.onKeyUp(keyCode,event));			
			}
		return(super.onKeyUp( keyCode, event ));
		}
	
	
	
	/**
	 * Removes managed dialogs 0 and 1, the ids below KLastDialogId, so they are not saved with the
	 * Activity state.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) 
		{
		int removeId=0;
		while(removeId<KLastDialogId)
			{
			removeDialog(removeId);
			removeId++;
			}
		}
		
	// Google Play Services _________________________________________________________________________
	
	private void handleDisplayLeaderboard(int aLbId) 
		{
		// Maps a leaderboard index from 2 to 23 to its id; any other index shows nothing. Opens
		// the Games leaderboard screen, whose result onActivityResult ignores. Index 2 is the
		// beginner board and 3 the novice board, the same order as in score submission.
		String nme=null;
		switch(aLbId)
			{
			case 2:
				nme=GPS_LEADERBOARD_ID_BEGINNER;
				break;
			case 3:
				nme=GPS_LEADERBOARD_ID_NOVICE;
				break;
			case 4:
				nme=GPS_LEADERBOARD_ID_AMATEUR;
				break;
			case 5:
				nme=GPS_LEADERBOARD_ID_INTERMEDIATE;
				break;
			case 6:
				nme=GPS_LEADERBOARD_ID_DIFFICULT;
				break;
			case 7:
				nme=GPS_LEADERBOARD_ID_EXPERT;
				break;
			case 8:
				nme=GPS_LEADERBOARD_ID_1_SEC_MOVE;
				break;
			case 9:
				nme=GPS_LEADERBOARD_ID_2_SEC_MOVE;
				break;
			case 10:
				nme=GPS_LEADERBOARD_ID_5_SEC_MOVE;
				break;
			case 11:
				nme=GPS_LEADERBOARD_ID_10_SEC_MOVE;
				break;
			case 12:
				nme=GPS_LEADERBOARD_ID_20_SEC_MOVE;
				break;
			case 13:
				nme=GPS_LEADERBOARD_ID_30_SEC_MOVE;
				break;
			case 14:
				nme=GPS_LEADERBOARD_ID_1_MIN_GAME;
				break;
			case 15:
				nme=GPS_LEADERBOARD_ID_2_MIN_GAME;
				break;
			case 16:
				nme=GPS_LEADERBOARD_ID_3_MIN_GAME;
				break;
			case 17:
				nme=GPS_LEADERBOARD_ID_5_MIN_GAME;
				break;
			case 18:
				nme=GPS_LEADERBOARD_ID_10_MIN_GAME;
				break;
			case 19:
				nme=GPS_LEADERBOARD_ID_20_MIN_GAME;
				break;
			case 20:
				nme=GPS_LEADERBOARD_ID_30_MIN_GAME;
				break;
			case 21:
				nme=GPS_LEADERBOARD_ID_60_MIN_GAME;
				break;
			case 22:
				nme=GPS_LEADERBOARD_ID_90_MIN_GAME;
				break;
			case 23:
				nme=GPS_LEADERBOARD_ID_180_MIN_GAME;
				break;
			default:
				break;
			}
		if(nme!=null)
			{
	  		// Uses the last signed-in account rather than iGoogleAccount; doDisplayDialog checks
	  		// that iGoogleAccount is set before calling.
	  		LeaderboardsClient lc =Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
	  		lc.getLeaderboardIntent(nme)
	        .addOnSuccessListener(new OnSuccessListener<Intent>()
	        	{
	        	@Override
	        	public void onSuccess(Intent intent) 
	        		{
	        		startActivityForResult(intent, RC_GPS_GET_LEADERBOARD);
	        		}
	        	});
			}
		}	
		
	/**
	 * Asks for up to 32 characters of text and passes it to the view on OK; cancel passes nothing.
	 * Both buttons restore immersive mode.
	 */
	private void  editFindOnlinePlayerText()
	    {
		AlertDialog.Builder a= new AlertDialog.Builder(this);
		a.setTitle(getResources().getText(R.string.R_STR_PLAYER_NAME));
		final EditText editor= new EditText(this);
		editor.setInputType(InputType.TYPE_CLASS_TEXT);
		editor.setFilters( new InputFilter[]{ new InputFilter.LengthFilter(32) });
		a.setView(editor);
	    a.setPositiveButton(getResources().getText(R.string.R_STR_OK), new DialogInterface.OnClickListener()
	    	{
	    	public void onClick(DialogInterface dialog, int whichButton)
	    		{
	    		Editable value = editor.getText();
	    		iGLView.setFindOnlinePlayerText(value.toString());
				dialog.dismiss();
				hideNavbar();
	    		}
	    	});
	    a.setNegativeButton(getResources().getText(R.string.R_STR_CANCEL), new DialogInterface.OnClickListener()
	    	{
	    	public void onClick(DialogInterface dialog, int whichButton)
	    		{
		        dialog.cancel();
				hideNavbar();
	    		}
	    	});
	    a.show();
	    }
	
	/**
	 * Same dialog, pre-filled with the view's current editable name and written back to the view
	 * on OK.
	 */
	private void  editPlayerName()
		{
		AlertDialog.Builder popup= new AlertDialog.Builder(this);
		popup.setTitle(getResources().getText(R.string.R_STR_PLAYER_NAME));
		final EditText editor= new EditText(this);
		editor.setText(iGLView.getEditablePlayerName());
		editor.setInputType(InputType.TYPE_CLASS_TEXT);
		editor.setFilters( new InputFilter[]{ new InputFilter.LengthFilter(32) });
		popup.setView(editor);
		popup.setPositiveButton(getResources().getText(R.string.R_STR_OK), new DialogInterface.OnClickListener()
	    	{
	    	public void onClick(DialogInterface dialog, int whichButton)
	    		{
	    		Editable value = editor.getText();
	    		iGLView.setEditablePlayerName(value.toString());
				dialog.dismiss();
				hideNavbar();
	    		}
	    	});
		popup.setNegativeButton(getResources().getText(R.string.R_STR_CANCEL), new DialogInterface.OnClickListener() 
			{
			public void onClick(DialogInterface dialog, int whichButton) 
				{
				dialog.cancel();
				hideNavbar();
				}
			});
		popup.show();
	    }	   	
	
	/**
	 * Mode 1 starts the in-app review flow, whose outcome is only logged, and any exception is
	 * logged and dropped. Other modes open the store listing in the Play Store app, fall back to
	 * the web listing, and do nothing when neither can be opened.
	 */
	private void handleRateApplication(int aMode)
		{
        Log.i("Brdgame", "handleRateApplication:"+aMode); 
		if(aMode==1)
	        {
	        try 
	        	{
	            ReviewManager manager = ReviewManagerFactory.create(this);
	            Task<ReviewInfo> request = manager.requestReviewFlow();
	            request.addOnCompleteListener(task1 -> 
	            	{
	            	if (task1.isSuccessful()) 
	            		{
	            		Log.i("Brdgame", "handleRateApplication launchReviewFlow");
	            		ReviewInfo reviewInfo = task1.getResult();
	            		Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
	            		flow.addOnCompleteListener(task3 -> 
	            			{
			                Log.i("BridgeV", "handleRateApplication completed");
	            			});
	            		} 
	            	else 
	            		{
	                    Log.i("Brdgame", "handleRateApplication FAILED");
	            		}
	            	});
	        	} 
	        catch( Exception ignore ) 
	        	{
	            Log.i("Brdgame", "More undocumented exceptions");
	        	}
	        }
		else
			{
	        try
	        	{
	        	// NO_HISTORY with NEW_DOCUMENT and MULTIPLE_TASK opens the store in its own task
	        	// and keeps it off this app's back stack.
	        	startActivity(new Intent( Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK));
	        	} 
	        catch ( android.content.ActivityNotFoundException e1 ) 
	        	{
	        	try 
	        		{
		        	startActivity(new Intent( Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()))); 
	        		}
	        	catch ( android.content.ActivityNotFoundException e2 ) 
	            	{
	            	}
	            }
	        }
		}
	
	/**
	 * Dispatches one renderer request by dialog id; unknown ids are ignored. Cases that need Play
	 * Games check Play services availability and a signed-in account first.
	 */
	private void doDisplayDialog(int aDialogId, int aValue)
    	{    	
		switch(aDialogId)
			{
			case KDialogIdFindRemoteBroadcaster:
				pubnubFindRemoteBroadcaster(aValue);
				break;
			case KDialogIdBoadcastDeviceOwner:
				pubnubBroadcastDeviceOwner(aValue);	
				break;
			case KDialogIdRevertToPlayerLobby:
				pubnubRevertToPlayerLobby(aValue);	
				break;
			case KDialogIdSendData:
				pubnubSendData();	
				break;
			case KDialogIdConnectToDataChannel:
				pubnubConnectToDataChannel();	
				break;
			case KDialogIdUpdatePlayerStats:
				pubnubUpdateStatusInfo();	
				break;
			case KDialogIdLobbyDisconnect:
				pubnubDisconnect();	
				break;
			case KDialogIdLobbyConnect:
				// The uuid must be read before pubnubConnect, which uses it as the PubNub uuid and
				// in the message filter.
				iDeviceOwnerGuid=iGLView.getDeviceOwnerGuid();
				pubnubConnect();	
				break;
			case KDialogIdUpdateLeaderboard:
				// Scores are submitted only with Play services present and an account held;
				// otherwise the score is dropped.
				if(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS && iGoogleAccount!=null)
	    			{
					// Low 26 bits carry the score, the top 6 bits the leaderboard
					int score=aValue&((1<<26)-1);
					// E.g. aValue = (5<<26) | 1234 gives leaderboard 5, the intermediate board,
					// and score 1234; scores have 26 bits, so at most 67,108,863.
					int leaderboard=(aValue>>26)&((1<<6)-1);
					String nme=null;
					switch(leaderboard)
						{
						case 0:
							break;
						case 1:
							break;
						case 2:
							nme=GPS_LEADERBOARD_ID_BEGINNER;
							break;
						case 3:
							nme=GPS_LEADERBOARD_ID_NOVICE;
							break;
						case 4:
							nme=GPS_LEADERBOARD_ID_AMATEUR;
							break;
						case 5:
							nme=GPS_LEADERBOARD_ID_INTERMEDIATE;
							break;
						case 6:
							nme=GPS_LEADERBOARD_ID_DIFFICULT;
							break;
						case 7:
							nme=GPS_LEADERBOARD_ID_EXPERT;
							break;
						case 8:
							nme=GPS_LEADERBOARD_ID_1_SEC_MOVE;
							break;
						case 9:
							nme=GPS_LEADERBOARD_ID_2_SEC_MOVE;
							break;
						case 10:
							nme=GPS_LEADERBOARD_ID_5_SEC_MOVE;
							break;
						case 11:
							nme=GPS_LEADERBOARD_ID_10_SEC_MOVE;
							break;
						case 12:
							nme=GPS_LEADERBOARD_ID_20_SEC_MOVE;
							break;
						case 13:
							nme=GPS_LEADERBOARD_ID_30_SEC_MOVE;
							break;
						case 14:
							nme=GPS_LEADERBOARD_ID_1_MIN_GAME;
							break;
						case 15:
							nme=GPS_LEADERBOARD_ID_2_MIN_GAME;
							break;
						case 16:
							nme=GPS_LEADERBOARD_ID_3_MIN_GAME;
							break;
						case 17:
							nme=GPS_LEADERBOARD_ID_5_MIN_GAME;
							break;
						case 18:
							nme=GPS_LEADERBOARD_ID_10_MIN_GAME;
							break;
						case 19:
							nme=GPS_LEADERBOARD_ID_20_MIN_GAME;
							break;
						case 20:
							nme=GPS_LEADERBOARD_ID_30_MIN_GAME;
							break;
						case 21:
							nme=GPS_LEADERBOARD_ID_60_MIN_GAME;
							break;
						case 22:
							nme=GPS_LEADERBOARD_ID_90_MIN_GAME;
							break;
						case 23:
							nme=GPS_LEADERBOARD_ID_180_MIN_GAME;
							break;
						default:
							break;
						}
					// Indices 0 and 1, and any above 23, submit nothing.
					if(nme!=null)
						Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(nme,score);
	    			}
				break;
			case KDialogIdExitApplication:
				finish();
				break;
			case KDialogIdShowInterstitialAd:
				displayInterstitalAd(aValue);
				break;
			case KDialogIdRemoveAdverts:
				removeAdsFromDisplay();
				break;
			case KDialogIdBackgroundMusicAllowed:
				if(aValue==0)
					iGLView.iRenderer.handlePauseResumeBackgroundMusic(AppRenderer.ESoundFlagDisableUserSetting,0);
				else
					iGLView.iRenderer.handlePauseResumeBackgroundMusic(0,AppRenderer.ESoundFlagDisableUserSetting);
				break;
			case KDialogIdDisplayLeaderboard:
				if(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS && iGoogleAccount!=null)
    				handleDisplayLeaderboard(aValue);
				break;
			case KDialogIdPrivacyDetails:
	            googlePlaySignInSilently();	// this is to do with getting the player name 
	            // The privacy request is what starts ad consent; enableAdverts returns early when
	            // it is repeated.
	            enableAdverts();
				// A negative value skips opening the privacy page.
				if(aValue>=0)
	                displayWebPage(aValue);
				break;
			case  KDialogIdAppStarted:
				// Background music follows the view's saved setting at start-up, 0 meaning off.
				if(iGLView.getBackgroundMusicState()==0)
	    			iGLView.iRenderer.handlePauseResumeBackgroundMusic(AppRenderer.ESoundFlagDisableUserSetting,0);
	    		else
	    			iGLView.iRenderer.handlePauseResumeBackgroundMusic(0,AppRenderer.ESoundFlagDisableUserSetting);
	    		// A nonzero value switches every ad source off, as KDialogIdRemoveAdverts does,
	    		// before prices are fetched.
	    		if(aValue!=0)
		    		{
		    		removeAdsFromDisplay();
	            	}
	    		// Prices are fetched on every start, which also checks owned purchases and so
	    		// delivers owned non-consumables again.
	    		getIAPProductPrices();
	  			break;
			case  KDialogIdGetIAPPrices:
				getIAPProductPrices(); 						
				break;
			case  KDialogIdPurchaseIAPItem:
				handlePurchaseIAPItem(aValue); 						
				break;
			case KDialogIdFindOnlinePlayerText:
				editFindOnlinePlayerText();
				break;
			case KDialogIdConsent:
				Log.i("Consent", "pre edit settings");
				logPrefs();
				// Consent info exists only after enableAdverts has run.
				if(iAdmobConsentInformation!=null)				
					updateAdmobConsent();
				break;
			case KDialogIdEditPlayerName:
				editPlayerName();
				break;
			case KDialogIdRateApplication:
				handleRateApplication(aValue);
				break;
			default:
				break;
			}
    	}

	/**
	 * Wraps doDisplayDialog so that an exception from any action is logged instead of escaping the
	 * Handler callback.
	 */
	private void  displayDialog(int aDialogId, int aValue)    	
    	{
		try
			{
			doDisplayDialog(aDialogId,aValue);
			}
		catch(Exception e)
			{
			Log.i("displayDialog", "exception:"+e.getMessage());
			}
    	}

    /**
     * Opens the privacy policy page in a browser; with no app to handle it nothing happens.
     */
    private void displayWebPage(int anIndex)
        {
	    try 
	    	{
	    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.gamestudio.example/about-1/privacy-policy")));
	        } 
	    catch( ActivityNotFoundException e ) 
	    	{
	        }
        }

    /**
     * Opens a store listing chosen by anIndex 0 to 14, or a store search for any other index, in
     * the Play Store app; if no app handles it, a web search is tried, then nothing.
     */
    private void displayMarketPlace(int anIndex, int store)
		{
		if(iExternalMarketAllowed==true)
			{
	        try
				{
				switch(anIndex)
					{
					case 0:				
				    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bradelia.backgammonvfree")));
						break;
					case 1:				
				    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bradelia.checkersvfree")));
						break;
					case 2:				
				    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bradelia.chessvfree")));
						break;
				    case 3:				
				    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bradelia.chinesechessvfree")));
						break;
					case 4:				
				    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bradelia.fialvfree")));
						break;
					case 5:				
				    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bradelia.reversivfree")));
						break;
					case 6:				
				    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bradelia.wordupfree")));
						break;
					case 7:				
				    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bradelia.bridgevfree")));
						break;
					case 8:				
				    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bradelia.acesandspacesvfree")));
						break;
					case 9:				
				    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bradelia.pokersolitairevfree")));
						break;
					case 10:				
				    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bradelia.homerunvfree")));
						break;
					case 11:				
				    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bradelia.fiveoakfree")));
						break;
					case 12:				
				    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bradelia.enigmafree")));
						break;
					case 13:				
				    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bradelia.sudokuvfree")));
						break;
					case 14:				
				    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bradelia.pegzfree")));
						break;
					default:
				    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=BradeLia")));
				    	break;
					}
            	} 
			catch( android.content.ActivityNotFoundException e1 ) 
            	{
            	try
                	{
                	startActivity(new Intent( Intent.ACTION_VIEW, Uri.parse("http://market.android.com/search?q=BradeLia")));
                	}
            	catch (android.content.ActivityNotFoundException e)
                	{
                	}
            	}
			}
		}
    
	    ///////////////////////////////////////////////////////////////////
	    ///////////////////////////////////////////////////////////////////
	    //
	    //  Pubnub handling around here
	    //
	    ///////////////////////////////////////////////////////////////////
	    ///////////////////////////////////////////////////////////////////

	    private PubNub iPubNubEngine;
	    /**
	     * Meta map holding this device's uuid, attached to publishes so the filter expression set
	     * in pubnubConnect keeps this device's own publishes from being delivered back to it.
	     */
	    private Map<String,Object>iPubNubFilter;

	    /**
	     * Builds a fresh PubNub client for iDeviceOwnerGuid, replacing any earlier one, registers
	     * the one listener that routes every event, and subscribes to the lobby with presence.
	     * Requires iDeviceOwnerGuid, set in the KDialogIdLobbyConnect case.
	     */
	    public void pubnubConnect() 
	    	{
        	Log.i("PNP", "pubnubConnect");
        	if(iPubNubLobbySubscribeState==1)
        		{
        		Log.i("PNP", "pubnubConnect already subscribed to Lobby!!!!");
        		}
       		if(iDataChannelName!=null)
    			{
        		Log.i("PNP", "pubnubConnect already subscribed to data channely!!!!");
    			}
       		// All channel flags are reset even when a lobby or data subscription was reported
       		// above, because the old client is destroyed below and its subscriptions end with it.
       		iPubNubBroadcasting=0;
       		iPubNubListeningForBroadcasts=0;
       		
       		iPubNubLobbySubscribeState=0;
       		iDataChannelName=null;
       		  
	    	PNConfiguration pnConfig = new PNConfiguration();
	        pnConfig.setSubscribeKey(KPubnubSubscribeKey);
			pnConfig.setPublishKey(KPubnubPublishKey);
			// A setting may point PubNub at another origin, over plain http
			String origin=PreferenceManager.getDefaultSharedPreferences(this).getString("pubnub_origin", null);
			if(origin!=null)
				{
				pnConfig.setOrigin(origin);
				pnConfig.setSecure(false);
				}
	        pnConfig.setLogVerbosity(PNLogVerbosity.BODY);  // just for debug
	        pnConfig.setUuid(iDeviceOwnerGuid);
	        // Server-side filter: messages published with this device's uuid in their meta are not
	        // delivered back to it; see pubnubSendData.
	        pnConfig.setFilterExpression("uuid!='"+iDeviceOwnerGuid+"'");
	        iPubNubFilter=new HashMap<String, Object>();
	        iPubNubFilter.put("uuid",iDeviceOwnerGuid);
	        System.out.println("pnConfig uid: " + iDeviceOwnerGuid);
	        // forceDestroy on the old client ends its connections before the new one is built.
	        if(iPubNubEngine!=null)
	        	iPubNubEngine.forceDestroy();
			iPubNubEngine = new PubNub(pnConfig);
	        iPubNubEngine.addListener(new SubscribeCallback() 
	        	{
	            @Override public void status(PubNub pubnub, PNStatus status) 
	            	{
	            	Log.i("PNP","Statusinfo:"+status.toString());
	            	// Subscribe results are handled per affected channel: a connect or reconnect
	            	// on the broadcast or lobby channel starts a here-now query, while other
	            	// subscribe categories are treated as failures of the listed channels.
	            	switch (status.getOperation())
	            		{
            			case PNSubscribeOperation:
            				Log.i("PNP","StatusOP:"+status.getOperation().name()+" Cat:"+status.getCategory().name());
	            			switch(status.getCategory())
	            				{
            			        case PNConnectedCategory:
            			        case PNReconnectedCategory:
            			        	System.out.println("Connected uid: " + status.getUuid());
            		            	System.out.println("Connect chan count: " + status.getAffectedChannels().size());
            		            	int i, cc = status.getAffectedChannels().size();
            		            	for (i = 0; i < cc; i++) 
            		            		{
            		            		System.out.println("Connect chan name: " + status.getAffectedChannels().get(i));
            		            		if(status.getAffectedChannels().get(i).equals(KPubnubBroadcastChannelName) )
            		            			{
            		            			Log.i("PNP","Status on broadcast channel!");
           		                			// Only a device looking for broadcasters lists who is
           		                			// present; each uuid found is reported to the view.
           		                			if(iPubNubListeningForBroadcasts==1)
           			                			{
	        		                			pubnub.hereNow().channels(Arrays.asList(KPubnubBroadcastChannelName)).includeUUIDs(true).async(new PNCallback<PNHereNowResult>() 
		        		       						{
		        		       						@Override public void onResponse(PNHereNowResult result, PNStatus status) 
		        		       							{
		        		       				            if (status.isError()) 
		        		       				            	{
		        		       		    	            	System.out.println("Broadcast Here now failed: "+status.toString() );
		        		       				            	}
		        		       				            else
		        		       				            	{
		        		       				            	for(PNHereNowChannelData channelData : result.getChannels().values()) 
		        		       					            	{
		        		       				                    System.out.println("Broadcast channel:" + channelData.getChannelName());
		        		       				                    System.out.println("Broadcast occupancy: " + channelData.getOccupancy());
		        		       				                    System.out.println("Broadcast occupants:");
		        		       				                    for (PNHereNowOccupantData occupant : channelData.getOccupants())
		        		       					             		{
		        		       								   	    System.out.println("uuid: " + occupant.getUuid() + " state: " + occupant.getState());
		        		       								   	    iGLView.playerBroadcasting(occupant.getUuid());
		        		       					             		}
		        		       				                	}
		        		       							    }
		        		       		                    }
		        		       						});
	           			                			}
 	        		                		}
            		            		else if(status.getAffectedChannels().get(i).equals(KPubnubLobbyChannelName) )
            		            			{
								            // This device's statistics are set as presence state
								            // first, then the lobby's occupants are listed
								            // together with their state.
								            pubnubUpdateStatusInfo();
        		                			pubnub.hereNow().channels(Arrays.asList(KPubnubLobbyChannelName)).includeState(true).includeUUIDs(true).async(new PNCallback<PNHereNowResult>() 
        		       						{
        		       						@Override public void onResponse(PNHereNowResult result, PNStatus status) 
        		       							{
        		       				            if (status.isError()) 
        		       				            	{
        		       		    	            	System.out.println("Here now failed: "+status.toString() );
        		       				            	}
        		       				            else
        		       				            	{
        		       				            	for(PNHereNowChannelData channelData : result.getChannels().values()) 
        		       					            	{
        		       				                    System.out.println("channel:" + channelData.getChannelName());
        		       				                    System.out.println("occupancy: " + channelData.getOccupancy());
        		       				                    System.out.println("occupants:");
        		       				                    for (PNHereNowOccupantData occupant : channelData.getOccupants())
        		       					             		{
        		       								   	    System.out.println("uuid: " + occupant.getUuid() + " state: " + occupant.getState());
        		       								   	    // Occupants without state are reported by uuid
        		       								   	    // alone; those with a JSON object get full
        		       								   	    // statistics from the keys written by
        		       								   	    // pubnubUpdateStatusInfo: L level, P played, W won,
        		       								   	    // D drawn, X lost, N name.
        		       								   	    if(occupant.getState()==null)
        		       								   		    {
        		       								   	    	iGLView.playerOnline(occupant.getUuid());
        		       								   		    }
        		       								   	    else
        		       								   		    {
            		       									JsonElement state=occupant.getState();
            		       									if(state.isJsonObject())
            		       							    		{
            		       							    		ConnectedPlayerStatistics cps=new ConnectedPlayerStatistics();
            		       							    		JsonObject op=state.getAsJsonObject();
            		       							    		cps.iLevel=op.get("L").getAsInt();
            		       							    		cps.iPlayed=op.get("P").getAsInt();
            		       							    		cps.iWon=op.get("W").getAsInt();
            		       							    		cps.iDrawn=op.get("D").getAsInt();
            		       							    		cps.iLost=op.get("X").getAsInt();
            		       							    		cps.iName=op.get("N").getAsString();
            		       							    		cps.iGuid=occupant.getUuid();
            		       							    		Log.d("PNP","Here now state for player : "+cps.iName+"id : "+cps.iGuid+"L:"+cps.iLevel+"P:"+cps.iPlayed+"W:"+cps.iWon+"D:"+cps.iDrawn+"L:"+cps.iLost);
            		       							    		iGLView.playerOnline(cps);
            		       							    		}
            		       									else
            		       										Log.i("PNP","Join state not Json Obj");
           									   		    	}
        		       					             		}
        		       				                	}
        		       							    }
        		       		                    }
        		       						});
            		            			}
            		            		}
            	            		break;
            	            	default:
            		            	// Any other subscribe category: the lobby marks this device
            		            	// offline and the data channel reports failure to the view;
            		            	// the broadcast channel is ignored.
            		            	cc = status.getAffectedChannels().size();
            		            	for (i = 0; i < cc; i++) 
            		            		{
                		            	System.out.println("Disconnect chan name: " + status.getAffectedChannels().get(i));
                		            	if(status.getAffectedChannels().get(i).equals(KPubnubLobbyChannelName))
    		                				{
    		        		            	// The lobby case marks this device itself offline, not
    		        		            	// another player.
    		        		            	iGLView.playerOffline(iDeviceOwnerGuid);
                						    }
                		            	else if(status.getAffectedChannels().get(i).equals(KPubnubBroadcastChannelName))
                		            		{
                		            		// ignore
                		            		}
                		            	else if(iDataChannelName!=null)
                		            		{
                		            		if(status.getAffectedChannels().get(i).equals(iDataChannelName) )
                		            			iGLView.dataChannelFailed();
                		            		}
                		            	}
	                            	break;
	                        }
	                        break;
            			
	            		// Unsubscribe with disconnect: broadcasting is stopped and the view told,
	            		// leaving the lobby marks the status uuid offline, and the data channel
	            		// reports failure.
	            		case PNUnsubscribeOperation:
		                    Log.i("PNP","Unsubscribe operation");
		                    switch (status.getCategory()) 
			            		{
		                        case PNDisconnectedCategory:
			                    	System.out.println("Disonnected uid: " + status.getUuid());
			                    	System.out.println("Disonnect chan count: " + status.getAffectedChannels().size());
			                    	int i, cc = status.getAffectedChannels().size();
			                    	for (i = 0; i < cc; i++) 
			                    		{
			                        	System.out.println("Disconnect chan name: " + status.getAffectedChannels().get(i));
   		            		            if(status.getAffectedChannels().get(i).equals(KPubnubBroadcastChannelName) )
    		            		            {
            			            		if(iPubNubBroadcasting==1)
            				            		{
        		                    			Log.i("PNP","Broadcast chan unsubscribe");
        				            			iPubNubBroadcasting=0;
    		                                   	// iPubNubBroadcasting goes to 0 first, so this
    		                                   	// unsubscribe and finishBroadcasting run once per
    		                                   	// broadcast.
    		                                   	iPubNubEngine.unsubscribe().channels(Arrays.asList(KPubnubBroadcastChannelName) ).execute();
 		                		            	iGLView.finishBroadcasting();
        				            			}
    		            		            }
	   		            		        else if(status.getAffectedChannels().get(i).equals(KPubnubLobbyChannelName) )
	   		            		        	iGLView.playerOffline(status.getUuid());
		                				else if(iDataChannelName!=null)
		                					{
		            		            	if(status.getAffectedChannels().get(i).equals(iDataChannelName) )
		            		            		iGLView.dataChannelFailed();
		                					}
			                            }
			                        break;
			                    default:
	                	        break;
	           				   	}
		                	break;
	            		case PNHeartbeatOperation:
	            			status.isError();
	            			break;
	            		default:
	            		break;
	            		}
	           		}
	            
	            // Only data-channel messages from another publisher reach the view; lobby and
	            // broadcast messages are only logged. The payload is read with getAsString, so it
	            // is expected to be a JSON string.
	            @Override
	            public void message(PubNub pubnub, PNMessageResult message) 
	            	{
	            	String pub=message.getPublisher();
	                System.out.println("Message publisher: " + pub);
	                System.out.println("Message Payload: " + message.getMessage());
	                System.out.println("Message Subscription: " + message.getSubscription());
	                System.out.println("Message Channel: " + message.getChannel());
	                System.out.println("Message timetoken: " + message.getTimetoken());
	                
           	    	if(message.getChannel().equals(KPubnubLobbyChannelName) )
           		    	{
            	    	Log.i("PNP","Msg on lobby channel!");
           		    	}
            	    else if(message.getChannel().equals(KPubnubBroadcastChannelName) )
           		    	{
            	    	Log.i("PNP","Msg on broadcast channel!");
           		    	}
            	    else if(iDataChannelName!=null)
            	    	{
            	    	if(message.getChannel().equals(iDataChannelName) )
            	    		{
            	    		if(pub.equals(iDeviceOwnerGuid))
            	    			{
            	    			// echo from pubnub, can and should ignore
            	    			Log.i("PNP","Msg echo publisher: " +pub+" device owner "+iDeviceOwnerGuid );
            	    			}
            	    		else
            	    			{
    	            	    	JsonElement rx_message = message.getMessage();
    	            	    	String data=rx_message.getAsString();
    		                	Log.i("PNP","Publish data msg: "+data );
    		                	iGLView.dataArrived(data);
	           		    		}
           		    		}
           		    	}
	            	}

	            // Presence events update the view: a lobby join gives full statistics when it
	            // carries state, otherwise only the uuid; broadcast joins count only while
	            // listening; data-channel joins and leaves carry the uuid and occupancy. Leave and
	            // timeout are handled alike.
	            @Override
	            public void presence(PubNub pubnub, PNPresenceEventResult presence) 
	            	{
	            	System.out.println("Presence event:" + presence.getEvent()+"uid:" + presence.getUuid()+"chan:" + presence.getChannel());
	            	if(presence.getEvent().equals("join"))
	            		{
	            		if(presence.getChannel().equals(KPubnubLobbyChannelName) )
	            			{
			            	if(presence.getState()!=null)
				            	{
				            	JsonElement state=presence.getState();
					        	if(state.isJsonObject())
				    				{
				    		    	ConnectedPlayerStatistics cps=new ConnectedPlayerStatistics();
				    				JsonObject op=state.getAsJsonObject();
				    				cps.iLevel=op.get("L").getAsInt();
				    				cps.iPlayed=op.get("P").getAsInt();
				    				cps.iWon=op.get("W").getAsInt();
				    				cps.iDrawn=op.get("D").getAsInt();
				    				cps.iLost=op.get("X").getAsInt();
				    				cps.iName=op.get("N").getAsString();
					            	cps.iGuid=presence.getUuid();
				            		Log.d("PNP","Join state for player : "+cps.iName+"id : "+cps.iGuid+"L:"+cps.iLevel+"P:"+cps.iPlayed+"W:"+cps.iWon+"D:"+cps.iDrawn+"L:"+cps.iLost);
				            		iGLView.playerOnline(cps);
				 	    			}
			            		else
			            			{
			            			Log.i("PNP","Join state not Json Obj");
			            			}
				            	}
		            		else
		            			{
		            			Log.i("PNP","No state avail in Join");
				            	iGLView.playerOnline(presence.getUuid());
		            			}
	            			}
	            		else if(presence.getChannel().equals(KPubnubBroadcastChannelName) )
	            			{
	                    	Log.i("PNP","Broadcast joiner");
           	    			if(iPubNubListeningForBroadcasts==1)
           	    				{
           		            	Log.i("PNP","Listening for broadcasts");
           	    				iGLView.playerBroadcasting(presence.getUuid());
           	    				}
	            			}
	            		else
	            			{
	            			Log.i("PNP","Join data chan: "+presence.getChannel()+" iDataChannelName: "+iDataChannelName+" count: "+presence.getOccupancy().toString());
	            			if(iDataChannelName!=null)
	            				{
	            				if(presence.getChannel().equals(iDataChannelName))
	            					{
	                				iGLView.playerJoinedDataChannel(presence.getUuid(),presence.getOccupancy());
	            					}
	            				}
	            			}
	            		}
	            	else if(presence.getEvent().equals("leave"))
	            		{
	            		if(presence.getChannel().equals(KPubnubLobbyChannelName) )
	            			{
	            			iGLView.playerOffline(presence.getUuid());
	            			}
	            		else if(presence.getChannel().equals(KPubnubBroadcastChannelName) )
	            			{
		                    Log.i("PNP","Broadcast chan leave");
	            			// Any leave on the broadcast channel while this device broadcasts ends
	            			// its broadcasting and unsubscribes it.
	            			if(iPubNubBroadcasting==1)
		                		{
		                		Log.i("PNP","Broadcast chan unsubscribe");
	        		            iPubNubBroadcasting=0;
	        		            pubnub.unsubscribe().channels(Arrays.asList(KPubnubBroadcastChannelName) ).execute();
		            			iGLView.finishBroadcasting();
		                		}
	            			}
	            		else
	            			{
	        				if(iDataChannelName!=null)
	        					{
								if(presence.getChannel().equals(iDataChannelName))
									iGLView.playerLeftDataChannel(presence.getUuid(),presence.getOccupancy());
	        					}
	            			}
		            	}
	            	else if(presence.getEvent().equals("timeout"))
	            		{
	            		if(presence.getChannel().equals(KPubnubLobbyChannelName) )
	            			{
	            			iGLView.playerOffline(presence.getUuid());
	            			}
	            		else if(presence.getChannel().equals(KPubnubBroadcastChannelName) )
	            			{
		                    Log.i("PNP","Broadcast chan timeout");
	            			if(iPubNubBroadcasting==1)
		                		{
	                			Log.i("PNP","Broadcast chan timeout");
        		                iPubNubBroadcasting=0;
        		                pubnub.unsubscribe().channels(Arrays.asList(KPubnubBroadcastChannelName) ).execute();
		            			iGLView.finishBroadcasting();
		                		}
	            			}
	            		else
	            			{
							if(iDataChannelName!=null)
								{
	            				if(presence.getChannel().equals(iDataChannelName))
	            					iGLView.playerLeftDataChannel(presence.getUuid(),presence.getOccupancy());
								}
	            			}
	            		}
	            	else if(presence.getEvent().equals("state-change"))
	            		{
	            		if(presence.getChannel().equals(KPubnubLobbyChannelName) )
	            			{
	            			// A state change on the lobby refreshes that player's statistics in
	            			// the view; a missing or non-object state is only logged.
	            			ConnectedPlayerStatistics cps=new ConnectedPlayerStatistics();
	    	            	JsonElement state=presence.getState();
	    	            	if(state!=null && state.isJsonObject())
	    	            		{
	    		            	JsonObject op=state.getAsJsonObject();
	    						cps.iLevel=op.get("L").getAsInt();
	    						cps.iPlayed=op.get("P").getAsInt();
	    						cps.iWon=op.get("W").getAsInt();
	    						cps.iDrawn=op.get("D").getAsInt();
	    						cps.iLost=op.get("X").getAsInt();
	    						cps.iName=op.get("N").getAsString();
	    						cps.iGuid=presence.getUuid();
	    						Log.d("PNP","State chg for player:"+cps.iName+" id: "+cps.iGuid+" L:"+cps.iLevel+" P:"+cps.iPlayed+" :"+cps.iWon+"D:"+cps.iDrawn+"L:"+cps.iLost);
	    	            		iGLView.playerOnline(cps);
	    	            		}
	    	            	else
	    	            		{
	    	            		Log.i("PNP","not Json Obj");
	    	            		}
	    	            	}
	                    else if(presence.getChannel().equals(KPubnubBroadcastChannelName) )
	    	            	{
		                    Log.i("PNP","Broadcast chan state change");
	    	            	}
	                    else
	                    	{
		                    Log.i("PNP","unknown state chg channel");
		                    }
					    }
	                }

	            // Signals on the lobby carry connect requests; on the data channel they carry
	            // short game data, as sent by pubnubSendData.
	            @Override
	            public void signal(PubNub pubnub, PNSignalResult signal) 
					{
			        System.out.println("Signal publisher: " + signal.getPublisher());
			        System.out.println("Signal payload: " + signal.getMessage());
			        System.out.println("Signal subscription: " + signal.getSubscription());
			        System.out.println("Signal channel: " + signal.getChannel());
			        System.out.println("Signal timetoken: " + signal.getTimetoken());

	                if(signal.getChannel().equals(KPubnubLobbyChannelName) )
	               		{
	                	JsonElement rx_message = signal.getMessage();
                	    String signalText=rx_message.getAsString();
                	    Log.i("PNP","Signal msg"+signalText);
	                	// Lobby signal text is a command digit, one separator character, then a
	                	// target uuid; e.g. "0 abc" gives command 0 and target abc. Texts of two
	                	// characters or fewer are rejected.
	                	if(signalText.length()>2)
	                		{
	                		// Subtracting '0' turns the digit character into its number; only
	                		// command 0 is known.
	                		int command=signalText.charAt(0)-'0';
	                		switch(command)
	                			{
	                			case 0: // connect to chan
		                			Log.i("PNP","Signal: Connect to chan: "+signalText.substring(2));
	                				// The channel and subscribe state change on the UI thread, where the rest of the Activity keeps them
	                				runOnUiThread(new Runnable()
	                					{
	                					public void run()
	                						{
	                				// E.g. device abc receives "0 abc" from xyz and, unless busy,
	                				// joins ChChess_abcxyz; xyz, seeing its own signal come back,
	                				// also joins ChChess_ + abc + xyz. Signals that name another
	                				// device and were sent by another device are ignored.
	                				if(signalText.substring(2).equals(iDeviceOwnerGuid)) // is it me ?
	                					{
	                					// While this device waits on its own request, a request
	                					// addressed to it is ignored.
	                					if(iPubNubBlockIncomingChannelRequests==1)
	                						{
		    			                	Log.i("PNP","We busy asking someone else to play a game..");
	                						}
	                					else
	                						{
	                						iDataChannelName=KPubnubDataChannelName+iDeviceOwnerGuid+signal.getPublisher();
		                                	Log.i("PNP","RemRq: Subscribe to data chan: "+iDataChannelName);
		                                	// withPresence lets each side see the other join the
		                                	// data channel through presence events.
		                                	pubnub.subscribe().channels(Arrays.asList(iDataChannelName) ).withPresence().execute();
		                                	Log.i("PNP","RemRq: unsubscribe from lobby (effectively block more game req");
		                                	// Leaving the lobby stops further game requests from
		                                	// reaching this device.
		                                	iPubNubLobbySubscribeState=0;
	        		                		pubnub.unsubscribe().channels(Arrays.asList( KPubnubLobbyChannelName) ).execute();
	                						}
	                					}
	                				else
	                					{
	                					// This device's own signal, returned by the server,
	                					// confirms that its request went out.
	                					if(signal.getPublisher().equals(iDeviceOwnerGuid))
	                						{
	                						iDataChannelName=KPubnubDataChannelName+signalText.substring(2)+iDeviceOwnerGuid;
	                						Log.i("PNP","Echo: subscribe to data chan: "+iDataChannelName);
	                                    	pubnub.subscribe().channels(Arrays.asList(iDataChannelName) ).withPresence().execute();
		                                	Log.i("PNP","Echo: unsubscribe from lobby");
		                                	iPubNubLobbySubscribeState=0;
		                                	// Clears the block set by pubnubConnectToDataChannel
		                                	// now that the request is confirmed.
		                                	iPubNubBlockIncomingChannelRequests=0;
	        		                		pubnub.unsubscribe().channels(Arrays.asList( KPubnubLobbyChannelName) ).execute();
	                						}
	                					}
	                						}
	                					});
	                				break;
	                			default:
	    	                		Log.i("PNP","Signal Unknown cmd:"+signalText);
	    	                		break;
	                			}
	                		}
	                	else
	                		{
	                		Log.i("PNP","Signal Unknown cmd:"+signalText);
	                		}
	               		}
	                else if(signal.getChannel().equals(KPubnubBroadcastChannelName) )
	               		{
	    	            Log.i("PNP","Broadcast chan signal");
	               		}
	                else if(iDataChannelName!=null)
	                	{
	                    if(signal.getChannel().equals(iDataChannelName) )
	                    	{
	                		if(signal.getPublisher().equals(iDeviceOwnerGuid))
		                		{
	        	                Log.i("PNP","Signal data ECHO:"+signal.getMessage().getAsString());
	                			}
	                		else
	                			{
	                			JsonElement rx_message = signal.getMessage();
	                    	    String data=rx_message.getAsString();
	    		                Log.i("PNP","Signal data msg:"+data);
	    		                iGLView.dataArrived(data);
	                			}
	                    	}
	                	}
	                }

	            @Override
	            public void user(PubNub pubnub, PNUserResult pnUserResult) 
	            	{
					pnUserResult.getUser();
					pnUserResult.getEvent();
					}
	            
	            @Override
	            public void space(PubNub pubnub, PNSpaceResult pnSpaceResult) 
	            	{
					pnSpaceResult.getSpace();
					pnSpaceResult.getEvent();
					}

	            @Override
	            public void messageAction(PubNub pubnub, PNMessageActionResult pnMessageActionResult) 
	            	{
	                    PNMessageAction messageAction = pnMessageActionResult.getMessageAction();
	                    System.out.println("Message action type: " + messageAction.getType());
	                    System.out.println("Message action value: " + messageAction.getValue());
	                    System.out.println("Message action uuid: " + messageAction.getUuid());
	                    System.out.println("Message action actionTimetoken: " + messageAction.getActionTimetoken());
	                    System.out.println("Message action messageTimetoken: " + messageAction.getMessageTimetoken());

	                    System.out.println("Message action subscription: " + pnMessageActionResult.getSubscription());
	                    System.out.println("Message action channel: " + pnMessageActionResult.getChannel());
	                    System.out.println("Message action timetoken: " + pnMessageActionResult.getTimetoken());
	            	}

				@Override
				public void membership(PubNub pubnub, PNMembershipResult pnMembershipResult) {
				}
	        	});
            Log.i("PNP","Subscrive to chan:"+KPubnubLobbyChannelName);
	     	iPubNubEngine.subscribe().channels(Arrays.asList(KPubnubLobbyChannelName) ).withPresence().execute();
	     	iPubNubLobbySubscribeState=1;
	    	}
	    
	    /**
	     * Leaves the data channel, the lobby and the broadcast channel as far as the flags say
	     * they are joined, and clears the request block; the client stays until the next
	     * pubnubConnect replaces it. The lobby and broadcast branches use the client unchecked;
	     * those flags reach 1 only where a client exists.
	     */
	    public void pubnubDisconnect() 
	    	{
        	Log.i("PNP", "pubnubDisconnect");
       		if(iDataChannelName!=null)
				{
				if(iPubNubEngine!=null)
		    		{
		    		Log.i("PNP", "Unsubscribe from:"+iDataChannelName);
					iPubNubEngine.unsubscribe().channels(Arrays.asList(iDataChannelName) ).execute();
		    		}
				iDataChannelName=null;
				}
        	if(iPubNubLobbySubscribeState==1)
				{
				Log.i("PNP", "Unsubscribe from:"+KPubnubLobbyChannelName);
	       		iPubNubLobbySubscribeState=0;
				iPubNubEngine.unsubscribe().channels(Arrays.asList(KPubnubLobbyChannelName) ).execute();
				}
			iPubNubBlockIncomingChannelRequests=0;
       		if(iPubNubBroadcasting==1 || iPubNubListeningForBroadcasts==1)
       			{
       			iPubNubBroadcasting=0;
       			iPubNubListeningForBroadcasts=0;
       			iPubNubEngine.unsubscribe().channels(Arrays.asList(KPubnubBroadcastChannelName) ).execute();
       			}
	    	}
	    
	    /**
	     * Turns broadcasting on or off. When listening is already on, the broadcast channel is
	     * joined, so the role switches to broadcasting without a second subscribe; turning off
	     * leaves the channel. Without a client nothing happens.
	     */
	    public void pubnubBroadcastDeviceOwner(int aTurnItOn)
	    	{
	    	if(iPubNubEngine!=null)
	    		{
	    		if(aTurnItOn!=0)
	    			{
	    			if(iPubNubBroadcasting==0)
	    				{
	        			iPubNubBroadcasting=1;
	        			if(iPubNubListeningForBroadcasts==0)	    				
	        				iPubNubEngine.subscribe().channels(Arrays.asList(KPubnubBroadcastChannelName) ).withPresence().execute();
	        			else
	        				iPubNubListeningForBroadcasts=0;
	    				}
	    			}
	    		else
	    			{
	    			if(iPubNubBroadcasting!=0)
	    				{
	    				iPubNubBroadcasting=0;
	    				iPubNubEngine.unsubscribe().channels(Arrays.asList(KPubnubBroadcastChannelName) ).execute();
	    				}
	    			}
	    		}
	    	}
	    
	    /**
	     * Counterpart of pubnubBroadcastDeviceOwner for listening; the here-now query that lists
	     * broadcasters runs from the status handler when the subscription connects.
	     */
	    public void pubnubFindRemoteBroadcaster(int aTurnItOn)
	    	{
	    	if(iPubNubEngine!=null)
	    		{
	    		if(aTurnItOn!=0)
	    			{
	    			if(iPubNubListeningForBroadcasts==0)
	    				{
	        			iPubNubListeningForBroadcasts=1;
	    				if(iPubNubBroadcasting==0)
	    					iPubNubEngine.subscribe().channels(Arrays.asList(KPubnubBroadcastChannelName) ).withPresence().execute();
	    				else
	    					iPubNubBroadcasting=0;
	    				}
	                }
	    		else
	    			{
	    			if(iPubNubListeningForBroadcasts==1)
	    				{
	    				iPubNubListeningForBroadcasts=0;
	    	    		iPubNubEngine.unsubscribe().channels(Arrays.asList(KPubnubBroadcastChannelName) ).execute();
	    	    		}
	    			}
	    		}
	    	}

	    /**
	     * Sets this player's statistics as presence state on the lobby under short keys, which the
	     * here-now and presence handlers read back. Runs only while subscribed to the lobby; the
	     * result is only logged.
	     */
	    public void pubnubUpdateStatusInfo() 
	    	{
	    	Log.i("PNP", "pubnubUpdateStatusInfo");
	    	if(iPubNubEngine!=null && iPubNubLobbySubscribeState!=0)
	    		{
	    		ConnectedPlayerStatistics cps=new ConnectedPlayerStatistics();
	    		// The view fills the statistics object in place.
	    		iGLView.getPlayerStatistics(cps);
	    		JsonObject op=new JsonObject();
	    		op.addProperty("L",cps.iLevel);
	    		op.addProperty("P",cps.iPlayed);
	    		op.addProperty("W",cps.iWon);
	    		op.addProperty("D",cps.iDrawn);
	    		op.addProperty("X",cps.iLost);
	    		op.addProperty("N",cps.iName);
	    		Log.i("PNP", "setPresenceState to: "+op.toString());
				iPubNubEngine.setPresenceState().channels(Arrays.asList(KPubnubLobbyChannelName)).uuid(iDeviceOwnerGuid).state(op).async(new PNCallback<PNSetStateResult>()
					{
					public void onResponse(PNSetStateResult result, PNStatus status)
						{
						if (status.isError()) 
							{
							Log.i("PNP", "SetState error:"+status.toString());
			    		    }
						else
							{
							Log.i("PNP", "SetState OK");
							}
						}
					});
	    		}
	    	}
	    
	    /**
	     * Sends the renderer's prepared text as a lobby signal asking another player to a game,
	     * and blocks incoming requests until the signal's echo arrives in the signal handler or
	     * the send fails.
	     */
	    public void pubnubConnectToDataChannel()
	    	{
	    	if(iPubNubEngine!=null)
	    		{
	    		String data=iGLView.iRenderer.iPubnubData;
	    		Log.i("PNP", "pubnubConnectToDataChannel str : "+data);
				// Set before sending, so a request arriving meanwhile is ignored; cleared on send
				// failure here or by the echo.
				iPubNubBlockIncomingChannelRequests=1;
	            iPubNubEngine.signal().channel(KPubnubLobbyChannelName).message( data ).async(new PNCallback<PNPublishResult>()
					{
					public void onResponse(PNPublishResult result, PNStatus status)
						{
						if (status.isError())
							{
							Log.i("PNP", "Failed connect to data chan:"+status.toString());
							iPubNubBlockIncomingChannelRequests=0;
							}
						else
							{
							Log.i("PNP", "Sent connect, wait for echo");
							}
						}
					});
	            }
	    	}

	    /**
	     * Sends the renderer's prepared data on the data channel: up to 30 characters as a signal,
	     * longer as a publish whose meta carries this device's uuid so the filter drops its own
	     * copy. Results are only logged.
	     */
	    public void pubnubSendData()
	    	{
	    	if(iPubNubEngine!=null)
	    		{
	    		String data=iGLView.iRenderer.iPubnubData;
	    		Log.i("PNP", "Attempt to send : "+data);
	    		// E.g. a 30-character string goes as a signal and a 31-character one as a publish,
	    		// since signals carry only a small payload.
	    		if(data.length()<=30)
	    			{
	    			Log.i("PNP", "Use signal to send Data:"+data);
		            // The target is the data channel named by the signal handler when the match
		            // was set up.
		            iPubNubEngine.signal().channel(iDataChannelName).message( data ).async(new PNCallback<PNPublishResult>()
						{
						public void onResponse(PNPublishResult result, PNStatus status)
							{
							if (status.isError())
								{
								Log.i("PNP", "Signal failed: " +status.toString() );
								}
							else
								{
								Log.i("PNP", "Signal sent data: "+status.toString());
								}
							}
						});
	    			}
	    		else
	    			{
	    			Log.i("PNP", "Use publish to send Data:"+data);
	    			iPubNubEngine.publish().channel(iDataChannelName).meta(iPubNubFilter).message( data ).async(new PNCallback<PNPublishResult>()
						{
						public void onResponse(PNPublishResult result, PNStatus status)
							{
							if (status.isError())
								{
								Log.i("PNP", "Publish failed: " +status.toString() );
								}
							else
								{
								Log.i("PNP", "Publish sent data: "+status.toString());
								}
							}
						});
		            }
	    		}
	    	}
	    
	    /**
	     * Leaves the current data channel, then rejoins the lobby with presence unless
	     * aSubcribeToLobby is 0 or the lobby is already joined; without a client nothing happens.
	     */
	    public void pubnubRevertToPlayerLobby(int aSubcribeToLobby) 
	    	{
	    	if(iPubNubEngine!=null)
		    	{
	    		if(iDataChannelName!=null)
					{
					if(iPubNubEngine!=null)
			    		{
						Log.i("PNP", "Unsubscribe from:"+iDataChannelName);
						iPubNubEngine.unsubscribe().channels(Arrays.asList(iDataChannelName) ).execute();
			    		}
					iDataChannelName=null;
					}
	    		if(aSubcribeToLobby==0)
	    			{
					Log.i("PNP", "revert to lobby, DONT subscribe");
	    			return;
	    			}
	    		// Subscribes only when not already in the lobby, so repeated calls do not
	    		// subscribe twice.
	    		if(iPubNubLobbySubscribeState==0)
	    			{
	    			Log.i("PNP", "Subscribe to chan:"+KPubnubLobbyChannelName);
	    			iPubNubEngine.subscribe().channels(Arrays.asList(KPubnubLobbyChannelName) ).withPresence().execute();
					iPubNubLobbySubscribeState=1;
	    			}
		    	}
	    	}
	}
