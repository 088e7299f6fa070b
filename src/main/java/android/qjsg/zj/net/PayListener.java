/*
 * Callbacks for a payment result; each receives the bill number.
 */
package android.qjsg.zj.net;

public interface PayListener {

	abstract public void onSuccess(String billNo);

	abstract public void onFailed(String billNo);

	abstract public void onCancel(String billNo);

}
