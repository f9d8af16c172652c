/*
 * Sends game analytics events, mostly to the Facebook app-events SDK and once to AppsFlyer. Each
 * static method packs its string arguments into a Bundle under fixed parameter keys, creates a new
 * AppEventsLogger from the context that col.getContext() returns, logs one named event and writes
 * a verbose MFASA log line. The class keeps no state of its own, so the context and player ID that
 * col and payV2 supply must be ready before any call. Every method except onSendAFEvent catches
 * all exceptions, so a failed send never reaches the caller.
 */
package com.syvitia.clashoflords2;

import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;

import java.util.HashMap;
import java.util.Map;

public class FBAppEvent
{
    /**
     * Sends app_launch with the player ID as its only parameter; the catch writes the same log
     * line, so the log cannot show whether the event went out.
     */
    public static void APPLaunch(String iggID)
    {
        try
        {
            Bundle params = new Bundle();
            params.putString("igg_id", iggID);
            AppEventsLogger logger = AppEventsLogger.newLogger(col.getContext());
            logger.logEvent("app_launch", params);

            Log.v("MFASA", "FB Event APPLaunch + " + iggID);
        }
        catch (Exception e)
        {
            Log.v("MFASA", "FB Event APPLaunch + " + iggID);

        }
    }

    /**
     * The tutorial step is sent as a string parameter beside the player ID, so one completion
     * event can be split by step.
     */
    public static void CompletedTutorial(String iggID, String stepID)
    {
        try
        {
            Bundle params = new Bundle();
            params.putString("igg_id", iggID);
            params.putString("step_id", stepID);
            AppEventsLogger logger = AppEventsLogger.newLogger(col.getContext());
            logger.logEvent("fb_mobile_tutorial_completion", params);

            Log.v("MFASA", "FB Event CompletedTutorial + " + iggID + "," + stepID);
        } catch (Exception e) {
            Log.v("MFASA", "FB Event CompletedTutorial + " + iggID + "," + stepID);
        }
    }

    /**
     * A null or empty value returns before any event is built. Otherwise value is parsed as the
     * event's valueToSum: "4.99" becomes 4.99, while "abc" throws NumberFormatException, which the
     * catch swallows, so no event is logged.
     */
    public static void InitiateCheckout(String iggID, String contentID, String value)
    {
        try {
            if (value == null || value.isEmpty()) return;
            Bundle params = new Bundle();
            params.putString("igg_id", iggID);
            params.putString("fb_content_id", contentID);
            double price = Double.parseDouble(value);
            AppEventsLogger logger = AppEventsLogger.newLogger(col.getContext());
            logger.logEvent("fb_mobile_initiated_checkout", price, params);

            Log.v("MFASA", "FB Event InitiateCheckout + " + iggID + "," + contentID);
        } catch (Exception e) {
            Log.v("MFASA", "FB Event InitiateCheckout + " + iggID + "," + contentID);
        }
    }

    /**
     * All three level values stay strings under town_hall_lv, cup and player_lv. Nothing here
     * parses or checks them, so any text is sent as given.
     */
    public static void LevelAchievedForPlayer( String iggID, String towLevel, String cup,  String starLevel)
    {
        try
        {
            Bundle params = new Bundle();
            params.putString("igg_id", iggID);
            params.putString("town_hall_lv", towLevel);
            params.putString("cup", cup);
            params.putString("player_lv", starLevel);
            AppEventsLogger logger = AppEventsLogger.newLogger(col.getContext());
            logger.logEvent("fb_mobile_level_achieved", params);

            Log.v("MFASA", "FB Event LevelAchievedForPlayer + " + iggID + "," + towLevel + "," + cup + "," + starLevel);
        } catch (Exception e) {
            Log.v("MFASA", "FB Event APPLaunch + " + iggID);

        }
    }

    /**
     * Sends the same four parameters as LevelAchievedForPlayer. Only the custom event name,
     * achieved_town_hall_lv, sets a town-hall milestone apart from a player-level one.
     */
    public static void LevelAchievedForTown( String iggID, String towLevel, String cup,  String starLevel)
    {
        try
        {
            Bundle params = new Bundle();
            params.putString("igg_id", iggID);
            params.putString("town_hall_lv", towLevel);
            params.putString("cup", cup);
            params.putString("player_lv", starLevel);
            AppEventsLogger logger = AppEventsLogger.newLogger(col.getContext());
            logger.logEvent("achieved_town_hall_lv", params);

            Log.v("MFASA", "FB Event LevelAchievedForTown + " + iggID + "," + towLevel + "," + cup + "," + starLevel);
        } catch (Exception e) {
            Log.v("MFASA", "FB Event LevelAchievedForTown + " + iggID + "," + towLevel + "," + cup + "," + starLevel);

        }
    }


    public static void OpenEquipPvpUI( String iggID)
    {
        try
        {
            Bundle params = new Bundle();
            params.putString("igg_id", iggID);

            AppEventsLogger logger = AppEventsLogger.newLogger(col.getContext());
            logger.logEvent("open_equip_pvp_ui", params);

            Log.v("MFASA", "FB Event OpenEquipPvpUI + " + iggID);
        } catch (Exception e) {
            Log.v("MFASA", "FB Event OpenEquipPvpUI + " + iggID);

        }
    }

    /**
     * Unlike InitiateCheckout, an empty value writes a return line before leaving. A parsed value
     * such as "9.99" is sent as 9.99 on fb_mobile_purchase.
     */
    public static void Purchase( String iggID, String contentID, String value)
    {
        try
        {
            if (value == null || value.isEmpty()) {
                Log.v("MFASA", "FB Event Purchase return+ " + iggID + "," + contentID + "," + value);
                return;
            }
            Bundle params = new Bundle();
            params.putString("igg_id", iggID);
            params.putString("fb_content_id", contentID);
            double price = Double.parseDouble(value);
            AppEventsLogger logger = AppEventsLogger.newLogger(col.getContext());
            logger.logEvent("fb_mobile_purchase", price, params);

            Log.v("MFASA", "FB Event Purchase + " + iggID + "," + contentID);
        } catch (Exception e) {
            Log.v("MFASA", "FB Event Purchase + " + iggID + "," + contentID + "," + value);

        }
    }

    /**
     * currencyAmount travels twice: as the string parameter consume_gem and, parsed, as the
     * event's sum. For example, "150" gives 150.0, and a non-numeric amount sends nothing.
     */
    public static void SpentCredit( String iggID, String playerLevel,  String townLevel,  String cup,  String currencyAmount)
    {
        try
        {
            if (currencyAmount == null || currencyAmount.isEmpty()) return;
            Bundle params = new Bundle();
            params.putString("igg_id", iggID);
            params.putString("player_lv", playerLevel);
            params.putString("town_hall_lv", townLevel);
            params.putString("cup", cup);
            params.putString("consume_gem", currencyAmount);
            double value = Double.parseDouble(currencyAmount);
            AppEventsLogger logger = AppEventsLogger.newLogger(col.getContext());
            logger.logEvent("fb_mobile_spent_credits", value, params);
            Log.v("MFASA", "FB Event SpentCredit + " + iggID + "," + playerLevel + "," + townLevel + "," + cup + "," + currencyAmount);
        } catch (Exception e) {
            Log.v("MFASA", "FB Event SpentCredit + " + iggID + "," + playerLevel + "," + townLevel + "," + cup + "," + currencyAmount);

        }
    }

    /**
     * guildName only appears in the log and is not sent. guildID must parse as an int, so "12a"
     * throws into the catch. The int widens to double as the logged value, and the player ID from
     * payV2 goes under fb_content_type.
     */
    public static void joinGuild(String guildName, String guildID)
    {
        try
        {
            Bundle paramss = new Bundle();
            paramss.putString("fb_content_type", payV2.getIggID());
            AppEventsLogger logger = AppEventsLogger.newLogger(col.getContext());
            int guildId = Integer.parseInt(guildID);
            logger.logEvent("Join Group", guildId, paramss);

            Log.v("MFASA", "fb event joinGuild event guildName=" + guildName + "guildID=" + guildId);
        }
        catch (Exception e)
        {
            Log.v("MFASA", "fb event joinGuild event guildName=" + guildName+ "guildID=" + guildID);
        }
    }

    /**
     * Sends through AppsFlyer with the player ID under userid, using the application context from
     * payV2.s_colPay. This method has no try block, so any exception reaches the caller.
     */
    public static void onSendAFEvent(String eventName) {
        Map<String, Object> eventValue = new HashMap();
        eventValue.put("userid", payV2.getIggID());
        AppsFlyerLib.getInstance().trackEvent(payV2.s_colPay.getApplicationContext(), eventName, eventValue);
        Log.v("MFASA", "fb  event onSendAFEvent=" + eventName + "iggid=" + payV2.getIggID());
    }

    /**
     * The failure code widens from int to the event's double value, and the event carries no
     * parameters. Exceptions print a stack trace rather than an MFASA log line.
     */
    public static void purchaseFailure(int code) {
        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(col.getContext());
            logger.logEvent("purchaseFailure", code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
