/*
 * Android entry activity. onCreate stores the instance statically, fills the item price and name
 * tables, and starts HomeSDK and TalkingDataGA. It then computes screen scale factors, registers
 * an accelerometer listener that writes the static x/y/z, loads jad.properties and sets a
 * MainCanvas as the content view. Key and touch input go to the canvas under its surfaceHolder
 * lock. A purchase goes through pay, which logs the request, shows the loading view, sets
 * pay_sending, keeps the listener and calls HomeSDK. onPayResult then reports to that listener and
 * clears pay_sending and the loading view.
 */
package android.qjsg.zj.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.qjsg.zj.data.Bit;
import android.qjsg.zj.net.PayListener;
import android.qjsg.zj.scene.ResManager;
import android.qjsg.zj.ui.GameSet;
import android.qjsg.zj.utils.Systemm;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.cmgame.homesdk.Controller;
import com.cmgame.homesdk.GameInfo;
import com.cmgame.homesdk.HomeSDK;
import com.cmgame.homesdk.HomeSDKCallback;
import com.cmgame.homesdk.PayResultInfo;
import com.cmgame.homesdk.PaymentInfo;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import net.GameData;

public class QJSGActivity extends Activity implements HomeSDKCallback {
	/**
	 * Null until onCreate runs, and getInstance returns it.
	 */
	public static QJSGActivity DEFAULT_ACTIVITY = null;
	/**
	 * x, y and z hold the latest accelerometer reading; sx and sy are the device pixels per design
	 * pixel on each axis.
	 */
	public static float x,y,z,sx,sy;
	public static float x_test,y_test,z_test;
    public static int width,height;
    private SensorManager sm;
    private Sensor sensor;
    private SensorEventListener mySensorListener;
	public static Properties DEFAULT_APPLICATION_PROPERTIES;
	public Intent intent;
	MainCanvas game;
	HomeSDK mHomeSDK;
	GameInfo m_GameInfo;
	/**
	 * True from a pay call until its result arrives.
	 */
	public static boolean pay_sending = false;
	public GameData account = new GameData();


	private static final String GAMEID="YOUR_GAME_ID";
	private static final String CPCODE="YOUR_CP_CODE";
	private static final String JAD_PROPERTIES = "properties/jad.properties";
	private static final String SYSTEM_ERR = "System.err";
    private static final String SYSTEM_OUT = "System.out";
	/**
	 * This returns null before onCreate, so getMetaDataValue cannot be used earlier.
	 */
	public static QJSGActivity getInstance() { return DEFAULT_ACTIVITY; }

	public QJSGActivity() {
	}

	public void onCreate(Bundle savedInstanceState) {
		Systemm.print("onCreate");
		super.onCreate(savedInstanceState);

		// This must come before getMetaDataValue, which reaches the package manager through
		// getInstance.
		DEFAULT_ACTIVITY = this;
		// The price and name maps must be filled before any pay call looks items up in them.
		initCode();
		
		//初始化sdk,横竖屏
		 m_GameInfo = new GameInfo();
      	 m_GameInfo.setGameCtrlId(-1);//游戏控制id
      	 m_GameInfo.setGameName("Q将三国演义"); //游戏名称
      	 // The activity is passed as both context and callback, so SDK events such as onGameStart
      	 // and onPayResult come back here.
      	 mHomeSDK = HomeSDK.getInstance(m_GameInfo, this, this);
      	 // Android requires window features to be requested before setContentView, which comes at
      	 // the end of onCreate.
      	 requestWindowFeature(Window.FEATURE_NO_TITLE);
 		// 横屏
 		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
 		
 		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
   			 WindowManager.LayoutParams.FLAG_FULLSCREEN);
 		
 		// chID may be null when the manifest has no such meta-data entry.
 		chID=getMetaDataValue("TD_CHANNEL_ID");
 		TalkingDataGA.init(this, getMetaDataValue("TD_APP_ID"), chID);
 		TDGAAccount.setAccount(TalkingDataGA.getDeviceId(this));
 		TalkingDataGA.setVerboseLogDisabled();
          
        //游戏分辩率 获取屏幕尺寸
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		
		// The float cast keeps the fraction. For example, a width of 1280 over a design width of
		// 800 gives 1.6, where integer division would give 1.
		sx = (float) width / Bit.SCREEN_WIDTH;
		sy = (float) height / Bit.SCREEN_HEIGHT;

        //加速度传感器
		sm = (SensorManager)getSystemService(SENSOR_SERVICE);
        sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mySensorListener = new SensorEventListener(){
				@Override
				public void onAccuracyChanged(Sensor sensor, int accuracy) {
				}
				@Override
				public void onSensorChanged(SensorEvent event) {
					// values[0..2] are acceleration along the device x, y and z axes; each event
					// overwrites the statics, so the latest reading wins.
					x = event.values[0];
					y = event.values[1];
					z = event.values[2];
				}
        };
        sm.registerListener(mySensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
        
		// The properties are loaded before the canvas is built. A load failure throws from
		// onCreate, so no canvas is created.
		createMIDlet();
		game = new MainCanvas(this);
		setContentView(game);
	}
	
	@Override
	public void onDestroy() {
		Systemm.print("OnDestroy");
		// Data is saved first because the next line ends the process.
		MainCanvas.saveData();
		android.os.Process.killProcess(android.os.Process.myPid());
		super.onDestroy();
	}
  

	private void createMIDlet() {
		Properties properties = new Properties();
		try {
			InputStream ins = ResManager.openFileStream("/" + JAD_PROPERTIES);
			properties.load(ins);
		} catch (Exception ex) {
			// Any open or parse error is rethrown unchecked with the resource path in the message.
			throw new RuntimeException("error loading " + JAD_PROPERTIES, ex);
		}
		DEFAULT_APPLICATION_PROPERTIES = properties;
	}

	protected void onPause() {
		Systemm.print("Pause");
		// Music is paused only when the music setting is on and the player is playing.
		if(game!=null && GameSet.isMusic && game.music!=null)
			if(game.music.player.isPlaying())
				game.music.player.pause();
		// Sensor updates stop while paused; x, y and z keep their last values until listening
		// resumes.
		sm.unregisterListener(mySensorListener);
		super.onPause();
		TalkingDataGA.onPause(this);
	}

	protected void onResume() {
		Systemm.print("onResume");
		if(game!=null && game.music!=null){
			if(GameSet.isMusic) 
				if(!game.music.player.isPlaying()){
						game.music.player.start();
					};
		}
		sm.registerListener(mySensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
		super.onResume();
		TalkingDataGA.onResume(this);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Input is handled under the frame's lock, so a screen switch cannot start between a
		// handler's checks and its call into the current screen.
		synchronized (game.surfaceHolder) {
			game.keyPressed(keyCode);
		}
		// Returning false marks the key as not consumed, so the platform's default key handling
		// still runs.
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		synchronized (game.surfaceHolder) {
			game.keyReleased(keyCode);
		}
		return false;
	}

	public boolean onTouchEvent(MotionEvent event) {
		synchronized (game.surfaceHolder) {
			game.touchEvent(event);
		}
		// Every touch is reported as consumed.
		return true;
	}

	// 获取IMSINo号
	public String getIMSINo() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getSubscriberId needs the phone-state permission and can return null, for example when
		// there is no SIM.
		return telephonyManager.getSubscriberId();
	}
	
	
	//计费
    public void pay(int itemID,PayListener payListener){
    	// itemID indexes MainCanvas.ITEM_CODE, and the code found there should be a key of both
    	// the price and the name maps.
    	pay(MainCanvas.ITEM_CODE[itemID],payListener);
    }

    private String mMobileNo = null;
	PayListener listener;
	
	
	public static String chID="";
	
	/**
	 * Both maps are keyed by the same 18 three-digit item codes. The price is sent to TalkingData
	 * as a CNY amount, for example "002" maps to 30.
	 */
	public HashMap<String, Integer> price;
	public HashMap<String, String> name;
	String SID=null;
	String lcode=null;
	
	private void initCode()
	{
		price=new HashMap<String, Integer>();
		price.put("001", 3);
		price.put("002", 30);
		price.put("003", 2);
		price.put("004", 20);
		price.put("005", 2);
		price.put("006", 2);
		price.put("007", 20);
		price.put("008", 2);
		price.put("009", 20);
		
		price.put("019", 5);
		price.put("020", 2);
		price.put("021", 2);
		price.put("022", 2);
		price.put("023", 5);
		
		price.put("015", 2);
		price.put("016", 20);
		price.put("017", 30);
		price.put("018", 10);
		
		name=new HashMap<String, String>();
		name.put("001", "杜康酒");
		name.put("002", "杜康酒礼包");
		name.put("003", "高粱酒");
		name.put("004", "高粱酒礼包");
		name.put("005", "迷之宝箱");
		name.put("006", "水晶");
		name.put("007", "水晶礼包");
		name.put("008", "强化宝石");
		name.put("009", "强化宝石礼包");
		
		name.put("019", "军机处洗点");
		name.put("020", "武将疗伤");
		name.put("021", "复活");
		name.put("022", "胜利开宝箱");
		name.put("023", "一键领取");
		
		name.put("015", "新手礼包");
		name.put("016", "高级礼包");
		name.put("017", "至尊礼包");
		name.put("018", "盛宴礼包");
	}
    @SuppressWarnings("deprecation")
	public void pay(String ID,PayListener payListener){
		
		 PaymentInfo paymentInfo;
	     paymentInfo = new PaymentInfo();
	     // SID has the form "<current millis>-<ID>". Another pay call before the result arrives
	     // overwrites SID, lcode and listener, so the result is reported against the latest
	     // request.
	     SID = String.valueOf(System.currentTimeMillis())+"-"+ID;
	     lcode=ID;
	     TDGAVirtualCurrency.onChargeRequest(SID, name.get(ID), price.get(ID), "CNY", price.get(ID), "YD");
		 
	     // The loading view stays up until onPayResult frees it.
	     MainCanvas.loadView.init();
	    	 
		 pay_sending = true;
		 listener=payListener;
		 
        paymentInfo.setBillingIndex(ID);
        paymentInfo.setCpparam(null);
        paymentInfo.setIsRepeated(true);
        paymentInfo.setPropertyId(ID);
        paymentInfo.setUseSms("0");
        
        // The activity is the callback, so the outcome arrives in onPayResult.
        mHomeSDK.pay(paymentInfo, this);
    }
    protected void onPaySuccess() {
    	// onPayResult clears pay_sending and frees the loading view again after this method
    	// returns.
    	TDGAVirtualCurrency.onChargeSuccess(SID);
    	listener.onSuccess("购买成功!");
    	pay_sending = false;
    	MainCanvas.loadView.free(); 
	}
     @Override

 	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

 		super.onActivityResult(requestCode, resultCode, data);

 	} 
     
	@Override
	public void onAskToJoin(Controller ctrl) {
		
	}

	@Override
	public void onCtrlKeyEvent(Controller ctrl, KeyEvent e) {
		
	}

	@Override
	public void onCtrlMotionEvent(Controller ctrl, MotionEvent e) {
		
	}

	@Override
	public void onCtrlSensorEvent(Controller ctrl, int sensorType,
			float[] values) {
		
	}

	@Override
	public void onCtrlUpdate(Controller ctrl) {
		
	}

	@Override
	public void onDataRecv(Controller ctrl, byte[] data) {
		
	}

	@Override
	public void onDisComplete(List<Controller> ctrlList) {
		
	}

	@Override
	public void onGameEnd() {
		
	}

	@Override
	public void onGameHelpOpen(boolean didShow) {
		
	}

	@Override
	public void onGameStart() {
		game.process_set(-100);
	}

	@Override
	public void onIsAniming(boolean didShow) {
		
	}

	@Override
	public void onLogout(Controller ctrl) {
		
	}

	@Override
	public void onOffline(Controller ctrl) {
		
	}

	@Override
	public void onPayResult(PayResultInfo payResultInfo) {
		Log.e("onPayResult", "onPayResult");
		// Only result code 0 counts as success; every other code is reported to the listener as a
		// failure.
		switch(payResultInfo.getPayResult()){
			case 0:// 支付成功
				onPaySuccess();
				break;
			
			default:
				listener.onFailed("购买失败!");
				break;
		}
		pay_sending = false;
		MainCanvas.loadView.free();
	}
	 public void toast(final String text)
	 {
	 	// Toasts must be shown on the UI thread, so the game thread can call this method and the
	 	// work is posted there.
	 	runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Toast.makeText(QJSGActivity.this, text, Toast.LENGTH_LONG).show();
			}
	 	});
	 }
	 
	private static String getMetaDataValue(String name) {
		Object value = null;
		PackageManager packageManager = QJSGActivity.getInstance().getPackageManager();
		try {
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(QJSGActivity.getInstance().getPackageName(), PackageManager.GET_META_DATA);
			if (applicationInfo != null && applicationInfo.metaData != null) {
				// Meta-data values come back as Objects, for example an Integer for a numeric
				// entry, which is why toString is applied below.
				value = applicationInfo.metaData.get(name);
			}
			if (value == null) {
				return null;
			}
		} catch (Exception e) {
			// A lookup error gives null, the same as a missing key.
			return null;
		}
		return value.toString().trim();
	}
}
