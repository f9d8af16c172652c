/*
 * Gives the expansion-file DownloaderService its alarm receiver class, license public key and
 * salt, each a fixed value returned by an override.
 */
package com.syvitia.localService;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

//扩展包下载专用
public class ObbDownloaderService extends DownloaderService{

	@Override
	public String getAlarmReceiverClassName() {
		return ObbAlarmReceiver.class.getName();
	}

	@Override
	public String getPublicKey() {
		return "YOUR_LICENSE_PUBLIC_KEY";
	}

	@Override
	public byte[] getSALT() {
		return SALT;
	}
   
	public static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0,
		   0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		   0, 0, 0 };

}
