/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): the client's connection to the IM server
 * (http://imIp:imPort/connection): login, logout, sending messages, and, while the service is
 * bound and the user logged in, fetching what the server holds for him (long polls). It sends the
 * "ClientConnectAction" broadcast (boolean "Connect_Key") when the connection comes or goes.
 */
package com.clcong.arrow.core.service;

import android.content.Intent;
import android.util.Log;

import com.clcong.arrow.core.ArrowClient;
import com.clcong.arrow.core.ArrowListener;
import com.clcong.arrow.core.ArrowDataReceiveNotifyListener;
import com.clcong.arrow.core.message.conn.ServerErrorMessage;
import com.clcong.arrow.core.message.login.LoginResult;
import com.clcong.arrow.core.message.login.LoginWithOtherDeviceResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

public final class ImConnection {

	private final ImCore core;
	private volatile int status = ImCore.OFFLINE;
	private volatile int userId;
	private volatile String token;
	private volatile LoginParams params;
	private volatile boolean loggingIn;
	/** The last event taken from the server; the next poll tells it so the server drops it. */
	private volatile long ack;
	/** A poller runs while its generation is the current one. */
	private volatile int generation;
	private volatile boolean polling;

	ImConnection(ImCore core) {
		this.core = core;
	}

	public int status(int forUser) {
		return forUser == userId ? status : ImCore.OFFLINE;
	}

	int userId() {
		return userId;
	}

	String token() {
		return token;
	}

	private String url() throws IOException {
		AppSettingInfo info = core.settings();
		return "http://" + info.getImIp() + ":" + info.getImPort() + "/connection";
	}

	private JsonObject post(JsonObject body, int readTimeoutMs) throws IOException {
		return ImHttp.post(url(), body, readTimeoutMs);
	}

	// ---- login / logout

	public void login(final LoginParams p) {
		synchronized (this) {
			if (loggingIn && p.getCurrentUserId() == userId) {
				return;
			}
			loggingIn = true;
			userId = p.getCurrentUserId();
		}
		setStatus(ImCore.CONNECTING);
		core.io.execute(() -> login(p, true));
	}

	private boolean login(LoginParams p, boolean tell) {
		JsonObject body = new JsonObject();
		body.addProperty("cmd", "login");
		body.addProperty("userId", p.getCurrentUserId());
		body.addProperty("password", p.getPassword());
		body.addProperty("appId", p.getAppId());
		body.addProperty("subAppId", p.getSubAppId());
		body.addProperty("deviceType", p.getDeviceType());
		body.addProperty("killOtherUser", p.isKillOtherUser());
		LoginResult result;
		JsonObject answer = null;
		try {
			answer = post(body, 30000);
			result = LoginResult.valueOf(answer.get("result").getAsString());
		} catch (IOException e) {
			Log.w(ImCore.TAG, "IM login failed", e);
			serverError(e);
			result = LoginResult.CONNECT_TIME_OUT;
			broadcast(false);
		}
		synchronized (this) {
			loggingIn = false;
			if (result == LoginResult.LOGIN_SUCCESS) {
				token = answer.get("token").getAsString();
				params = p;
				ack = 0;
			}
		}
		setStatus(result == LoginResult.LOGIN_SUCCESS ? ImCore.CONNECTED : ImCore.OFFLINE);
		if (tell || result != LoginResult.LOGIN_SUCCESS) {
			final LoginResult r = result;
			core.deliver(ArrowListener.class, l -> l.onLoginResponse(r));
		}
		if (result == LoginResult.LOGIN_SUCCESS) {
			broadcast(true);
			dataReceived();
			bindingChanged();
		}
		return result == LoginResult.LOGIN_SUCCESS;
	}

	/** Ends the login on the server and here; tell = the listeners hear onLogout. */
	public void logout(final boolean tell) {
		final String t;
		synchronized (this) {
			t = token;
			token = null;
			params = null;
			loggingIn = false;
			stopPolling();
		}
		setStatus(ImCore.OFFLINE);
		core.io.execute(() -> {
			if (t != null) {
				JsonObject body = new JsonObject();
				body.addProperty("cmd", "logout");
				body.addProperty("token", t);
				try {
					post(body, 30000);
				} catch (IOException e) {
					Log.w(ImCore.TAG, "IM logout did not reach the server", e);
				}
			}
			if (tell) {
				core.deliver(ArrowListener.class, ArrowListener::onLogout);
			}
		});
	}

	/** The SDK was started again: this connection's poller ends. */
	synchronized void stop() {
		stopPolling();
	}

	private void stopPolling() {
		generation++;
		polling = false;
	}

	/** A message to the server as the logged-in user; the answer, or an exception. */
	public JsonObject send(JsonObject body) throws IOException {
		String t = token;
		if (t == null) {
			throw new IOException("not logged in to the IM server");
		}
		body.addProperty("cmd", "send");
		body.addProperty("token", t);
		return post(body, 30000);
	}

	// ---- fetching what the server holds for the user

	/** Polls while the service is bound and the user logged in, stops otherwise. */
	synchronized void bindingChanged() {
		if (!core.isBound() || token == null) {
			stopPolling();
		} else if (!polling) {
			final int gen = ++generation;
			polling = true;
			Thread t = new Thread(() -> {
				try {
					poll(gen);
				} finally {
					synchronized (ImConnection.this) {
						if (gen == generation) {
							polling = false;
						}
					}
				}
			}, "arrow-im-poll");
			t.setDaemon(true);
			t.start();
		}
	}

	private void poll(int gen) {
		boolean down = false;
		while (gen == generation && !core.closed) {
			String t = token;
			if (t == null) {
				return;
			}
			JsonObject body = new JsonObject();
			body.addProperty("cmd", "poll");
			body.addProperty("token", t);
			body.addProperty("ack", ack);
			JsonObject answer;
			try {
				answer = post(body, 40000);
			} catch (IOException e) {
				if (gen != generation) {
					return;
				}
				if (!down) {
					Log.w(ImCore.TAG, "lost the IM server", e);
					down = true;
					serverError(e);
					setStatus(ImCore.CONNECTING);
					broadcast(false);
				}
				try {
					Thread.sleep(2000);
				} catch (InterruptedException ie) {
					return;
				}
				continue;
			}
			if (gen != generation || !t.equals(token)) {
				return;
			}
			if (down) {
				down = false;
				setStatus(ImCore.CONNECTED);
				broadcast(true);
			}
			int code = answer.get("code").getAsInt();
			if (code == 3) {
				otherDevice(t);
				return;
			}
			if (code == 2) {
				// the server no longer knows this login (it was restarted): log in again
				LoginParams p = params;
				synchronized (this) {
					token = null;
					stopPolling();
				}
				if (p != null) {
					login(p, false);
				}
				return;
			}
			JsonArray list = answer.getAsJsonArray("events");
			for (JsonElement e : list) {
				JsonObject event = e.getAsJsonObject();
				try {
					core.events.handle(event);
				} catch (RuntimeException ex) {
					Log.e(ImCore.TAG, "could not take an IM event " + event, ex);
				}
				ack = event.get("seq").getAsLong();
			}
			if (list.size() > 0) {
				dataReceived();
			}
		}
	}

	/** The user logged in elsewhere: this login ended. */
	private void otherDevice(String t) {
		synchronized (this) {
			if (!t.equals(token)) {
				return;
			}
			token = null;
			params = null;
		}
		setStatus(ImCore.OTHER_DEVICE);
		final int user = userId;
		core.deliver(ArrowListener.class, l -> l.onLoginWithOtherDeviceResponse(new LoginWithOtherDeviceResponse(user)));
	}

	// ---- telling the app

	private void setStatus(final int s) {
		if (status == s) {
			return;
		}
		status = s;
		core.deliver(ArrowClient.ConnectionStatusListener.class, l -> l.onStatus(s));
	}

	private void broadcast(final boolean connected) {
		core.onMain(() -> core.app.sendBroadcast(new Intent("ClientConnectAction").putExtra("Connect_Key", connected)));
	}

	private void dataReceived() {
		core.deliver(ArrowDataReceiveNotifyListener.class, l -> l.onReceiveAnyData());
	}

	private void serverError(IOException e) {
		if (!(e instanceof ImHttp.StatusException)) {
			return;
		}
		final ServerErrorMessage m = new ServerErrorMessage();
		core.deliver(ArrowListener.class, l -> l.onServerError(m));
	}
}
