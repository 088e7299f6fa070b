// Stand-in for the TalkingData Game Analytics SDK (com.tendcloud.tenddata), which no registry serves:
// it accepts every call and sends nothing.
package com.tendcloud.tenddata;

public class TDGAAccount {
	public static TDGAAccount setAccount(String accountId) {
		return new TDGAAccount();
	}
}
