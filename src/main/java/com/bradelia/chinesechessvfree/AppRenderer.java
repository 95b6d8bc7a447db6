/*
 * Connects a GLSurfaceView renderer to a native game engine. The GL lifecycle callbacks and the
 * input and command methods pass straight through to the JNI methods. The fromJNI* methods do
 * platform work for the native layer: decoding drawables into GL textures, drawing single glyphs
 * with Android Paint objects, playing MediaPlayer effects, loading localized strings and posting
 * dialog or store requests to a Handler. onSurfaceCreated has to run before the rest, because it
 * stores the GL10 handle, allocates the shared pixel buffer and glyph canvas, starts loading
 * sounds and only then calls JNIInit. Sizes cross the boundary as two 16-bit halves packed into
 * one int, both into JNIResize and back out of fromJNIDrawCharacter, and pause state is kept as
 * bit masks so that separate sources never clear each other's pause.
 */
package com.bradelia.chinesechessvfree;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * As a GLSurfaceView.Renderer, onSurfaceCreated, onSurfaceChanged and onDrawFrame run on the GL
 * thread. The GL calls in fromJNILoadBitmap go through the same iGl handle, so they need that
 * thread and its current context.
 */
class AppRenderer implements GLSurfaceView.Renderer {

	// JNI Render
	private native void JNIInit(String aGameServerPublicDataPath, String aGameServerPrivateDataPath, int aSoundAvailabilityFlags, int [] aPixels);
	/**
	 * Both sizes arrive packed, width in the low 16 bits and height above it, built that way in
	 * onSurfaceChanged; aPixels is the same iPixels array that JNIInit received.
	 */
	private native void JNIResize(int aSize, int aBannerSize, int [] aPixels);
	/**
	 * Called once per frame from onDrawFrame, with no buffer argument.
	 */
	private native void JNIRender();
	/**
	 * Key and pointer events carry iPixels too, so the native side gets the same shared array on
	 * every input call.
	 */
	private native void JNIKeyEvent(int aKeyCode, int aEventFlags, int [] aPixels);
	private native void JNIPointerEvent(int aEventFlags, int aX, int aY, int [] aPixels);
	/**
	 * onHandleCommand sends either the raw command value or the translated pause and resume codes
	 * through this method.
	 */
	private native void JNIHandleCommand(int aCommand, int [] aPixels);
	/**
	 * Called only from the pause branch of onHandleCommand, right after the native pause command.
	 */
	private native void JNIExternalize();
	/**
	 * Called once for each uploaded texture, with the bitmap id the native side asked for, the GL
	 * texture name generated for it and the bitmap's width and height in pixels.
	 */
	private native void JNISetBitmapInfo(int aBitmapId, int aTextureName, int aWidth, int aHeight);

	/**
	 * Values used as Message.what on iMessageHandler: dialog requests come from
	 * fromJNIDisplayDialog and store requests from fromJNIDisplayMarketPlace.
	 */
	public static final int EJniMsgShowDialog = 0;
	public static final int EJniMsgLaunchMarketPlace = 1;

	// Sound availability flags
	public static final int ESoundFlagDisableVideoAd = 0x01;
	/**
	 * Each flag is a single bit, so they can be OR-ed together. onSurfaceCreated combines them
	 * into the mask for JNIInit, and handlePauseResumeBackgroundMusic stores the same bits in
	 * iBackgroundMusicPaused.
	 */
	public static final int ESoundFlagDisableUserSetting = 0x02;
	public static final int ESoundFlagDisableAppPaused = 0x04;
	public static final int ESoundFlagDisableLoopingRequired = 0x08;

	// Sound ids
	private static final int ESoundIdBackground = 0;
	/**
	 * Sound ids index both iMediaPlayers and iMediaPlayerSoundLoaded, and fromJNIPlaySound accepts
	 * only 0 up to ELastSoundEffect - 1. Slot 0 is the one handlePauseResumeBackgroundMusic
	 * drives.
	 */
	private static final int ESoundIdDialogArrive = 1;
	private static final int ESoundIdDialogRemove = 2;
	private static final int ESoundIdMenuButton = 3;
	private static final int ESoundIdInvalidMove = 4;
	private static final int ESoundIdGameOver = 5;
	private static final int ESoundIdPiecePlaced = 6;
	private static final int ESoundIdNewGameStarting = 7;

	/**
	 * Human capture ids 8 to 13 and computer capture ids 16 to 21 follow the same piece order.
	 * onSurfaceCreated loads them from raw resources numbered 1 to 6 in that order for each side.
	 */
	private static final int ESoundHumanCapturePawn = 8;
	private static final int ESoundHumanCaptureCannon = 9;
	private static final int ESoundHumanCaptureRook = 10;
	private static final int ESoundHumanCaptureHorse = 11;
	private static final int ESoundHumanCaptureElephant = 12;
	private static final int ESoundHumanCaptureAdvisor = 13;
	private static final int ESoundHumanCausedCheck = 14;
	private static final int ESoundHumanInvalidMove = 15;

	/**
	 * Computer capture ids run parallel to the human ones at an offset of 8, so a piece has the
	 * same position in both groups.
	 */
	private static final int ESoundComputerCapturePawn = 16;
	private static final int ESoundComputerCaptureCannon = 17;
	private static final int ESoundComputerCaptureRook = 18;
	private static final int ESoundComputerCaptureHorse = 19;
	private static final int ESoundComputerCaptureElephant = 20;
	private static final int ESoundComputerCaptureAdvisor = 21;
	private static final int ESoundComputerCausedCheck = 22;

	// Number of sound slots
	private static final int ELastSoundEffect = 23;

	// Bitmap ids
	private static final int EMbmTexture1 = 2;
	/**
	 * fromJNILoadBitmap has cases only for EMbmTexture1 to EMbmTexture5, EMbmFont1 to EMbmFont1 +
	 * 2 and EMbmFont2. Any other id, including EMbmTexture6 to EMbmTexture10, decodes nothing,
	 * uploads no texture and is not reported back.
	 */
	private static final int EMbmTexture2 = 3;
	private static final int EMbmTexture3 = 4;
	private static final int EMbmTexture4 = 5;
	private static final int EMbmTexture5 = 6;
	private static final int EMbmTexture6 = 7;
	private static final int EMbmTexture7 = 8;
	private static final int EMbmTexture8 = 9;
	private static final int EMbmTexture9 = 10;
	private static final int EMbmTexture10 = 11;

	/**
	 * Nothing in fromJNILoadBitmap compares ids against this bound.
	 */
	private static final int ELastMbmTexture = 12;

	/**
	 * Font bitmap ids are kept apart from the texture range. EMbmFont1 covers ids 100, 101 and 102
	 * through the EMbmFont1 + 1 and EMbmFont1 + 2 cases, and EMbmFont2 is 104, so 103 has no case.
	 */
	private static final int EMbmFont1 = 100;
	private static final int EMbmFont2 = 104;

	// Dialogs
	private static final int EJniShowDialogSignInSignOut = 0;
	/**
	 * These are the dialog ids the native side passes to fromJNIDisplayDialog. No constant uses
	 * the value 1, so that id reaches the default branch and posts nothing.
	 */
	private static final int EJniShowDialogGetIAPPrices = 2;
	private static final int EJniShowDialogPurchaseIAPItem = 3;
	private static final int EJniShowDialogAppStarted = 4;
	private static final int EJniShowDialogBackgroundMusicAllowed = 5;
	private static final int EJniShowDialogInterstitialAd = 6;
	private static final int EJniShowDialogRemoveAdverts = 7;
	private static final int EJniShowDialogExitRequested = 8;
	private static final int EJniShowDialogUpdateLeaderboard = 9;
	private static final int EJniShowDialogDisplayLeaderboard = 10;
	private static final int EJniShowDialogPrivacyDetails = 11;
	private static final int EJniShowDialogConsent = 12;
	
	/**
	 * Ids 13 to 19 each map one-to-one onto a dialog id defined on the activity class; the mapping
	 * lives in fromJNIDisplayDialog.
	 */
	private static final int EJniShowDialogLobbyConnect = 13;
	private static final int EJniShowDialogLobbyDisconnect = 14;
	private static final int EJniShowDialogUpdatePlayerStats = 15;
	private static final int EJniShowDialogConnectToDataChannel = 16;
	private static final int EJniShowDialogSendData = 17;
	private static final int EJniShowDialogRevertToPlayerLobby = 18;
	private static final int EJniShowDialogBoadcast = 19;

	private static final int EJniShowDialogFindRemote = 20;
	private static final int EJniShowDialogFindOnlinePlayer = 21;
	private static final int EJniShowDialogEditName = 22;
	private static final int EJniShowDialogRateApplication = 23;

	// Integer selectors
	private static final int EJniGetIntIsSignedIn = 0;

	// Strings
	private static final int R_STR_APP_TITLE = 256;
	/**
	 * String ids use two ranges: the constants from R_STR_APP_TITLE up run 256 to 299, and the
	 * others use 0 to 255. fromJNILoadString switches on these values, so each must stay distinct
	 * or that switch stops compiling.
	 */
	private static final int R_STR_APP_VERSION_INFO = 257;
	private static final int R_STR_GAME_INFO_DESC_1 = 258;
	private static final int R_STR_GAME_INFO_DESC_2 = 259;
	/**
	 * The twenty-two ORDERID ids are not matched one-to-one with the computer names:
	 * fromJNILoadString maps them to the r_string_name_computer resources in a reordered sequence.
	 */
	private static final int R_STR_ORDERID_COMPUTER1 = 260;
	private static final int R_STR_ORDERID_COMPUTER2 = 261;
	private static final int R_STR_ORDERID_COMPUTER3 = 262;
	private static final int R_STR_ORDERID_COMPUTER4 = 263;
	private static final int R_STR_ORDERID_COMPUTER5 = 264;
	private static final int R_STR_ORDERID_COMPUTER6 = 265;
	private static final int R_STR_ORDERID_COMPUTER7 = 266;
	private static final int R_STR_ORDERID_COMPUTER8 = 267;
	private static final int R_STR_ORDERID_COMPUTER9 = 268;
	private static final int R_STR_ORDERID_COMPUTER10 = 269;
	private static final int R_STR_ORDERID_COMPUTER11 = 270;
	private static final int R_STR_ORDERID_COMPUTER12 = 271;
	private static final int R_STR_ORDERID_COMPUTER13 = 272;
	private static final int R_STR_ORDERID_COMPUTER14 = 273;
	private static final int R_STR_ORDERID_COMPUTER15 = 274;
	private static final int R_STR_ORDERID_COMPUTER16 = 275;
	private static final int R_STR_ORDERID_COMPUTER17 = 276;
	private static final int R_STR_ORDERID_COMPUTER18 = 277;
	private static final int R_STR_ORDERID_COMPUTER19 = 278;
	private static final int R_STR_ORDERID_COMPUTER20 = 279;
	private static final int R_STR_ORDERID_COMPUTER21 = 280;
	private static final int R_STR_ORDERID_COMPUTER22 = 281;
	
	/**
	 * Ids 282 to 299 continue the upper range. Each one has its own case near the end of
	 * fromJNILoadString, where the resource name matches the constant name.
	 */
	private static final int R_STR_DETAILS = 282;
	private static final int R_STR_PRIVACY_1 = 283;
	private static final int R_STR_PRIVACY_2 = 284;
	private static final int R_STR_PRIVACY = 285;
	private static final int R_STR_ACCEPT_SESSION_GAME_TYPE = 286;
	private static final int R_STR_ONLINE = 287;
	private static final int R_STR_ABANDON_GAME_TITLE = 288;
	private static final int R_STR_ABANDON_GAME_MESSAGE = 289;
	private static final int R_STR_STATS_PLAYED = 290;
	private static final int R_STR_TICKETS_REQUIRED_TITLE = 291;
	private static final int R_STR_TICKETS_REQUIRED_INFO = 292;
	private static final int R_STR_NO_ADVERT_AVAILABLE = 293;
	private static final int R_STR_NEW_MOVE_FROM_PLAYER = 294;
	private static final int R_STR_BUY_TICKETZ_TITLE = 295;
	private static final int R_STR_BUY_250_TICKETZ = 296;
	private static final int R_STR_BUY_500_TICKETZ = 297;
	private static final int R_STR_BUY_1000_TICKETZ = 298;
	private static final int R_STR_CONSENT = 299;
	
	/**
	 * The seven piece-info ids fill 249 to 255, the top of the lower range, just below
	 * R_STR_APP_TITLE at 256.
	 */
	private static final int R_STR_PIECE_INFO_1 = 249;
	private static final int R_STR_PIECE_INFO_2 = 250;
	private static final int R_STR_PIECE_INFO_3 = 251;
	private static final int R_STR_PIECE_INFO_4 = 252;
	private static final int R_STR_PIECE_INFO_5 = 253;
	private static final int R_STR_PIECE_INFO_6 = 254;
	private static final int R_STR_PIECE_INFO_7 = 255;
	private static final int R_STR_GAME_OVER = 71; 
	private static final int R_STR_ABOUT = 17;
	private static final int R_STR_HIGHSCORE_NAME_0 = 59;
	private static final int R_STR_HIGHSCORE_NAME_1 = 60;
	private static final int R_STR_HIGHSCORE_NAME_2 = 61;
	private static final int R_STR_HIGHSCORE_NAME_3 = 62;
	private static final int R_STR_HIGHSCORE_NAME_4 = 63;
	private static final int R_STR_HIGHSCORE_NAME_5 = 64;
	
	private static final int R_STR_HIGHSCORE_SCORE_0 = 65;
	private static final int R_STR_HIGHSCORE_SCORE_1 = 66;
	private static final int R_STR_HIGHSCORE_SCORE_2 = 67;
	private static final int R_STR_HIGHSCORE_SCORE_3 = 68;
	private static final int R_STR_HIGHSCORE_SCORE_4 = 69;
	private static final int R_STR_HIGHSCORE_SCORE_5 = 70;

	/**
	 * The basic menu and button strings start at 0. There is no constant for 52, 55 or 106 here
	 * because those ids are declared further down.
	 */
	private static final int R_STR_OPTIONS = 0;
	private static final int R_STR_OK = 1; 
	private static final int R_STR_CANCEL = 2; 
	private static final int R_STR_RETRY = 3; 
	private static final int R_STR_SONGS = 4;
	private static final int R_STR_EXIT = 5; 
	private static final int R_STR_RESET = 6; 
	private static final int R_STR_BACK = 7; 
	private static final int R_STR_CHANGE = 8;
	private static final int R_STR_DONE = 9;

	private static final int R_STR_PLAY = 10;
	private static final int R_STR_NEW_GAME = 11;
	private static final int R_STR_DELETE_GAME = 12;
	private static final int R_STR_GAME_DETAILS = 13;
	private static final int R_STR_REGISTER = 14;
	private static final int R_STR_HELP = 15;
	private static final int R_STR_VERSION = 16;
	private static final int R_STR_NEXT_GAME = 18;
	private static final int R_STR_REPLAY_GAME = 19;
	private static final int R_STR_SWITCH_BOARDS = 20;
	private static final int R_STR_SWITCH_PIECES = 21;
	private static final int R_STR_SWITCH_BACKGROUND = 22;
	private static final int R_STR_SWITCH_VIEW = 23;
	
	private static final int R_STR_HIGH_SCORES = 24;
	private static final int R_STR_STATISTICS = 25;
	private static final int R_STR_PREFERENCES = 26;
	private static final int R_STR_OFF = 27;
	private static final int R_STR_ON = 28;
	private static final int R_STR_NO = 29;
	private static final int R_STR_YES = 30;
	private static final int R_STR_MOVE = 31;

	private static final int R_STR_HINT = 32;
	private static final int R_STR_PLAY_HINT = 33;
	private static final int R_STR_HINT_PLAY_HINT = 34;
	private static final int R_STR_UNDO = 35;
	private static final int R_STR_REDO = 36;
	private static final int R_STR_UNDO_ALL = 37;
	private static final int R_STR_REDO_ALL = 38;
	private static final int R_STR_CANCEL_UNDO = 39;
	
	private static final int R_STR_VIEW = 40;
	private static final int R_STR_SHOW_LEGAL_MOVES = 41;
	private static final int R_STR_PLAYER_NAME = 42;
	private static final int R_STR_TOOLTIP_SWITCH_VIEW = 43;
	private static final int R_STR_TOOLTIP_SWITCH_BOARDS = 44;
	private static final int R_STR_TOOLTIP_SWITCH_PIECES = 45;
	private static final int R_STR_TOOLTIP_SWITCH_BACKGROUND = 46;
	private static final int R_STR_SOUNDS = 47;
	private static final int R_STR_SOUNDS_OFF = 48;
	private static final int R_STR_SOUNDS_LOW = 49;
	private static final int R_STR_SOUNDS_MEDIUM = 50;
	private static final int R_STR_SOUNDS_HIGH = 51;
	private static final int R_STR_GAME_INFO = 53;
	private static final int R_STR_ADVERT_TEXT = 54;
	private static final int R_STR_PLAYER = 56;
	private static final int R_STR_PERSON_NO_NAME = 57;
	private static final int R_STR_PERSON_NAME_DIALOG_PROMPT = 58;

	private static final int R_STR_GAME_OVER_GENERAL = 72;
	private static final int R_STR_GAME_OVER_HIGHSCORE = 73;
	private static final int R_STR_GAME_OVER_NEW_PB = 74;
	private static final int R_STR_GAME_OVER_AVG_UP = 75;
	private static final int R_STR_GAME_OVER_AVG_DOWN = 76;
	private static final int R_STR_GAME_OVER_AVG_SAME = 77;
	private static final int R_STR_GAME_OVER_LOSE = 78;
	private static final int R_STR_RESET_HIGHSCORES_DIALOG_TITLE = 79;
	private static final int R_STR_RESET_HIGHSCORES_DIALOG_INFO = 80;
	private static final int R_STR_RESET_STATISTICS_DIALOG_TITLE = 81;
	private static final int R_STR_RESET_STATISTICS_DIALOG_INFO = 82;
	private static final int R_STR_RESIGN_GAME_TITLE = 83;
	private static final int R_STR_RESIGN_GAME_MESSAGE = 84;
	private static final int R_STR_INVALID_MOVE = 85;
	private static final int R_STR_NO_FURTHER_MOVES = 86;
	private static final int R_STR_CROSS_PROMO_HEADER = 87;
	private static final int R_STR_CROSS_PROMO_FOOTER = 88;
	private static final int R_STR_PLAYERS = 89;

	private static final int R_STR_PIECE_NAME = 95;

	private static final int R_STR_NEW_PLAYER = 90;
	private static final int R_STR_PLAYER_DELETE = 91;
	private static final int R_STR_PLAYER_DETAILS = 92;
	private static final int R_STR_SHOW_LAST_MOVE = 93;
	private static final int R_STR_THREATENED_PIECES = 94;
	private static final int R_STR_MOVE_NOTATION = 96;
	private static final int R_STR_REVIEW = 97;
	private static final int R_STR_END_REVIEW = 98;
	private static final int R_STR_MOVE_NOW = 99;
	private static final int R_STR_RESUME_GAME_DIALOG_TITLE = 100;
	private static final int R_STR_RESUME_GAME_DIALOG_FROM = 101;
	private static final int R_STR_RESUME_GAME_DIALOG_FROM_DISPLAYED_POS = 102;
	private static final int R_STR_RESUME_GAME_DIALOG_AFTER_ALL_MOVES = 103;
	private static final int R_STR_OPPOSITIONS_TURN = 104;
	private static final int R_STR_MY_FIRST_GAME = 105;
	private static final int R_STR_RESUMING_GAME = 107;
	private static final int R_STR_HUMAN = 108;
	private static final int R_STR_COMPUTER = 109;
	private static final int R_STR_INVALID_PIECE = 110;
	private static final int R_STR_NO_PIECE_ONSQ = 111;
	private static final int R_STR_NO_LEGALMOVES = 112;

	// MVC and GUI strings
	private static final int R_STR_CHECK = 113;
	private static final int R_STR_STILL_IN_CHECK = 114;
	private static final int R_STR_NO_THREATENED = 115;
	private static final int R_STR_INV_SETUP = 116;
	private static final int R_STR_NO_HINT_AVAIL = 117;
	private static final int R_STR_NEWGAME_NAME = 118;
	private static final int R_STR_NEWGAME_COLOUR = 119;
	private static final int R_STR_NEWGAME_AGAINST = 120;
	private static final int R_STR_NEWGAME_XPORT = 121;
	private static final int R_STR_STATS_TITLE = 122;
	private static final int R_STR_STATS_LEVEL = 123;
	private static final int R_STR_STATS_WON = 124;
	private static final int R_STR_STATS_LOST = 125;
	private static final int R_STR_STATS_DRAWN = 126;
	private static final int R_STR_STATS_WINPERCENT = 127;
	private static final int R_STR_NEWGAME_LEVEL = 128;
	private static final int R_STR_NEW_SESSION_LEVEL_DIALOG_TITLE = 129;
	private static final int R_STR_TIMED_OUT_MSG = 130;
	private static final int R_STR_BUY_NOW = 131;
	private static final int R_STR_RESTORE = 132;
	private static final int R_STR_REMOVE_ADVERTS = 133;
	private static final int R_STR_PRODUCT_PRICE = 134;
	private static final int R_STR_INVITE_TO_DOWNLOAD = 135;
	private static final int R_STR_INVITE_TO_DOWNLOAD_DIALOG_TITLE = 136;
	private static final int R_STR_INVITE_TO_DOWNLOAD_DIALOG_INFO = 137;
	private static final int R_STR_LEADERBOARD = 138;
	private static final int R_STR_LB_SCORE = 139;
	private static final int R_STR_SUBMIT = 140;
	private static final int R_STR_WORLD = 141;
	private static final int R_STR_COUNTRY = 142;
	private static final int R_STR_24HRS = 143;
	private static final int R_STR_FRIENDS = 144;
	private static final int R_STR_NO_SCORES_AVAILABLE = 145;
	private static final int R_STR_RESIGN_SESSION_DIALOG_TITLE = 146;
	private static final int R_STR_RESIGN_SESSION_DIALOG_INFO = 147;
	private static final int R_STR_RESUME_FROM_END_GAME_DIALOG_TITLE = 148;
	private static final int R_STR_RESUME_FROM_END_GAME_DIALOG_INFO = 149;
	private static final int R_STR_RESUME_SESSION_DIALOG_TITLE = 150;
	private static final int R_STR_RESUME_SESSION_DIALOG_INFO = 151;
	private static final int R_STR_NEW_GAME_SYNC_FAILED_DIALOG_TITLE = 152;
	private static final int R_STR_NEW_GAME_SYNC_FAILED_DIALOG_INFO = 153;
	private static final int R_STR_IN_GAME_SYNC_FAILED_DIALOG_TITLE = 154;
	private static final int R_STR_IN_GAME_SYNC_FAILED_DIALOG_INFO = 155;
	private static final int R_STR_SESSION_REJECTED_DIALOG_TITLE = 156;
	private static final int R_STR_SESSION_REJECTED_DIALOG_INFO = 157;
	private static final int R_STR_REMOTE_SESSION_DELETED_DIALOG_TITLE = 158;
	private static final int R_STR_REMOTE_SESSION_DELETED_DIALOG_INFO = 159;
	private static final int R_STR_UNABLE_TO_RESYNCHRONIZE_DIALOG_TITLE = 160;
	private static final int R_STR_UNABLE_TO_RESYNCHRONIZE_DIALOG_INFO = 161;
	private static final int R_STR_SESSION_ACCEPT_BUTTONS_IGNORE = 162;
	private static final int R_STR_SESSION_ACCEPT_BUTTONS_REJECT = 163;
	private static final int R_STR_SESSION_ACCEPT_BUTTONS_ACCEPT = 164;
	private static final int R_STR_SESSION_ACCEPT_DIALOG_TITLE = 165;
	private static final int R_STR_ACCEPT_SESSION_FROM = 166;
	private static final int R_STR_ACCEPT_SESSION_UNKNOWN_PLAYER = 167;
	private static final int R_STR_REJECT_REMOTE_DIALOG_TITLE = 168;
	private static final int R_STR_REJECT_REMOTE_DIALOG_INFO = 169;
	private static final int R_STR_OTHER_SESSION_ERROR = 170;
	private static final int R_STR_REMOTE_STOPPED_PLAYING_BALL = 171;
	private static final int R_STR_NEW_GAME_ACCEPTED = 172;
	private static final int R_STR_MOVE_SENT = 173;
	private static final int R_STR_WAITING_FOR_MOVE = 174;
	private static final int R_STR_RESYNCHING = 175;
	private static final int R_STR_CURRENTLY_LISTENING = 176;
	private static final int R_STR_NOT_LISTENING = 177;
	private static final int R_STR_XX_RESIGNED_FROM_GAME = 178;
	private static final int R_STR_XX_STARTED_NEXT_GAME = 179;
	private static final int R_STR_XX_TOOK_BACK_MOVES = 180;
	private static final int R_STR_NEW_MOVE_FOR_SESSION = 181;
	private static final int R_STR_NEW_GAME_FOR_SESSION = 182;
	private static final int R_STR_RESYNC_IN_SESSION = 183;
	private static final int R_STR_GAME_X = 184;
	private static final int R_STR_DELETE_GAME_DIALOG_TITLE = 185;
	private static final int R_STR_DELETE_GAME_DIALOG_INFO = 186;
	private static final int R_STR_GAME_DELETED = 187;
	private static final int R_STR_NO_GAMES = 188;
	private static final int R_STR_MY_GAMES = 189;
	private static final int R_STR_BOTH_TEAM_COLOUR = 190;
	private static final int R_STR_REMOTE_LEVEL = 191;
	private static final int R_STR_ANY_PLAYER = 192;
	private static final int R_STR_CROSS_PROMO_APP_1 = 193;
	private static final int R_STR_CROSS_PROMO_APP_2 = 194;
	private static final int R_STR_CROSS_PROMO_APP_3 = 195;
	private static final int R_STR_CROSS_PROMO_APP_4 = 196;
	private static final int R_STR_CROSS_PROMO_APP_5 = 197;
	private static final int R_STR_CROSS_PROMO_APP_6 = 198;
	private static final int R_STR_CROSS_PROMO_APP_7 = 199;
	private static final int R_STR_CROSS_PROMO_APP_8 = 200;
	private static final int R_STR_CROSS_PROMO_APP_9 = 201;
	private static final int R_STR_CROSS_PROMO_APP_10 = 202;
	private static final int R_STR_CROSS_PROMO_APP_11 = 203;
	private static final int R_STR_CROSS_PROMO_APP_12 = 204;
	private static final int R_STR_CROSS_PROMO_APP_13 = 205;
	private static final int R_STR_CROSS_PROMO_APP_14 = 206;
	private static final int R_STR_CROSS_PROMO_APP_15 = 207;
	private static final int R_STR_SHARE = 208;
	private static final int R_STR_WIN_MSG = 217;
	private static final int R_STR_LOSE_MSG = 218;
	private static final int R_STR_GAME_DRAWN = 219;
	private static final int R_STR_HOME_TEAM_COLOUR = 220;
	private static final int R_STR_OPPO_TEAM_COLOUR = 221;
	private static final int R_STR_COORDINATE = 222;
	private static final int R_STR_ALGEBRAIC = 223;
	private static final int R_STR_LONG_ALGEBRAIC = 224;
	private static final int R_STR_NAME_PLAYER = 225;
	private static final int R_STR_NAME_PLAYER2 = 226;

	// String resources for Dynamic Text
	private static final int R_STR_PIECE_NAMES = 216;
	/**
	 * The piece-name constants load resources whose names differ from the constants. For example,
	 * R_STR_HORSE reads r_str_knight and R_STR_ELEPHANT reads r_str_minister.
	 */
	private static final int R_STR_PAWN = 209;
	private static final int R_STR_CANNON = 210;
	private static final int R_STR_ROOK = 211;
	private static final int R_STR_HORSE = 212;
	private static final int R_STR_ELEPHANT = 213;
	private static final int R_STR_ADVISOR = 214;
	private static final int R_STR_EMPEROR = 215;
	
	/**
	 * Ids 227 to 248 map straight to r_string_name_computer1 to r_string_name_computer22, in
	 * contrast to the reordered ORDERID ids.
	 */
	private static final int R_STR_NAME_COMPUTER1 = 227;
	private static final int R_STR_NAME_COMPUTER2 = 228;
	private static final int R_STR_NAME_COMPUTER3 = 229;
	private static final int R_STR_NAME_COMPUTER4 = 230;
	private static final int R_STR_NAME_COMPUTER5 = 231;
	private static final int R_STR_NAME_COMPUTER6 = 232;
	private static final int R_STR_NAME_COMPUTER7 = 233;
	private static final int R_STR_NAME_COMPUTER8 = 234;
	private static final int R_STR_NAME_COMPUTER9 = 235;
	private static final int R_STR_NAME_COMPUTER10 = 236;
	private static final int R_STR_NAME_COMPUTER11 = 237;
	private static final int R_STR_NAME_COMPUTER12 = 238;
	private static final int R_STR_NAME_COMPUTER13 = 239;
	private static final int R_STR_NAME_COMPUTER14 = 240;
	private static final int R_STR_NAME_COMPUTER15 = 241;
	private static final int R_STR_NAME_COMPUTER16 = 242;
	private static final int R_STR_NAME_COMPUTER17 = 243;
	private static final int R_STR_NAME_COMPUTER18 = 244;
	private static final int R_STR_NAME_COMPUTER19 = 245;
	private static final int R_STR_NAME_COMPUTER20 = 246;
	private static final int R_STR_NAME_COMPUTER21 = 247;
	private static final int R_STR_NAME_COMPUTER22 = 248;

	private static final int R_STR_PIECE_INFO = 52;
	private static final int R_STR_LANGUAGE_CODE = 55;

	// String resources for game and player dialogs
	private static final int R_STR_GAME_PAUSED = 106;	

	/**
	 * Static, so all renderer instances see one value. fromJNIGetInteger reads it for the
	 * signed-in selector.
	 */
	public static boolean iGooglePlayServicesConnected = false;

	/**
	 * Used for resources, the audio system service and the app data directory, so it must stay
	 * valid for the life of the renderer.
	 */
	private Context iThreadContext;
	/**
	 * One-element output array for glGenTextures. fromJNILoadBitmap overwrites element 0 on each
	 * upload, so each name must be passed to JNISetBitmapInfo before the next upload replaces it.
	 */
	private int[] iTextureList = new int[1];

	/**
	 * Draws into iCanvasBitmap. Both are created in onSurfaceCreated and reused for every glyph
	 * that fromJNIDrawCharacter renders.
	 */
	private Canvas iThreadCanvas;
	private Bitmap iCanvasBitmap;

	/**
	 * Static mask of the ESoundFlag bits currently holding background music paused. It carries
	 * over between calls to handlePauseResumeBackgroundMusic and is shared by every instance.
	 */
	private static int iBackgroundMusicPaused;
	/**
	 * Null until onSurfaceCreated. onHandleCommand treats null as no surface yet, and
	 * fromJNILoadBitmap issues all its GL calls through it.
	 */
	private GL10 iGl;
	/**
	 * One bit per pause source, so losing window focus and the app pause command each set and
	 * clear only their own bit; it starts at 0 in the constructor.
	 */
	private int iAnimationPaused;
	private static final int KAnimPausedWindowFocus = 0x00000001;
	private static final int KAnimPausedAppLifeCycle = 0x00000002;

	/**
	 * Size of the glyph bitmap. The width is also the row stride of iPixels, and the height is the
	 * largest glyph height getPixels can copy.
	 */
	private static final int KMaxCharacterWidth = 128;
	private static final int KMaxCharacterHeight = 128;
	/**
	 * Fixed size of the font table; after all 24 slots are claimed, fromJNILoadFont returns -1.
	 */
	private static final int KMaxFontListEntries = 24;
	/**
	 * The Paint objects are created once in the constructor and reused: loading a font only
	 * changes the text size and stroke width of a free slot.
	 */
	private Paint[] iFontList;
	/**
	 * For each slot, -1 marks it free and any other value is the slot's own index. fromJNILoadFont
	 * sets it and fromJNIDeleteFont resets it.
	 */
	private int[] iFontListItemUsed;

	/**
	 * When non-zero, the next resume command in onHandleCommand also sends native command 8 and
	 * then resets this field to 0.
	 */
	public int iClaimRewardRequired;

	/**
	 * One player per sound id, filled by antiAndroidANRLoadingSounds; a slot stays null until
	 * something loads into it.
	 */
	private MediaPlayer[] iMediaPlayers;
	/**
	 * Holds the most recent text passed to fromJNIPubnubData, replaced whole on each call.
	 */
	public String iPubnubData;
	/**
	 * Holds the most recent text passed to fromJNIDialogMessage, replaced whole on each call.
	 */
	public String iDialogText;
	/**
	 * Set to 1 only by the onPrepared listener and back to 0 when a slot is reloaded.
	 * fromJNIPlaySound plays only slots marked 1.
	 */
	private int[] iMediaPlayerSoundLoaded;

	/**
	 * Receives dialog and store requests as Message objects, so they are handled on the Handler's
	 * own thread and not on the caller's.
	 */
	private Handler iMessageHandler;
	/**
	 * Passed to JNIResize packed with the banner height in the upper 16 bits, the same way as the
	 * surface size.
	 */
	private int iBannerWidth;
	private int iBannerHeight;
	/**
	 * Tested only as greater than zero in onSurfaceCreated, where it decides whether the
	 * user-setting sound flag is included.
	 */
	private int iIsTablet;
	/**
	 * Tested only as greater than zero in onSurfaceCreated, where it adds the app-paused sound
	 * flag.
	 */
	private int iPrivacyRequired;
	/**
	 * Null until onSurfaceCreated allocates it, so input or command calls made before then pass
	 * null to the native side. After that, the same array goes with every native call that takes
	 * an int[].
	 */
	private int[] iPixels;
	/**
	 * Goes up by one for each frame drawn; it starts at 0 in the constructor.
	 */
	private int iRenderCount;
	
	/**
	 * Stores the host settings and builds the font and sound tables. No GL or native call is made
	 * here; those wait for onSurfaceCreated. Every font slot starts free, so the fromJNILoadFont
	 * call below always takes slot 0.
	 */
	public AppRenderer(Context aThreadContext, Handler aMessageHandler, int aBannerWidth, int aBannerHeight, int aIsTablet, int aPrivacyReqd) {
		iThreadContext = aThreadContext;
		iMessageHandler = aMessageHandler;
		iBannerWidth = aBannerWidth;
		iBannerHeight = aBannerHeight;
		iIsTablet = aIsTablet;
		iPrivacyRequired = aPrivacyReqd;
		iAnimationPaused = 0;
		iFontList = new Paint[KMaxFontListEntries];
		iFontListItemUsed = new int[KMaxFontListEntries];
		for (int i = 0; i < KMaxFontListEntries; i++) {
			iFontList[i] = new Paint();
			iFontList[i].setAntiAlias(true);
			iFontListItemUsed[i] = -1;
		}
		// Because every slot was just marked -1, this default font always gets id 0. Deleting id 0
		// later frees that slot for reuse.
		fromJNILoadFont(56, 4, 0);
		iRenderCount = 0;
		// Sized by ELastSoundEffect, so valid sound ids are 0 to 22. The players stay null until
		// antiAndroidANRLoadingSounds fills a slot, and each loaded flag starts at 0.
		iMediaPlayers = new MediaPlayer[ELastSoundEffect];
		iMediaPlayerSoundLoaded = new int[ELastSoundEffect];
		for( int i = 0; i < ELastSoundEffect; ++i ) {
			iMediaPlayerSoundLoaded[i] = 0;
		}
	}
	
	/**
	 * Releases every MediaPlayer still held and drops the references to the font, pixel and canvas
	 * objects. The garbage collector decides when finalize runs, so nothing here happens at a set
	 * time.
	 */
	protected void finalize() {
		// Render
		// Clear out the font list.
		for (int i = 0; i < KMaxFontListEntries; i++) {
			iFontList[i] = null;
		}
		// Sound
		for( int i = 0; i < ELastSoundEffect; ++i ) {
			MediaPlayer player = iMediaPlayers[i];
			if (player != null) {
				// release frees the player's native playback resources; the slot is set to null
				// next so the released player is never started.
				player.release();
			}
			iMediaPlayers[i] = null;
		}
		iPixels = null;
		iThreadCanvas = null;
		iCanvasBitmap = null;
	}
	
    /**
     * Replaces the player in slot aSoundIndex with a new one that reads raw resource
     * aResourceAddress and prepares asynchronously, so the call returns before decoding finishes.
     * aSoundIndex must be 0 to 22. The slot becomes playable only when onPrepared marks it loaded.
     * If the descriptor is null or setDataSource or prepareAsync throws, the exception is
     * swallowed, the player stays in the slot and is never marked loaded, and fromJNIPlaySound
     * skips it without any error.
     */
    public void antiAndroidANRLoadingSounds(int aSoundIndex, int aResourceAddress) {
			// A player left in the slot by an earlier load is released, and the slot waits for the new one
			if( iMediaPlayers[aSoundIndex] != null ) {
				iMediaPlayers[aSoundIndex].release();
				iMediaPlayerSoundLoaded[aSoundIndex] = 0;
			}
			iMediaPlayers[aSoundIndex] = new MediaPlayer();
			// The listener finds its slot by comparing player identity against the array. A player
			// that is no longer in the array is therefore never marked, and the loop stops at the
			// first match.
			iMediaPlayers[aSoundIndex].setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				for( int i = 0; i < ELastSoundEffect; ++i ) {
					if ( iMediaPlayers[i] == mp ) {
						iMediaPlayerSoundLoaded[i] = 1;
						break;
					}
				}
			}
			});
			// The descriptor points into the package file, so it gives a start offset and length
			// and not a separate file.
			AssetFileDescriptor afd = iThreadContext.getResources().openRawResourceFd(aResourceAddress);
			if( afd != null ) {
				try {
					// The offset and length select only this resource's bytes within the package
					// file.
					iMediaPlayers[aSoundIndex].setDataSource(afd.getFileDescriptor(),afd.getStartOffset(), afd.getLength());	
					// Preparation continues in the background; until onPrepared runs, the loaded
					// flag for this slot stays 0.
					iMediaPlayers[aSoundIndex].prepareAsync();
					// The descriptor is closed once the player has been handed its data source and
					// preparation has started.
					afd.close();
				} catch (Exception e) {
				}
			}
    }

	/**
	 * Runs each time a GL surface is created. It records the GL handle, builds the glyph canvas
	 * and pixel buffer, reloads the sound effects and finally initialises the native side with the
	 * data paths and sound flags. iPixels is allocated before JNIInit is called, so the native
	 * side never receives a null buffer at init.
	 */
	public void onSurfaceCreated(GL10 aGl, EGLConfig config) {
		iGl = aGl;

		// Render
		iCanvasBitmap = Bitmap.createBitmap(KMaxCharacterWidth, KMaxCharacterHeight, Bitmap.Config.ARGB_8888);
		// The canvas writes straight into iCanvasBitmap, so pixels drawn by fromJNIDrawCharacter
		// can be read back from that bitmap with getPixels.
		iThreadCanvas = new Canvas(iCanvasBitmap);
		// One int per pixel of the glyph bitmap. This holds fromJNIDrawCharacter's copy of up to
		// 128 rows.
		iPixels = new int[KMaxCharacterWidth * KMaxCharacterHeight];
		// Fills the whole buffer with one constant colour before the native side first sees it.
		Arrays.fill(iPixels, 0, KMaxCharacterWidth * KMaxCharacterHeight, 0xff123456);

		// Sound
		antiAndroidANRLoadingSounds(ESoundIdGameOver,R.raw.gameoverwin);
		// Each load replaces and releases any player already in its slot, so creating the surface
		// again does not leave two players on one id. Slots 0 to 4 and 6 receive no player in this
		// method, so fromJNIPlaySound does nothing for those ids.
		antiAndroidANRLoadingSounds(ESoundIdNewGameStarting,R.raw.newgamestarting);
		antiAndroidANRLoadingSounds(ESoundHumanInvalidMove,R.raw.invalidmove);
		antiAndroidANRLoadingSounds(ESoundHumanCausedCheck,R.raw.humancheck1);
		antiAndroidANRLoadingSounds(ESoundComputerCausedCheck,R.raw.computercheck1);
		antiAndroidANRLoadingSounds(ESoundHumanCapturePawn,R.raw.humancapture1);
		antiAndroidANRLoadingSounds(ESoundHumanCaptureCannon,R.raw.humancapture2);
		antiAndroidANRLoadingSounds(ESoundHumanCaptureRook,R.raw.humancapture3);
		antiAndroidANRLoadingSounds(ESoundHumanCaptureHorse,R.raw.humancapture4);
		antiAndroidANRLoadingSounds(ESoundHumanCaptureElephant,R.raw.humancapture5);
		antiAndroidANRLoadingSounds(ESoundHumanCaptureAdvisor,R.raw.humancapture6);
		antiAndroidANRLoadingSounds(ESoundComputerCapturePawn,R.raw.computercapture1);
		antiAndroidANRLoadingSounds(ESoundComputerCaptureCannon,R.raw.computercapture2);
		antiAndroidANRLoadingSounds(ESoundComputerCaptureRook,R.raw.computercapture3);
		antiAndroidANRLoadingSounds(ESoundComputerCaptureHorse,R.raw.computercapture4);
		antiAndroidANRLoadingSounds(ESoundComputerCaptureElephant,R.raw.computercapture5);
		antiAndroidANRLoadingSounds(ESoundComputerCaptureAdvisor,R.raw.computercapture6);

		// Sets every loaded player to one-shot playback on the music stream. Its error listener
		// returns true, which tells MediaPlayer the error was handled, so the completion listener
		// is not called for that error.
		for( int i = 0; i < ELastSoundEffect; ++i ) {
			MediaPlayer player = iMediaPlayers[i];
			if (player != null) {
				player.setLooping(false);
				player.setAudioStreamType( AudioManager.STREAM_MUSIC );
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
					}
				});
				player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					public boolean onError(MediaPlayer mp, int what, int extra) {
						return true;
					}
				});	
			}		
		}

		// getFilesDir().getParent() is the app's data directory. Both data file paths are built
		// inside it after the separator added here.
		String path = iThreadContext.getFilesDir().getParent().concat(File.separator);
		String lobbyPath = path.concat("GameLobby.bin");
		String serverPath = path.concat("ZmGameServerZ.bin");
		int soundAvailFlags;
		// Worked example: a phone gets 0x01 | 0x08 = 0x09 and a tablet gets 0x01 | 0x02 | 0x08 =
		// 0x0B. Privacy then ORs in 0x04, so a phone that needs privacy ends with 0x0D.
		if ( iIsTablet > 0 ) {
			soundAvailFlags =  ESoundFlagDisableVideoAd | ESoundFlagDisableUserSetting | ESoundFlagDisableLoopingRequired;
		} else {
			soundAvailFlags = ESoundFlagDisableVideoAd | ESoundFlagDisableLoopingRequired;
		}
		if ( iPrivacyRequired > 0 ) {
			soundAvailFlags = soundAvailFlags | ESoundFlagDisableAppPaused;
		}
		// serverPath is passed as the public data path and lobbyPath as the private one. This is
		// the last step, so sounds, canvas and buffer are all in place first.
		JNIInit( serverPath, lobbyPath, soundAvailFlags, iPixels );
	}

	/**
	 * Packs each size into one int, width in the low 16 bits and height above. A 1080 by 1920
	 * surface gives 1080 + (1920 << 16) = 125830200, and the banner size is packed the same way. A
	 * height of 32768 or more makes the packed value negative, and a width above 65535 spills into
	 * the height bits.
	 */
	public void onSurfaceChanged(GL10 aGl, int aWidth, int aHeight) {
		JNIResize(aWidth + (aHeight << 16), iBannerWidth + (iBannerHeight << 16), iPixels);
	}

	public void onDrawFrame(GL10 aGl) {
		// The native side draws the whole frame; the count goes up only after JNIRender returns.
		JNIRender();
		iRenderCount++;
	}

	public void onKeyEvent(int aKeyCode, int aEventFlags) {
		// Passes the key straight through with iPixels, which is still null if the surface has not
		// been created yet.
		JNIKeyEvent(aKeyCode, aEventFlags, iPixels);
	}

	public void onPointerEvent(int aEventFlags, int aX, int aY) {
		// Coordinates are passed through as received, with no scaling here.
		JNIPointerEvent(aEventFlags, aX, aY, iPixels);
	}

	/**
	 * Forwards commands to the native side once a surface exists. With no GL handle yet, the
	 * command is logged and dropped, not queued. 0xc8 and 0xc9 are translated to native commands 2
	 * and 3 with extra steps around them, and any other value is passed through unchanged.
	 */
	public void onHandleCommand(int aCommand) {
		if (iGl == null) {
			Log.i("onHandleCommand", "iGl is NULL!");
		} else if (aCommand == 0xc8) {
			// Pause: notify native side and save state
			JNIHandleCommand(2, iPixels);
			// State is externalized immediately after the native pause command, and only then is
			// the lifecycle pause bit set.
			JNIExternalize();
			
			// Only the lifecycle bit is set here, so a window-focus pause that is already recorded
			// stays in place.
			iAnimationPaused |= KAnimPausedAppLifeCycle;
		} else if (aCommand == 0xc9) {
			// Resume
			JNIHandleCommand(3, iPixels);
			// Clears only the lifecycle bit; if the window has lost focus, its bit still holds the
			// animation paused.
			iAnimationPaused &= ~KAnimPausedAppLifeCycle;
			// A pending reward claim goes out as command 8, only after the resume command. The
			// flag is then cleared so the claim is sent once.
			if (iClaimRewardRequired != 0) {
				Log.i("AppRenderer", "claimReward was paused, poked it");
				JNIHandleCommand(8, iPixels);
				iClaimRewardRequired  = 0;
			}
		} else {
			JNIHandleCommand(aCommand, iPixels);
		}
	}

	/**
	 * Sets or clears only the window-focus bit and leaves the lifecycle bit from onHandleCommand
	 * as it is. If both are set, the mask is 0x3; regaining focus leaves 0x2, so the app stays
	 * paused until resume.
	 */
	public void handleWindowFocusChanged(boolean aHasFocus) {
		if (aHasFocus) {
			iAnimationPaused &= ~KAnimPausedWindowFocus;
		} else {
			iAnimationPaused |= KAnimPausedWindowFocus;
		}
	}

	public void fromJNIExternalize(byte[] aData) {
	}

	/**
	 * Decodes the drawable for aBitmapId, uploads it as a new GL texture and reports the texture
	 * name and pixel size through JNISetBitmapInfo. Every step uses iGl, so it needs
	 * onSurfaceCreated to have run and must be called on the GL thread. An id with no case leaves
	 * bmp null, and then nothing is generated, uploaded or reported.
	 */
	public void fromJNILoadBitmap(int aBitmapId) {
		Bitmap bmp = null;
		Resources res = iThreadContext.getResources();
		// Avoid lingering draw res densities causing resources to be scaled 
		BitmapFactory.Options bitmapFactoryOpts = new BitmapFactory.Options();
		bitmapFactoryOpts.inScaled = false;
		// Texture and font ids choose between 2048 and 1024 pixel source images; the size that
		// reaches the native side is whatever the decoded bitmap measures.
		switch (aBitmapId) {
		case EMbmTexture1:
			bmp = BitmapFactory.decodeResource( res, R.drawable.texture1_2048x2048, bitmapFactoryOpts);
			break;
		case EMbmTexture2:
			bmp = BitmapFactory.decodeResource( res, R.drawable.texture2_2048x2048, bitmapFactoryOpts);
			break;
		case EMbmTexture3:
			bmp = BitmapFactory.decodeResource( res, R.drawable.texture3_1024x1024, bitmapFactoryOpts);
			break;
		case EMbmTexture4:
			bmp = BitmapFactory.decodeResource( res, R.drawable.texture4_1024x1024, bitmapFactoryOpts);
			break;
		case EMbmTexture5:
			bmp = BitmapFactory.decodeResource( res, R.drawable.texture5_2048x2048, bitmapFactoryOpts);
			break;
		case EMbmFont1:
			bmp = BitmapFactory.decodeResource( res, R.drawable.font2_1024x1024_0, bitmapFactoryOpts);
			break;
		case EMbmFont1 + 1:
			bmp = BitmapFactory.decodeResource( res, R.drawable.font2_1024x1024_1, bitmapFactoryOpts);
			break;
		case EMbmFont1 + 2:
			bmp = BitmapFactory.decodeResource( res, R.drawable.font2_1024x1024_2, bitmapFactoryOpts);
			break;
		case EMbmFont2:
			bmp = BitmapFactory.decodeResource( res, R.drawable.font2_48_1024x1024_0, bitmapFactoryOpts);
			break;
		}
		if (bmp != null) {
			// Width and height are read before the upload and recycle, because a recycled bitmap
			// can no longer be queried.
			int w = bmp.getWidth();
			int h = bmp.getHeight();
			// Generates a new texture name into iTextureList[0] on each call, so two loads of the
			// same id produce two separate textures.
			iGl.glGenTextures(1, iTextureList, 0);
			iGl.glBindTexture(GL10.GL_TEXTURE_2D, iTextureList[0]);
			// Nearest filtering for both magnification and minification samples single texels
			// without blending, and because the min filter uses no mipmaps, level 0 alone makes
			// the texture complete.
			iGl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
			iGl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
			// Uploads level 0 from the bitmap. GL keeps its own copy of the pixels, which is why
			// the bitmap can be recycled right after.
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
			// Reported before recycle; the native side receives the id it asked for, so it can
			// match the texture name to that request.
			JNISetBitmapInfo(aBitmapId, iTextureList[0], w, h);
			bmp.recycle();
		}
	}

	/**
	 * Frees slot aFontId for reuse; the Paint keeps its old size until fromJNILoadFont overwrites
	 * it. aFontId must be 0 to 23, and freeing 0 also frees the default font the constructor set
	 * up.
	 */
	public void fromJNIDeleteFont(int aFontId) {
		iFontListItemUsed[aFontId] = -1;
	}

	/**
	 * Claims the lowest free slot, sets its text size to aPointHeight pixels and its stroke width
	 * to aThickness, and returns the slot index as the font id. If every slot is in use it returns
	 * -1, and callers must check for that before using the id in fromJNIDrawCharacter.
	 */
	public int fromJNILoadFont(int aPointHeight, int aThickness, int aItalic) {
		for (int i = 0; i < KMaxFontListEntries; i++) {
			if (iFontListItemUsed[i] < 0) {
				iFontList[i].setTextSize(aPointHeight);
				iFontList[i].setStrokeWidth(aThickness);
				// Storing the index marks the slot in use; the next search skips it until
				// fromJNIDeleteFont puts -1 back.
				iFontListItemUsed[i] = i;
				return i;
			}
		}
		return -1;
	}

	/**
	 * Draws the first character of aChar in font aFontId in white on a cleared, transparent
	 * canvas, with the top of the ascent on row 0, and copies height rows of 128 pixels into
	 * iPixels. It returns height << 16 plus the advance width. Example: ascent -40.5 and descent
	 * 10.2 give height (int)50.7 + 1 = 51, and an advance of 30.6 gives width 30, so the result is
	 * (51 << 16) + 30 = 3342366.
	 */
	public int fromJNIDrawCharacter(char[] aChar, int aFontId) {
		Paint p = iFontList[aFontId];
		// The span from ascent to descent is truncated and one row is added. getPixels does not
		// accept a height above 128, the bitmap's height, so a font's span has to stay within
		// that.
		int height = (int)(p.descent() - p.ascent()) + 1;
		int width = (int)(p.measureText(aChar, 0, 1));
		// With zero width nothing is drawn or copied, so iPixels keeps the previous glyph's pixels
		// and only the height is useful in the result.
		if (width > 0) {
			// Clearing the whole bitmap removes the previous glyph, so no stale pixels show up in
			// the rows that are copied.
			iThreadCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			// The colour is set on every call because the Paint is shared per font slot and
			// nothing else here sets it.
			p.setColor(Color.WHITE);
			// Putting the baseline at y = -ascent puts the top of the ascent on row 0. x = 0
			// starts the glyph in column 0, and anything past column 127 is clipped by the bitmap.
			iThreadCanvas.drawText(aChar, 0, 1, 0, -p.ascent(), p);
			// A stride of 128 matches the row length of iPixels, so glyph row r starts at index r
			// * 128; rows below height keep whatever they held before.
			iCanvasBitmap.getPixels(iPixels, 0, KMaxCharacterWidth, 0, 0, KMaxCharacterWidth, height);
		}
		// Height goes in the upper 16 bits and width in the lower, the same packing that JNIResize
		// receives.
		return (height << 16) + width;
	}

	// Dialogs
	public void fromJNIDisplayDialog( int aDialog, int aConfig )
	{
   		// Builds an EJniMsgShowDialog message with the activity's dialog id in arg1 and aConfig
   		// passed unchanged in arg2. The Handler delivers it on its own thread, so the dialog
   		// appears asynchronously, after this method returns.
   		Message msg = iMessageHandler.obtainMessage();
        msg.what = EJniMsgShowDialog;
        // arg1 starts at -1 and each known case overwrites it; an unknown id returns before the
        // message is sent.
        msg.arg1 = -1;
		// Map the native dialog id to the handler's message code; unknown ids send nothing.
		switch( aDialog ) {
		case EJniShowDialogSignInSignOut:
			msg.arg1 = ChineseChessVFree.KDialogIdSignInSignOut;
			break;
		case EJniShowDialogGetIAPPrices:
			msg.arg1 = ChineseChessVFree.KDialogIdGetIAPPrices;
			break;
		case EJniShowDialogPurchaseIAPItem:
			msg.arg1 = ChineseChessVFree.KDialogIdPurchaseIAPItem;
			break;
		case EJniShowDialogAppStarted:
			msg.arg1 = ChineseChessVFree.KDialogIdAppStarted;
			break;
		case EJniShowDialogBackgroundMusicAllowed:
			msg.arg1 = ChineseChessVFree.KDialogIdBackgroundMusicAllowed;
			break;
		case EJniShowDialogInterstitialAd:
			msg.arg1 = ChineseChessVFree.KDialogIdShowInterstitialAd;
			break;
		case EJniShowDialogRemoveAdverts:
			msg.arg1 = ChineseChessVFree.KDialogIdRemoveAdverts;
			break;
		case EJniShowDialogExitRequested:
			msg.arg1 = ChineseChessVFree.KDialogIdExitApplication;
			break;
		case EJniShowDialogUpdateLeaderboard:
			msg.arg1 = ChineseChessVFree.KDialogIdUpdateLeaderboard;
			break;
		case EJniShowDialogDisplayLeaderboard:
			msg.arg1 = ChineseChessVFree.KDialogIdDisplayLeaderboard;
			break;
		case EJniShowDialogPrivacyDetails:
			msg.arg1 = ChineseChessVFree.KDialogIdPrivacyDetails;
			break;
		case EJniShowDialogConsent:
			msg.arg1 = ChineseChessVFree.KDialogIdConsent;
			break;
		case EJniShowDialogLobbyConnect:
			msg.arg1 = ChineseChessVFree.KDialogIdLobbyConnect;
			break;
		case EJniShowDialogLobbyDisconnect:
			msg.arg1 = ChineseChessVFree.KDialogIdLobbyDisconnect;
			break;
		case EJniShowDialogUpdatePlayerStats:
			msg.arg1 = ChineseChessVFree.KDialogIdUpdatePlayerStats;
			break;
		case EJniShowDialogConnectToDataChannel:
			msg.arg1 = ChineseChessVFree.KDialogIdConnectToDataChannel;
			break;
		case EJniShowDialogSendData:
			msg.arg1 = ChineseChessVFree.KDialogIdSendData;
			break;
		case EJniShowDialogRevertToPlayerLobby:
			msg.arg1 = ChineseChessVFree.KDialogIdRevertToPlayerLobby;
			break;
		case EJniShowDialogBoadcast:
			msg.arg1 = ChineseChessVFree.KDialogIdBoadcastDeviceOwner;
			break;
		case EJniShowDialogFindRemote:
			msg.arg1 = ChineseChessVFree.KDialogIdFindRemoteBroadcaster;
			break;
		case EJniShowDialogFindOnlinePlayer:
			msg.arg1 = ChineseChessVFree.KDialogIdFindOnlinePlayerText;
			break;
		case EJniShowDialogEditName:
			msg.arg1 = ChineseChessVFree.KDialogIdEditPlayerName;
			break;
		case EJniShowDialogRateApplication:
			msg.arg1 = ChineseChessVFree.KDialogIdRateApplication;
			break;
		default:
			return;
		}
		// aConfig is attached only after a known dialog id has been found.
		msg.arg2 = aConfig;
		iMessageHandler.sendMessage(msg);
	}

	// Advertisement
	public void fromJNIDisplayMarketPlace( int product )
	{
   		// Posts EJniMsgLaunchMarketPlace with the product number in arg1 and -1 in arg2; the
   		// product value is not checked here.
   		Message msg = iMessageHandler.obtainMessage();
        msg.what = EJniMsgLaunchMarketPlace;
        msg.arg1 = product;
        msg.arg2 = -1;
		iMessageHandler.sendMessage(msg);
	}

	// Sound

	public void handlePauseResumeBackgroundMusic( int aPaused, int aHold )
	{
		// Merges the new pause bits into the stored mask: bits in aHold are removed from the old
		// mask, then aPaused is ORed in. Example: stored 0x02, aPaused 0x04, aHold 0x02 gives 0x04
		// | (0x02 & ~0x02) = 0x04. The result is stored before any branch, so it persists even
		// when no player exists.
		int paused = aPaused | (iBackgroundMusicPaused &  ~aHold);
		iBackgroundMusicPaused = paused;
		// The looping flag is checked first. When it is the only bit set and slot 0 holds a
		// player, the stored mask resets to 0 and the player is set to loop without being started
		// or paused. With other bits next to it, only the stored mask changes.
		if( ( paused & ESoundFlagDisableLoopingRequired ) != 0 ) {
			if( ( paused & ~ESoundFlagDisableLoopingRequired ) == 0 ) {
				// onSurfaceCreated loads no player into slot 0, so every branch here finds null
				// until antiAndroidANRLoadingSounds fills that slot, and until then only the
				// stored mask changes.
				MediaPlayer backgroundplayer = iMediaPlayers[ESoundIdBackground];
				if( backgroundplayer != null ) {
					iBackgroundMusicPaused = 0x0000;
					backgroundplayer.setLooping(true);
				}
			}
		} else if( paused != 0x0000 ) {
			// Any other non-zero mask pauses the background player, but only if it is currently
			// playing.
			MediaPlayer backgroundplayer = iMediaPlayers[ESoundIdBackground];
			if ( backgroundplayer != null ) {
				if ( backgroundplayer.isPlaying() == true ) {
					iMediaPlayers[ESoundIdBackground].pause();
				}
			}
		} else {
			// An empty mask starts the background player if it is not already playing, so a
			// repeated call does not restart it.
			MediaPlayer backgroundplayer = iMediaPlayers[ESoundIdBackground];
			if ( backgroundplayer != null ) {
				if ( backgroundplayer.isPlaying() == false ) {
					iMediaPlayers[ESoundIdBackground].start();
				}
			}
		}        	 
	}

	public void fromJNIPlaySound(int aSoundIndex)
	{
		// Plays sound aSoundIndex only when the ringer is in normal mode, the index is 0 to 22,
		// and that slot's player has finished preparing; if any check fails it returns without an
		// error. Silent and vibrate modes suppress every effect.
		AudioManager audio = (AudioManager)iThreadContext.getSystemService(Context.AUDIO_SERVICE);              
		int ringermode = audio.getRingerMode();
		if( ringermode == AudioManager.RINGER_MODE_NORMAL ) {
			if ( (aSoundIndex >= 0) && (aSoundIndex < ELastSoundEffect) ) {
				if ( iMediaPlayerSoundLoaded[aSoundIndex] != 0 ) {
					MediaPlayer player = iMediaPlayers[aSoundIndex];
					if( player != null ) {
						// On a player that has finished playing, start() plays it again from the
						// beginning.
						player.start();
					}
				}
			}
		}
	}

	// Integers

	public int fromJNIGetInteger( int aSelector )
	{
		// Unknown selectors return -1. Selector 0 returns 1 when the static connected flag is true
		// and 0 otherwise.
		int result = -1;
		switch( aSelector ) {
		case EJniGetIntIsSignedIn:
			result = 0;
			if ( iGooglePlayServicesConnected == true ) {
				result = 1;
			}
			break;
		default:
			break;
		}
		return result;
	}

	public void fromJNIPubnubData( char[] c, int aCount )
	{
		// Replaces the stored text with a String built from every element of c.
		iPubnubData = new String(c);
	}

	public void fromJNIDialogMessage( char[] c, int aCount )
	{
		// Replaces the stored dialog text with a String built from every element of c.
		iDialogText = new String(c);
	}

	// Strings

   public String fromJNILoadString(int aStringId) {
	 // Maps a native string id to its localized Android string resource and returns it as a plain
	 // String; getText gives a CharSequence, and toString drops any styling. Ids with no case fall
	 // back to the application title, which is loaded before the switch.
	 Resources res = iThreadContext.getResources();
        // This is the default result for any id without a case, so an unknown id still returns
        // readable text.
        CharSequence text = res.getText(R.string.R_STR_APP_TITLE);
		switch (aStringId) {
		case R_STR_OPTIONS:
			text = res.getText(R.string.R_STR_OPTIONS);
			break;
		case R_STR_OK:
			text = res.getText(R.string.R_STR_OK);
			break;
		case R_STR_CANCEL:
			text = res.getText(R.string.R_STR_CANCEL);
			break;
		case R_STR_RETRY:
			text = res.getText(R.string.R_STR_RETRY);
			break;
		case R_STR_SONGS:
			text = res.getText(R.string.R_STR_SONGS);
			break;
		case R_STR_EXIT:
			text = res.getText(R.string.R_STR_EXIT);
			break;
		case R_STR_RESET:
			text = res.getText(R.string.R_STR_RESET);
			break;
		case R_STR_BACK:
			text = res.getText(R.string.R_STR_BACK);
			break;
		case R_STR_CHANGE:
			text = res.getText(R.string.R_STR_CHANGE);
			break;
		case R_STR_DONE:
			text = res.getText(R.string.R_STR_DONE);
			break;
		case R_STR_PLAY:
			text = res.getText(R.string.R_STR_PLAY);
			break;
		case R_STR_NEW_GAME:
			text = res.getText(R.string.R_STR_NEW_GAME);
			break;
		case R_STR_DELETE_GAME:
			text = res.getText(R.string.R_STR_DELETE_GAME);
			break;
		case R_STR_GAME_DETAILS:
			text = res.getText(R.string.R_STR_GAME_DETAILS);
			break;
		case R_STR_REGISTER:
			text = res.getText(R.string.R_STR_REGISTER);
			break;
		case R_STR_HELP:
			text = res.getText(R.string.R_STR_HELP);
			break;
		case R_STR_VERSION:
			text = res.getText(R.string.R_STR_VERSION);
			break;
		case R_STR_ABOUT:
			text = res.getText(R.string.R_STR_ABOUT);
			break;
		case R_STR_NEXT_GAME:
			text = res.getText(R.string.R_STR_NEXT_GAME);
			break;
		case R_STR_REPLAY_GAME:
			text = res.getText(R.string.R_STR_REPLAY_GAME);
			break;
		case R_STR_SWITCH_BOARDS:
			text = res.getText(R.string.R_STR_SWITCH_BOARDS);
			break;
		case R_STR_SWITCH_PIECES:
			text = res.getText(R.string.R_STR_SWITCH_PIECES);
			break;
		case R_STR_SWITCH_BACKGROUND:
			text = res.getText(R.string.R_STR_SWITCH_BACKGROUND);
			break;
		case R_STR_SWITCH_VIEW:
			text = res.getText(R.string.R_STR_SWITCH_VIEW);
			break;
		case R_STR_HIGH_SCORES:
			text = res.getText(R.string.R_STR_HIGH_SCORES);
			break;
		case R_STR_STATISTICS:
			text = res.getText(R.string.R_STR_STATISTICS);
			break;
		case R_STR_PREFERENCES:
			text = res.getText(R.string.R_STR_PREFERENCES);
			break;
		case R_STR_OFF:
			text = res.getText(R.string.R_STR_OFF);
			break;
		case R_STR_ON:
			text = res.getText(R.string.R_STR_ON);
			break;
		case R_STR_NO:
			text = res.getText(R.string.R_STR_NO);
			break;
		case R_STR_YES:
			text = res.getText(R.string.R_STR_YES);
			break;
		case R_STR_MOVE:
			text = res.getText(R.string.R_STR_MOVE);
			break;
		case R_STR_HINT:
			text = res.getText(R.string.R_STR_HINT);
			break;
		case R_STR_PLAY_HINT:
			text = res.getText(R.string.R_STR_PLAY_HINT);
			break;
		case R_STR_HINT_PLAY_HINT:
			text = res.getText(R.string.R_STR_HINT_PLAY_HINT);
			break;
		case R_STR_UNDO:
			text = res.getText(R.string.R_STR_UNDO);
			break;
		case R_STR_REDO:
			text = res.getText(R.string.R_STR_REDO);
			break;
		case R_STR_UNDO_ALL:
			text = res.getText(R.string.R_STR_UNDO_ALL);
			break;
		case R_STR_REDO_ALL:
			text = res.getText(R.string.R_STR_REDO_ALL);
			break;
		case R_STR_CANCEL_UNDO:
			text = res.getText(R.string.R_STR_CANCEL_UNDO);
			break;
		case R_STR_VIEW:
			text = res.getText(R.string.R_STR_VIEW);
			break;
		case R_STR_SHOW_LEGAL_MOVES:
			text = res.getText(R.string.R_STR_SHOW_LEGAL_MOVES);
			break;
		case R_STR_PLAYER_NAME:
			text = res.getText(R.string.R_STR_PLAYER_NAME);
			break;
		case R_STR_TOOLTIP_SWITCH_VIEW:
			text = res.getText(R.string.R_STR_TOOLTIP_SWITCH_VIEW);
			break;
		case R_STR_TOOLTIP_SWITCH_BOARDS:
			text = res.getText(R.string.R_STR_TOOLTIP_SWITCH_BOARDS);
			break;
		case R_STR_TOOLTIP_SWITCH_PIECES:
			text = res.getText(R.string.R_STR_TOOLTIP_SWITCH_PIECES);
			break;
		case R_STR_TOOLTIP_SWITCH_BACKGROUND:
			text = res.getText(R.string.R_STR_TOOLTIP_SWITCH_BACKGROUND);
			break;
		case R_STR_SOUNDS:
			text = res.getText(R.string.R_STR_SOUNDS);
			break;
		case R_STR_SOUNDS_OFF:
			text = res.getText(R.string.R_STR_SOUNDS_OFF);
			break;
		case R_STR_SOUNDS_LOW:
			text = res.getText(R.string.R_STR_SOUNDS_LOW);
			break;
		case R_STR_SOUNDS_MEDIUM:
			text = res.getText(R.string.R_STR_SOUNDS_MEDIUM);
			break;
		case R_STR_SOUNDS_HIGH:
			text = res.getText(R.string.R_STR_SOUNDS_HIGH);
			break;
		case R_STR_GAME_INFO:
			text = res.getText(R.string.R_STR_GAME_INFO);
			break;
		case R_STR_ADVERT_TEXT:
			text = res.getText(R.string.R_STR_ADVERT_TEXT);
			break;
		case R_STR_PLAYER:
			text = res.getText(R.string.R_STR_PLAYER);
			break;
		case R_STR_PERSON_NO_NAME:
			text = res.getText(R.string.R_STR_PERSON_NO_NAME);
			break;
		case R_STR_PERSON_NAME_DIALOG_PROMPT:
			text = res.getText(R.string.R_STR_PERSON_NAME_DIALOG_PROMPT);
			break;
		case R_STR_GAME_OVER_GENERAL:
			text = res.getText(R.string.R_STR_GAME_OVER_GENERAL);
			break;
		case R_STR_GAME_OVER_HIGHSCORE:
			text = res.getText(R.string.R_STR_GAME_OVER_HIGHSCORE);
			break;
		case R_STR_GAME_OVER_NEW_PB:
			text = res.getText(R.string.R_STR_GAME_OVER_NEW_PB);
			break;
		case R_STR_GAME_OVER_AVG_UP:
			text = res.getText(R.string.R_STR_GAME_OVER_AVG_UP);
			break;
		case R_STR_GAME_OVER_AVG_DOWN:
			text = res.getText(R.string.R_STR_GAME_OVER_AVG_DOWN);
			break;
		case R_STR_GAME_OVER_AVG_SAME:
			text = res.getText(R.string.R_STR_GAME_OVER_AVG_SAME);
			break;
		case R_STR_GAME_OVER_LOSE:
			text = res.getText(R.string.R_STR_GAME_OVER_LOSE);
			break;
		case R_STR_RESET_HIGHSCORES_DIALOG_TITLE:
			text = res.getText(R.string.R_STR_RESET_HIGHSCORES_DIALOG_TITLE);
			break;
		case R_STR_RESET_HIGHSCORES_DIALOG_INFO:
			text = res.getText(R.string.R_STR_RESET_HIGHSCORES_DIALOG_INFO);
			break;
		case R_STR_RESET_STATISTICS_DIALOG_TITLE:
			text = res.getText(R.string.R_STR_RESET_STATISTICS_DIALOG_TITLE);
			break;
		case R_STR_RESET_STATISTICS_DIALOG_INFO:
			text = res.getText(R.string.R_STR_RESET_STATISTICS_DIALOG_INFO);
			break;
		case R_STR_RESIGN_GAME_TITLE:
			text = res.getText(R.string.R_STR_RESIGN_GAME_TITLE);
			break;
		case R_STR_RESIGN_GAME_MESSAGE:
			text = res.getText(R.string.R_STR_RESIGN_GAME_MESSAGE);
			break;
		case R_STR_INVALID_MOVE:
			text = res.getText(R.string.R_STR_INVALID_MOVE);
			break;
		case R_STR_NO_FURTHER_MOVES:
			text = res.getText(R.string.R_STR_NO_FURTHER_MOVES);
			break;
		case R_STR_CROSS_PROMO_HEADER:
			text = res.getText(R.string.R_STR_CROSS_PROMO_HEADER);
			break;
		case R_STR_CROSS_PROMO_FOOTER:
			text = res.getText(R.string.R_STR_CROSS_PROMO_FOOTER);
			break;
		case R_STR_PLAYERS:
			text = res.getText(R.string.R_STR_PLAYERS);
			break;
		case R_STR_PIECE_NAME:
			text = res.getText(R.string.R_STR_PIECE_NAME);
			break;
		case R_STR_NEW_PLAYER:
			text = res.getText(R.string.R_STR_NEW_PLAYER);
			break;
		case R_STR_PLAYER_DELETE:
			text = res.getText(R.string.R_STR_PLAYER_DELETE);
			break;
		case R_STR_PLAYER_DETAILS:
			text = res.getText(R.string.R_STR_PLAYER_DETAILS);
			break;
		case R_STR_SHOW_LAST_MOVE:
			text = res.getText(R.string.R_STR_SHOW_LAST_MOVE);
			break;
		case R_STR_THREATENED_PIECES:
			text = res.getText(R.string.R_STR_THREATENED_PIECES);
			break;
		case R_STR_MOVE_NOTATION:
			text = res.getText(R.string.R_STR_MOVE_NOTATION);
			break;
		case R_STR_REVIEW:
			text = res.getText(R.string.R_STR_REVIEW);
			break;
		case R_STR_END_REVIEW:
			text = res.getText(R.string.R_STR_END_REVIEW);
			break;
		case R_STR_MOVE_NOW:
			text = res.getText(R.string.R_STR_MOVE_NOW);
			break;
		case R_STR_RESUME_GAME_DIALOG_TITLE:
			text = res.getText(R.string.R_STR_RESUME_GAME_DIALOG_TITLE);
			break;
		case R_STR_RESUME_GAME_DIALOG_FROM:
			text = res.getText(R.string.R_STR_RESUME_GAME_DIALOG_FROM);
			break;
		case R_STR_RESUME_GAME_DIALOG_FROM_DISPLAYED_POS:
			text = res.getText(R.string.R_STR_RESUME_GAME_DIALOG_FROM_DISPLAYED_POS);
			break;
		case R_STR_RESUME_GAME_DIALOG_AFTER_ALL_MOVES:
			text = res.getText(R.string.R_STR_RESUME_GAME_DIALOG_AFTER_ALL_MOVES);
			break;
		case R_STR_OPPOSITIONS_TURN:
			text = res.getText(R.string.R_STR_OPPOSITIONS_TURN);
			break;
		case R_STR_MY_FIRST_GAME:
			text = res.getText(R.string.R_STR_MY_FIRST_GAME);
			break;
		case R_STR_RESUMING_GAME:
			text = res.getText(R.string.R_STR_RESUMING_GAME);
			break;
		case R_STR_HUMAN:
			text = res.getText(R.string.R_STR_HUMAN);
			break;
		case R_STR_COMPUTER:
			text = res.getText(R.string.R_STR_COMPUTER);
			break;
		case R_STR_INVALID_PIECE:
			text = res.getText(R.string.R_STR_INVALID_PIECE);
			break;
		case R_STR_NO_PIECE_ONSQ:
			text = res.getText(R.string.R_STR_NO_PIECE_ONSQ);
			break;
		case R_STR_NO_LEGALMOVES:
			text = res.getText(R.string.R_STR_NO_LEGALMOVES);
			break;
		case R_STR_CHECK:
			text = res.getText(R.string.R_STR_CHECK);
			break;
		case R_STR_STILL_IN_CHECK:
			text = res.getText(R.string.R_STR_STILL_IN_CHECK);
			break;
		case R_STR_NO_THREATENED:
			text = res.getText(R.string.R_STR_NO_THREATENED);
			break;
		case R_STR_INV_SETUP:
			text = res.getText(R.string.R_STR_INV_SETUP);
			break;
		case R_STR_NO_HINT_AVAIL:
			text = res.getText(R.string.R_STR_NO_HINT_AVAIL);
			break;
		case R_STR_NEWGAME_NAME:
			text = res.getText(R.string.R_STR_NEWGAME_NAME);
			break;
		case R_STR_NEWGAME_COLOUR:
			text = res.getText(R.string.R_STR_NEWGAME_COLOUR);
			break;
		case R_STR_NEWGAME_AGAINST:
			text = res.getText(R.string.R_STR_NEWGAME_AGAINST);
			break;
		case R_STR_NEWGAME_XPORT:
			text = res.getText(R.string.R_STR_NEWGAME_XPORT);
			break;
		case R_STR_STATS_TITLE:
			text = res.getText(R.string.R_STR_STATS_TITLE);
			break;
		case R_STR_STATS_LEVEL:
			text = res.getText(R.string.R_STR_STATS_LEVEL);
			break;
		case R_STR_STATS_WON:
			text = res.getText(R.string.R_STR_STATS_WON);
			break;
		case R_STR_STATS_LOST:
			text = res.getText(R.string.R_STR_STATS_LOST);
			break;
		case R_STR_STATS_DRAWN:
			text = res.getText(R.string.R_STR_STATS_DRAWN);
			break;
		case R_STR_STATS_WINPERCENT:
			text = res.getText(R.string.R_STR_STATS_WINPERCENT);
			break;
		case R_STR_NEWGAME_LEVEL:
			text = res.getText(R.string.R_STR_NEWGAME_LEVEL);
			break;
		case R_STR_NEW_SESSION_LEVEL_DIALOG_TITLE:
			text = res.getText(R.string.R_STR_NEW_SESSION_LEVEL_DIALOG_TITLE);
			break;
		case R_STR_TIMED_OUT_MSG:
			text = res.getText(R.string.R_STR_TIMED_OUT_MSG);
			break;
		case R_STR_BUY_NOW:
			text = res.getText(R.string.R_STR_BUY_NOW);
			break;
		case R_STR_RESTORE:
			text = res.getText(R.string.R_STR_RESTORE);
			break;
		case R_STR_REMOVE_ADVERTS:
			text = res.getText(R.string.R_STR_REMOVE_ADVERTS);
			break;
		case R_STR_PRODUCT_PRICE:
			text = res.getText(R.string.R_STR_PRODUCT_PRICE);
			break;
		// The three invite ids return an empty string without any resource lookup.
		case R_STR_INVITE_TO_DOWNLOAD:
		case R_STR_INVITE_TO_DOWNLOAD_DIALOG_TITLE:
		case R_STR_INVITE_TO_DOWNLOAD_DIALOG_INFO:
			text = "";
			break;
		case R_STR_LEADERBOARD:
			text = res.getText(R.string.R_STR_LEADERBOARD);
			break;
		case R_STR_LB_SCORE:
			text = res.getText(R.string.R_STR_LB_SCORE);
			break;
		case R_STR_SUBMIT:
			text = res.getText(R.string.R_STR_SUBMIT);
			break;
		case R_STR_WORLD:
			text = res.getText(R.string.R_STR_WORLD);
			break;
		case R_STR_COUNTRY:
			text = res.getText(R.string.R_STR_COUNTRY);
			break;
		case R_STR_24HRS:
			text = res.getText(R.string.R_STR_24HRS);
			break;
		case R_STR_FRIENDS:
			text = res.getText(R.string.R_STR_FRIENDS);
			break;
		case R_STR_NO_SCORES_AVAILABLE:
			text = res.getText(R.string.R_STR_NO_SCORES_AVAILABLE);
			break;
		case R_STR_RESIGN_SESSION_DIALOG_TITLE:
			text = res.getText(R.string.R_STR_RESIGN_SESSION_DIALOG_TITLE);
			break;
		case R_STR_RESIGN_SESSION_DIALOG_INFO:
			text = res.getText(R.string.R_STR_RESIGN_SESSION_DIALOG_INFO);
			break;
		case R_STR_RESUME_FROM_END_GAME_DIALOG_TITLE:
			text = res.getText(R.string.R_STR_RESUME_FROM_END_GAME_DIALOG_TITLE);
			break;
		case R_STR_RESUME_FROM_END_GAME_DIALOG_INFO:
			text = res.getText(R.string.R_STR_RESUME_FROM_END_GAME_DIALOG_INFO);
			break;
		case R_STR_RESUME_SESSION_DIALOG_TITLE:
			text = res.getText(R.string.R_STR_RESUME_SESSION_DIALOG_TITLE);
			break;
		case R_STR_RESUME_SESSION_DIALOG_INFO:
			text = res.getText(R.string.R_STR_RESUME_SESSION_DIALOG_INFO);
			break;
		case R_STR_NEW_GAME_SYNC_FAILED_DIALOG_TITLE:
			text = res.getText(R.string.R_STR_NEW_GAME_SYNC_FAILED_DIALOG_TITLE);
			break;
		case R_STR_NEW_GAME_SYNC_FAILED_DIALOG_INFO:
			text = res.getText(R.string.R_STR_NEW_GAME_SYNC_FAILED_DIALOG_INFO);
			break;
		case R_STR_IN_GAME_SYNC_FAILED_DIALOG_TITLE:
			text = res.getText(R.string.R_STR_IN_GAME_SYNC_FAILED_DIALOG_TITLE);
			break;
		case R_STR_IN_GAME_SYNC_FAILED_DIALOG_INFO:
			text = res.getText(R.string.R_STR_IN_GAME_SYNC_FAILED_DIALOG_INFO);
			break;
		case R_STR_SESSION_REJECTED_DIALOG_TITLE:
			text = res.getText(R.string.R_STR_SESSION_REJECTED_DIALOG_TITLE);
			break;
		case R_STR_SESSION_REJECTED_DIALOG_INFO:
			text = res.getText(R.string.R_STR_SESSION_REJECTED_DIALOG_INFO);
			break;
		case R_STR_REMOTE_SESSION_DELETED_DIALOG_TITLE:
			text = res.getText(R.string.R_STR_REMOTE_SESSION_DELETED_DIALOG_TITLE);
			break;
		case R_STR_REMOTE_SESSION_DELETED_DIALOG_INFO:
			text = res.getText(R.string.R_STR_REMOTE_SESSION_DELETED_DIALOG_INFO);
			break;
		case R_STR_UNABLE_TO_RESYNCHRONIZE_DIALOG_TITLE:
			text = res.getText(R.string.R_STR_UNABLE_TO_RESYNCHRONIZE_DIALOG_TITLE);
			break;
		case R_STR_UNABLE_TO_RESYNCHRONIZE_DIALOG_INFO:
			text = res.getText(R.string.R_STR_UNABLE_TO_RESYNCHRONIZE_DIALOG_INFO);
			break;
		case R_STR_SESSION_ACCEPT_BUTTONS_IGNORE:
			text = res.getText(R.string.R_STR_SESSION_ACCEPT_BUTTONS_IGNORE);
			break;
		case R_STR_SESSION_ACCEPT_BUTTONS_REJECT:
			text = res.getText(R.string.R_STR_SESSION_ACCEPT_BUTTONS_REJECT);
			break;
		case R_STR_SESSION_ACCEPT_BUTTONS_ACCEPT:
			text = res.getText(R.string.R_STR_SESSION_ACCEPT_BUTTONS_ACCEPT);
			break;
		case R_STR_SESSION_ACCEPT_DIALOG_TITLE:
			text = res.getText(R.string.R_STR_SESSION_ACCEPT_DIALOG_TITLE);
			break;
		case R_STR_ACCEPT_SESSION_FROM:
			text = res.getText(R.string.R_STR_ACCEPT_SESSION_FROM);
			break;
		case R_STR_ACCEPT_SESSION_UNKNOWN_PLAYER:
			text = res.getText(R.string.R_STR_ACCEPT_SESSION_UNKNOWN_PLAYER);
			break;
		case R_STR_REJECT_REMOTE_DIALOG_TITLE:
			text = res.getText(R.string.R_STR_REJECT_REMOTE_DIALOG_TITLE);
			break;
		case R_STR_REJECT_REMOTE_DIALOG_INFO:
			text = res.getText(R.string.R_STR_REJECT_REMOTE_DIALOG_INFO);
			break;
		case R_STR_OTHER_SESSION_ERROR:
			text = res.getText(R.string.R_STR_OTHER_SESSION_ERROR);
			break;
		case R_STR_REMOTE_STOPPED_PLAYING_BALL:
			text = res.getText(R.string.R_STR_REMOTE_STOPPED_PLAYING_BALL);
			break;
		case R_STR_NEW_GAME_ACCEPTED:
			text = res.getText(R.string.R_STR_NEW_GAME_ACCEPTED);
			break;
		case R_STR_MOVE_SENT:
			text = res.getText(R.string.R_STR_MOVE_SENT);
			break;
		case R_STR_WAITING_FOR_MOVE:
			text = res.getText(R.string.R_STR_WAITING_FOR_MOVE);
			break;
		case R_STR_RESYNCHING:
			text = res.getText(R.string.R_STR_RESYNCHING);
			break;
		case R_STR_CURRENTLY_LISTENING:
			text = res.getText(R.string.R_STR_CURRENTLY_LISTENING);
			break;
		case R_STR_NOT_LISTENING:
			text = res.getText(R.string.R_STR_NOT_LISTENING);
			break;
		case R_STR_XX_RESIGNED_FROM_GAME:
			text = res.getText(R.string.R_STR_XX_RESIGNED_FROM_GAME);
			break;
		case R_STR_XX_STARTED_NEXT_GAME:
			text = res.getText(R.string.R_STR_XX_STARTED_NEXT_GAME);
			break;
		case R_STR_XX_TOOK_BACK_MOVES:
			text = res.getText(R.string.R_STR_XX_TOOK_BACK_MOVES);
			break;
		case R_STR_NEW_MOVE_FOR_SESSION:
			text = res.getText(R.string.R_STR_NEW_MOVE_FOR_SESSION);
			break;
		case R_STR_NEW_GAME_FOR_SESSION:
			text = res.getText(R.string.R_STR_NEW_GAME_FOR_SESSION);
			break;
		case R_STR_RESYNC_IN_SESSION:
			text = res.getText(R.string.R_STR_RESYNC_IN_SESSION);
			break;
		case R_STR_GAME_X:
			text = res.getText(R.string.R_STR_GAME_X);
			break;
		case R_STR_DELETE_GAME_DIALOG_TITLE:
			text = res.getText(R.string.R_STR_DELETE_GAME_DIALOG_TITLE);
			break;
		case R_STR_DELETE_GAME_DIALOG_INFO:
			text = res.getText(R.string.R_STR_DELETE_GAME_DIALOG_INFO);
			break;
		case R_STR_GAME_DELETED:
			text = res.getText(R.string.R_STR_GAME_DELETED);
			break;
		case R_STR_NO_GAMES:
			text = res.getText(R.string.R_STR_NO_GAMES);
			break;
		case R_STR_MY_GAMES:
			text = res.getText(R.string.R_STR_MY_GAMES);
			break;
		case R_STR_BOTH_TEAM_COLOUR:
			text = res.getText(R.string.R_STR_BOTH_TEAM_COLOUR);
			break;
		case R_STR_REMOTE_LEVEL:
			text = res.getText(R.string.R_STR_REMOTE_LEVEL);
			break;
		case R_STR_ANY_PLAYER:
			text = res.getText(R.string.R_STR_ANY_PLAYER);
			break;
		case R_STR_CROSS_PROMO_APP_1:
			text = res.getText(R.string.R_STR_CROSS_PROMO_APP_1);
			break;
		case R_STR_CROSS_PROMO_APP_2:
			text = res.getText(R.string.R_STR_CROSS_PROMO_APP_2);
			break;
		case R_STR_CROSS_PROMO_APP_3:
			text = res.getText(R.string.R_STR_CROSS_PROMO_APP_3);
			break;
		case R_STR_CROSS_PROMO_APP_4:
			text = res.getText(R.string.R_STR_CROSS_PROMO_APP_4);
			break;
		case R_STR_CROSS_PROMO_APP_5:
			text = res.getText(R.string.R_STR_CROSS_PROMO_APP_5);
			break;
		case R_STR_CROSS_PROMO_APP_6:
			text = res.getText(R.string.R_STR_CROSS_PROMO_APP_6);
			break;
		case R_STR_CROSS_PROMO_APP_7:
			text = res.getText(R.string.R_STR_CROSS_PROMO_APP_7);
			break;
		case R_STR_CROSS_PROMO_APP_8:
			text = res.getText(R.string.R_STR_CROSS_PROMO_APP_8);
			break;
		case R_STR_CROSS_PROMO_APP_9:
			text = res.getText(R.string.R_STR_CROSS_PROMO_APP_9);
			break;
		case R_STR_CROSS_PROMO_APP_10:
			text = res.getText(R.string.R_STR_CROSS_PROMO_APP_10);
			break;
		case R_STR_CROSS_PROMO_APP_11:
			text = res.getText(R.string.R_STR_CROSS_PROMO_APP_11);
			break;
		case R_STR_CROSS_PROMO_APP_12:
			text = res.getText(R.string.R_STR_CROSS_PROMO_APP_12);
			break;
		case R_STR_CROSS_PROMO_APP_13:
			text = res.getText(R.string.R_STR_CROSS_PROMO_APP_13);
			break;
		case R_STR_CROSS_PROMO_APP_14:
			text = res.getText(R.string.R_STR_CROSS_PROMO_APP_14);
			break;
		case R_STR_CROSS_PROMO_APP_15:
			text = res.getText(R.string.R_STR_CROSS_PROMO_APP_15);
			break;
		case R_STR_SHARE:
			text = res.getText(R.string.R_STR_SHARE);
			break;
		case R_STR_WIN_MSG:
			// From here, many resource names use a lower-case scheme and no longer match the
			// constant names, so check each mapping when adding a string.
			text = res.getText(R.string.r_string_win_msg);
			break;
		case R_STR_LOSE_MSG:
			text = res.getText(R.string.r_string_lose_msg);
			break;
		case R_STR_GAME_DRAWN:
			text = res.getText(R.string.r_string_game_drawn);
			break;
		case R_STR_HOME_TEAM_COLOUR:
			text = res.getText(R.string.r_string_home_team_name);
			break;
		case R_STR_OPPO_TEAM_COLOUR:
			text = res.getText(R.string.r_string_opposition_team_name);
			break;
		case R_STR_COORDINATE:
			text = res.getText(R.string.r_move_notation_coordinate);
			break;
		case R_STR_ALGEBRAIC:
			text = res.getText(R.string.r_move_notation_algebraic);
			break;
		case R_STR_LONG_ALGEBRAIC:
			text = res.getText(R.string.r_move_notation_long_algebraic);
			break;
		case R_STR_NAME_PLAYER:
			text = res.getText(R.string.r_string_name_player);
			break;
		case R_STR_NAME_PLAYER2:
			text = res.getText(R.string.r_string_name_player2);
			break;
		case R_STR_GAME_PAUSED:
			text = res.getText(R.string.R_STR_GAME_PAUSED);
			break;
		case R_STR_PIECE_NAMES:
			text = res.getText(R.string.r_string_piece_names);
			break;
		case R_STR_PAWN:
			text = res.getText(R.string.r_str_pawn);
			break;
		case R_STR_CANNON:
			text = res.getText(R.string.r_str_cannon);
			break;
		case R_STR_ROOK:
			text = res.getText(R.string.r_str_rook);
			break;
		case R_STR_HORSE:
			// The horse, elephant and advisor ids read r_str_knight, r_str_minister and
			// r_str_counsellor.
			text = res.getText(R.string.r_str_knight);
			break;
		case R_STR_ELEPHANT:
			text = res.getText(R.string.r_str_minister);
			break;
		case R_STR_ADVISOR:
			text = res.getText(R.string.r_str_counsellor);
			break;
		case R_STR_EMPEROR:
			text = res.getText(R.string.r_str_emperor);
			break;
		case R_STR_NAME_COMPUTER1:
			text = res.getText(R.string.r_string_name_computer1);
			break;
		case R_STR_NAME_COMPUTER2:
			text = res.getText(R.string.r_string_name_computer2);
			break;
		case R_STR_NAME_COMPUTER3:
			text = res.getText(R.string.r_string_name_computer3);
			break;
		case R_STR_NAME_COMPUTER4:
			text = res.getText(R.string.r_string_name_computer4);
			break;
		case R_STR_NAME_COMPUTER5:
			text = res.getText(R.string.r_string_name_computer5);
			break;
		case R_STR_NAME_COMPUTER6:
			text = res.getText(R.string.r_string_name_computer6);
			break;
		case R_STR_NAME_COMPUTER7:
			text = res.getText(R.string.r_string_name_computer7);
			break;
		case R_STR_NAME_COMPUTER8:
			text = res.getText(R.string.r_string_name_computer8);
			break;
		case R_STR_NAME_COMPUTER9:
			text = res.getText(R.string.r_string_name_computer9);
			break;
		case R_STR_NAME_COMPUTER10:
			text = res.getText(R.string.r_string_name_computer10);
			break;
		case R_STR_NAME_COMPUTER11:
			text = res.getText(R.string.r_string_name_computer11);
			break;
		case R_STR_NAME_COMPUTER12:
			text = res.getText(R.string.r_string_name_computer12);
			break;
		case R_STR_NAME_COMPUTER13:
			text = res.getText(R.string.r_string_name_computer13);
			break;
		case R_STR_NAME_COMPUTER14:
			text = res.getText(R.string.r_string_name_computer14);
			break;
		case R_STR_NAME_COMPUTER15:
			text = res.getText(R.string.r_string_name_computer15);
			break;
		case R_STR_NAME_COMPUTER16:
			text = res.getText(R.string.r_string_name_computer16);
			break;
		case R_STR_NAME_COMPUTER17:
			text = res.getText(R.string.r_string_name_computer17);
			break;
		case R_STR_NAME_COMPUTER18:
			text = res.getText(R.string.r_string_name_computer18);
			break;
		case R_STR_NAME_COMPUTER19:
			text = res.getText(R.string.r_string_name_computer19);
			break;
		case R_STR_NAME_COMPUTER20:
			text = res.getText(R.string.r_string_name_computer20);
			break;
		case R_STR_NAME_COMPUTER21:
			text = res.getText(R.string.r_string_name_computer21);
			break;
		case R_STR_NAME_COMPUTER22:
			text = res.getText(R.string.r_string_name_computer22);
			break;
		case R_STR_APP_TITLE:
			text = res.getText(R.string.R_STR_APP_TITLE);
			break;
		case R_STR_GAME_INFO_DESC_1:
			text = res.getText(R.string.R_STR_GAME_INFO_DESC_1);
			break;
		case R_STR_GAME_INFO_DESC_2:
			text = res.getText(R.string.R_STR_GAME_INFO_DESC_2);
			break;
		case R_STR_APP_VERSION_INFO:
			text = res.getText(R.string.R_STR_APP_VERSION_INFO);
			break;
		case R_STR_DETAILS:
			text = res.getText(R.string.R_STR_DETAILS);
			break;
		case R_STR_PRIVACY_1:
			text = res.getText(R.string.R_STR_PRIVACY_1);
			break;
		case R_STR_PRIVACY_2:
			text = res.getText(R.string.R_STR_PRIVACY_2);
			break;
		case R_STR_PRIVACY:
			text = res.getText(R.string.R_STR_PRIVACY);
			break;
		case R_STR_ONLINE:
			text = res.getText(R.string.R_STR_ONLINE);
			break;
		case R_STR_ACCEPT_SESSION_GAME_TYPE:
			text = res.getText(R.string.R_STR_ACCEPT_SESSION_GAME_TYPE);
			break;
		case R_STR_ABANDON_GAME_TITLE:
			text = res.getText(R.string.R_STR_ABANDON_GAME_TITLE);
			break;
		case R_STR_ABANDON_GAME_MESSAGE:
			text = res.getText(R.string.R_STR_ABANDON_GAME_MESSAGE);
			break;
		case R_STR_STATS_PLAYED:
			text = res.getText(R.string.R_STR_STATS_PLAYED);
			break;
		case R_STR_TICKETS_REQUIRED_TITLE:
			text = res.getText(R.string.R_STR_TICKETS_REQUIRED_TITLE);
			break;
		case R_STR_TICKETS_REQUIRED_INFO:
			text = res.getText(R.string.R_STR_TICKETS_REQUIRED_INFO);
			break;
		case R_STR_NO_ADVERT_AVAILABLE:
			text = res.getText(R.string.R_STR_NO_ADVERT_AVAILABLE);
			break;
		case R_STR_NEW_MOVE_FROM_PLAYER:
			text = res.getText(R.string.R_STR_NEW_MOVE_FROM_PLAYER);
			break;
		case R_STR_BUY_TICKETZ_TITLE:
			text = res.getText(R.string.R_STR_BUY_TICKETZ_TITLE);
			break;
		case R_STR_BUY_250_TICKETZ:
			text = res.getText(R.string.R_STR_BUY_250_TICKETZ);
			break;
		case R_STR_BUY_500_TICKETZ:
			text = res.getText(R.string.R_STR_BUY_500_TICKETZ);
			break;
		case R_STR_BUY_1000_TICKETZ:
			text = res.getText(R.string.R_STR_BUY_1000_TICKETZ);
			break;
		case R_STR_CONSENT:
			text = res.getText(R.string.R_STR_CONSENT);
			break;
		case R_STR_ORDERID_COMPUTER1:
			// The ORDERID ids reuse the computer-name resources in a reordered sequence. 1 to 6
			// map to names 1 to 6, 7 to 12 to names 11 to 16, 13 to 16 to names 7 to 10, and 17 to
			// 22 to the matching names. Example: R_STR_ORDERID_COMPUTER7, id 266, returns
			// r_string_name_computer11.
			text = res.getText(R.string.r_string_name_computer1);
			break;
		case R_STR_ORDERID_COMPUTER2:
			text = res.getText(R.string.r_string_name_computer2);
			break;
		case R_STR_ORDERID_COMPUTER3:
			text = res.getText(R.string.r_string_name_computer3);
			break;
		case R_STR_ORDERID_COMPUTER4:
			text = res.getText(R.string.r_string_name_computer4);
			break;
		case R_STR_ORDERID_COMPUTER5:
			text = res.getText(R.string.r_string_name_computer5);
			break;
		case R_STR_ORDERID_COMPUTER6:
			text = res.getText(R.string.r_string_name_computer6);
			break;
		case R_STR_ORDERID_COMPUTER7:
			// The sequence jumps here from name 6 to name 11.
			text = res.getText(R.string.r_string_name_computer11);
			break;
		case R_STR_ORDERID_COMPUTER8:
			text = res.getText(R.string.r_string_name_computer12);
			break;
		case R_STR_ORDERID_COMPUTER9:
			text = res.getText(R.string.r_string_name_computer13);
			break;
		case R_STR_ORDERID_COMPUTER10:
			text = res.getText(R.string.r_string_name_computer14);
			break;
		case R_STR_ORDERID_COMPUTER11:
			text = res.getText(R.string.r_string_name_computer15);
			break;
		case R_STR_ORDERID_COMPUTER12:
			text = res.getText(R.string.r_string_name_computer16);
			break;
		case R_STR_ORDERID_COMPUTER13:
			// The thirteenth ORDERID id goes back to name 7 and fills the gap left by the jump.
			text = res.getText(R.string.r_string_name_computer7);
			break;
		case R_STR_ORDERID_COMPUTER14:
			text = res.getText(R.string.r_string_name_computer8);
			break;
		case R_STR_ORDERID_COMPUTER15:
			text = res.getText(R.string.r_string_name_computer9);
			break;
		case R_STR_ORDERID_COMPUTER16:
			text = res.getText(R.string.r_string_name_computer10);
			break;
		case R_STR_ORDERID_COMPUTER17:
			text = res.getText(R.string.r_string_name_computer17);
			break;
		case R_STR_ORDERID_COMPUTER18:
			text = res.getText(R.string.r_string_name_computer18);
			break;
		case R_STR_ORDERID_COMPUTER19:
			text = res.getText(R.string.r_string_name_computer19);
			break;
		case R_STR_ORDERID_COMPUTER20:
			text = res.getText(R.string.r_string_name_computer20);
			break;
		case R_STR_ORDERID_COMPUTER21:
			text = res.getText(R.string.r_string_name_computer21);
			break;
		case R_STR_ORDERID_COMPUTER22:
			text = res.getText(R.string.r_string_name_computer22);
			break;
		case R_STR_PIECE_INFO:
			text = res.getText(R.string.R_STR_PIECE_INFO);
			break;
		case R_STR_PIECE_INFO_1:
			// Piece-info ids 249 to 255 map in piece order onto the pawn, cannon, rook, horse,
			// elephant, advisor and emperor resources.
			text = res.getText(R.string.r_string_piece_info_pawn);
			break;
		case R_STR_PIECE_INFO_2:
			text = res.getText(R.string.r_string_piece_info_cannon);
			break;
		case R_STR_PIECE_INFO_3:
			text = res.getText(R.string.r_string_piece_info_rook);
			break;
		case R_STR_PIECE_INFO_4:
			text = res.getText(R.string.r_string_piece_info_horse);
			break;
		case R_STR_PIECE_INFO_5:
			text = res.getText(R.string.r_string_piece_info_elephant);
			break;
		case R_STR_PIECE_INFO_6:
			text = res.getText(R.string.r_string_piece_info_advisor);
			break;
		case R_STR_PIECE_INFO_7:
			text = res.getText(R.string.r_string_piece_info_emperor);
			break;
		case R_STR_GAME_OVER:
			text = res.getText(R.string.R_STR_GAME_OVER);
			break;
		case R_STR_HIGHSCORE_NAME_0:
			text = res.getText(R.string.R_STR_HIGHSCORE_NAME_0);
			break;
		case R_STR_HIGHSCORE_NAME_1:
			text = res.getText(R.string.R_STR_HIGHSCORE_NAME_1);
			break;
		case R_STR_HIGHSCORE_NAME_2:
			text = res.getText(R.string.R_STR_HIGHSCORE_NAME_2);
			break;
		case R_STR_HIGHSCORE_NAME_3:
			text = res.getText(R.string.R_STR_HIGHSCORE_NAME_3);
			break;
		case R_STR_HIGHSCORE_NAME_4:
			text = res.getText(R.string.R_STR_HIGHSCORE_NAME_4);
			break;
		case R_STR_HIGHSCORE_NAME_5:
			text = res.getText(R.string.R_STR_HIGHSCORE_NAME_5);
			break;
		case R_STR_HIGHSCORE_SCORE_0:
			text = res.getText(R.string.R_STR_HIGHSCORE_SCORE_0);
			break;
		case R_STR_HIGHSCORE_SCORE_1:
			text = res.getText(R.string.R_STR_HIGHSCORE_SCORE_1);
			break;
		case R_STR_HIGHSCORE_SCORE_2:
			text = res.getText(R.string.R_STR_HIGHSCORE_SCORE_2);
			break;
		case R_STR_HIGHSCORE_SCORE_3:
			text = res.getText(R.string.R_STR_HIGHSCORE_SCORE_3);
			break;
		case R_STR_HIGHSCORE_SCORE_4:
			text = res.getText(R.string.R_STR_HIGHSCORE_SCORE_4);
			break;
		case R_STR_HIGHSCORE_SCORE_5:
			text = res.getText(R.string.R_STR_HIGHSCORE_SCORE_5);
			break;
        // Id 55 returns the language code string from the current locale's resources.
        case R_STR_LANGUAGE_CODE:
			text = res.getText(R.string.R_STR_LANGUAGE_CODE);
			break;
		}
		// text is never null here, because it starts as the title and every case assigns a value.
		return text.toString();
	}

}
