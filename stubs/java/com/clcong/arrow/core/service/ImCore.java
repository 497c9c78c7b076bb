/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the client itself, one per start of the SDK
 * (ArrowIMSdk.init). It keeps the screens' listeners and the bindings of the client's service,
 * hands every event to the listeners on the main thread, makes the calls of the IM server's user
 * and group interfaces in the background and holds the local store (buf.db).
 */
package com.clcong.arrow.core.service;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.clcong.arrow.core.ArrowDataReceiveNotifyListener;
import com.clcong.arrow.core.ArrowIMFriendListener;
import com.clcong.arrow.core.ArrowIMGroupListener;
import com.clcong.arrow.core.ArrowIMInfoListener;
import com.clcong.arrow.core.ArrowIMMessageListener;
import com.clcong.arrow.core.ArrowIMSdk;
import com.clcong.arrow.core.ArrowService;
import com.clcong.arrow.core.MessageReceiver;
import com.clcong.arrow.core.ServiceNotBindException;
import com.clcong.arrow.core.buf.db.ArrowDbHelper;
import com.clcong.arrow.core.client.ProcessListener;
import com.clcong.arrow.core.config.ArrowIMConfig;
import com.clcong.arrow.core.httprequest.ArrowHttpProcessListener;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.xutils.ex.HttpException;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImCore {

	static final String TAG = "ArrowIM";

	/** getConnectionStatus: not logged in, logged in and connected, (re)connecting, logged in elsewhere. */
	public static final int OFFLINE = 0;
	public static final int CONNECTED = 1;
	public static final int CONNECTING = 2;
	public static final int OTHER_DEVICE = 3;

	private static ImCore current;

	public final Application app;
	public final Handler main = new Handler(Looper.getMainLooper());
	public final ExecutorService io = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "arrow-im");
		t.setDaemon(true);
		return t;
	});
	public final Gson gson = new Gson();
	public final ImConnection connection = new ImConnection(this);
	public final ImEvents events = new ImEvents(this);
	private final ArrowDbHelper db;
	private final List<MessageReceiver> receivers = new CopyOnWriteArrayList<MessageReceiver>();
	private final Map<Context, Binding> bindings = new HashMap<Context, Binding>();
	private volatile int bound;
	volatile boolean closed;

	/** What a call of the IM server answered, read (and kept) on the background thread. */
	public interface Answer<T> {
		T read(JsonObject answer) throws Exception;
	}

	/** One event for one listener. */
	public interface Each<L> {
		void to(L listener);
	}

	private ImCore(Application app) {
		this.app = app;
		db = new ArrowDbHelper(app);
	}

	public static synchronized ImCore get() {
		if (current == null) {
			Application app = ArrowIMSdk.instance().getApplication();
			if (app == null) {
				throw new IllegalStateException("ArrowIMSdk.instance().init(application) was not called");
			}
			current = new ImCore(app);
		}
		return current;
	}

	/** A new start of the SDK: the client of the previous start stops. */
	public static synchronized void restart(Application app) {
		if (current != null) {
			current.closed = true;
			current.connection.stop();
			current.io.shutdown();
		}
		current = new ImCore(app);
	}

	public SQLiteDatabase db() {
		return db.getWritableDatabase();
	}

	public ArrowIMConfig config() {
		return new ArrowIMConfig(app);
	}

	/** The logged-in user, else the user the app configured. */
	public int userId() {
		int id = connection.userId();
		return id != 0 ? id : config().getUserId();
	}

	// ---- listeners

	public void register(MessageReceiver receiver) {
		if (receiver != null && !receivers.contains(receiver)) {
			receivers.add(receiver);
		}
	}

	public void unregister(MessageReceiver receiver) {
		receivers.remove(receiver);
	}

	/**
	 * Hands an event, in order and on the main thread, to the listeners of one kind (ArrowListener,
	 * ArrowIMMessageListener, ..., or an ArrowListener that is a ConnectionStatusListener) of every
	 * registered receiver.
	 */
	public <L> void deliver(final Class<L> kind, final Each<L> each) {
		onMain(() -> {
			for (MessageReceiver r : receivers) {
				Object l = kind == ArrowIMGroupListener.class ? r.getGroupListener()
						: kind == ArrowIMFriendListener.class ? r.getFriendListener()
						: kind == ArrowIMMessageListener.class ? r.getMessageListener()
						: kind == ArrowIMInfoListener.class ? r.getInfoListener()
						: kind == ArrowDataReceiveNotifyListener.class ? r.getDataListener() : r.getListener();
				if (kind.isInstance(l)) {
					try {
						each.to(kind.cast(l));
					} catch (RuntimeException e) {
						Log.e(TAG, "a listener failed on an IM event", e);
					}
				}
			}
		});
	}

	public void onMain(final Runnable r) {
		main.post(() -> {
			if (!closed) {
				r.run();
			}
		});
	}

	// ---- the client's service

	private class Binding implements ServiceConnection {

		final List<ProcessListener> waiting = new ArrayList<ProcessListener>();
		boolean connected;

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			List<ProcessListener> now;
			synchronized (ImCore.this) {
				if (!connected) {
					connected = true;
					bound++;
				}
				now = new ArrayList<ProcessListener>(waiting);
				waiting.clear();
			}
			connection.bindingChanged();
			for (ProcessListener l : now) {
				l.onSuccess();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			synchronized (ImCore.this) {
				if (connected) {
					connected = false;
					bound--;
				}
			}
			connection.bindingChanged();
		}
	}

	/** Binds the client's service for a screen; the listener hears (main thread) whether it worked. */
	public synchronized void bind(Context context, final ProcessListener listener) {
		Binding b = bindings.get(context);
		if (b == null) {
			b = new Binding();
			Class<?> service = ArrowIMSdk.instance().getServiceClass();
			boolean ok;
			try {
				ok = app.bindService(new Intent(app, service != null ? service : ArrowService.class), b,
						Context.BIND_AUTO_CREATE);
			} catch (RuntimeException e) {
				Log.w(TAG, "binding the IM service failed", e);
				ok = false;
			}
			if (!ok) {
				if (listener != null) {
					onMain(listener::onFaild);
				}
				return;
			}
			bindings.put(context, b);
		}
		if (listener == null) {
			return;
		}
		if (b.connected) {
			onMain(listener::onSuccess);
		} else {
			b.waiting.add(listener);
		}
	}

	public void unbind(Context context) {
		Binding b;
		synchronized (this) {
			b = bindings.remove(context);
			if (b == null) {
				return;
			}
			if (b.connected) {
				b.connected = false;
				bound--;
			}
		}
		try {
			app.unbindService(b);
		} catch (RuntimeException e) {
			Log.w(TAG, "unbinding the IM service failed", e);
		}
		connection.bindingChanged();
	}

	public boolean isBound() {
		return bound > 0;
	}

	public void checkBound() throws ServiceNotBindException {
		if (!isBound()) {
			throw new ServiceNotBindException();
		}
	}

	// ---- calls of the IM server

	/** An answer read as the given class. */
	public <T> Answer<T> as(final Class<T> type) {
		return answer -> gson.fromJson(answer, type);
	}

	/**
	 * Calls the IM server's user interface (or group interface) with the request's fields and the
	 * extra ones, as the configured user; the listener hears onStart, then onSuccess or onFailure.
	 */
	public <T> void call(final boolean group, final String cmd, final Object request, final JsonObject extra,
			final Answer<T> answer, final ArrowHttpProcessListener<T> listener) {
		if (listener != null) {
			onMain(listener::onStart);
		}
		io.execute(() -> {
			try {
				JsonObject body = request == null ? new JsonObject() : gson.toJsonTree(request).getAsJsonObject();
				if (extra != null) {
					for (Map.Entry<String, JsonElement> e : extra.entrySet()) {
						body.add(e.getKey(), e.getValue());
					}
				}
				ArrowIMConfig c = config();
				body.addProperty("cmd", cmd);
				body.addProperty("userId", c.getUserId());
				body.addProperty("password", c.getUserPassword());
				AppSettingInfo info = settings();
				final T result = answer.read(ImHttp.post(group ? info.getGroupUrl() : info.getImUrl(), body, 30000));
				if (listener != null) {
					onMain(() -> listener.onSuccess(result));
				}
			} catch (Exception e) {
				fail(listener, e);
			}
		});
	}

	/** The app's IM settings (SystemConfig.initApp gives them before the first login). */
	public AppSettingInfo settings() throws IOException {
		AppSettingInfo info = config().getAppInfo();
		if (info == null) {
			throw new IOException("the app gave no IM server settings (AppSettingInfo)");
		}
		return info;
	}

	public void fail(final ArrowHttpProcessListener<?> listener, Exception e) {
		Log.w(TAG, "IM server call failed", e);
		if (listener == null) {
			return;
		}
		final String msg = String.valueOf(e.getMessage());
		onMain(() -> listener.onFailure(new HttpException(msg), msg));
	}

	/**
	 * Uploads a local file to the IM server's file store (logged-in users only); the answer is JSON
	 * with the file's "url" and the message id it was given.
	 */
	public String upload(File file, String name, long messageId, ImHttp.Progress progress) throws IOException {
		String token = connection.token();
		if (token == null) {
			throw new IOException("not logged in to the IM server");
		}
		return ImHttp.upload(settings().getUploadUrl() + "?token=" + URLEncoder.encode(token, "UTF-8") + "&messageId="
				+ messageId + "&fileName=" + URLEncoder.encode(name, "UTF-8"), file, progress);
	}
}
