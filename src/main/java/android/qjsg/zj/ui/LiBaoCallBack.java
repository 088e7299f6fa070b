/*
 * Reports LiBao closing, with the payment-failure flag, or success, with the granted-items text.
 */
package android.qjsg.zj.ui;

public interface LiBaoCallBack {
	public void onClose(boolean failedToPay);
	public void onSuccess(String message);
}
