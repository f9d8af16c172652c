package com.syvitia.sdk.payment;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.util.DeviceUtil;

import java.util.HashMap;
import java.util.Locale;

/**
 * 
 *	IGGCurrency manages all currency related affairs. 
 */
public class IGGCurrency {
	/**
	 * Currency types used in UCC.
	 */
	public enum Currency {
		/**
		 * Enum names are used as the currency codes matched against the price config, so renaming
		 * a constant changes which price is found.
		 */
		USD,
		RMB,
		EUR,
		TWD,
		BRL,
		MXN,
		THB,
		RUB,
		JPY,
		KRW,
		IDR,
		VND,
        AED,
        QAR,
        EGP
	}
	
	private static HashMap<String,String> countryCurrencyMap;		// maps country code to currency name
	private static HashMap<String,String> displayNameMap;			// maps currency name to currency display name
	
	/**
	 * Detect currency by user's country.
	 * @param  defaultCurrency  returns this currency if user's country is not identified. 
	 * @return currency
	 */
	public static Currency detectByCountry(Currency defaultCurrency) {
		// Built on first call. Any country not listed here falls back to defaultCurrency.
		if ( countryCurrencyMap == null ) {
			countryCurrencyMap = new HashMap<String,String>();
			countryCurrencyMap.put("AS", Currency.USD.name());
			countryCurrencyMap.put("TW", Currency.TWD.name());
			countryCurrencyMap.put("BR", Currency.BRL.name());
			countryCurrencyMap.put("MX", Currency.MXN.name());
			countryCurrencyMap.put("TH", Currency.THB.name());
			countryCurrencyMap.put("RU", Currency.RUB.name());
			countryCurrencyMap.put("JP", Currency.JPY.name());
			countryCurrencyMap.put("KR", Currency.KRW.name());
			countryCurrencyMap.put("VN", Currency.VND.name());
			countryCurrencyMap.put("ID", Currency.IDR.name());
			countryCurrencyMap.put("CN", Currency.RMB.name());
			countryCurrencyMap.put("DE", Currency.EUR.name());
			countryCurrencyMap.put("ES", Currency.EUR.name());
			countryCurrencyMap.put("IT", Currency.EUR.name());
			countryCurrencyMap.put("PT", Currency.EUR.name());
			countryCurrencyMap.put("FR", Currency.EUR.name());
            countryCurrencyMap.put("AE", Currency.AED.name());
            countryCurrencyMap.put("QA", Currency.QAR.name());
            countryCurrencyMap.put("EG", Currency.EGP.name());
		}
		
		// Upper-casing with Locale.US keeps the code matching the map keys regardless of device
		// locale.
		String countryCode = DeviceUtil.getCountryCode(IGGSDK.sharedInstance().getApplication()).toUpperCase(Locale.US);
		
		String currencyName = countryCurrencyMap.get(countryCode);
		if (currencyName != null) {
			// Map values are enum names, so valueOf always finds a constant.
			return Currency.valueOf(currencyName);
		} else {
			return defaultCurrency;
		}
	}
	
	/**
	 * Get display name of the specified currency.
	 * @param currency
	 * @return currency display name
	 */
	public static String getDisplayName(Currency currency) {
		if ( displayNameMap == null ) {
			displayNameMap = new HashMap<String,String>();
			// Only TWD has a symbol; every other currency displays its enum name, for example
			// "USD".
			displayNameMap.put(Currency.TWD.name(), "NT$");
		}
	
		String displayName = displayNameMap.get(currency.name());
		if ( displayName == null ) {
			return currency.name();
		} else {
			return displayName;
		}
	}
}
