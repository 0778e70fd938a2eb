/*
 * Keeps a WebSocket connection alive with a heartbeat and automatic reconnects, with all timers
 * posted on an Android Handler. After open, heardBeatRunnable sends "1" and arms a reply check; a
 * "1" from the server cancels the check and schedules the next beat, while other messages go to
 * the callback. A missed reply, an error or a close all lead to reconnect(), which tears the
 * socket down and posts initConnect after reconnectInterval. The closeByRemote flag lets an
 * explicit close() suppress the reconnect its own close event would trigger.
 */
package com.braronia.huicar.core.websocket;

import android.os.Handler;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;

public class HCWebSocketClient {

	public interface HCWebSocketCallback {
		public void onMessage(String message);

		public void onClose(int code, String reason, boolean remote);

		public void onError(Exception ex);

		public void onReconnect();
	}

	private URI serverUri;
	private WebSocketClient webSocketClient;
	private Handler handler;
	private HCWebSocketCallback callback;
	private boolean closeByRemote = true;

	// 心跳间隔
	private long heartbeatInterval = 30 * 1000;
	// 检查响应心跳间隔
	private long checkHeartbeatDelayed = 10 * 1000;
	// 重连间隔
	private long reconnectInterval = 5 * 1000;

	// 心跳信号
	private static final String HEARD_BEAT_MSG = "1";

	// 发送心跳 Runnable
	private Runnable heardBeatRunnable = new Runnable() {
		@Override
		public void run() {
			if (webSocketClient.isOpen()) {
				// 开启心跳检查 (先于发送: 回复可能在发送后立即到达)
				handler.postDelayed(cheakServerReceiveHeardBeat, checkHeartbeatDelayed);
				webSocketClient.send(HEARD_BEAT_MSG);
			} else {
				reconnect();
			}
		}
	};
	// 检查心跳响应
	private Runnable cheakServerReceiveHeardBeat = new Runnable() {
		@Override
		public void run() {
			// 服务器未及时对心跳进行反馈，则主动断开
			handler.removeCallbacks(heardBeatRunnable);
			// With the defaults, a silent server is detected 40 s after open (30 s to the beat
			// plus 10 s wait), and the new connection attempt starts 5 s later.
			reconnect();
		}
	};
	// 重连 Runnable
	private Runnable reconnectRunnable = new Runnable() {
		@Override
		public void run() {
			initConnect();
		}
	};

	public HCWebSocketClient(URI serverUri) {
		this.serverUri = serverUri;
		// new Handler() binds to the constructing thread's Looper, so the object must be built on
		// a thread that has one, and every timer runs there.
		this.handler = new Handler();

		// connectBlocking makes the constructor wait until the first handshake succeeds or fails.
		initConnect();
	}

	private void initConnect() {
		// Each attempt builds a fresh client; the overridden methods below run on the library's
		// connection thread, and the callback is invoked from there.
		webSocketClient = new WebSocketClient(serverUri, new Draft_17()) {

			@Override
			public void onOpen(ServerHandshake handshakedata) {
				System.out.println("opened connection");
				// 开启定时 心跳循环
				handler.postDelayed(heardBeatRunnable, heartbeatInterval);
			}

			@Override
			public void onMessage(String message) {
				System.out.println("received: " + message);

				// A text frame exactly equal to "1" is treated as a heartbeat reply and never
				// reaches the callback.
				if (HEARD_BEAT_MSG.equals(message)) {
					// 心跳反馈
					handler.removeCallbacks(cheakServerReceiveHeardBeat);
					handler.postDelayed(heardBeatRunnable, heartbeatInterval);
				} else {
					// 业务数据
					if (callback != null) {
						callback.onMessage(message);
					}
				}
			}

			@Override
			public void onError(Exception ex) {
				ex.printStackTrace();
				if (null != callback) {
					callback.onError(ex);
				}
				// 重连机制
				reconnect();
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
				System.out.println("Connection closed by " + (remote ? "remote peer" : "us"));
				if (null != callback) {
					callback.onClose(code, reason, remote);
				}
				// 重连机制
				reconnect();
			}
		};

		try {
			webSocketClient.connectBlocking();
		} catch (InterruptedException e) {
			// 重连机制
			reconnect();
		}
	}

	public void close() {
		// Marks the coming close as local, so the reconnect() reached from the resulting onClose
		// only resets the flag instead of scheduling a new attempt.
		closeByRemote = false;
		// 移除心跳逻辑
		handler.removeCallbacks(heardBeatRunnable);
		// All timers must be removed, or a pending reply check or reconnect would still run after
		// closing.
		handler.removeCallbacks(cheakServerReceiveHeardBeat);
		handler.removeCallbacks(reconnectRunnable);
		if (!webSocketClient.isClosed()) {
			webSocketClient.close();
		}
	}

	public void reconnect() {
		// 主动断开不重连
		if (closeByRemote) {
			// close() clears the flag and all timers; the flag is then restored so later failures
			// still reconnect.
			close();
			closeByRemote = true;
			// 错误之后还有关闭回调: 只留一次重连
			handler.removeCallbacks(reconnectRunnable);
			handler.postDelayed(reconnectRunnable, reconnectInterval);
		} else {
			closeByRemote = true;
		}
	}

	public void send(String message) {
		webSocketClient.send(message);
	}

	public long getHeartbeatInterval() {
		return heartbeatInterval;
	}

	/**
	 * Interval setters take effect the next time the matching timer is posted; an already pending
	 * timer keeps its old delay.
	 */
	public void setHeartbeatInterval(long heartbeatInterval) {
		this.heartbeatInterval = heartbeatInterval;
	}

	public long getCheckHeartbeatDelayed() {
		return checkHeartbeatDelayed;
	}

	public void setCheckHeartbeatDelayed(long checkHeartbeatDelayed) {
		this.checkHeartbeatDelayed = checkHeartbeatDelayed;
	}

	public long getReconnectInterval() {
		return reconnectInterval;
	}

	public void setReconnectInterval(long reconnectInterval) {
		this.reconnectInterval = reconnectInterval;
	}

	public void setCallback(HCWebSocketCallback callback) {
		this.callback = callback;
	}

}
