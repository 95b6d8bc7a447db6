/*
 * Hosts the game's GL rendering and routes everything to the engine through AppRenderer. Touches,
 * keys and pause/resume are queued onto the GL thread, and each public setter queues the matching
 * native call there too. Window focus is handed to the renderer directly on the UI thread. The
 * native getters also run directly and return at once on the caller's thread. The constructor must
 * call setRenderer before any queueEvent, since the GL thread that runs queued work exists only
 * from then on.
 */
package com.bradelia.chinesechessvfree;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * The game's view: runs AppRenderer on the GL thread and hands it input. Values for the engine
 * are queued on the GL thread; values read back from the engine are read directly.
 */
class AppGLSurfaceView extends GLSurfaceView
	{
	// JNI values for the engine
	private native void JNISetIapItemPrice(int aItem, String aPrice);
	private native void JNISetInterstitialAvailable(int aInterstitials, int aRewarded);
	private native void JNISetPlatformPlayerName(String aName);
	private native void JNISetFindOnlinePlayerText(String aText);
	private native void JNISetEditablePlayerName(String aName);
	private native void JNIPlayerOnline(ConnectedPlayerStatistics aStatistics);
	private native void JNIPlayerOnlineGuid(String aGuid);
	private native void JNIPlayerOffline(String aGuid);
	private native void JNIPlayerBroadcasting(String aGuid);
	private native void JNIFinishBroadcasting();
	private native void JNIDataChannelFailed();
	private native void JNIDataArrived(String aData);
	private native void JNIPlayerJoinedDataChannel(String aGuid, int aOccupancy);
	private native void JNIPlayerLeftDataChannel(String aGuid, int aOccupancy);

	// JNI values read back from the engine
	public native String getEditablePlayerName();
	public native String getDeviceOwnerGuid();
	public native int getBackgroundMusicState();
	public native void getPlayerStatistics(ConnectedPlayerStatistics aStatistics);

	/**
	 * Public so the hosting code and tests can reach the renderer; it is the same object that
	 * setRenderer hands to the GL thread.
	 */
	public AppRenderer iRenderer;

	public AppGLSurfaceView(Context aContext, Handler aMessageHandler, int aBannerWidth, int aBannerHeight, int aIsTablet, int aPrivacyReqd)
		{
		super(aContext);
		iRenderer = new AppRenderer(aContext, aMessageHandler, aBannerWidth, aBannerHeight, aIsTablet, aPrivacyReqd);
		setRenderer(iRenderer);
		}

	@Override
	public boolean onTouchEvent(MotionEvent aEvent)
		{
		// The action and position are read here, on the UI thread, because the MotionEvent may be
		// recycled once this method returns and would be stale when the queued call runs; the
		// casts truncate, so an x of 12.9 becomes 12.
		final int action = aEvent.getAction();
		final int x = (int)aEvent.getX();
		final int y = (int)aEvent.getY();
		queueEvent(() -> iRenderer.onPointerEvent(action, x, y));
		// Every touch is consumed, so no other view sees it.
		return true;
		}

	@Override
	public boolean onKeyDown(int aKeyCode, KeyEvent aEvent)
		{
		// The action is captured now for the same reason as with touches; down and up share one
		// engine entry point and are told apart by the action.
		final int action = aEvent.getAction();
		queueEvent(() -> iRenderer.onKeyEvent(aKeyCode, action));
		return true;
		}

	@Override
	public boolean onKeyUp(int aKeyCode, KeyEvent aEvent)
		{
		final int action = aEvent.getAction();
		queueEvent(() -> iRenderer.onKeyEvent(aKeyCode, action));
		return true;
		}

	@Override
	public void onPause()
		{
		// Queued before super.onPause so the renderer gets this command before the GL thread is
		// paused.
		queueEvent(() -> iRenderer.onHandleCommand(0xc8));
		super.onPause();
		}

	@Override
	public void onResume()
		{
		super.onResume();
		// Queued after super.onResume, once the GL thread is running again.
		queueEvent(() -> iRenderer.onHandleCommand(0xc9));
		}

	@Override
	public void onWindowFocusChanged(boolean aHasFocus)
		{
		super.onWindowFocusChanged(aHasFocus);
		// Not queued: the renderer gets focus changes at once, on the UI thread.
		iRenderer.handleWindowFocusChanged(aHasFocus);
		}

	public void setIapItemPrice(int aItem, String aPrice)
		{
		queueEvent(() -> JNISetIapItemPrice(aItem, aPrice));
		}

	public void setInterstitialAvailable(int aInterstitials, int aRewarded)
		{
		queueEvent(() -> JNISetInterstitialAvailable(aInterstitials, aRewarded));
		}

	public void setPlatformPlayerName(String aName)
		{
		queueEvent(() -> JNISetPlatformPlayerName(aName));
		}

	public void setFindOnlinePlayerText(String aText)
		{
		queueEvent(() -> JNISetFindOnlinePlayerText(aText));
		}

	public void setEditablePlayerName(String aName)
		{
		queueEvent(() -> JNISetEditablePlayerName(aName));
		}

	public void playerOnline(ConnectedPlayerStatistics aStatistics)
		{
		// The lambda captures the statistics object itself, not a copy, so a caller that changes
		// it before the GL thread runs this call hands the engine the changed values.
		queueEvent(() -> JNIPlayerOnline(aStatistics));
		}

	/**
	 * The overload for a player known only by its guid, without statistics.
	 */
	public void playerOnline(String aGuid)
		{
		queueEvent(() -> JNIPlayerOnlineGuid(aGuid));
		}

	public void playerOffline(String aGuid)
		{
		queueEvent(() -> JNIPlayerOffline(aGuid));
		}

	public void playerBroadcasting(String aGuid)
		{
		queueEvent(() -> JNIPlayerBroadcasting(aGuid));
		}

	public void finishBroadcasting()
		{
		queueEvent(() -> JNIFinishBroadcasting());
		}

	public void dataChannelFailed()
		{
		queueEvent(() -> JNIDataChannelFailed());
		}

	public void dataArrived(String aData)
		{
		queueEvent(() -> JNIDataArrived(aData));
		}

	public void playerJoinedDataChannel(String aGuid, int aOccupancy)
		{
		queueEvent(() -> JNIPlayerJoinedDataChannel(aGuid, aOccupancy));
		}

	public void playerLeftDataChannel(String aGuid, int aOccupancy)
		{
		queueEvent(() -> JNIPlayerLeftDataChannel(aGuid, aOccupancy));
		}
	}
