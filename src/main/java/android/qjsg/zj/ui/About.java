/*
 * Shows announcements: a common background, a return button and a pager of images downloaded from
 * MainCanvas.gameData.img0_url. init loads the local bitmaps and, when URLs exist, starts a Task
 * for the current page. Left and right keys move index and start another Task, whose result
 * replaces bitmap in onPostExecute. run oscillates loop so the page arrows bob, and free recycles
 * the local bitmaps.
 */
package android.qjsg.zj.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.qjsg.zj.main.MainCanvas;
import android.qjsg.zj.main.QJSGActivity;
import android.qjsg.zj.scene.ResManager;
import android.qjsg.zj.utils.Tools;
import android.view.KeyEvent;
import android.widget.Toast;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class About {
	MainCanvas mc;

	public Bitmap img_Title,img_return, img_button, img_zjt, img_yjt;

	GeneralBG gBg;

	public About(MainCanvas mc) {
		this.mc = mc;
		init();
	}

	public void init() {
		gBg = new GeneralBG();
		img_Title = BitmapFactory.decodeStream(ResManager
				.openFileStream("/title/b_12.png"));
		img_return = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/zi_14.png"));
		img_button = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/ui_39.png"));
		img_zjt = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/ui_52.png"));
		img_yjt = BitmapFactory.decodeStream(ResManager
				.openFileStream("/common/ui_53.png"));
		// index is still 0 here, so the first URL is fetched.
		if(MainCanvas.gameData.img0_url!=null &&MainCanvas.gameData.img0_url.length>0)
			new Task().execute(MainCanvas.gameData.img0_url[index]);
	}

	private int temp = 1;
	public void draw(Graphics g) {
		gBg.draw(g, img_Title);
		Tools.drawImage(g, img_button, 946, 650, 0);
		// Centres the label over the button's size, offset from 950, 650.
		Tools.drawImage(g, img_return,
				(img_button.getWidth() - img_return.getWidth()) / 2 + 950,
				(img_button.getHeight() - img_return.getHeight()) / 2 + 650, 0);
		drawMessage(g);
	}


	public void drawMessage(Graphics g) {
		// Until a download succeeds the placeholder text is drawn; afterwards the previous image
		// stays while the next page loads.
		if (bitmap != null && MainCanvas.gameData.img0_url.length > 0) {
			Tools.drawImage(g, bitmap, 640-bitmap.getWidth()/2, 360-bitmap.getHeight()/2-20, 0);
			Tools.drawString(g, (index + 1) + "/"
					+ MainCanvas.gameData.img0_url.length, 600, 600, 0xffffff,
					0, false, 0, 1);
			// First page shows only the right arrow, the last page only the left and middle pages
			// both; with a single image only the right arrow appears because index 0 is checked
			// first.
			if (index == 0)
				Tools.drawImage(g, img_yjt, 700 + temp * loop, 600, 0);
			else if (index == MainCanvas.gameData.img0_url.length - 1)
				Tools.drawImage(g, img_zjt, 500 - temp * loop, 600, 0);
			else {
				Tools.drawImage(g, img_yjt, 700 + temp * loop, 600, 0);
				Tools.drawImage(g, img_zjt, 500 - temp * loop, 600, 0);
			}

		} else {
			Tools.drawString(g, "暂无公告", 560, 360, 0, 0, 0xffffff);
		}
	}

	public void keyDown(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			mc.process_set(0);
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (index > 0 && index <= MainCanvas.gameData.img0_url.length - 1){
				index--;
				new Task().execute(MainCanvas.gameData.img0_url[index]);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// Paging right stops at index 3, so at most four images can be reached however many
			// URLs exist.
			if (index < 3 & index < MainCanvas.gameData.img0_url.length - 1){
				index++;
				new Task().execute(MainCanvas.gameData.img0_url[index]);
			}
			break;
		default:
			break;
		}
	}

	private int stage;
	private int loop;

	/**
	 * loop climbs to 6, falls to -1, then climbs again, one step per call, giving the arrow
	 * offset.
	 */
	public void run() {
		switch (stage) {
		case 0:
			loop++;
			if (loop > 5)
				stage = 1;
			break;
		case 1:
			loop--;
			if (loop < 0)
				stage = 0;
			break;
		default:
			break;
		}
	}

	public void free() {
		gBg.free();

		if (img_Title != null)
			img_Title.recycle();
		if (img_return != null)
			img_return.recycle();
		if (img_button != null)
			img_button.recycle();
		if (img_zjt != null)
			img_zjt.recycle();
		if (img_yjt != null)
			img_yjt.recycle();

		img_Title = null;
		img_return = null;
		img_button = null;
		img_zjt = null;
		img_yjt = null;

	}

	/**
	 * Latest downloaded image; each successful Task replaces it.
	 */
	Bitmap bitmap = null;
	private int index;
	
	class Task extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			// sendLoading is set on the worker thread and cleared in onPostExecute, bracketing the
			// download.
			MainCanvas.sendLoading=true;
			Bitmap img = null;
			String url = params[0];
			HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				try {
					HttpResponse response = client.execute(get);
					// Only a 200 response is decoded; other codes show a toast with the code and
					// return null.
					if (response.getStatusLine()
							.getStatusCode() == HttpStatus.SC_OK) {
						img = BitmapFactory.decodeStream(response.getEntity().getContent());
					} else {
						QJSGActivity.getInstance().toast("错误码："+response.getStatusLine()
								.getStatusCode());
					}
				} catch (ClientProtocolException e) {
					// Network failures are printed and also yield null, which onPostExecute
					// reports with a failure toast.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			return img;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			MainCanvas.sendLoading=false;
			if (result != null) {
				bitmap = result;
			} else {
				Toast.makeText(QJSGActivity.DEFAULT_ACTIVITY, "图片更新失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
