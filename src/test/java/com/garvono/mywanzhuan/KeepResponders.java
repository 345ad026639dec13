/*
 * Intercepts sendMessage on AsyncHttpResponseHandler. It adds the real handler to a static set and
 * then calls the real method through a reflector; Robolectric's reset between tests empties the
 * set.
 */
package com.garvono.mywanzhuan;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Message;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * loopj 1.4.4's handler reaches its response handler only through a WeakReference, so a GC between the
 * answer and the main looper's turn drops the callback (this JVM collects far more often than a phone).
 * Keeps each handler that posts an answer until the test ends. Named in robolectric.properties for every
 * test, so that all run in one sandbox (a per-class @Config would load a second StubServer on the same port).
 */
@Implements(className = "com.loopj.android.http.AsyncHttpResponseHandler", isInAndroidSdk = false)
public class KeepResponders {
	/**
	 * Concurrent, because sendMessage runs on the HTTP threads.
	 */
	private static final Set<Object> KEPT = ConcurrentHashMap.newKeySet();
	@RealObject
	private Object real;

	@Implementation
	protected void sendMessage(Message msg) {
		// Stored before the message goes out, so the handler is still reachable when the main
		// looper handles it.
		KEPT.add(real);
		reflector(Real.class, real).sendMessage(msg);
	}

	@Resetter
	public static void reset() {
		KEPT.clear();
	}

	@ForType(className = "com.loopj.android.http.AsyncHttpResponseHandler")
	interface Real {
		@Direct
		void sendMessage(Message msg);
	}
}
