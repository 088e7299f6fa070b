/*
 * Runs a background worker thread that sends queued Protocols requests one at a time and hands
 * each server reply to MainCanvas. Callers enqueue with addConnet, and run polls the queue, sends
 * the head request and then removes it, so requests go out strictly in order. URLs containing .png
 * are dropped unsent. URLs containing .txt are fetched by GET and passed to onFinishText, and all
 * others are POSTed as XML and passed to onFinish. The connection and both streams live in shared
 * fields that closeConnect resets after every attempt.
 */
package android.qjsg.zj.net;

import android.qjsg.zj.data.Bit;
import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.utils.Debug;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

public class HttpConnet implements Runnable {

	public MainCanvas mainCanvas;
	public HttpURLConnection hcon;
	public Vector<Protocols> httpQueue = new Vector<Protocols>();
	public DataOutputStream dos = null;
	public DataInputStream dis = null;
	public boolean alive;
	public int conType;
	public final static int CON_TYPE_DRCT = 0;
	public final static int CON_TYPE_AGENT = 1;
	public final static int CON_TYPE_SOCKET = 2;

	/**
	 * The queue is only processed while this is true; each send method clears it for its duration
	 * and sets it again on exit.
	 */
	public boolean lock = true;
	/**
	 * Set when a send gives up after its attempt fails; nothing here clears it.
	 */
	public boolean ConnetNot;

	public HttpConnet(MainCanvas mainCanvas) {
		this.mainCanvas = mainCanvas;
		// The worker thread starts inside the constructor, so polling begins as soon as the object
		// exists.
		new Thread(this).start();
	}

	public void setConType(int type) {
		this.conType = type;
	}

	public void addConnet(Protocols pt) {
		this.httpQueue.addElement(pt);
	}

	@Override
	public void run() {
		alive = true;
		while (alive) {
			try {
				if (httpQueue.size() > 0 && lock) {
					Protocols pt = httpQueue.elementAt(0);
					// image requests are skipped; .txt files are fetched with GET
					if (pt.serverURL.indexOf(".png") < 0) {
						if (pt.serverURL.indexOf(".txt") >= 0) {
							sendPTText(pt);
						} else {
							sendPT(pt);
						}
					}
					// The request is removed whether it succeeded, failed or was skipped, so
					// nothing is retried from the queue.
					httpQueue.removeElementAt(0);
				}
				synchronized (this) {
					// Caps each idle pause at 100 ms between queue checks.
					wait(100);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 发送协议
	 */
	public void sendPT(Protocols pt) {
		lock = false;
		// The counter starts at 1 and drops before each pass, so only one request is made: a
		// second pass finds it at -1 and gives up. A non-200 status throws nothing, so it also
		// leads to that second pass.
		int num_reConnect = 1;
		while (true) {
			// The body is rebuilt from pt on every pass.
			byte[] sendData = pt.getData();
			num_reConnect--;
			try {
				if (num_reConnect < 0) {
					ConnetNot = true;
					break;
				}
				switch (conType) {
				case CON_TYPE_DRCT:
					hcon = (HttpURLConnection) new URL(pt.serverURL)
							.openConnection();
					hcon.setRequestProperty("Connection", "Keep-Alive");
					hcon.setRequestProperty("Content-Type", "text/xml");
					hcon.setRequestProperty("Content-Length",
							String.valueOf(sendData.length));
					hcon.setRequestMethod("POST");
					hcon.setDoInput(true);
					hcon.setDoOutput(true);
					hcon.setUseCaches(false);
					hcon.setInstanceFollowRedirects(false);
					hcon.connect();
					Debug.println(pt.serverURL);
					break;
				}
				dos = new DataOutputStream(hcon.getOutputStream());
				dos.write(sendData);
				dos.close();
				// Only status 200 reads the body and ends the loop; the body is read byte by byte
				// and decoded as UTF-8.
				if (hcon.getResponseCode() == 200) {
					dis = new DataInputStream(hcon.getInputStream());

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					int current = -1;
					while ((current = dis.read()) != -1) {
						baos.write((byte) current);
					}

					String reply = new String(baos.toByteArray(), "utf-8");
					// An empty body is not passed on to onFinish.
					if (reply.length() > 0) {
						mainCanvas.onFinish(reply);
					}

					break;
				}
			} catch (Exception e) {
				// Exceptions are caught per pass, so the loop and finally still run. Here
				// sendLoading is cleared only on an exception, not when a non-200 reply leads to
				// giving up.
				MainCanvas.sendLoading = false;
				Bit.NETERROR = true;
				e.printStackTrace();
			} finally {
				// Runs after every pass, including the one that breaks out, so the shared streams
				// and connection are null before the next request.
				closeConnect();
			}
		}
		lock = true;
	}

	/**
	 * GET获取数据
	 */
	public void sendPTText(Protocols pt) {
		lock = false;
		// Uses the same one-attempt scheme as sendPT; on giving up, this path also clears
		// MainCanvas.sendLoading.
		int num_reConnect = 1;
		while (true) {
			num_reConnect--;
			try {
				if (num_reConnect < 0) {
					ConnetNot = true;
					MainCanvas.sendLoading = false;
					break;
				}
				hcon = (HttpURLConnection) new URL(pt.serverURL)
						.openConnection();
				hcon.setRequestMethod("GET");
				if (hcon.getResponseCode() == 200) {
					dis = new DataInputStream(hcon.getInputStream());

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					int current = -1;
					while ((current = dis.read()) != -1) {
						baos.write((byte) current);
					}

					String reply = new String(baos.toByteArray(), "utf-8");
					// Unlike sendPT, an empty reply is still delivered.
					mainCanvas.onFinishText(reply);
					break;
				}
			} catch (Exception e) {
				Bit.NETERROR = true;
				e.printStackTrace();
			} finally {
				closeConnect();
			}
		}
		lock = true;
	}

	/**
	 * 关闭连接
	 */
	private void closeConnect() {
		try {
			// Each resource is nulled after closing, so a later call skips it. An exception ends
			// the cleanup silently and leaves the remaining fields as they were.
			if (dis != null) {
				dis.close();
				dis = null;
			}
			if (dos != null) {
				dos.close();
				dos = null;
			}
			if (hcon != null) {
				hcon.disconnect();
				hcon = null;
			}
		} catch (Exception e) {
		}
	}

	public void close() {
		// Stops the worker after its current pass; queued requests stay unsent.
		alive = false;
	}

}
