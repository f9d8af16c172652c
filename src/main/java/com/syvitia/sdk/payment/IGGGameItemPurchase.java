package com.syvitia.sdk.payment;

import android.util.Log;

import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IGGGameItemPurchase class represents the detail of a game item purchase. It
 * contains information need for payment, such as third party ID, price and
 * memo.
 * 
 */
public class IGGGameItemPurchase {

	public final static String TAG = "IGGGameItemPurchase";

	private IGGCurrency.Currency currency;									// selected currency for purchasing 
	private double USDPrice;
	private String googlePlayCurrencyPrice;
	private String googlePlayPriceCurrencyCode;
	private String priceRawConfig;
	private String memo;
	private String thirdPartyId;

	/**
	 * Missing pcc_price_cfg or pcc_memo throws JSONException. A missing or null pcc_price_usd
	 * gives 0, and a non-numeric one throws NumberFormatException. Currency defaults from the
	 * device country, falling back to USD.
	 */
	public static synchronized IGGGameItemPurchase createFromJSON(
			JSONObject jsonData) throws JSONException {
		IGGGameItemPurchase gameItemPurchase = new IGGGameItemPurchase();
		gameItemPurchase.priceRawConfig = jsonData.getString("pcc_price_cfg");
		gameItemPurchase.memo = jsonData.getString("pcc_memo");
		if(!jsonData.isNull("pcc_price_usd"))
			gameItemPurchase.USDPrice = Double.parseDouble(jsonData.getString("pcc_price_usd"));
		else
			gameItemPurchase.USDPrice = 0;
		
		gameItemPurchase.currency = IGGCurrency.detectByCountry(IGGCurrency.Currency.USD);
		return gameItemPurchase;
	}

	/**
	 * 查找目标币种的价格配置
	 * 
	 * @param targetCurrency 币种
	 * @return 币种及价格数组
	 */
	private String[] lookUpCurrencyPrice(String targetCurrency) {
		// Config entries are "|"-separated "CODE:price" pairs. For "USD:0.99|TWD:30", looking up
		// TWD returns ["TWD","30"]; the first match wins and null means absent.
		Log.i(TAG, "lookUpCurrencyPrice for " + targetCurrency);

		// 解析币种价格配置
		String[] configs = priceRawConfig.split("\\|");
		for (int i = 0; i < configs.length; i++) {
			String[] cfg = configs[i].split(":");
			if (cfg[0].equals(targetCurrency))
				return cfg;
		}
		return null;
	}

	public IGGCurrency.Currency getCurrency() {
		return currency;
	}

	public String getCurrencyDisplay() {
		return IGGCurrency.getDisplayName(currency);
	}

	/**
	 * 根据当前设定的币种获取格式化的商品价格
	 * 
	 * @return 格式化的价格金额数
	 * @throws Exception
	 */
	public String getFormattedPrice() throws Exception {
		// Uses the device's default locale, so separators vary; 1234.5 formats as "1,234.5" in a
		// US locale.
		return NumberFormat.getNumberInstance().format(getPriceByCurrency(this.currency));
	}

	/**
	 * To get Google Play Store price data.
	 */
	synchronized public String getGooglePlayCurrencyPrice() {
		return googlePlayCurrencyPrice;
	}

	public String getGooglePlayPriceCurrencyCode() {
		return googlePlayPriceCurrencyCode;
	}

	/**
	 * Get memo.
	 */
	synchronized public String getMemo() {
		return memo;
	}

	/**
	 * Get price with currency previously set.
	 * @return price
	 */
	public double getPrice() throws Exception {
		return getPriceByCurrency(this.currency);
	}

	/**
	 * To get price with different currency setting 根据币种获取商品价格
	 * 
	 * @param currency
	 * @return double price
	 * @throws Exception
	 */
	public double getPriceByCurrency(IGGCurrency.Currency currency)
			throws Exception {
		// Throws when the currency has no entry in the config; target[1] is the price text after
		// the colon.
		String[] target = lookUpCurrencyPrice(currency.name());
		if (target == null) {
			throw new Exception(String.format(
					"The price of %s is not found", currency.name()));
		} else {
			return Double.parseDouble(target[1]);
		}
	}
	
	public String getPriceRawConfig() {
		return priceRawConfig;
	}

	/**
	 * Get third party id.
	 * @return third party id
	 */
	synchronized public String getThirdPartyId() {
		return thirdPartyId;
	}
	
	public double getUSDPrice() {
		return USDPrice;
	}

	/**
	 * Set currency. 视图设置购买价格的币种
	 * 
	 * @param currency
	 */
	public void setCurrency(IGGCurrency.Currency currency) {
		this.currency = currency;
	}

	synchronized public void setGooglePlayCurrencyPrice(
			String googlePlayProductPriceCurrencyCode) {
		this.googlePlayCurrencyPrice = googlePlayProductPriceCurrencyCode;
	}

	public void setGooglePlayPriceCurrencyCode(String currency) {
		this.googlePlayPriceCurrencyCode = currency;
	}
	
}
