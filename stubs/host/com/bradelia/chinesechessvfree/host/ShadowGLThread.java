package com.bradelia.chinesechessvfree.host;

import android.opengl.GLSurfaceView;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the device's GL surface and GL thread: Robolectric's own GLSurfaceView never calls
 * its renderer. Once the view first resumes (and has been laid out), this runs on one thread of
 * its own, as the device's GL thread would: onSurfaceCreated with a GL10 stand-in, onSurfaceChanged
 * with the view's size and a frame; then each queueEvent runnable in order, with a frame
 * (onDrawFrame) after each once the surface is up. The GL10 stand-in hands out texture names;
 * every other GL call does nothing. Named in robolectric.properties.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLThread extends ShadowSurfaceView
	{
	@RealObject
	private GLSurfaceView iView;
	private GLSurfaceView.Renderer iRenderer;
	private boolean iSurfaceCreated;
	private boolean iSurfaceReady;
	private int iLastTextureName;
	private final GL10 iGl = (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, this::glCall);
	private final ExecutorService iGlThread = Executors.newSingleThreadExecutor(aRunnable ->
		{
		Thread thread = new Thread(aRunnable, "GLThread");
		thread.setDaemon(true);
		return thread;
		});

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer aRenderer)
		{
		iRenderer = aRenderer;
		}

	@Implementation
	protected void onResume()
		{
		if (!iSurfaceCreated)
			{
			iSurfaceCreated = true;
			iView.post(() ->
				{
				int width = iView.getWidth();
				int height = iView.getHeight();
				iGlThread.execute(() ->
					{
					iRenderer.onSurfaceCreated(iGl, null);
					iRenderer.onSurfaceChanged(iGl, width, height);
					iSurfaceReady = true;
					iRenderer.onDrawFrame(iGl);
					});
				});
			}
		}

	@Implementation
	protected void onPause()
		{
		}

	@Implementation
	protected void queueEvent(Runnable aEvent)
		{
		iGlThread.execute(() ->
			{
			aEvent.run();
			if (iSurfaceReady)
				{
				iRenderer.onDrawFrame(iGl);
				}
			});
		}

	private Object glCall(Object aProxy, Method aMethod, Object[] aArgs)
		{
		if (aMethod.getName().equals("glGenTextures") && aArgs[1] instanceof int[])
			{
			for (int i = 0; i < (int)aArgs[0]; i++)
				{
				((int[])aArgs[1])[(int)aArgs[2] + i] = ++iLastTextureName;
				}
			}
		return aMethod.getReturnType() == int.class ? Integer.valueOf(0) : null;
		}
	}
