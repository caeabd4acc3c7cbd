/*
 * Parses one JSON entry describing a reward-video ad unit: its partner, unit id, retry settings,
 * priority and optional expiry. initConfig returns false for an unrecognised partner name or a
 * missing or mistyped required key. The getters then hand the values to whatever builds the item.
 */
package com.torreno.adNew.rewardvideo;

import com.torreno.adNew.util.AdLog;
import com.torreno.adNew.util.AdPartnerEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRvItemConfig{
    private final String TAG = "Ad_Rv_Item_Config";
    private AdPartnerEnum m_partner = AdPartnerEnum.AD_PARTNER_NONE;
    private String m_unitId = "";
    private int m_delayToNextCache = 0;
    private int m_tryCacheTimes = 0;
    private int m_priority = 0;
    /**
     * Stays −1, which turns expiry off, unless the JSON has an expireTime.
     */
    private int m_expireTime = -1;
    /**
     * initConfig never sets this field or m_otherId, so both keep the empty string.
     */
    private String m_appId = "";
    private String m_otherId = "";

    public AdRvItemConfig(){
    }

    public boolean initConfig(JSONObject jsonObject){
        try{
            String partnerName = jsonObject.getString("partner");
            AdLog.print(TAG, "The partner name is " + partnerName);
            // Partner names are matched exactly, case included. "Admob" and "Admob_New" both map
            // to the AdMob partner.
            switch (partnerName){
                case "Admob":
                    m_partner = AdPartnerEnum.AD_PARTNER_ADMOB;
                    break;

                case "Facebook":
                    m_partner = AdPartnerEnum.AD_PARTNER_FACEBOOK;
                    break;

                case "Vungle":
                    m_partner = AdPartnerEnum.AD_PARTNER_VUNGLE;
                    break;

                case "Applovin":
                    m_partner = AdPartnerEnum.AD_PARTNER_APPLOVIN;
                    break;

                case "Chartboost":
                    m_partner = AdPartnerEnum.AD_PARTNER_CHARTBOOST;
                    break;

                case "Ironsource":
                    m_partner = AdPartnerEnum.AD_PARTNER_IRONSOURCE;
                    break;

                case "Adcolony":
                    m_partner = AdPartnerEnum.AD_PARTNER_ADCOLONY;
                    break;

                case "Admob_New":
                    m_partner = AdPartnerEnum.AD_PARTNER_ADMOB;
                    break;
                case "MaxReborn":
                    m_partner = AdPartnerEnum.AD_PARTNER_MAXREBORN;
                    break;
                default:
                    // An unknown name returns false at once, leaving the unit id and the numbers
                    // at their previous values.
                    m_partner = AdPartnerEnum.AD_PARTNER_NONE;
                    return false;
            }

            // getString and getInt throw JSONException when a key is missing or cannot be
            // converted. Fields assigned before the failing key keep their new values even though
            // the method returns false.
            m_unitId = jsonObject.getString("unitId");
            m_delayToNextCache = jsonObject.getInt("delayToNextCache");
            m_tryCacheTimes = jsonObject.getInt("tryCacheTimes");
            m_priority = jsonObject.getInt("priority");
            // expireTime is the only optional key.
            if(jsonObject.has("expireTime")){
                m_expireTime = jsonObject.getInt("expireTime");
            }
        }
        catch (JSONException e){
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public AdPartnerEnum getConfigPartner(){
        return m_partner;
    }

    public String getUnitId(){
        return m_unitId;
    }

    public int getDelayToNextCache(){
        return m_delayToNextCache;
    }

    public int getTryCacheTimes(){
        return m_tryCacheTimes;
    }

    public int getPriority(){
        return m_priority;
    }

    public String getAppId(){
        return m_appId;
    }

    public String getOtherId(){
        return m_otherId;
    }

    public int getExpireTime(){
        return m_expireTime;
    }
}
